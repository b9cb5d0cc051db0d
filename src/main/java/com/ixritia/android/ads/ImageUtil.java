/*
 * Image and text helpers: downloading and decoding a bitmap over HTTP, scaling a bitmap to a
 * target size, averaging two hex colors, and measuring or truncating strings by display width.
 * getDisplayWidth and truncateByWidth share isSingleByteChar, where printable ASCII and halfwidth
 * katakana count as width 1 and every other character as 2.
 */
package com.ixritia.android.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class ImageUtil {

	/**
	 * Returns null for a malformed URL, on an IO failure, or when BitmapFactory cannot decode the
	 * body; the stream and connection are released in finally when they were opened.
	 */
	public static Bitmap downloadBitmap(String url) {

		URL remoteImageUrl = null;
		try {
			remoteImageUrl = new URL(url);

		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return null;

		}

		HttpURLConnection conn = null;
		InputStream input = null;
		Bitmap bitmap = null;
		try {
			conn = (HttpURLConnection) remoteImageUrl.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Each request carries device description headers filled from DeviceInfo values.
			conn.addRequestProperty("yichaadv-uid", DeviceInfo.getAndroidId());
			conn.addRequestProperty("yichaadv-sys", DeviceInfo.getOsName());
			conn.addRequestProperty("yichaadv-appid", DeviceInfo.getPackageName());
			conn.addRequestProperty("yichaadv-model", DeviceInfo.getDeviceModel());
			conn.addRequestProperty("yichaadv-osver", DeviceInfo.getOsVersion());
			conn.addRequestProperty("yichaadv-sdkver", DeviceInfo.getSdkVersion());
			conn.addRequestProperty("yichaad-country", DeviceInfo.getCountryCode());
			conn.addRequestProperty("yichaad-language", DeviceInfo.getLanguage());
			conn.addRequestProperty("yichaad-carriername", DeviceInfo.getCarrierName());
			conn.addRequestProperty("yichaad-carrierno", DeviceInfo.getOperatorCode());
			conn.addRequestProperty("yichaad-nettype", DeviceInfo.getNetworkType());
			conn.addRequestProperty("yichaad-manufacturer", DeviceInfo.getManufacturer());
			conn.addRequestProperty("yichaad-brand", DeviceInfo.getBrand());
			conn.addRequestProperty("yichaad-fingerprint", DeviceInfo.getFingerprint());
			conn.setUseCaches(false);
			input = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);

		} catch (IOException e1) {
			e1.printStackTrace();

		} finally {
			try {
				if (null != input) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (null != conn) {
				conn.disconnect();
			}
		}

		return bitmap;
	}

	/**
	 * Scales each axis independently, so aspect ratio is not kept: 100x50 to 200x200 uses factors
	 * 2.0 and 4.0, with filtering on.
	 */
	public static Bitmap scaleBitmap(Bitmap srcBitmap,
			int sourceWidth, int sourceHeight, int newWidth, int newHeight) {
		Matrix matrix = new Matrix();
		matrix.postScale(((float) newWidth) / sourceWidth,
				((float) newHeight) / sourceHeight);

		return Bitmap.createBitmap(srcBitmap, 0, 0, sourceWidth, sourceHeight,
				matrix, true);
	}

	/**
	 * Expects two "#RRGGBB" strings and averages each channel with integer division: "#ff0000" and
	 * "#0000ff" give "#7f007f".
	 */
	public static String blendColors(String color1, String color2) {
		String colorR1 = color1.substring(1, 3);
		String colorG1 = color1.substring(3, 5);
		String colorB1 = color1.substring(5, 7);

		String colorR2 = color2.substring(1, 3);
		String colorG2 = color2.substring(3, 5);
		String colorB2 = color2.substring(5, 7);

		int ri = Integer.parseInt(colorR1, 16);
		int gi = Integer.parseInt(colorG1, 16);
		int bi = Integer.parseInt(colorB1, 16);

		int ro = Integer.parseInt(colorR2, 16);
		int go = Integer.parseInt(colorG2, 16);
		int bo = Integer.parseInt(colorB2, 16);

		int blendR = (ri + ro) / 2;
		int blendG = (gi + go) / 2;
		int blendB = (bi + bo) / 2;

		// OR-ing with 0xffffff00 forces eight hex digits, so the last two keep a leading zero: 5
		// becomes "05".
		String hexR = Integer.toHexString(blendR & 0xff | 0xffffff00).substring(6);
		String hexG = Integer.toHexString(blendG & 0xff | 0xffffff00).substring(6);
		String hexB = Integer.toHexString(blendB & 0xff | 0xffffff00).substring(6);

		return new StringBuilder("#").append(hexR).append(hexG).append(hexB).toString();
	}

	private static boolean isSingleByteChar(char c) {

		return (' ' <= c && c <= '~') || ('\uff61' <= c && c <= '\uff9f');
	}

	/**
	 * Appends characters from start until the next one would push the width past maxWidth: "ab中c"
	 * with maxWidth 3 gives "ab". A start at or past the end yields an empty result.
	 */
	public static String truncateByWidth(String source, int start, int maxWidth) {
		if (source.length() == 0) {
			return source;
		}

		int currentWidth = 0;
		int size = source.length();

		StringBuilder builder = new StringBuilder();
		for (int i = start; i < size; i++) {
			char c = source.charAt(i);
			if (isSingleByteChar(c)) {
				currentWidth++;

			} else {
				currentWidth += 2;
			}

			if (currentWidth > maxWidth) {
				break;
			}

			builder.append(c);
		}

		return builder.toString();
	}

	/**
	 * Sums per-character widths: "ab中" gives 4.
	 */
	public static int getDisplayWidth(String source) {
		int count = 0;

		if (source.length() == 0) {
			return count;
		}

		for (int i = 0, size = source.length(); i < size; i++) {
			if (isSingleByteChar(source.charAt(i))) {
				count++;

			} else {
				count += 2;
			}
		}

		return count;
	}

}
