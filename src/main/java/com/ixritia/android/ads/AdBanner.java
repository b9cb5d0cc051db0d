/*
 * Draws a banner-type ad: a vertical gradient built from one base colour, with an optional bitmap
 * centred over it. The constructor builds the gradient and scales the bitmap once, so displayAD
 * only paints. Scaling reads the ad view size held statically by DeviceidInfo, which must already
 * be set or the target size is 0.
 */
package com.ixritia.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

/**
 * AdBanner：バナー型
 * baseColor: 背景色，例：#888888
 * bannerBmp: バナー画像Bitmap
 */
public class AdBanner extends LinearLayout {

    private GradientDrawable mBaseGradient;
    private Bitmap bannerSrc;
    /**
     * コンストラクタ
     * @param context
     * @param baseColor ベース色
     * @param bannerBmp バナー画像Bitmap
     */
    public AdBanner(Context context, String baseColor, Bitmap bannerBmp) {
        
    	super(context);

        init();
        setBaseColor(baseColor);
        if (bannerBmp != null) {
        	setBanner(bannerBmp);
		}
        
    }

    /**
     * 初期化
     */
    private void init() {

    	int[] basecolors = new int[] {
                0xFF888888, 0xFF000000,
                0xFF000000, 0xFF000000
        };

        mBaseGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, basecolors);

    }

	/**
	 * フレーム色設定
	 * @param color
	 */
	protected void setFrameColor(String color) {

	}
	
    /**
     * ベース色設定
     */
    protected void setBaseColor(String color) {

    	//上端はベース色と白の中間色
    	String color1 = Function.getFixColor(color, "#FFFFFF");
    	// color must be a "#RRGGBB" string, because getFixColor reads it by position and
    	// Color.parseColor throws on unknown input. With "#888888" the top stop is "#c3c3c3",
    	// fading to the base colour by a third of the height because the four stops are evenly
    	// spaced.
    	int iColor1 = Color.parseColor(color1);
    	int iColor2 = Color.parseColor(color);
    	int[] basecolors = new int[] {
    			iColor1, iColor2,
    			iColor2, iColor2
    	};
    	mBaseGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, basecolors);

    }

    

    /**
     * バナー設定
     * @param bannerBmp
     */
    protected void setBanner(Bitmap bannerBmp) {

    	// Stretched to the full ad view size without keeping the aspect ratio, so displayAD's
    	// centring offsets are zero when the canvas has that same size.
    	bannerSrc = Function.getResizeBmp(bannerBmp, bannerBmp.getWidth(), bannerBmp.getHeight(),
	    			DeviceidInfo.getAdViewWidth(), DeviceidInfo.getAdViewHeight());
    	
    }
    
    /**
     * 表示
     * @param canvas
     */
	protected void displayAD(Canvas canvas, int width, int height) {

		Paint paint = new Paint();

		Rect tempRect = new Rect();
		tempRect.set(0, 0, width, height);
		mBaseGradient.setBounds(tempRect);
		mBaseGradient.draw(canvas);
	
		if (bannerSrc != null) {
			canvas.drawBitmap(bannerSrc, (width - bannerSrc.getWidth())/2, (height - bannerSrc.getHeight())/2, paint);
		}
        
        super.dispatchDraw(canvas); 

	}
    
    
}
