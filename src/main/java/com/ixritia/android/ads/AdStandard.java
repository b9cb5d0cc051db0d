/*
 * Draws the standard ad: a gradient background, an optional square icon at the left, an optional
 * full-size logo bitmap and one or two lines of text. The constructor calls init first so the
 * gradient and textPaint exist before setBaseColor and setTextColor change them, then scales the
 * bitmaps and splits the text into rows. displayAD paints the background, icon, logo, text and
 * then child views, each layer covering the earlier ones. All sizes scale with DeviceidInfo's
 * static ad view width against a 320-pixel base.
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
 * AdStandard：通常型
 * baseColor: 背景色，例：#888888
 * iconBmp: アイコン画像を含むBitmap
 * logoStr: 表示文字列
 */
public class AdStandard extends LinearLayout {
    
	/** 広告テキストの行数 */
	private int textRows;
    /** ベース色 */
    private GradientDrawable mBaseGradient;
    /** テキスト Paint */
    private Paint textPaint;
    /** アイコンBitmap */
    private Bitmap iconSrc;
    /** ロゴBitmap */
    private Bitmap logoSrc;
    /** 広告テキスト1行目 */
    private String adTextRow1;
    /** 広告テキスト2行目 */
    private String adTextRow2;

    /**
     * コンストラクタ
     * @param context
     * @param baseColor ベース色
     * @param iconBmp アイコンBitmap
     * @param logoStr 広告テキスト
     * @param textColor 文字色
     * @param logoBmp ロゴ画像Bitmap
     */
    public AdStandard(Context context, String baseColor, Bitmap iconBmp, String logoStr, String textColor, Bitmap logoBmp) {
        
    	super(context);

        init();
        setBaseColor(baseColor);
        if (iconBmp != null) {
            setIcon(iconBmp);
		}
        setLogo();
        setText(logoStr);
        setTextColor(textColor);
        if (logoBmp != null) {
        	setLogo(logoBmp);
		}
        
    }

    /**
     * 初期化
     */
    private void init() {

        //ベース色の設定
        int[] basecolors = new int[] {
                0xFF888888, 0xFF000000,
                0xFF000000, 0xFF000000
        };

        mBaseGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, basecolors);

