package com.ixritia.android.ads;

/*
 * 广告接收接口
 */
public interface AdVisionListener{
		void onReceiveAd(); // 广告被接收回调
		/**
		 * message says why no ad was received.
		 */
		void onNoReceiveAd(String message); // 广告未接收回调
	}
