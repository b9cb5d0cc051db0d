/*
 * Turns a server response string into an AdData. An empty string gives an error-reset object.
 * Otherwise the JSON "Type" field chooses which fields are read, and standard and banner ads fetch
 * their image during the call. A second check on the type then sets the request state and, for
 * ordinary ads, the shared link, color and rotation fields. Status "ok" marks a parsed response,
 * and JSON or number errors reset the object to its defaults.
 */
package com.ixritia.android.ads;

import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析广告JSON数据
 */
public final class AdResolver {
	
	/**
	 * Parsed response, replaced on every call to resolve.
	 */
	private JSONObject json;
	private AdData adInfo;
	
	/**
	 * Needs to run off the main thread, because the gif branch opens an HTTP connection here.
	 */
	public final AdData resolve(String result){
		try {		
			adInfo= new AdData();
			if ("".equals(result)){
				adInfo.resetForErrorType();
				return  adInfo;
			}
			
			json = new JSONObject(result);
			adInfo.setAdType(JsonUtil.getString(json,"Type"));
			// A non-numeric "Type" throws NumberFormatException, which the outer catch turns into
			// resetDefaults.
			int adType = Integer.valueOf(adInfo.getAdType());
			String imgType = "";
			switch(adType){
				case Cons.ADTYPE_STANDARD:
					final String icon = JsonUtil.getString(json,"Icon");
					adInfo.setImageUrl(icon);
					adInfo.setIcon(ImageUtil.downloadBitmap(icon));
					adInfo.setAdText(JsonUtil.getString(json,"Text0"));
					adInfo.setTextColor("#"+json.getString("TextColor"));
					break;
			
				case Cons.ADTYPE_BANNER:
					imgType = JsonUtil.getString(json,"ImgType");
					// A gif banner keeps the open response stream instead of a decoded bitmap, so
					// the stream is left open for the gif view to read later.
					if(imgType.equals("gif")){
						adInfo.setImageUrl(JsonUtil.getString(json,"ImgUrl"));
						InputStream is = null;
						try {
						    URL url = new URL(adInfo.getImageUrl());
						    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
						    conn.setDoInput(true);
						    conn.connect();
						    is=conn.getInputStream();
						    adInfo.setImageStream(is);
						} catch (Exception e) {
							e.printStackTrace();
							Log.e("AdVision_SDK","JsonResolve_Exception:ADTYPE_BANNER");
							adInfo.clearDefaults();
							return adInfo;
						}
					}else{
						adInfo.setImageUrl(JsonUtil.getString(json,"ImgUrl"));
						adInfo.setMainImage(ImageUtil.downloadBitmap(adInfo.getImageUrl()));
						if(adInfo.getMainImage() == null){
							adInfo.clearDefaults();
							// A failed image gives type 102 without "ok", so the request is
							// retried after 30 seconds.
							return adInfo;
						}
					}	
					break;
			
				default:
					break;
			  }
			  if(adType == Cons.ADTYPE_ERROR){
				  adInfo.setType(Cons.REQUEST_FAULT);
				 
			  }else if(adType == -3){
				  adInfo.setType(-3);
				  adInfo.setNoAdMessage("No own ads!!!");
				  adInfo.setAdType("3");
		     }else if(adType == Cons.ADTYPE_NOAD){
		    	 adInfo.setNoAdMessage("No ads!!!");
		    	 adInfo.setType(-3);
		    	 adInfo.setAdType("3");
		    }else{
		    	// imgType stays "" for every type except banner, so only a gif banner is
		    	// relabelled as type "2".
		    	if(imgType.equals("gif")){
					adInfo.setAdType("2");/*gif广告*/
				}
		    	// Example: "Color":"FF0000" becomes "#FF0000". A missing "Time" defaults to 30 and
		    	// a missing "ShowEffect" to 1.
		    	adInfo.setBackgroundColor("#"+JsonUtil.getString(json, "Color"));/*背景色*/
		    	adInfo.setLinkUrl(JsonUtil.getString(json,"Url"));/*跳转地址*/
		    	adInfo.setTimeoutSeconds(JsonUtil.getInt(json,"Time",30));/*轮播时间*/
		    	adInfo.setDisplayMode(JsonUtil.getInt(json,"ShowEffect",1));/*轮播动画*/
		    	adInfo.setType(Cons.REQUEST_WAIT_DISPLAY);
			}
			// Set even for the no-ad types, so only the empty case, failed images and parse errors
			// go without "ok".
			adInfo.setStatus("ok");
		} catch (JSONException | NumberFormatException e) {
			// adInfo is created before any parsing, so it is never null by the time this catch
			// runs.
			adInfo.resetDefaults();
			e.printStackTrace();
			Log.e("AdVision_SDK","JSONException:JsonResolve");
		}	
		return adInfo;
	}
	
	
}
