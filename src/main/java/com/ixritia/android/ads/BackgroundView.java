/*
 * Draws a banner ad as a top-to-bottom gradient, from a white-blended shade of the ad color to the
 * ad color itself. The optional image is scaled with DeviceInfo's screen size and centered within
 * the width and height given. The bitmap is recycled when the view is detached.
 */
package com.ixritia.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/*
 * 背景广告
 */
public final class BackgroundView extends View {

	private Bitmap backgroundBitmap;
	/**
	 * This gray-to-black default is always replaced in the constructor.
	 */
	private GradientDrawable gradient=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] {Color.GRAY,Color.BLACK,Color.BLACK,Color.BLACK});
	private int viewWidth;
	private int viewHeight;
	public BackgroundView(Context context,String backgroundColor
						,Bitmap backgroundImage
						,int width,int height) {
		super(context);
		// backgroundColor must be a string Color.parseColor accepts, such as "#FF0000", or the
		// constructor throws.
		int startColor = Color.parseColor(ImageUtil.blendColors(backgroundColor, "#FFFFFF"));
		int endColor = Color.parseColor(backgroundColor);
		// The four stops are evenly spaced and the last three are the end color, so the lighter
		// shade fades out over the top third.
		gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { startColor, endColor, endColor, endColor });
		if(backgroundImage != null){
			backgroundBitmap = ImageUtil.scaleBitmap(backgroundImage,
					backgroundImage.getWidth(), backgroundImage.getHeight(),
					DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
		}
		
		viewWidth = width;
		viewHeight = height;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int right=viewWidth;
		int bottom=viewHeight;
		Paint paint= new Paint();
		Rect bounds = new Rect();
		bounds.set(0, 0, right, bottom);
		gradient.setBounds(bounds);
		gradient.draw(canvas);
		if(backgroundBitmap !=null){
			// Example: a 480x72 view with a 400x60 bitmap draws it at (40, 6).
			canvas.drawBitmap(backgroundBitmap,
					(right - backgroundBitmap.getWidth()) / 2,
					(bottom - backgroundBitmap.getHeight()) / 2, paint);
		}
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(backgroundBitmap != null){
			backgroundBitmap.recycle();	
		}
	}
}
