package com.ixritia.android.ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see AdVision
 */
/* package */final class AdLoadThread extends Thread {
    /* package */final AdVision owner;
    private final String jsonText;

    /* package */AdLoadThread(final AdVision owner, final String jsonText) {
        super();
        this.owner = owner;
        this.jsonText = jsonText;
    }

    @Override
    public void run() {
        try {
            // JSONを取得
            JSONObject jObj = new JSONObject(AdVision.httpGet(this.jsonText));

            // 結果の取得
            this.owner.hitCount = jObj.getInt("ClickEffect");
            // ClickEffect decides which JSON keys are read; a missing required key throws and
            // yields -1. TargetUrl in case 8 is the only key that falls back to "".
            switch (this.owner.hitCount) {
                case 1:
                    this.owner.impressionUrl = jObj.getString("AdUrl");
                    break;
                case 2:
                    this.owner.clickUrl = jObj.getString("DownloadUrl");
                    break;
                case 3:
                    this.owner.firstTrackUrl = jObj.getString("EmailAddress");
                    this.owner.secondTrackUrl = jObj.getString("EmailTitle");
                    this.owner.thirdTrackUrl = jObj.getString("EmailContent");
                    break;
                case 4:
                    this.owner.shareUrl = jObj.getString("Telnumber");
                    break;
                case 5:
                    this.owner.closeUrl = jObj.getString("SearchKey");
                    break;
                case 6:
                    this.owner.downloadUrl = jObj.getString("MapAddress");
                    break;
                case 7:
                    this.owner.openUrl = jObj.getString("SmPhone");
                    this.owner.openFallbackUrl = jObj.getString("SmContent");
                    break;
                case 8:
                    this.owner.pauseUrl = jObj.getString("VideoUrl");
                    try {
                        this.owner.resumeUrl = jObj.getString("TargetUrl");
                    } catch (Exception e) {
                        // 無い場合は空文字
                        this.owner.resumeUrl = "";
                    }
                    break;
                default:
                    // 不明な種別
                    this.owner.hitCount = -1;
            }
        } catch (final JSONException e) {
            e.printStackTrace();
            this.owner.hitCount = -1;
        }

        // 読み込み完了を受けた時の処理
        if (AdVision.adLoading == 1) {
            if (this.owner.hitCount == -1) {
                // エラー
                AdVision.adLoading = -1;
            } else {
                // 受信成功
                AdVision.adLoading = 2;
            }
        }
        // 異常状態からの復帰
        if (AdVision.adLoading == -1) {
            // An error is reset to 0 straight away, so a new attempt can start. Only 2 survives
            // for UiHandler to act on.
            AdVision.adLoading = 0;
        }

        // Always sent, so the progress dialog is hidden even when the load fails.
        this.owner.uiHandler.sendEmptyMessage(1);
    }
}
