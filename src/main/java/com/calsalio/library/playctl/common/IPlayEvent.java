/*
 * Abstract listener for playback events: subclasses implement the on* methods, while event sources
 * call the call* methods. Each call* method wraps the matching on* call in a Runnable and passes
 * it to the inherited callRun. The ThreadType given to the second constructor is forwarded to
 * EasyRunnable, and the no-argument constructor leaves EasyRunnable's default. PlayMngWrapper
 * invokes the call* methods from its handler tasks.
 */
package com.calsalio.library.playctl.common;

import com.calsalio.library.playctl.model.PlayMediaInfo;
import com.calsalio.library.playctl.util.EasyRunnable;

import java.util.List;

public abstract class IPlayEvent extends EasyRunnable {
    /**
     * Error codes in the 0x1000 range, available to pass as errCode to onError.
     */
    public static final int ERR_UNKNOWN = 0x1000;
    public static final int ERR_CONTROL = 0x1001;

    public IPlayEvent() {
    }

    public IPlayEvent(ThreadType threadType) {
        super(threadType);
    }

    /**
     * The arguments are captured as final locals so that the deferred Runnable passes exactly the
     * values given at call time; every call* method below follows the same pattern.
     */
    public void callUpdatePlayList(final List<PlayMediaInfo> songs) {
        callRun(new Runnable() {
            @Override
            public void run() {
                onUpdatePlayList(songs);
            }
        });
    }

    public void callUpdatePlayInfo(final PlaySnapshoot info) {
        callRun(new Runnable() {
            @Override
            public void run() {
                onUpdatePlayInfo(info);
            }
        });
    }

    public void callResume() {
        callRun(new Runnable() {
            @Override
            public void run() {
                onResume();
            }
        });
    }

    public void callPause() {
        callRun(new Runnable() {
            @Override
            public void run() {
                onPause();
            }
        });
    }

    public void callStop(final PlaySnapshoot snapshoot) {
        callRun(new Runnable() {
            @Override
            public void run() {
                onStop(snapshoot);
            }
        });
    }

    public void callProgress(final long curProgress, final long duration) {
        callRun(new Runnable() {
            @Override
            public void run() {
                onProgress(curProgress, duration);
            }
        });
    }

    public void callError(final int errCode, final String errMsg, final PlaySnapshoot snapshoot) {
        callRun(new Runnable() {
            @Override
            public void run() {
                onError(errCode, errMsg, snapshoot);
            }
        });
    }

    /**
     * Implementations receive these only through callRun, never directly from the call* caller.
     */
    public abstract void onUpdatePlayList(List<PlayMediaInfo> songs);

    public abstract void onUpdatePlayInfo(PlaySnapshoot info);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop(PlaySnapshoot snapshoot);

    public abstract void onProgress(long curProgress, long duration);

    public abstract void onError(int errCode, String errMsg, PlaySnapshoot snapshoot);
}
