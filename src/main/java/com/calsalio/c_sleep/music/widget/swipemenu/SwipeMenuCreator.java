/*
 * Callback contract: an implementation receives a SwipeMenu and fills it in.
 */
package com.calsalio.c_sleep.music.widget.swipemenu;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
