/*
 * Closes the dialog and then finishes the video player; it serves as the button handler on the "No
 * Video" dialog.
 */
package com.ixritia.android.ads;

import android.content.DialogInterface;

final class DismissClickListener implements
		DialogInterface.OnClickListener {
    final VPActivity activity;

    DismissClickListener(VPActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
