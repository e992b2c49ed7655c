// Stand-in for the BGAQRCode camera scanner view: a plain view without a camera. A decoded text
// is handed in through onScanResult (e.g. from a picture or a test) and reaches the delegate while
// spotting is on.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {
    protected Delegate mDelegate;
    private boolean mCameraOn;
    private boolean mSpotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Only sets a flag here: no camera opens and onScanQRCodeOpenCameraError never fires, unlike
     * BGAQRCode, which opens the camera and reports a failure through that callback.
     */
    public void startCamera() {
        mCameraOn = true;
    }

    public void stopCamera() {
        mCameraOn = false;
        mSpotting = false;
    }

    public void startSpotAndShowRect() {
        mSpotting = true;
    }

    public void stopSpotAndHiddenRect() {
        mSpotting = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    public boolean isSpotting() {
        return mCameraOn && mSpotting;
    }

    /**
     * A decoded QR text; passed to the delegate only while the camera is spotting.
     */
    public void onScanResult(String result) {
        if (isSpotting() && mDelegate != null) {
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
