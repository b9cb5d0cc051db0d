package com.ixritia.android.ads;

import android.os.CountDownTimer;

/**
 * 30秒後に広告情報要求の状態へ戻すタイマー。
 */
/* package */final class ShortTimeoutTimer extends CountDownTimer {
    /* package */final AdVisionHandler handler;

    /* package */ShortTimeoutTimer(final AdVisionHandler handler) {
        // Runs 30000 ms; the one-second ticks are unused. Then requestState returns to 1 so the
        // next message requests again.
        super(1000 * 30, 1000);
        this.handler = handler;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        // does nothing
    }

    @Override
    public void onFinish() {
        this.handler.owner.requestState = Cons.REQUEST_GOTO_GET;
        // Cleared so case 102 can start another timer.
        this.handler.owner.reloadTimer = null;
    }
}
