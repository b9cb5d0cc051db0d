/*
 * A transparent, clickable placeholder that draws nothing, added for any ad type that has no other
 * view.
 */
package com.ixritia.android.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/**
 * 无广告情况
 */
public final class EmptyView extends View {
	public EmptyView(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		setClickable(true);
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
