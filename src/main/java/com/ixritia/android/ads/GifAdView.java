/*
 * View that shows an ad image read from a stream: the constructor hands the stream to an
 * AdImageLoader thread, which fills animation or staticImage and the image size, clears loading
 * and posts a redraw. onDraw shows placeholder text while loading, then the static bitmap, or
 * steps through GIF frames by their delays and redraws continuously. The package-private fields
 * are written by the loader thread and read on the UI thread.
 */
package com.ixritia.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public final class GifAdView extends View {
    boolean loading = false;

    private long startTime;
    private int frameIndex;

    /* package */GifDecoder animation;
    /* package */Bitmap staticImage;
    /* package */InputStream inputStream;

    /* package */int imageWidth;
    /* package */int imageHeight;

    public GifAdView(final Context context, final InputStream inputStream) {
        super(context);
        this.inputStream = inputStream;

        // 非同期でロードして、完了したら再描画する
        this.releaseResources();
        // Set before the loader starts so the first onDraw shows the placeholder; the loader
        // clears it in its finally block.
        this.loading = true;
        this.startTime = System.currentTimeMillis();
        this.frameIndex = 0;
        new AdImageLoader(this).start();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the measure specs and takes the full screen size recorded by DeviceInfo.
        this.setMeasuredDimension(DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
    }

    private void releaseResources() {
        this.animation = null;
        if (this.staticImage != null && !this.staticImage.isRecycled()) {
            this.staticImage.recycle();
        }
        this.staticImage = null;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (this.loading) {
            final Paint animePaint = new Paint();
            animePaint.setColor(Color.rgb(242, 150, 0));
            animePaint.setAntiAlias(true);
            // invalidate keeps onDraw running every frame until the loader finishes.
            canvas.drawText("AdVision…", 240 + 20, 33 + 5, animePaint);
            this.invalidate();
            return;
        } else if (this.staticImage != null) {
            canvas.drawBitmap(this.staticImage, 0.0f, 0.0f, null);
            return;
        } else if (this.animation == null) {
            return;
        }

        final long time = System.currentTimeMillis();
        // Advances at most one frame per draw and moves startTime by the frame's delay rather than
        // to now, so a late draw is caught up on later ones. Example: delays of 100 ms and
        // startTime 0, a draw at 250 moves to frame 1 with startTime 100; a draw at 260 then moves
        // to frame 2.
        if ((this.startTime + this.animation.getDelay(this.frameIndex)) < time) {
            this.startTime += this.animation.getDelay(this.frameIndex);
            this.frameIndex++;
            if (this.frameIndex >= this.animation.getFrameCount()) {
                this.frameIndex = 0;
            }
        }

        final Bitmap image = this.animation.getFrame(this.frameIndex);
        if (image != null) {
            canvas.drawBitmap(image, 0.0f, 0.0f, null);
        }

        this.invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (final IOException e) {
                // ignore
            }
        }
        this.releaseResources();
        System.gc();
    }
}
