/*
 * Creates Android Handlers bound either to a freshly started HandlerThread or to the main looper,
 * and shares them by tag through a static reference-counted registry. newShareHandler and
 * releaseShareHandler are meant to be called in pairs: the first call for a tag creates the
 * handler, later calls reuse it, and the release that brings the count to zero removes the entry
 * and quits a worker looper. handlerPost builds a single-use handler for one task.
 */
package com.calsalio.library.playctl.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class HandlerHelper extends Handler {
    public enum HandlerType {
        NEW_THREAD,
        UI_THREAD,
    }

    static final String TAG = "HandlerHelper";

    public static class HandlerInfo {
        String tag;
        Handler handler;
        int refCount;
    }

    /**
     * Keyed by tag; an entry exists only while its refCount is above zero.
     */
    static Map<String, HandlerInfo> gHandlers = new HashMap<>();

    public static Handler newDefaultShareHandler(HandlerType handlerType) {
        return newShareHandler(TAG, handlerType);
    }

    public static void releaseDefaultShareHandler() {
        releaseShareHandler(TAG);
    }

    public static Handler newShareHandler(String tag, HandlerType handlerType) {
        Handler ret = null;
        // For a tag already present, the handlerType argument is ignored and the existing handler
        // is returned. Example: two calls with tag "a" and NEW_THREAD start one thread and leave
        // refCount at 2; the first release drops it to 1, and the second removes the entry and
        // quits that thread.
        if (gHandlers.get(tag) != null) {
            gHandlers.get(tag).refCount++;
            ret = gHandlers.get(tag).handler;
        } else {
            HandlerInfo info = new HandlerInfo();
            info.refCount++;
            info.tag = tag;
            info.handler = newHandler(handlerType);
            gHandlers.put(tag, info);
            ret = info.handler;
        }
        return ret;
    }

    public static void releaseShareHandler(String tag) {
        // Releasing an unknown or already removed tag does nothing.
        if (gHandlers.get(tag) != null) {
            gHandlers.get(tag).refCount--;
            // On the last release the looper is quit, except the main looper of a UI_THREAD
            // handler, which Android does not allow to quit.
            if (gHandlers.get(tag).refCount <= 0) {
                Handler h = gHandlers.get(tag).handler;
                gHandlers.remove(tag);
                if (h.getLooper() != Looper.getMainLooper())
                    h.getLooper().quit();
            }
        }
    }

    public static Handler newHandler(HandlerType handlerType) {
        Handler ret = null;
        // Each NEW_THREAD call starts a new HandlerThread named after TAG, and the caller must
        // quit its looper to end the thread. Any other type returns a handler on the main looper.
        if (handlerType == HandlerType.NEW_THREAD) {
            final HandlerThread handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            ret = new Handler(handlerThread.getLooper());
        } else {
            ret = new Handler(Looper.getMainLooper());
        }
        return ret;
    }

    public static Handler newHandler(HandlerType handlerType, final Callback callback) {
        Handler ret = null;
        if (handlerType == HandlerType.NEW_THREAD) {
            final HandlerThread handlerThread = new HandlerThread(TAG);
            handlerThread.start();
            ret = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The callback's boolean result is not used; a null callback falls back to
                    // Handler's default handling.
                    if (callback != null)
                        callback.handleMessage(msg);
                    else super.handleMessage(msg);
                }
            };
        } else {
            ret = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (callback != null)
                        callback.handleMessage(msg);
                    else super.handleMessage(msg);
                }
            };
        }
        return ret;
    }

    public static void handlerPost(final HandlerType handlerType, final Runnable runnable) {
        handlerPost(handlerType, runnable, true);
    }

    /**
     * Note: autoQuit 只有HandlerType为new thread类型才有效
     * @param handlerType 类型
     * @param runnable    任务
     * @param autoQuit    自动结束new thread线程
     */
    public static void handlerPost(final HandlerType handlerType, final Runnable runnable, final boolean autoQuit) {
        // A new handler is made per call, so with NEW_THREAD each post gets its own thread, which
        // quits right after the task when autoQuit is true; the main looper is never quit.
        final Handler h = newHandler(handlerType);
        h.post(new Runnable() {
            @Override
            public void run() {
                runnable.run();
                if (handlerType != HandlerType.UI_THREAD&&autoQuit) {
                    h.getLooper().quit();
                }
            }
        });
    }
}
