/*
 * A WebView subclass that only forwards its inflation constructors, with the two-argument form
 * passing a default style of 0.
 */
package com.ixritia.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdViews extends WebView{

	public AdViews(Context context ,AttributeSet attrs) {
		this(context,attrs,0);
	}
	
	public AdViews(Context context ,AttributeSet attrs ,int defStyle) {
		super(context,attrs,defStyle);
	}
	
}
