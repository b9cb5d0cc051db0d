/*
 * Static helpers for the ad views: fetching an image over HTTP with DeviceidInfo's device details
 * as request headers, resizing bitmaps, mixing two colours, measuring and splitting text by a byte
 * count where half-width characters cost one and others two, and checking network state. None of
 * them keeps state. The header values come from DeviceidInfo's static fields, so it must be
 * constructed before an image is fetched.
 */
package com.ixritia.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Function {
	
	
	/**
	 * URLから画像を取得しBitmap化
	 * @param imageURL
	 * @return Bitmap
	 */
	public static Bitmap getBitmapFromURL(String imageURL)
	{
		Bitmap bitmap = null;
		InputStream in = null;
		HttpURLConnection connection = null;
		URL myImageURL = null;
		
		try {
			
			myImageURL = new URL(imageURL);
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
			// A malformed URL returns null without opening a connection.
			return bitmap;
		}

		try {
			
			// This sends the device fields as custom headers.
			connection = (HttpURLConnection)myImageURL.openConnection();
			connection.addRequestProperty("yichaadv-uid", DeviceidInfo.getDeviceId());
			connection.addRequestProperty("yichaadv-sys", DeviceidInfo.getSys());
			connection.addRequestProperty("yichaadv-appid", DeviceidInfo.getAppid());
			connection.addRequestProperty("yichaadv-model", DeviceidInfo.getModel());
			connection.addRequestProperty("yichaadv-osver", DeviceidInfo.getOsVer());
			connection.addRequestProperty("yichaadv-sdkver", DeviceidInfo.getSdkVer());
			
			connection.setDoInput(true);
			connection.connect();
			in = connection.getInputStream();
			// decodeStream returns null when the data is not a decodable image, so callers get
			// null both for that and for an I/O failure.
			bitmap = BitmapFactory.decodeStream(in);
			
		} catch (IOException e) {
			e.printStackTrace();
			return bitmap;
		} finally {
			// Also runs on the error return, so the stream is closed and the connection released
			// on every path.
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

		return bitmap;
		
	}
	
	/**
	 * Bitmapのリサイズ
	 * @param src
	 * @param srcWidth
	 * @param srcHeight
	 * @param newWidth
	 * @param newHeight
	 * @return Bitmap
	 */
	public static Bitmap getResizeBmp(Bitmap src,
			int srcWidth, int srcHeight,  
			int newWidth, int newHeight) {  
	
		//行列（Matrix）処理
		Matrix matrix = new Matrix();
		//リサイズスケールの計算
		float scaleWidth = (float)newWidth / srcWidth;
		// The source width and height also set the copied region. For example, 640x96 to 320x48
		// scales by 0.5 on each axis, and the filter flag smooths the result.
		float scalHeigth = (float)newHeight / srcHeight;
		//スケール変更
		matrix.postScale(scaleWidth, scalHeigth);
		//リサイズBitmap取得		  
		return Bitmap.createBitmap(
				src, 0, 0, srcWidth, srcHeight, matrix, true);
	}
	
	/**
	 * 2色の中間色を求める
	 * @param baseColor1
	 * @param baseColor2
	 * @return String 中間色例：#FFFFFF
	 */
	public static String getFixColor(String baseColor1, String baseColor2) {
		
		// Both inputs must be "#RRGGBB", since channels are read by fixed position and shorter
		// strings throw.
		String fixR1 = baseColor1.substring(1,3);
		String fixG1 = baseColor1.substring(3,5);
		String fixB1 = baseColor1.substring(5,7);
		String fixR2 = baseColor2.substring(1,3);
		String fixG2 = baseColor2.substring(3,5);
		String fixB2 = baseColor2.substring(5,7);
		
		int iR1 = Integer.parseInt(fixR1, 16);
		int iR2 = Integer.parseInt(fixR2, 16);
		int iG1 = Integer.parseInt(fixG1, 16);
		int iG2 = Integer.parseInt(fixG2, 16);
		int iB1 = Integer.parseInt(fixB1, 16);
		int iB2 = Integer.parseInt(fixB2, 16);

		// ORing with 0xFFFFFF00 forces eight hex digits, so substring(6) keeps two, with any
		// leading zero: a mix of 5 gives "ffffff05", then "05". Averages round down, so 0x88 and
		// 0xFF give 195, which is "c3".
		String fixR = Integer.toHexString(0xFFFFFF00 | (((iR1 + iR2) / 2) & 0xFF)).substring(6);
        String fixG = Integer.toHexString(0xFFFFFF00 | (((iG1 + iG2) / 2) & 0xFF)).substring(6);
        String fixB = Integer.toHexString(0xFFFFFF00 | (((iB1 + iB2) / 2) & 0xFF)).substring(6);

        String fixColor = "#" + fixR + fixG + fixB;
        
        return fixColor;
        
	}
	
	/**
	 * 半角文字かどうかを判定する
	 * @param c
	 * @return boolean 半角ならtrue
	 */
	public static boolean isHankaku(char c) {
		boolean res = false;
		// Printable ASCII and the half-width katakana block count as one byte.
		if ((0x20 <= c && c <= 0x7e) ||
				( 0xff61 <= c && c <= 0xff9f)) {
			res = true;
		}
		return res;
	}

	//日本語Byte数を考慮した文字列分割
	public static String split (String src, int off, int len){
		
		String res = src;
		
		// 空文字の場合、何もしない
		if (src.length() == 0) {
			// An empty source is returned as is, whatever off is.
			return res;
		}		

		int num = src.length();  
        StringBuilder buf = new StringBuilder();  
        int length = 0;  
        for (int i = off; i < num; i++) {  
            char c = src.charAt(i);  
            if (isHankaku(c)) {
                length++;  
            } else {  
                length += 2;  
            }
            // Stops before the character that would pass len, so len is a byte budget counted from
            // off; "あいう" with len 3 keeps only "あ".
            if (length > len) {  
                break;  
            }  
            buf.append(c);  
        }  

        res = buf.toString();
		
        return res;
	}
	
	//日本語の文字数からByte数を取得
	public static int getByteLength (String src) {

		int length = 0;

		// 空文字の場合、何もしない
		if (src.length() == 0) {
			return length;
		}		

		int num = src.length();
		for (int i = 0; i < num; i++) {
			char c = src.charAt(i);
			if (isHankaku(c)) {
				length++;
			} else {
				length += 2;
			}
		}

		return length;
	}
	
	public static boolean isConnected(Context context) {
		
		boolean res = false;
		
		final ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		final NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network counts as not connected.
		if (ni != null) {
			res = cm.getActiveNetworkInfo().isConnected();
		}
		
		return res;
	}

}
