/*
 * Callback reporting that a section was opened or closed, with its new open state.
 */
package com.calsalio.bind.ui.widget.xrecyclerview.adpter;

import com.calsalio.bind.logic.step.step1.bean.DeviceTypeIdBean;

public interface SectionStateChangeListener {
    void onSectionStateChanged(DeviceTypeIdBean section, boolean isOpen);
}
