/*
 * TimerTask whose every run posts a message with what 0 to owner.loadHandler, moving periodic work
 * from the timer thread onto that handler's thread.
 */
package com.ixritia.android.ads;

import android.os.Message;

import java.util.TimerTask;

/**
 * @see AdVision
 */
/* package */final class AdPollTask extends TimerTask {
    /* package */final AdVision owner;

    /* package */AdPollTask(final AdVision owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        final Message message = new Message();
        message.what = 0;
        this.owner.loadHandler.sendMessage(message);
    }
}
