package com.ixritia.android.ads;

import android.os.CountDownTimer;

/**
 * 接続エラー後、180秒で広告情報要求の状態へ戻すタイマー。
 */
/* package */final class ConnectErrorTimer extends CountDownTimer {
    /* package */final AdVisionHandler handler;

    /* package */ConnectErrorTimer(final AdVisionHandler handler) {
        // Runs 180000 ms after a connect error, then sets requestState to 1 so a request is sent
        // again.
        super(1000 * 180, 1000);
        this.handler = handler;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        // does nothing
    }

    @Override
    public void onFinish() {
        this.handler.owner.requestState = Cons.REQUEST_GOTO_GET;
        // Cleared so case 101 can start another timer.
        this.handler.owner.connectErrorTimer = null;
    }
}
