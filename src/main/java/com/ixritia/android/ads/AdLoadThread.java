/*
 * Background thread that fetches a click-action JSON object from url, records ClickEffect and that
 * effect's fields on owner, then settles AdVision.adLoading and posts message 1 to
 * owner.uiHandler, which hides the progress dialog and opens the action on success. adLoading is
 * static, so every AdVision shares it.
 */
package com.ixritia.android.ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see AdVision
 */
/* package */final class AdLoadThread extends Thread {
    /* package */final AdVision owner;
    private final String url;

    /* package */AdLoadThread(final AdVision owner, final String url) {
        super();
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        // Missing or mistyped keys make getInt or getString throw JSONException, so they end in
        // the catch with clickEffect set to -1.
        try {
            // JSONを取得
            JSONObject jObj = new JSONObject(AdVision.httpGet(this.url));

            // 結果の取得
            this.owner.clickEffect = jObj.getInt("ClickEffect");
            switch (this.owner.clickEffect) {
                case 1:
                    this.owner.adUrl = jObj.getString("AdUrl");
                    break;
                case 2:
                    this.owner.downloadUrl = jObj.getString("DownloadUrl");
                    break;
                case 3:
                    // Fields are written one at a time and never cleared: if EmailContent is
                    // missing, the address and title from this response stay on owner while
                    // clickEffect ends as -1.
                    this.owner.emailAddress = jObj.getString("EmailAddress");
                    this.owner.emailTitle = jObj.getString("EmailTitle");
                    this.owner.emailContent = jObj.getString("EmailContent");
                    break;
                case 4:
                    this.owner.telNumber = jObj.getString("Telnumber");
                    break;
                case 5:
                    this.owner.searchKey = jObj.getString("SearchKey");
                    break;
                case 6:
                    this.owner.mapAddress = jObj.getString("MapAddress");
                    break;
                case 7:
                    this.owner.smsPhone = jObj.getString("SmPhone");
                    this.owner.smsContent = jObj.getString("SmContent");
                    break;
                case 8:
                    this.owner.videoUrl = jObj.getString("VideoUrl");
                    // TargetUrl is optional; any exception reading it leaves an empty string and
                    // keeps effect 8.
                    try {
                        this.owner.targetUrl = jObj.getString("TargetUrl");
                    } catch (Exception e) {
                        // 無い場合は空文字
                        this.owner.targetUrl = "";
                    }
                    break;
                default:
                    // 不明な種別
                    this.owner.clickEffect = -1;
            }
        } catch (final JSONException e) {
            e.printStackTrace();
            this.owner.clickEffect = -1;
        }

        // 読み込み完了を受けた時の処理
        if (AdVision.adLoading == Cons.CLICK_GET_URL) {
            // The result is applied only while a URL fetch is pending (CLICK_GET_URL); any other
            // state is left unchanged here.
            if (this.owner.clickEffect == -1) {
                // エラー
                AdVision.adLoading = Cons.CLICK_FAULT;
            } else {
                // 受信成功
                AdVision.adLoading = Cons.CLICK_SUCCESS;
            }
        }
        // 異常状態からの復帰
        if (AdVision.adLoading == Cons.CLICK_FAULT) {
            // A fault is turned back into CLICK_INITIAL in the same run, so UiHandler does not
            // find CLICK_FAULT set by this run.
            AdVision.adLoading = Cons.CLICK_INITIAL;
        }

        // Sent on success and failure alike, so the progress dialog is hidden in both cases.
        this.owner.uiHandler.sendEmptyMessage(1);
    }
}
