/*
 * A custom animation that shrinks its view horizontally toward the center, from full width at the
 * start to zero at the end, and leaves the height unchanged. initialize records the pivot.
 */
package com.ixritia.android.ads;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class ScaleAnimation extends Animation{

	int pivotY;
	int pivotX;
	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		Matrix matrix= t.getMatrix();
		// Example: at interpolatedTime 0.25 the view is drawn at 75% of its width.
		float scaleFactor =1.0F-interpolatedTime;
		matrix.preScale(scaleFactor, 1.0F, pivotX, pivotY);
	}

	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Integer division, so a 321-pixel width pivots at 160.
		pivotX=width/2;
		pivotY=height/2;
	}

}
