package com.ixritia.android.ads;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * @see AdVision
 */
/* package */final class AdVisionHandler extends Handler {
    /* package */final AdVision owner;

    /* package */AdVisionHandler(final AdVision owner) {
        super();
        this.owner = owner;
    }

    /**
     * Each message steps two state machines in turn: owner.requestState for the request cycle, then
     * owner.displayState for the display cycle. The null checks on timer fields keep at most
     * one timer of each kind running. Each timer's onFinish clears its own field.
     */
    @Override
    public void handleMessage(final Message msg) {

        switch (this.owner.requestState) {
            case Cons.REQUEST_FAULT_NOAD:
                // noAdReported makes onNoReceiveAd fire only once until onReceiveAd resets it.
                if (this.owner.listener != null && !this.owner.noAdReported) {
                    this.owner.listener.onNoReceiveAd(owner.adContainer.getAdData().getNoAdMessage());
                    this.owner.noAdReported = true;
                }

                // 60秒後に再要求
                if (this.owner.switchTimer == null) {
                    this.owner.switchTimer = new RequestTimeoutTimer(this);
                    owner.switchTimer.start();
                }
                break;
            case Cons.REQUEST_FAULT:
                // 停止
                owner.stopAllTask();
                break;
            // Moves from 0 to 1, so the next message sends a request.
            case Cons.REQUEST_INITIAL:
                this.owner.requestState = Cons.REQUEST_GOTO_GET;
                break;
            case Cons.REQUEST_GOTO_GET:
                // 広告情報要求を送る。
                owner.adContainer = new AdContainer(owner);
                // requestState is 2 before the request starts, so AdContainer's background work
                // can overwrite it with the ad's type.
                this.owner.requestState = Cons.REQUEST_GETTING_AD;
                owner.adContainer.execute();

                break;
            case Cons.REQUEST_GETTING_AD:
            case Cons.REQUEST_WAIT_DISPLAY:
                // 処理無し
                break;
            case Cons.REQUEST_CONNECT_ERROR:
                // 180sタイマーを設定
                if (owner.connectErrorTimer == null) {
                    Log.i(this.owner.logTag, "REQUEST_CONNECT_ERROR:180s restart");
                    owner.connectErrorTimer = new ConnectErrorTimer(this);
                    owner.connectErrorTimer.start();
                }
                break;
            case Cons.REQUEST_GETAD_FAULT:
                // 30秒後に再要求
                if (this.owner.reloadTimer == null) {
                    this.owner.reloadTimer = new ShortTimeoutTimer(this);
                    owner.reloadTimer.start();
                }
                break;
            // Any other value, such as -3 stored by AdContainer when there is no ad, shows the
            // empty view and schedules a new request after 60 seconds.
            default:
                // 広告を表示する
                this.owner.showAd();

                if (this.owner.listener != null && !this.owner.noAdReported) {
                    this.owner.listener.onNoReceiveAd(owner.adContainer.getAdData().getNoAdMessage());
                    this.owner.noAdReported = true;
                }

                // 60秒後に再要求
                if (this.owner.switchTimer == null) {
                    this.owner.switchTimer = new RequestRetryTimer(this);
                    owner.switchTimer.start();
                }
                break;
        }

        switch (this.owner.displayState) {
            case Cons.DISPLAY_INITIAL:
                this.owner.displayState = Cons.DISPLAY_CHECK;
                break;
            case Cons.DISPLAY_CHECK:
                // Display moves on only once requestState is 3.
                if (this.owner.requestState == Cons.REQUEST_WAIT_DISPLAY) {
                    this.owner.displayState = Cons.DISPLAY_AD;
                }
                break;
            case Cons.DISPLAY_AD:
                if (this.owner.listener != null && this.owner.noAdReported) {
                    this.owner.listener.onReceiveAd();
                    this.owner.noAdReported = false;
                }
                // 広告を表示する
                this.owner.showAd();

                // 表示後の処理
                this.owner.displayState = Cons.DISPLAYING;

                if (this.owner.refreshTimer == null && this.owner.requestState == Cons.REQUEST_WAIT_DISPLAY) {
                    // The timer fires 2 seconds before the ad's timeout; the default 30000 gives
                    // 28000 ms. A timeout of zero or less skips the timer and stops all tasks, so
                    // the ad stays shown.
                    if (owner.adContainer.getAdData().getTimeoutMillis() > 0) {
                        // タイムアウトタイマーを開始
                        this.owner.refreshTimer = new ReceiveWaitTimer(this, owner.adContainer.getAdData()
                                .getTimeoutMillis() - 2000);
                        owner.refreshTimer.start();
                        // Leaves the switch, so the tasks are not stopped while the timer runs.
                        break;
                    }
                    AdVision.cancelTasks(this.owner);
                }
                break;
            case Cons.DISPLAYING:
                // Waits the full timeout, then DisplayTimer returns the display to 2 or 1.
                if (this.owner.displayTimer == null && owner.adContainer.getAdData().getTimeoutMillis() > 0) {
                    // 表示切り替えタイマーを開始
                    this.owner.displayTimer = new DisplayTimer(this, owner.adContainer.getAdData().getTimeoutMillis());
                    owner.displayTimer.start();
                }
                break;
            // 101 comes from an AdData error code, through AdContainer.
            case Cons.DISPLAY_CONNECT_ERROR:
                // 状態リセットタイマーを開始
                if (this.owner.stateResetTimer == null) {
                    this.owner.stateResetTimer = new StateResetTimer(this);
                    this.owner.stateResetTimer.start();
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
