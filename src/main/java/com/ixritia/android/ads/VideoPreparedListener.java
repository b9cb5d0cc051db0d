/*
 * Once the video is ready, clears the VideoView background to full transparency and closes the
 * loading dialog that onStart opened.
 */
package com.ixritia.android.ads;

import android.graphics.Color;
import android.media.MediaPlayer;

/**
 * 自动关闭视频播放对话
 */
final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VPActivity activity;

	VideoPreparedListener(VPActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
    	// With alpha 0 the color channels have no visible effect.
    	activity.videoView.setBackgroundColor(Color.argb(0, 0, 255, 0));
		activity.loadingDialog.dismiss();
    }

}
