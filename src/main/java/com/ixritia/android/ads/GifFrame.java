/*
 * One decoded frame: its full-canvas bitmap and delay in milliseconds.
 */
package com.ixritia.android.ads;

import android.graphics.Bitmap;

final class GifFrame {

	public Bitmap image;

	public int delay;

	public GifFrame(Bitmap image, int delay) {
		this.image = image;
		this.delay = delay;
	}
}
