/*
 * Started in the DISPLAY_CONNECT_ERROR display state; after 180000 ms it sets displayState to
 * DISPLAY_CHECK to wait for a ready ad, and clears stateResetTimer so a new one can start.
 */
package com.ixritia.android.ads;

import android.os.CountDownTimer;

/**
 * 180秒後に表示状態をリセットするタイマー。
 */
/* package */final class StateResetTimer extends CountDownTimer {
    /* package */final AdVisionHandler handler;

    /* package */StateResetTimer(final AdVisionHandler handler) {
        super(1000 * 180, 1000);
        this.handler = handler;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        // does nothing
    }

    @Override
    public void onFinish() {
        this.handler.owner.displayState = Cons.DISPLAY_CHECK;
        this.handler.owner.stateResetTimer = null;
    }
}
