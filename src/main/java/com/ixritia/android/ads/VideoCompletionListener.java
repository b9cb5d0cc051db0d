/*
 * When playback ends, closes the loading dialog, opens the redirect URL in a viewing activity when
 * it is non-empty, and then finishes the player.
 */
package com.ixritia.android.ads;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

/*
 * 关闭视频播放
 */
final class VideoCompletionListener implements
		MediaPlayer.OnCompletionListener{
	final VPActivity activity;

	VideoCompletionListener(VPActivity vpActivity) {
		this.activity=vpActivity;
	}
	@Override
	public final void onCompletion(MediaPlayer mp) {
		if(activity.loadingDialog !=null){
			activity.loadingDialog.dismiss();
		}
		if(!"".equals(activity.redirectUrl) && activity.redirectUrl != null){
			Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(activity.redirectUrl));
			activity.startActivity(intent);
		}
		// Runs whether or not a redirect was started, so the player always closes after the video
		// ends.
		activity.finish();
	}
}