        //文言テキストの設定
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        
        textRows = 1;
        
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
    	// Follows the same "#RRGGBB" rule and half-white top stop as the banner; for example
    	// "#000000" starts from "#7f7f7f" at the top.
    	int iColor1 = Color.parseColor(color1);
    	int iColor2 = Color.parseColor(color);
    	int[] basecolors = new int[] {
    			iColor1, iColor2,
    			iColor2, iColor2
    	};
    	mBaseGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, basecolors);

    }

    /**
     * テキスト色設定
     */
    protected void setTextColor(String color) {

    	int iColor = Color.parseColor(color);
        textPaint.setColor(iColor);
        
    }

    /**
     * アイコン設定
     * @param iconBmp
     */
    protected void setIcon(Bitmap iconBmp) {

    	// Uses 38 pixels per 320 of view width, for example 57 at 480, and forces the icon square
    	// whatever its source shape.
    	int iconWidth = DeviceidInfo.getAdViewWidth() * 38 / 320;
    	iconSrc = Function.getResizeBmp(iconBmp, iconBmp.getWidth(), iconBmp.getHeight(),
    			iconWidth, iconWidth);
    	
    }
    
    /**
     * ロゴ設定
     * @param logoBmp
     */
    protected void setLogo(Bitmap logoBmp) {

    	logoSrc = Function.getResizeBmp(logoBmp, logoBmp.getWidth(), logoBmp.getHeight(),
    			DeviceidInfo.getAdViewWidth(), DeviceidInfo.getAdViewHeight());
    	
    }
    
    protected void setLogo() {

    }


    /**
     * テキスト設定
     * @param text
     */
    protected void setText(String text) {

    	// Concatenation turns a null text into the string "null", so split and getByteLength never
    	// receive null.
    	String adText = text + "";
    	adTextRow1 = "";
    	adTextRow2 = "";

    	//日本語の切り分け
    	if (Function.getByteLength(adText) > Cons.ADTYPE_STD_TEXT_ROWSIZE) {

    		// A row holds at most ADTYPE_STD_TEXT_ROWSIZE bytes, counting one per half-width
    		// character and two for any other. For 40 ASCII characters, row 1 gets 36 and row 2
    		// the remaining 4, with textRows 2; above 72 bytes, row 2 is also cut at 36 bytes and
    		// textRows becomes 3.
    		adTextRow1 = Function.split(adText, 0, Cons.ADTYPE_STD_TEXT_ROWSIZE);

    		if (Function.getByteLength(adText) > (Cons.ADTYPE_STD_TEXT_ROWSIZE * 2)) {
    			// Row 1's char length serves as the offset, since split from 0 returns exactly the
    			// characters it kept.
    			adTextRow2 = Function.split(adText, adTextRow1.length(), Cons.ADTYPE_STD_TEXT_ROWSIZE);
    			textRows = 3;
    		}
    		else {
    			adTextRow2 = Function.split(adText, adTextRow1.length(), Function.getByteLength(adText));
    			textRows = 2;
    		}

    	}
    	else {
    		adTextRow1 = adText;
    		textRows = 1;
    	}
    }
    
    /**
     * 表示
     * @param canvas
     */
    protected void displayAD(Canvas canvas, int width, int height) {

    	// At a 320-pixel view width this gives 13-pixel text and a 38-pixel icon.
    	int textSize = DeviceidInfo.getAdViewWidth() * 13 / 320;
    	int iconWidth = DeviceidInfo.getAdViewWidth() * 38 / 320;

    	Paint paint = new Paint();

    	//ベース色の反映
    	Rect tempRect = new Rect();
    	tempRect.set(0, 0, width, height);
    	mBaseGradient.setBounds(tempRect);
    	mBaseGradient.draw(canvas);
    	
    	//アイコン画像の反映
    	if (iconSrc != null) {
			// Using the same offset on both axes leaves equal top and left margins: with height 48
			// and a 38-pixel icon it is drawn at (5, 5).
			canvas.drawBitmap(iconSrc, (height - iconWidth)/2, (height - iconWidth)/2, paint);
		}

    	//logo画像の反映
    	if (logoSrc != null) {
    		canvas.drawBitmap(logoSrc, (width - logoSrc.getWidth())/2, (height - logoSrc.getHeight())/2, paint);
    	}

		//テキスト1(2)行の表示
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        switch(textRows) {

        case 1:
        	// x is the icon's right edge plus padding, (48 + 38) / 2 + 3 = 46 for a height of 48.
        	// A single row sits at 7/12 of the height (28 here); two rows sit at 11/24 and 19/24
        	// (22 and 38).
        	canvas.drawText(adTextRow1, (height + iconWidth) / 2 + Cons.ADTYPE_STD_PADDING , height * 7 / 12, textPaint);
        	break;
        case 2:
        	canvas.drawText(adTextRow1, (height + iconWidth) / 2 + Cons.ADTYPE_STD_PADDING, height * 11 / 24, textPaint);
            canvas.drawText(adTextRow2, (height + iconWidth) / 2 + Cons.ADTYPE_STD_PADDING, height * 19 / 24, textPaint);
        	break;

        // Text longer than two rows draws only the two stored rows, the same as case 2.
        case 3:
        	canvas.drawText(adTextRow1, (height + iconWidth) / 2 + Cons.ADTYPE_STD_PADDING, height * 11 / 24, textPaint);
            canvas.drawText(adTextRow2, (height + iconWidth) / 2 + Cons.ADTYPE_STD_PADDING, height * 19 / 24, textPaint);
        	break;

        default:
        	break;
        }
    	
        // Draws any child views last, on top of the ad.
        super.dispatchDraw(canvas); 
	}

}
