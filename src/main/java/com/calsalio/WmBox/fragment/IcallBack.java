/*
 * Generic callback reporting a play request for an item and a numbered more-action.
 */
package com.calsalio.WmBox.fragment;

public interface IcallBack<T> {


    public void handlePlay(T t);

    void handleMore(int action);
}
