package com.calsalio.library.playctl.util;

import android.os.Handler;
import android.os.Message;

/**
 * Repeating timer on its own HandlerThread; onTimeOut runs on that thread and returns true to keep
 * looping. Times are in milliseconds.
 */
public class TimerTask {
    private static final String TAG = "TimerTask";
    private static final int MSG_TIMEOUT = 0;
    private static final int MSG_PAUSE = 1;
    private static final int MSG_STOP = 2;
    private static final int MSG_RESUME = 3;

    public interface TimerEvent {
        boolean onTimeOut(TimerTask task);
    }

    Handler mHandler;
    String mTaskName;
    private int mWorkTime;
    /**
     * Delay before the first tick after a fresh start; later ticks use mLoopTime.
     */
    int mFirstTimeOut;
    int mLoopTime;
    TimerEvent mEvent;


    public TimerTask() {
        this(TAG, 0, 0, null);
    }

    public TimerTask(String taskName) {
        this(taskName, 0, 0, null);
    }

    public TimerTask(int firstTimeOut, int loopTime, TimerEvent event) {
        this(TAG, firstTimeOut, loopTime, event);
    }
    public TimerTask(int loopTime, TimerEvent event) {
        this(TAG, 0, loopTime, event);
    }

    public TimerTask(String taskName, int firstTimeOut, int loopTime, TimerEvent event) {
        mTaskName = taskName;
        mFirstTimeOut = firstTimeOut;
        mLoopTime = loopTime;
        mEvent = event;
    }

    /**
     * 启动任务（定时事件在new thread中回调）
     */
    public synchronized void start() {
        if (mHandler == null) {
            mHandler = HandlerHelper.newHandler(HandlerHelper.HandlerType.NEW_THREAD, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    TimerTask.this.handleMessage(msg);
                    return false;
                }
            });
            mWorkTime = 0;
            // mWorkTime counts elapsed loop time: each tick adds mLoopTime, so with loopTime 500
            // it reads 1500 after the third tick, counting the first tick as a full loop whatever
            // mFirstTimeOut is.
            mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, mFirstTimeOut);
        } else {
            // Restart after pause: the thread is still alive, so resume on the timer thread after
            // any pause still queued.
            mHandler.sendEmptyMessage(MSG_RESUME);
        }
    }

    /**
     * 暂停任务
     */
    public synchronized void pause() {
        if (mHandler != null) {
            // Pause is sent as a message so that it is handled in order with ticks and resumes on
            // the timer thread.
            mHandler.sendEmptyMessage(MSG_PAUSE);
        }
    }

    /**
     * 停止任务
     */
    public synchronized void stop() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_STOP);
            // Cleared here so that a start() right after stop() creates a new thread.
            mHandler = null;
        }
    }

    private void handleMessage(Message msg) {
        // The handler of this thread; mHandler may already belong to a newer thread.
        Handler handler = msg.getTarget();
        switch (msg.what) {
            case MSG_TIMEOUT:
                mWorkTime += mLoopTime;
                // With no event set, the tick is not rescheduled and the thread is not quit, so
                // the timer just goes idle until stop.
                if (mEvent != null) {
                    // A loopTime of 0 or less makes the task run once even if onTimeOut returns
                    // true.
                    if (mEvent.onTimeOut(this) && mLoopTime > 0) {
                        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, mLoopTime);
                    } else {
                        synchronized (this) {
                            // A start() queued while this tick ran keeps the thread for its resume.
                            if (!handler.hasMessages(MSG_RESUME)) {
                                LogUtils.d(TAG, mTaskName + " Task over----");
                                handler.removeMessages(MSG_TIMEOUT);
                                handler.getLooper().quit();
                                // Clearing mHandler makes a later start() create a new thread and use
                                // mFirstTimeOut again.
                                if (mHandler == handler) {
                                    mHandler = null;
                                }
                            }
                        }
                    }
                }
                break;
            case MSG_RESUME:
                // Resume only if no tick is pending, waiting mLoopTime rather than mFirstTimeOut,
                // and restart the count from 0.
                if (!handler.hasMessages(MSG_TIMEOUT)) {
                    mWorkTime = 0;
                    handler.sendEmptyMessageDelayed(MSG_TIMEOUT, mLoopTime);
                }
                break;
            case MSG_PAUSE:
                LogUtils.d(TAG, mTaskName + " Task pause----");
                // Only pending ticks are removed; the thread keeps running so start() can resume
                // it.
                handler.removeMessages(MSG_TIMEOUT);
                break;
            case MSG_STOP:
                LogUtils.d(TAG, mTaskName + " Task stop----");
                handler.removeMessages(MSG_TIMEOUT);
                handler.getLooper().quit();
                synchronized (this) {
                    if (mHandler == handler) {
                        mHandler = null;
                    }
                }
                break;
        }
    }

    public int getWorkTime() {
        return mWorkTime;
    }

    public TimerTask setWorkTime(int workTime) {
        mWorkTime = workTime;
        return this;
    }

    public int getFirstTimeOut() {
        return mFirstTimeOut;
    }

    public TimerTask setFirstTimeOut(int firstTimeOut) {
        mFirstTimeOut = firstTimeOut;
        return this;
    }

    public int getLoopTime() {
        return mLoopTime;
    }

    public TimerTask setLoopTime(int loopTime) {
        mLoopTime = loopTime;
        return this;
    }

    public String getTaskName() {
        return mTaskName;
    }

    public TimerTask setTaskName(String taskName) {
        mTaskName = taskName;
        return this;
    }

    public TimerEvent getEvent() {
        return mEvent;
    }

    public TimerTask setEvent(TimerEvent mEvent) {
        this.mEvent = mEvent;
        return this;
    }
}
