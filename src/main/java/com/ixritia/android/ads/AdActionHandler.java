/*
 * Turns one click effect number and its values into an Intent and starts it from the given
 * context. The number picks the action, and values are read by position, so each case needs as
 * many values as it indexes: 3 reads three (address, subject, body), 7 and 8 read two, the rest
 * one. Numbers outside 1 to 8 return without starting anything.
 */
package com.ixritia.android.ads;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * クリック効果 (ClickEffect 1-8) の処理。values は AdLoadThread が読んだその種別の値。
 */
/* package */final class AdActionHandler {

    /* package */static void handle(final int type, final Context context, final String... values) {
        // Every case either assigns intent once or returns, so it is definitely assigned when
        // startActivity is reached.
        final Intent intent;
        switch (type) {
            case 1:
            case 2:
                // URL を開く (2 はブラウザがダウンロードする)
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(values[0]));
                break;
            case 3:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + values[0]));
                intent.putExtra(Intent.EXTRA_SUBJECT, values[1]);
                intent.putExtra(Intent.EXTRA_TEXT, values[2]);
                break;
            case 4:
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + values[0]));
                break;
            case 5:
                intent = new Intent(Intent.ACTION_WEB_SEARCH);
                intent.putExtra(SearchManager.QUERY, values[0]);
                break;
            case 6:
                // The query is encoded, so "1 Main St" becomes geo:0,0?q=1%20Main%20St.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(values[0])));
                break;
            case 7:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + values[0]));
                intent.putExtra("sms_body", values[1]);
                break;
            case 8:
                // An explicit intent to VPActivity, which reads the videourl and url extras.
                intent = new Intent(context, VPActivity.class);
                intent.putExtra("videourl", values[0]);
                intent.putExtra("url", values[1]);
                break;
            default:
                return;
        }
        // context は Activity とは限らない
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
