package com.calsalio.voicebox.business;

/**
 * The catalogue request signing, shared with the music box.
 */
public class XimalaySignUtil {

    public static class CommonRequest extends com.calsalio.WmBox.XimalaySignUtil.CommonRequest {
        private static CommonRequest sInstance;

        public static synchronized CommonRequest getInstanse() {
            if (sInstance == null) {
                sInstance = new CommonRequest();
            }
            return sInstance;
        }
    }

    public static class SignatureUtil extends com.calsalio.WmBox.XimalaySignUtil.SignatureUtil {
    }
}
