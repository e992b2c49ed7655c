/*
 * Chooses which server environment the app talks to and applies it to shared host settings.
 * restoreCloudEnv picks the environment from the build type, reading the persisted choice only for
 * debug builds, then hands it to setCloudEnv. setCloudEnv writes the H5 and API hosts and saves
 * the choice under the CloudEnv key. getCloudEnv returns the last value set, which is RELEASE
 * until restoreCloudEnv or setCloudEnv runs.
 */
package com.calsalio.c_sleep.utils;

import com.calsalio.c_sleep.BuildConfig;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.csleepbase.config.AppConfig;
import com.calsalio.csleepbase.config.HttpUrl;

public class CloudEnvHelper {

	public static enum CloudEnv {
		TEST, PRERELEASE, RELEASE
	};

	private static final String APP_BUILD_TYPE_DEBUG = "debug";
	private static final String APP_BUILD_TYPE_PRERELEASE = "prerelease";
	private static final String APP_BUILD_TYPE_RELEASE = "release";

	public static enum AppBuildType {
		DEBUG, PRERELEASE, RELEASE
	};

	private static CloudEnv gEnv = CloudEnv.RELEASE;

	private static final String KEY_CLOUD_ENV = "CloudEnv";

	public static void restoreCloudEnv() {
		if (getAppBuildType() == AppBuildType.PRERELEASE) {
			gEnv = CloudEnv.PRERELEASE;
		} else if (getAppBuildType() == AppBuildType.RELEASE) {
			gEnv = CloudEnv.RELEASE;
		} else {
			// Only builds that are neither release nor prerelease reach this, so a saved choice
			// can steer them; an unset key yields "debug", which maps to TEST.
			gEnv = getEnvConfig();
		}
		setCloudEnv(gEnv);
	}

	/**
	 * 设置云端环境
	 */
	public static void setCloudEnv(CloudEnv env) {
		gEnv = env;

		if (CloudEnv.PRERELEASE == env) {
			HttpUrl.H5_SERVER_HOST = "http://test.cms.sleep-cloud.example/";

			ComUrls.setServerHost(ComUrls.HostType.PRERELEASE, "test.api.sleep-cloud.example/");
		} else if (CloudEnv.RELEASE == env) {
			HttpUrl.H5_SERVER_HOST = "http://cms.sleep-cloud.example/";
			ComUrls.setServerHost(ComUrls.HostType.RELEASE, "api.sleep-cloud.example/");
		} else {
			// Any value other than PRERELEASE or RELEASE, including null, is normalized to TEST.
			gEnv = CloudEnv.TEST;

			HttpUrl.H5_SERVER_HOST = "http://dp.sleep-cloud-dev.example/";
			ComUrls.setServerHost(ComUrls.HostType.TESTTING, "dp.sleep-cloud-dev.example/");
		}

		AppConfig.getIntance().setValue(KEY_CLOUD_ENV, cloudEnv2String(env));
	}

	/**
	 * 获取云端环境
	 */
	public static CloudEnv getCloudEnv() {
		return gEnv;
	}

	/**
	 * 获取App运行环境
	 */
	public static AppBuildType getAppBuildType() {
		if (APP_BUILD_TYPE_PRERELEASE.equals(BuildConfig.BUILD_TYPE)) {
			return AppBuildType.PRERELEASE;
		} else if (APP_BUILD_TYPE_RELEASE.equals(BuildConfig.BUILD_TYPE)) {
			return AppBuildType.RELEASE;
		} else {
			return AppBuildType.DEBUG;
		}
	}

	/**
	 * 获取环境配置
	 */
	private static CloudEnv getEnvConfig() {
		String envConfig = AppConfig.getIntance().getValue(KEY_CLOUD_ENV, APP_BUILD_TYPE_DEBUG);

		// A saved "release" maps to RELEASE and anything unrecognised falls back to TEST, matching
		// how cloudEnv2String stores TEST as "debug".
		return envConfig.equals(APP_BUILD_TYPE_PRERELEASE) ? CloudEnv.PRERELEASE : envConfig
				.equals(APP_BUILD_TYPE_RELEASE) ? CloudEnv.RELEASE : CloudEnv.TEST;
	}

	/**
	 * CloudEnv 转换为 string
	 */
	private static String cloudEnv2String(CloudEnv env) {
		return env == CloudEnv.RELEASE ? APP_BUILD_TYPE_RELEASE : (env == CloudEnv.PRERELEASE ? APP_BUILD_TYPE_PRERELEASE
				: APP_BUILD_TYPE_DEBUG);
	}

}
