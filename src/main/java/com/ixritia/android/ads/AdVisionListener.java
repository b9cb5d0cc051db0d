package com.ixritia.android.ads;

/*
 * 广告接收接口
 */
public interface AdVisionListener{
		void onReceiveAd(); // 广告被接收回调
		/**
		 * err_msg says why no ad was received.
		 */
		void onNoReceiveAd(String err_msg); // 广告未接收回调
	}
