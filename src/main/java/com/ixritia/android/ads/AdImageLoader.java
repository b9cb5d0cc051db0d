package com.ixritia.android.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/* package */final class AdImageLoader extends Thread {
    /* package */final GifAdView view;

    /**
     * コンストラクタ。
     * 
     * @param view ビュー
     */
    /* package */AdImageLoader(final GifAdView view) {
        this.view = view;
    }

    @Override
    public void run() {
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        try {
            final byte[] buffer = new byte[4096];
            for (int n; (n = this.view.inputStream.read(buffer)) != -1;) {
                data.write(buffer, 0, n);
            }
            this.view.inputStream.close();
            // ビットマップを非同期読み込み
            GifDecoder anime = new GifDecoder();
            // The GIF decoder is tried first. A width or height of 0 counts as failure and falls
            // to BitmapFactory on the same bytes.
            anime.read(new ByteArrayInputStream(data.toByteArray()));
            this.view.imageWidth = anime.width;
            this.view.imageHeight = anime.height;

            // 正常なパラメータかチェックする
            if (this.view.imageWidth == 0 || this.view.imageHeight == 0) {
                throw new Exception();
            }
            this.view.animation = anime;
        } catch (final Throwable e) {
            // 通常のビットマップイメージ
            try {
                Bitmap image = BitmapFactory.decodeByteArray(data.toByteArray(), 0, data.size());
                // If decodeByteArray returns null, getWidth throws and the exception is swallowed.
                // Both images then stay null, and onDraw draws nothing.
                this.view.imageWidth = image.getWidth();
                this.view.imageHeight = image.getHeight();
                this.view.staticImage = image;
            } catch (Exception ignored) {
            }
        } finally {
            // The view keeps invalidating while loading, so clearing the flag after this post is
            // still picked up on a later frame.
            this.view.postInvalidate();
            this.view.loading = false;
        }
    }
}
