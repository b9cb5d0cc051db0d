/*
 * Builds fresh alpha animations for ad transitions, fading in over 500 ms and out over 300 ms,
 * with a new instance on each call.
 */
package com.ixritia.android.ads;

import android.view.animation.AlphaAnimation;

/*
 * 外部动画设定
 */
public final class AnimationFactory {

	public static AlphaAnimation fadeIn() {
		AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
	    fadeIn.setDuration(500);
	    return fadeIn;
	}

	public static AlphaAnimation fadeOut() {
		AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
	    fadeOut.setDuration(300);
	    return fadeOut;
	}

}
