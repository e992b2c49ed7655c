/*
 * Observer that ignores which Observable changed or what it passed, and simply calls the
 * subclass's UI refresh hook.
 */
package com.calsalio.c_sleep.music.down;

import java.util.Observable;
import java.util.Observer;

public abstract class Watcher implements Observer {

    @Override
    public void update(Observable observable, Object o) {
        //数据发生变化
        ontifyDownloadDataChange();
    }

    /**
     * 更改UI视图
     */
    public abstract void ontifyDownloadDataChange();

}
