/*
 * Captures device and app details plus the ad view size in the constructor, storing them in static
 * fields that the static getters return. Each construction overwrites every value, and before the
 * first one the getters return null or 0.
 */
package com.ixritia.android.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * 端末情報クラス：リクエスト時の端末情報をこのクラスで取得する
 * 適切にHTTPリクエストに付加すること
 */
public class DeviceidInfo {

	private static String deviceid;
	private static String sys;
	private static String appid;
	private static String model;
	private static String osver;
	private static String sdkver;
	private static int adViewWidth;
	private static int adViewHeight;

	
	/**
	 * コンストラクタ
	 * @param context
	 */	
	public DeviceidInfo(Context context, int width, int height) {

		// 端末ID獲得
		deviceid = Settings.Secure.getString(context.getContentResolver(),  
				Settings.Secure.ANDROID_ID);

		// ANDROID_ID can come back null, and a fixed value keeps the field non-null.
		if (deviceid == null) {
			deviceid = "emulator";
		}

		sys = "Android";

		PackageManager pm = context.getPackageManager();
		// Stays empty if the package lookup fails.
		appid = "";
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			appid = pi.packageName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		model = Build.MODEL;
		osver = Build.VERSION.RELEASE;
		
		sdkver = "1.1.1";
		// AdBanner and AdStandard scale their bitmaps, icon and text against these values.
		adViewWidth = width;
		adViewHeight = height;

	}

	// 読み出し用のプロパティ
	public static String getDeviceId() {
		return deviceid;
	}
	public static String getSys() {
		return sys;
	}
	public static String getAppid() {
		return appid;
	}
	public static String getModel() {
		return model;
	}
	public static String getOsVer() {
		return osver;
	}
	public static String getSdkVer() {
		return sdkver;
	}
	public static int getAdViewWidth() {
		return adViewWidth;
	}
	public static int getAdViewHeight() {
		return adViewHeight;
	}
	
	public static String getUserAgent() {
		// Builds six "key: value" lines joined by newlines, with no trailing newline.
		String ua = "uid: " + getDeviceId() +
				"\n" + "sys: " + getSys() +
				"\n" + "appid: " + getAppid() +
				"\n" + "model: " + getModel() +
				"\n" + "osver: " + getOsVer() +
				"\n" + "sdkver: " + getSdkVer();
		return ua;
	}


}
