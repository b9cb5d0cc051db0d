/*
 * A fullscreen landscape video player. onStart reads the "videourl" and "url" extras, builds a
 * centered VideoView with media controls and shows a loading dialog. onResume seeks to the saved
 * position and plays, or shows a "No Video" dialog when the URL is empty or null. The prepared and
 * completion listeners close the dialog, and on completion the redirect URL is opened when present
 * before the player finishes.
 */
package com.ixritia.android.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

public class VPActivity extends Activity {
    private String videoUrl;
    String redirectUrl;
    VideoView videoView;
    Dialog loadingDialog;
    /**
     * Static, so it is shared across instances and outlives a recreated activity within the
     * process.
     */
    private static int savedPosition=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which runs later in onStart.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Extras are read on every start, and the layout is rebuilt each time.
    	Bundle extras=getIntent().getExtras();
    	videoUrl=extras.getString("videourl");
    	redirectUrl=extras.getString("url");
    	loadingDialog=ProgressDialog.show(this, "Loading", "please wait...");
    	
    	LinearLayout linearLayout = new LinearLayout(this);
		setContentView(linearLayout);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 17.0F);
		
		videoView = new VideoView(this);
    	videoView.setLayoutParams(params);
    	linearLayout.addView(videoView);
		linearLayout.setGravity(Gravity.CENTER);
			

	    videoView.setVideoPath(videoUrl);
	    
	    final MediaController mediaController = new MediaController(VPActivity.this);
	    videoView.setMediaController(mediaController);
	    videoView.requestFocus();
	    videoView.setOnPreparedListener(new VideoPreparedListener(this));
	    videoView.setOnCompletionListener(new VideoCompletionListener(this));
    }

	@Override
	protected void onResume() {
		super.onResume();
		// A null URL passes the first test because "".equals(null) is false, and the second test
		// catches it.
		if(!"".equals(videoUrl) && videoUrl!=null){
			videoView.seekTo(savedPosition);
			videoView.start();
		}else{
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage("No Video")
					.setTitle("Error")
					.setPositiveButton("return",new DismissClickListener(this))
					.create();
			dialog.show();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stores the position for the next start, or 0 when the player is closing.
		savedPosition = isFinishing() ? 0 : videoView.getCurrentPosition();
		videoView.pause();
		if(loadingDialog!=null){
			loadingDialog.dismiss();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled; key repeats and all other keys return false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
		    finish();
		    return true;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
