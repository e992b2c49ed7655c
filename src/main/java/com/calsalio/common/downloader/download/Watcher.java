/*
 * Bridges java.util.Observer to one abstract hook: every notification calls
 * ontifyDownloadDataChange and ignores both arguments.
 */
package com.calsalio.common.downloader.download;

import java.util.Observable;
import java.util.Observer;

public abstract class Watcher implements Observer {

    @Override
    public void update(Observable observable, Object data) {
        ontifyDownloadDataChange();
    }

    public abstract void ontifyDownloadDataChange();
}
