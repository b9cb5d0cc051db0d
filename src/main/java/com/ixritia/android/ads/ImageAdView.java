/*
 * View for an image ad: the constructor parses the colors, builds a top-to-bottom gradient from a
 * white-blended tint to backgroundColor, scales the optional icon and right image, and splits
 * adText into at most two drawn lines; onDraw lays all of this out inside viewWidth by viewHeight.
 * Sizes scale with DeviceInfo's screen width against a 320-pixel base. Detaching recycles the
 * scaled bitmaps.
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

/**
 * 画像広告（「アイコン画像 + 右画像 + テキスト」）表示のビュー。
 */
public final class ImageAdView extends View {
    private Bitmap leftIcon;
    private Bitmap rightImage;

    private int lineMode;
    private String line1;
    private String line2;

    private int viewWidth;
    private int viewHeight;

    private Paint textPaint;
    /**
     * Placeholder gradient; the constructor replaces it with one built from backgroundColor.
     */
    private GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[] { Color.GRAY, Color.BLACK, Color.BLACK, Color.BLACK });

    public ImageAdView(final Context context, final String backgroundColor, final Bitmap leftIcon,
            final String adText, final String textColor, final Bitmap rightImage, final int viewWidth,
            final int viewHeight) {
        super(context);

        // テキストの準備（1-2 行）
        this.textPaint = new Paint();
        this.textPaint.setColor(Color.WHITE);

        this.lineMode = 1;
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, so a bad
        // backgroundColor or textColor stops construction.
        final int startColor = Color.parseColor(ImageUtil.blendColors(backgroundColor, "#FFFFFF"));
        final int endColor = Color.parseColor(backgroundColor);

        // 背景のグラデーションの準備
        this.background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { startColor,
                endColor, endColor, endColor });

        // 左のアイコン画像の準備
        if (leftIcon != null) {
            // The icon edge is 38/320 of screen width: a 480-pixel screen gives 57 pixels.
            int size = DeviceInfo.getScreenWidth() * 38 / 320;
            this.leftIcon = ImageUtil.scaleBitmap(leftIcon, leftIcon.getWidth(), leftIcon.getHeight(), size, size);
        }

        // Concatenation turns a null adText into the text "null" instead of throwing.
        String text = adText + "";
        this.line1 = "";
        this.line2 = "";
        // A display width over 36 units splits the text. Example: width 50 gives line1 of up to 36
        // units and the rest in line2 (mode 2); a width over 72 cuts line2 to 36 units too (mode
        // 3), and the remainder is not shown.
        if (ImageUtil.getDisplayWidth(text) > 36) {
            this.line1 = ImageUtil.truncateByWidth(text, 0, 36);
            if (ImageUtil.getDisplayWidth(text) > 72) {
                this.line2 = ImageUtil.truncateByWidth(text, this.line1.length(), 36);
                this.lineMode = 3;
            } else {
                this.line2 = ImageUtil.truncateByWidth(text, this.line1.length(), ImageUtil.getDisplayWidth(text));
                this.lineMode = 2;
            }
        } else {
            this.line1 = text;
            this.lineMode = 1;
        }
        this.textPaint.setColor(Color.parseColor(textColor));

        // 右の画像の準備
        if (rightImage != null) {
            this.rightImage = ImageUtil.scaleBitmap(rightImage, rightImage.getWidth(), rightImage.getHeight(),
                    DeviceInfo.getScreenWidth(), DeviceInfo.getScreenHeight());
        }

        // onDraw lays out against these given sizes, not the measured size of the view.
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        int width = this.viewWidth;
        int height = this.viewHeight;

        // Font size is 13/320 of screen width: 480 gives 19 after integer division.
        final int fontsize = DeviceInfo.getScreenWidth() * 13 / 320;
        final int leftSize = DeviceInfo.getScreenWidth() * 38 / 320;
        Paint extPaint = new Paint();

        // 背景描画
        Rect bgRect = new Rect();
        bgRect.set(0, 0, width, height);
        this.background.setBounds(bgRect);
        this.background.draw(canvas);

        if (this.leftIcon != null) {
            // Left and top offsets are equal, so the icon is vertically centered with the same
            // margin from the left edge: height 50 and icon 38 give 6.
            canvas.drawBitmap(this.leftIcon, (height - leftSize) / 2, (height - leftSize) / 2, extPaint);
        }
        if (this.rightImage != null) {
            canvas.drawBitmap(this.rightImage, (width - this.rightImage.getWidth()) / 2,
                    (height - this.rightImage.getHeight()) / 2, extPaint);
        }

        this.textPaint.setTextSize(fontsize);
        this.textPaint.setAntiAlias(true);

        // Text starts 3 pixels right of (height + leftSize) / 2, past the icon; height 48 with
        // icon 38 gives x 46, and baselines at 28 for one line or 22 and 38 for two.
        switch (this.lineMode) {
            case 1:
                // 中央
                canvas.drawText(this.line1, ((height + leftSize) / 2 + 3), (height * 7 / 12), this.textPaint);
                break;
            case 2:
                // 上下
                canvas.drawText(this.line1, ((height + leftSize) / 2 + 3), (height * 11 / 24), this.textPaint);
                canvas.drawText(this.line2, ((height + leftSize) / 2 + 3), (height * 19 / 24), this.textPaint);
                break;
            case 3:
            // Mode 3 draws like mode 2; text past line2 is dropped.
            default:
                // 3行だけれども表示は2行まで
                canvas.drawText(this.line1, ((height + leftSize) / 2 + 3), (height * 11 / 24), this.textPaint);
                canvas.drawText(this.line2, ((height + leftSize) / 2 + 3), (height * 19 / 24), this.textPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // メモリーを解放
        if (this.leftIcon != null) {
            // Recycles the scaled copies held by this view; the fields keep pointing at them.
            this.leftIcon.recycle();
        }
        if (this.rightImage != null) {
            this.rightImage.recycle();
        }
    }
}
