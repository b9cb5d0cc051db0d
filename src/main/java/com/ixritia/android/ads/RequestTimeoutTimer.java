package com.ixritia.android.ads;

import android.os.CountDownTimer;

/**
 * 60秒後に広告情報要求の状態へ戻すタイマー。
 */
/* package */final class RequestTimeoutTimer extends CountDownTimer {
    /* package */final AdVisionHandler handler;

    /* package */RequestTimeoutTimer(final AdVisionHandler handler) {
        // Runs 60000 ms after a no-ad result, then sets requestState back to 1 so a new request is
        // sent.
        super(1000 * 60, 1000);
        this.handler = handler;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        // does nothing
    }

    @Override
    public void onFinish() {
        this.handler.owner.requestState = Cons.REQUEST_GOTO_GET;
        // Shares switchTimer with RequestRetryTimer, so only one of the two runs at a time.
        this.handler.owner.switchTimer = null;
    }
}
