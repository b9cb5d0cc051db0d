/*
 * Holds one ad's parsed fields: text, color strings, URLs, images, an image stream, a type, an
 * error code, a timeout and a display mode. Fields start at defaults and are filled through
 * setters; AdContainer reads getType and getErrorCode to drive AdVision's request and display
 * states, and AdVisionHandler reads getTimeoutMillis and getNoAdMessage. The three reset methods
 * rewrite groups of fields in place to mark a fetch failure or a connect error. getDefaultImage
 * downloads and caches one fallback bitmap on first use.
 */
package com.ixritia.android.ads;

import android.graphics.Bitmap;

import java.io.InputStream;

public final class AdData {
    private Bitmap mainImage;
    private Bitmap icon;
    private InputStream imageStream;
    private String imageUrl = "";

    private String title = "";
    private String adType = "0";
    private String clickUrl = "";

    /**
     * Colors are kept as text in the #RRGGBB form of these defaults, not as parsed ints.
     */
    private String titleColor = "#FFFFFF";
    private String adText = "";

    private String textColor = "#000000";
    /**
     * subText alone starts as null, and none of the reset methods touch it, so readers must handle
     * null here.
     */
    private String subText;
    private String backgroundColor = "#FFFFFF";
    private String linkUrl = "";

    /**
     * Zero means no error; AdContainer copies any nonzero value into the owner's displayState.
     */
    private int errorCode = 0;
    private String noAdMessage = "";

    private int displayMode = 1; // 表示モード
    /**
     * Stored in seconds; getTimeoutMillis converts, and AdVisionHandler skips its display timers
     * when the result is zero or less.
     */
    private int timeoutSeconds = 30; // タイムアウト秒数

    /**
     * Zero leaves the owner's requestState as it is; any nonzero value replaces it once
     * AdContainer's background fetch returns.
     */
    private int type = 0;

    private String status = "";

    /**
     * 広告が無い理由のメッセージを取得する
     * 
     * @return the noAdMessage
     */
    public String getNoAdMessage() {
        return noAdMessage;
    }

    /**
     * 広告が無い理由のメッセージを設定する
     * 
     * @param noAdMessage the noAdMessage to set
     */
    public void setNoAdMessage(final String noAdMessage) {
        this.noAdMessage = noAdMessage;
    }

    /**
     * Cached per instance, so each AdData downloads its own copy.
     */
    private Bitmap defaultImage;

    public Bitmap getDefaultImage() {
        // Downloads on the calling thread the first time; if the download yields null, the field
        // stays null and the next call tries again.
        if (this.defaultImage == null) {
            this.defaultImage = ImageUtil.downloadBitmap("http://img.adnetwork.example/ads/images/t000_0.png");
        }
        return this.defaultImage;
    }

    // コンストラクタ
    public AdData() {
        // Repeats the field initializers, so a new instance reports no error and an empty message.
        this.errorCode = 0;
        this.noAdMessage = "";
    }

    public void setMainImage(final Bitmap mainImage) {
        this.mainImage = mainImage;
    }

    public Bitmap getIcon() {
        return this.icon;
    }

    public void setIcon(final Bitmap icon) {
        this.icon = icon;
    }

    public void setImageStream(final InputStream imageStream) {
        this.imageStream = imageStream;
    }

    public int getType() {
        return this.type;
    }

    public void setType(final int type) {
        this.type = type;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setAdType(final String adType) {
        this.adType = adType;
    }

    public void setClickUrl(final String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAdText(final String adText) {
        this.adText = adText;
    }

    public void setSubText(final String subText) {
        this.subText = subText;
    }

    public void setBackgroundColor(final String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

    public void setTextColor(final String textColor) {
        this.textColor = textColor;
    }

    public void setTitleColor(final String titleColor) {
        this.titleColor = titleColor;
    }

    public void setLinkUrl(final String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setTimeoutSeconds(final int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public void setDisplayMode(final int displayMode) {
        this.displayMode = displayMode;
    }

    // ////////////////////////////////////////////////////

    public String getTitle() {
        return this.title;
    }

    public String getAdType() {
        return this.adType;
    }

    public Bitmap getMainImage() {
        return this.mainImage;
    }

    public String getAdText() {
        return this.adText;
    }

    /**
     * Reads the same field as getIcon.
     */
    public Bitmap getIcon2() {
        return this.icon;
    }

    public String getSubText() {
        return this.subText;
    }

    public InputStream getImageStream() {
        return this.imageStream;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    public String getStatus() {
        return this.status;
    }

    public String getTextColor() {
        return this.textColor;
    }

    public String getTitleColor() {
        return this.titleColor;
    }

    public int getDisplayMode() {
        return this.displayMode;
    }

    public int getTimeoutMillis() {
        // Example: the default 30 seconds gives 30000; values above 2147483 seconds overflow int.
        return this.timeoutSeconds * 1000;
    }

    // ////////////////////////////////////////////////////////

    public void resetDefaults() {
        // errorCode and noAdMessage are left as they are, so an earlier error code survives this
        // reset.
        this.clearDefaults();
        // type stays at the fetch-fault value, which AdVisionHandler answers with a 30-second
        // ShortTimeoutTimer retry once AdContainer copies it into requestState.
        this.type = Cons.REQUEST_GETAD_FAULT;
        this.timeoutSeconds = 30;
    }

    /**
     * Restores the text, color and mode fields to their initial values. It also sets type to 102,
     * which a fresh instance does not have (it starts at 0). Images, stream, subText, errorCode
     * and noAdMessage are untouched.
     */
    public void clearDefaults() {
        this.title = "";
        this.adType = "0";
        this.clickUrl = "";
        this.imageUrl = "";

        this.titleColor = "#FFFFFF"; // 白
        this.adText = "";
        this.linkUrl = "";
        this.backgroundColor = "#FFFFFF";
        this.textColor = "#000000";

        // Because type is set here too, any caller of clearDefaults leaves the instance marked as
        // a fetch fault until type is set again.
        this.type = Cons.REQUEST_GETAD_FAULT;
        this.timeoutSeconds = 30;
        this.displayMode = 1;
    }

    /**
     * Type and errorCode 101 make AdContainer set both requestState and displayState to 101. That
     * starts the 180-second error timers in AdVisionHandler.
     */
    public void resetForErrorType() {
        this.clearDefaults();
        // clearDefaults runs first so its fetch-fault type is overwritten here; reversing the
        // order would leave type at the fetch-fault value.
        this.type = Cons.REQUEST_CONNECT_ERROR;
        this.errorCode = Cons.DISPLAY_CONNECT_ERROR;
        this.timeoutSeconds = 30;
    }
}
