/*
 * Runs a Runnable on a thread chosen by a ThreadType mode: inline on the caller, on a fresh
 * Thread, or posted to the Android main looper through HandlerHelper. The mode defaults to
 * CALLBACK_THREAD and can be changed with setThreadType between calls.
 */
package com.calsalio.library.playctl.util;

public class EasyRunnable {
    public enum ThreadType {
        NEW_THREAD,
        UI_THREAD,
        CALLBACK_THREAD
    }
    ThreadType mThreadType = ThreadType.CALLBACK_THREAD;


    public EasyRunnable(){
    }

    public EasyRunnable(ThreadType threadType) {
        mThreadType = threadType;
    }

    public EasyRunnable setThreadType(ThreadType threadType) {
        mThreadType = threadType;
        return this;
    }

    public void callRun(final Runnable runnable) {
        if(mThreadType == ThreadType.CALLBACK_THREAD){
            runnable.run();
        }else if(mThreadType == ThreadType.NEW_THREAD){
           // Each NEW_THREAD call starts its own thread, so several calls may run concurrently and
           // finish in any order.
           new Thread(new Runnable() {
               @Override
               public void run() {
                   runnable.run();
               }
           }).start();
        }else if(mThreadType == ThreadType.UI_THREAD){
            HandlerHelper.handlerPost(HandlerHelper.HandlerType.UI_THREAD, new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }

    }

}
