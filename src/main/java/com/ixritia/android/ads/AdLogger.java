package com.ixritia.android.ads;

import android.util.Log;

/**
 * SDK のログ出力。
 */
/* package */final class AdLogger {

    /* package */static void error(final String tag, final String message) {
        Log.e(tag, message);
    }
}
