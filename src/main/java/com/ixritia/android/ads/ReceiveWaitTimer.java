/*
 * Started by AdVisionHandler when an ad is shown, with the ad's timeout minus 2000 ms; on finish
 * it sets requestState to REQUEST_GOTO_GET so the next message requests a new ad, and clears
 * refreshTimer so another can start.
 */
package com.ixritia.android.ads;

import android.os.CountDownTimer;

/**
 * 指定時間後に広告情報要求の状態へ戻すタイマー。
 */
/* package */final class ReceiveWaitTimer extends CountDownTimer {
    /* package */final AdVisionHandler handler;

    /**
     * コンストラクタ。
     * 
     * @param handler ハンドラ
     * @param timeoutMilis タイムアウトミリ秒
     */
    /* package */ReceiveWaitTimer(final AdVisionHandler handler, final long timeoutMilis) {
        super(timeoutMilis, 1000);
        this.handler = handler;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        // does nothing
    }

    @Override
    public void onFinish() {
        this.handler.owner.requestState = Cons.REQUEST_GOTO_GET;
        this.handler.owner.refreshTimer = null;
    }
}
