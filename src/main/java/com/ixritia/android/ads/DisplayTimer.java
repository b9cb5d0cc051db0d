package com.ixritia.android.ads;

import android.os.CountDownTimer;

/**
 * 指定時間後に表示状態を更新するタイマー。
 */
/* package */final class DisplayTimer extends CountDownTimer {
    /* package */final AdVisionHandler handler;

    /**
     * コンストラクタ。
     * 
     * @param handler ハンドラ
     * @param timeoutMilis タイムアウトミリ秒
     */
    /* package */DisplayTimer(final AdVisionHandler handler, final long timeoutMilis) {
        // Receives the full ad timeout in milliseconds; the handler creates it only when that
        // timeout is above zero.
        super(timeoutMilis, 1000);
        this.handler = handler;
    }

    /**
     * Only the finish matters; the one-second ticks are ignored.
     */
    @Override
    public void onTick(final long millisUntilFinished) {
        // does nothing
    }

    @Override
    public void onFinish() {
        // If an ad is still ready (requestState is 3), the display returns to 2 and the ad is shown
        // again. Otherwise it returns to 1 to wait for a new ad.
        if (this.handler.owner.requestState == Cons.REQUEST_WAIT_DISPLAY) {
            this.handler.owner.displayState = Cons.DISPLAY_AD;
        } else {
            this.handler.owner.displayState = Cons.DISPLAY_CHECK;
        }
        // Clears the owner's reference, so a null displayTimer shows that no display timer is
        // pending.
        this.handler.owner.displayTimer = null;
    }
}
