/*
 * Builds the parameters that go with each catalogue request and signs them. CommonRequest is one
 * shared instance that holds the device id. init reads the device id from ANDROID_ID. If init was
 * never called, CommonParams falls back to a random UUID. A later init call replaces that id, so
 * init should run before the first request. The caller merges its own parameters with CommonParams
 * and passes the whole map, with the app secret, to SignatureUtil.generateSignature.
 */
package com.calsalio.WmBox;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The common parameters and the signature of the requests to the music catalogue API.
 */
public class XimalaySignUtil {
    public static final String APP_KEY = "YOUR_XIMALAYA_APP_KEY";

    public static class CommonRequest {
        private static CommonRequest sInstance;
        private String mDeviceId;

        protected CommonRequest() {
        }

        /**
         * Makes the one instance on first use; synchronized so that two threads arriving first
         * cannot each make their own.
         */
        public static synchronized CommonRequest getInstanse() {
            if (sInstance == null) {
                sInstance = new CommonRequest();
            }
            return sInstance;
        }

        public void init(Context context) {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // ANDROID_ID can be null, and a random UUID is then used instead, so the id lasts only
            // as long as this instance.
            mDeviceId = id != null ? id : UUID.randomUUID().toString();
        }

        /**
         * app_key, client_os_type (2: Android), device_id, nonce and timestamp, sent with every request.
         */
        public Map<String, String> CommonParams() {
            if (mDeviceId == null) {
                mDeviceId = UUID.randomUUID().toString();
            }
            // The TreeMap keeps the keys sorted by name, the same order in which the signature
            // joins them.
            Map<String, String> params = new TreeMap<String, String>();
            params.put("app_key", APP_KEY);
            params.put("client_os_type", "2");
            params.put("device_id", mDeviceId);
            // Each call gets a fresh 32-character hex nonce and a millisecond timestamp, so no two
            // calls return the same map.
            params.put("nonce", UUID.randomUUID().toString().replace("-", ""));
            params.put("timestamp", String.valueOf(System.currentTimeMillis()));
            return params;
        }
    }

    public static class SignatureUtil {
        /**
         * sig = md5(hmac-sha1(base64("k1=v1&k2=v2..." in key order), appsecret)), in lower-case hex.
         */
        public static String generateSignature(String appSecret, Map<String, String> params) {
            StringBuilder sb = new StringBuilder();
            // Copying into a TreeMap sorts the keys even when the caller passed a HashMap; e.g.
            // {timestamp=5, app_key=a} joins as "app_key=a&timestamp=5". A null key throws here,
            // and a null value is appended as "null".
            for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
            try {
                // NO_WRAP keeps the Base64 text on one line, so no newline enters the HMAC input.
                String base64 = Base64.encodeToString(sb.toString().getBytes("UTF-8"), Base64.NO_WRAP);
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(appSecret.getBytes("UTF-8"), "HmacSHA1"));
                byte[] hmac = mac.doFinal(base64.getBytes("UTF-8"));
                byte[] md5 = MessageDigest.getInstance("MD5").digest(hmac);
                StringBuilder hex = new StringBuilder();
                for (byte b : md5) {
                    // b & 0xff turns the signed byte into 0–255, and %02x pads it to two digits,
                    // so the 16-byte MD5 always gives 32 characters; e.g. byte -1 becomes "ff" and
                    // 10 becomes "0a".
                    hex.append(String.format("%02x", b & 0xff));
                }
                return hex.toString();
            } catch (Exception e) {
                // A missing algorithm or encoding comes out as an unchecked error, so callers need
                // no try block.
                throw new IllegalStateException(e);
            }
        }
    }
}
