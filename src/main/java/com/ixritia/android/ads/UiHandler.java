/*
 * Handles the message AdLoadThread posts when a click lookup ends: it hides owner's progress
 * dialog if one exists, then opens the action for owner.clickEffect only when AdVision.adLoading
 * is CLICK_SUCCESS.
 */
package com.ixritia.android.ads;

import android.os.Handler;
import android.os.Message;

/* package */final class UiHandler extends Handler {
    /* package */final AdVision owner;

    /**
     * コンストラクタ。
     * 
     * @param owner 親
     */
    /* package */UiHandler(final AdVision owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);

        // ローディング表示の消去
        if (this.owner.progressDialog != null) {
            this.owner.progressDialog.hide();
        }

        if (AdVision.adLoading == Cons.CLICK_SUCCESS) {
            // リンクを開く
            AdVision.runAction(this.owner, this.owner.clickEffect);
        }
    }
}
