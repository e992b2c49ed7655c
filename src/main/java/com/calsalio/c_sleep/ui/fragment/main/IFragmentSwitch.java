/*
 * Declares one no-argument callback, onFragmentSwitch, with no return value.
 */
package com.calsalio.c_sleep.ui.fragment.main;

public interface IFragmentSwitch {
     void onFragmentSwitch();
}
