/*
 * Holds everything recorded about one crash: a time string, app details, phone details, the
 * activity lifecycle trail and the formatted stack trace. CrashHandler fills it through the
 * setters and hands it to ICrashCallback. toString then renders it as one quoted key-value block
 * that nests the AppInfo and PhoneInfo renderings. The fields are package-private, so code outside
 * this package reaches them only through the accessors. Every nested type is Serializable, so the
 * whole model can be serialized.
 */
package com.calsalio.csleepbase.utils.crash;

import java.io.Serializable;
import java.util.List;

/**
 * desc: 崩溃信息实体类
 */
public class CrashModel implements Serializable {
    String crashTime;
    AppInfo appInfo;
    PhoneInfo phoneInfo;
    /**
     * This is the list CrashHandler keeps recording into, not a copy, so its contents can change
     * or be cleared after the model is built.
     */
    List<CrashHandler.ActivityPathItem> crashPath;
    /**
     * Already formatted text: a Caused by header, the message and one tab-indented frame per line,
     * separated by CRLF.
     */
    String errStack;

    public String filePath;

    public PhoneInfo getPhoneInfo() {
        return phoneInfo;
    }

    public void setPhoneInfo(PhoneInfo phoneInfo) {
        this.phoneInfo = phoneInfo;
    }


    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }


    public String getCrashTime() {
        return crashTime;
    }

    public void setCrashTime(String crashTime) {
        this.crashTime = crashTime;
    }


    public String getErrStack() {
        return errStack;
    }

    public void setErrStack(String errStack) {
        this.errStack = errStack;
    }

    public List<CrashHandler.ActivityPathItem> getCrashPath() {
        return crashPath;
    }

    public void setCrashPath(List<CrashHandler.ActivityPathItem> crashPath) {
        this.crashPath = crashPath;
    }

    @Override
    public String toString() {
        // Calls toString on appInfo, phoneInfo and crashPath, so all three must be set or a
        // NullPointerException is thrown. The list prints in brackets, e.g. [MainActivity:onStop,
        // MainActivity:onStart]. Once CrashHandler has cleared the trail, it prints as [].
        // errStack is appended bare, without a key.
        return "'CrashLog': {" + "\r\n" +
                "'crashTime' = '" + crashTime + "'" + ",\r\n" +
                appInfo.toString() + ",\r\n" +
                phoneInfo.toString() + ",\r\n" +
                "'crashPath' = '" + crashPath.toString() + "'" + ",\r\n" +
                errStack + "\r\n" +
                '}';
    }


    /**
     * Device details held as strings; the OS version code arrives already converted from a number.
     */
    public static class PhoneInfo implements Serializable {
        String imei;
        String modelName;
        String productName;
        String brandName;

        String osVersionCode;
        String osVersionName;
        String osVersionDisplayName;

        public String getImei() {
            return imei;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getOsVersionCode() {
            return osVersionCode;
        }

        public void setOsVersionCode(String osVersionCode) {
            this.osVersionCode = osVersionCode;
        }

        public String getOsVersionName() {
            return osVersionName;
        }

        public void setOsVersionName(String osVersionName) {
            this.osVersionName = osVersionName;
        }

        public String getOsVersionDisplayName() {
            return osVersionDisplayName;
        }

        public void setOsVersionDisplayName(String osVersionDisplayName) {
            this.osVersionDisplayName = osVersionDisplayName;
        }

        @Override
        public String toString() {
            // Renders one line with no CRLF, each value in single quotes; a null field prints as
            // 'null'.
            return "'PhoneInfo': {" +
                    "'imei' = '" + imei + "'" +
                    ",'modelName' = '" + modelName + "'" +
                    ",'productName' = '" + productName + "'" +
                    ",'brandName' = '" + brandName + "'" +
                    ",'osVersionCode' = '" + osVersionCode + "'" +
                    ",'osVersionName' = '" + osVersionName + "'" +
                    ",'osVersionDisplayName' = '" + osVersionDisplayName + "'" +
                    '}';
        }
    }


    /**
     * App package name and version strings; the numeric version code is converted to text by the
     * caller.
     */
    public static class AppInfo implements Serializable {
        String packageName;
        String appVersion;
        String appVersionCode;

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }


        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public String getAppVersionCode() {
            return appVersionCode;
        }

        public void setAppVersionCode(String appVersionCode) {
            this.appVersionCode = appVersionCode;
        }

        @Override
        public String toString() {
            return "'AppInfo': {" +
                    "'packageName' = '" + packageName + "'" +
                    ",'appVersion' = '" + appVersion + "'" +
                    ",'appVersionCode' = '" + appVersionCode + "'" +
                    '}';
        }
    }
}
