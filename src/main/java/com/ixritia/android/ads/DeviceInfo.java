/*
 * Gathers device, app, locale, carrier and screen details on each construction and stores them in
 * static fields that the static getters read anywhere in the package, so the instance itself
 * carries no state. Getters return null or 0 until a DeviceInfo has been constructed; each later
 * construction overwrites every value. GifAdView and ImageAdView size themselves from
 * getScreenWidth and getScreenHeight.
 */
package com.ixritia.android.ads;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * デバイス情報
 */
public final class DeviceInfo {
    // コンストラクタ
    public DeviceInfo(final Context context, final int width, final int height) {
        final ContentResolver resolver = context.getContentResolver();
        // When ANDROID_ID is null, the literal "emulator" takes its place so getAndroidId does not
        // return null.
        androidId = Secure.getString(resolver, Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "emulator";
        }

        osName = "Android";
        // Stays empty unless the package lookup below succeeds.
        packageName = "";

        final PackageManager packageManager = context.getPackageManager();
        try {
            // Only packageName is read from the result; the GET_META_DATA flag does not affect it.
            final PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            packageName = packageInfo.packageName;
        } catch (final NameNotFoundException e) {
            e.printStackTrace();
        }
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        // Keeps the first three characters: "4.4.2" becomes "4.4", "12.1" becomes "12.", and "10"
        // stays as it is.
        if (osVersion.length() > 2) {
            osVersion = osVersion.substring(0, 3);
        }

        // Fixed text reported as the SDK version, whatever the device.
        sdkVersion = "2.0.0";

        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        DeviceInfo.countryCode = Locale.getDefault().getCountry();
        DeviceInfo.language = Locale.getDefault().getLanguage();
        // Both come from the current network registration and can be empty strings when the device
        // has no carrier network.
        DeviceInfo.carrierName = tm.getNetworkOperatorName();
        DeviceInfo.operatorCode = tm.getNetworkOperator();
        DeviceInfo.networkType = "";
        // Only nine radio types get a name; any other value, such as NETWORK_TYPE_LTE, becomes
        // "UNKNOWN".
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_EDGE:
                DeviceInfo.networkType = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                DeviceInfo.networkType = "EVDO_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                DeviceInfo.networkType = "EVDO_A";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                DeviceInfo.networkType = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                DeviceInfo.networkType = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                DeviceInfo.networkType = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                DeviceInfo.networkType = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                DeviceInfo.networkType = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                DeviceInfo.networkType = "CDMA";
                break;
            default:
                DeviceInfo.networkType = "UNKNOWN";
                break;
        }
        DeviceInfo.manufacturer = Build.MANUFACTURER;
        DeviceInfo.brand = Build.BRAND;
        DeviceInfo.fingerprint = Build.FINGERPRINT;

        // Screen size is taken from the constructor arguments as given, not measured from the
        // display.
        DeviceInfo.screenWidth = width;
        DeviceInfo.screenHeight = height;
    }

    public static String getAndroidId() {
        return DeviceInfo.androidId;
    }

    public static String getOsName() {
        return DeviceInfo.osName;
    }

    public static String getPackageName() {
        return DeviceInfo.packageName;
    }

    public static String getDeviceModel() {
        return deviceModel;
    }

    public static String getOsVersion() {
        return osVersion;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Every field is static, so the most recent constructor call sets the values all callers see.
     */
    private static String androidId;
    private static String packageName;
    private static String osName;
    private static String deviceModel;
    private static String osVersion;
    private static String sdkVersion;
    private static int screenWidth;
    private static int screenHeight;
    private static String countryCode;
    private static String carrierName;
    private static String operatorCode;
    private static String networkType;
    private static String manufacturer;
    private static String brand;
    private static String fingerprint;
    private static String language;

    public static String getCountryCode() {
        return countryCode;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static String getCarrierName() {
        return carrierName;
    }

    public static String getOperatorCode() {
        return operatorCode;
    }

    public static String getNetworkType() {
        return networkType;
    }

    public static String getManufacturer() {
        return manufacturer;
    }

    public static String getBrand() {
        return brand;
    }

    public static String getFingerprint() {
        return fingerprint;
    }

    public static String getLanguage() {
        return DeviceInfo.language;
    }
}
