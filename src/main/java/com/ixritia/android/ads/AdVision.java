/*
 * A ViewAnimator banner that sizes itself to the shorter screen side at a 20:3 ratio and polls
 * once a second while its window is visible. It shows each prepared ad by adding a child view and
 * animating to it. A tap on a linked ad hides the banner, shows a progress dialog and starts a
 * load thread for the current URL. runAction later passes the chosen action to AdActionHandler and
 * resets the shared click state. The static adLoading and currentUrl are shared by every instance,
 * and the timers are reset when the window becomes visible and cancelled when it is hidden or
 * detached.
 */
package com.ixritia.android.ads;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewAnimator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/*
 * 抓取广告数据
 */
public class AdVision extends ViewAnimator{
	/**
	 * Static, so every instance shares it. A connected tap sets it to CLICK_GET_URL, and runAction
	 * and a visible window set it back to CLICK_INITIAL.
	 */
	protected static int adLoading;
	/**
	 * Link of the ad shown last, shared by all instances. Taps do nothing while it is null or
	 * empty.
	 */
	protected static String currentUrl;
	String adKey="";
	String logTag="AdVision_SDK";
	private int adType;
	private ImageAdView imageView;
	private BackgroundView backgroundView;
	private GifAdView gifView;
	private EmptyView emptyView;
	private AlphaAnimation fadeOut;
	AdVisionListener listener;
	boolean noAdReported=false;
	/**
	 * Source of the AdData that showAd reads, so it must be set before showAd runs.
	 */
	AdContainer adContainer;
	Context context;
	ProgressDialog progressDialog;
	String adUrl;
	String downloadUrl;
	String emailAddress;
	String emailTitle;
	String emailContent;
	String searchKey;
	String mapAddress;
	String telNumber;
	String smsPhone;
	String smsContent;
	String videoUrl;
	String targetUrl;
	
	int clickEffect;
	//定时器notification
	private Timer timer;
	/**
	 * The timer task and the countdown timers below are cancelled by stopAllTask and cancelTasks
	 * whenever they are non-null.
	 */
	TimerTask timerTask;
	/**
	 * Both states are reset, to REQUEST_GOTO_GET and DISPLAY_CHECK, each time the window becomes
	 * visible.
	 */
	int requestState;
	int displayState;
	CountDownTimer connectErrorTimer;
	CountDownTimer switchTimer;
	CountDownTimer reloadTimer;
	CountDownTimer refreshTimer;
	CountDownTimer displayTimer;
	CountDownTimer stateResetTimer;
	Handler loadHandler=new AdVisionHandler(this);
	Handler uiHandler=new UiHandler(this);
	
	
	public AdVision(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}


	/**
	 * @param key 调用开始
	 */
	public void AdStart(String key){
		// Only stores the key; no request is started here.
		adKey=key;
	}
	/**
	 * @param listener 监听接收，未接收时回调
	 */
	public void setAdVisionListener(AdVisionListener listener){
		this.listener=listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		/*
		 *初始化广告尺寸
		 */
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		
		//取较短的一边作为宽度
		if(screenWidth > screenHeight){
			screenWidth = screenHeight;
		}
		if(screenWidth <= 0){
			// With this fallback the height becomes 320*3/20 = 48.
			screenWidth = 320;
		}
		int userWidth = screenWidth;
		int userHeight = (screenWidth * 3/20 );//userWidth:userHeight = 20:3
	
		/**
		 *初始化设备信息
		 */
		new DeviceInfo(getContext(),userWidth,userHeight);
		setMeasuredDimension(userWidth,userHeight);
	}

	/**
	 * 幻灯片展示 
	 * 设定事前准备好的广告数据
	 */
	protected final void showAd(){
		// Nothing is shown while the status is empty.
		if(!this.adContainer.getAdData().getStatus().equals("")){
			this.setVisibility(View.VISIBLE);
			// The mode comes from "ShowEffect", which resolve defaults to 1.
			switch(adContainer.getAdData().getDisplayMode()){//1:Fade	2:ScrollDown 3:ScrollFromLeft	4:Zoom 
				case(1):
					setInAnimation(AnimationFactory.fadeIn());
					setOutAnimation(AnimationFactory.fadeOut());
					break;
				case(2):
					// Mode 2 enters from half the view's height above and leaves downward by its
					// full height, each in 500 ms.
					TranslateAnimation translateAnimationDown 
								= new TranslateAnimation(
										Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, 
										Animation.RELATIVE_TO_SELF, -0.5F, Animation.RELATIVE_TO_SELF, 0);
					translateAnimationDown.setDuration(500);
					setInAnimation(translateAnimationDown);
					translateAnimationDown 
								= new TranslateAnimation(
										Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
										 Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
					translateAnimationDown.setDuration(500);
					setOutAnimation(translateAnimationDown);
					break;
				case(3):
					// Mode 3 enters from one full width to the left and leaves one full width to
					// the right.
					TranslateAnimation translateAnimationLtoR
								= new TranslateAnimation(
										Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, 
										Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
					translateAnimationLtoR.setDuration(500);
					setInAnimation(translateAnimationLtoR);
					translateAnimationLtoR
								= new TranslateAnimation(
										Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, 
										Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
					translateAnimationLtoR.setDuration(500);
					setOutAnimation(translateAnimationLtoR);
					break;
				case(4):
					// Mode 4 sets only the out animation, so the in animation stays whatever an
					// earlier ad set.
					ScaleAnimation scaleAnimation=new ScaleAnimation();
					scaleAnimation.setDuration(500);
					scaleAnimation.setFillAfter(true);
					setOutAnimation(scaleAnimation);
					break;
				default:
					setInAnimation(AnimationFactory.fadeIn());
					setOutAnimation(AnimationFactory.fadeOut());
					break;
			}
			
			// The type is parsed again from its string, so a non-numeric value throws here.
			adType = Integer.valueOf(adContainer.getAdData().getAdType());
			currentUrl = adContainer.getAdData().getLinkUrl();
			switch(adType){
				case Cons.ADTYPE_STANDARD:
					// A standard ad with empty text adds no child, so showNext then moves among
					// the children already present.
					if(!"".equals(adContainer.getAdData().getAdText())){
						imageView=new ImageAdView(getContext()
											,adContainer.getAdData().getBackgroundColor()
											,adContainer.getAdData().getIcon()
											,adContainer.getAdData().getAdText()
											,adContainer.getAdData().getTextColor()
											,null
											,DeviceInfo.getScreenWidth()
											,DeviceInfo.getScreenHeight());
						addView(imageView);
					}
					break;
				case Cons.ADTYPE_BANNER:
					backgroundView=new BackgroundView(getContext()
										,adContainer.getAdData().getBackgroundColor()
										,adContainer.getAdData().getMainImage()
										,DeviceInfo.getScreenWidth()
										,DeviceInfo.getScreenHeight());
					addView(backgroundView);
					break;
				case Cons.ADTYPE_GIF:
					gifView=new GifAdView(getContext(),adContainer.getAdData().getImageStream());
					addView(gifView);
					break;
				default:
					emptyView = new EmptyView(getContext());
					addView(emptyView);
					break;
			}
			// Example: with children [old, new], showNext displays new and removeViewAt(0) drops
			// old, leaving one child. With a single child nothing is removed.
			showNext();
			if(getChildCount()>1){
				removeViewAt(getChildCount()-2);
			}
		}
	}
	/**
	 *点击后跳转
	 */
	public boolean onTouchEvent(MotionEvent event) {
		//点击推奖给url
		if(event.getAction() == MotionEvent.ACTION_DOWN && currentUrl!= null && !"".equals(currentUrl)){
			// A press on a linked ad fades and hides the banner at once. The load thread starts
			// only when an active network is connected; otherwise the tap only hides the banner.
			fadeOut = new AlphaAnimation(1.0f , 0.0f);
			fadeOut.setDuration(100);
			this.startAnimation(fadeOut);
			this.setVisibility(View.INVISIBLE);
			ConnectivityManager cm = (ConnectivityManager) this.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean isConnected = false;
			if(cm.getActiveNetworkInfo() != null){
				isConnected = cm.getActiveNetworkInfo().isConnected();
			}
			if(isConnected){
				// Moves only from the initial state, so a tap while another state is set leaves
				// adLoading unchanged.
				if(adLoading==Cons.CLICK_INITIAL){
					adLoading=Cons.CLICK_GET_URL;
				}
				// Created on the first connected tap and reused on later ones.
				if(progressDialog==null){
					progressDialog=new ProgressDialog(getContext());
					progressDialog.setMessage("Loading... Please Wait.");
				}
				progressDialog.show();		
				new AdLoadThread(this, currentUrl).start();
			}
		}
		if(event.getAction() == MotionEvent.ACTION_UP && currentUrl!= null && !"".equals(currentUrl)){
			this.setVisibility(View.INVISIBLE);
			
		}		
		// Always consumes the event, so touches on the banner never reach its parents.
		return true;
	}
	
	/**
	 * @param url 地址设定
	 * @return 返回内容，失败时为空字符串
	 */
	static String httpGet(String url){
		// Sends device details as request headers and joins the trimmed, non-empty lines of the
		// body with no separator. Any status other than 200, and any exception, returns "".
		HttpURLConnection con=null;
		InputStreamReader isr=null;
		BufferedReader reader=null;
		StringBuilder buffer = new StringBuilder();
		try {  
		     URL localURL = new URL(url);
		     con = (HttpURLConnection)localURL.openConnection();
		       
				con.addRequestProperty("yichaadv-uid",DeviceInfo.getAndroidId());
				con.addRequestProperty("yichaadv-sys",DeviceInfo.getOsName());
				con.addRequestProperty("yichaadv-appid",DeviceInfo.getPackageName());
				con.addRequestProperty("yichaadv-model",DeviceInfo.getDeviceModel());
				con.addRequestProperty("yichaadv-osver",DeviceInfo.getOsVersion());
				con.addRequestProperty("yichaadv-sdkver",DeviceInfo.getSdkVersion());
				con.addRequestProperty("yichaad-country",DeviceInfo.getCountryCode());
				con.addRequestProperty("yichaad-language",DeviceInfo.getLanguage());
				con.addRequestProperty("yichaad-carriername",DeviceInfo.getCarrierName());
				con.addRequestProperty("yichaad-carrierno",DeviceInfo.getOperatorCode());
				con.addRequestProperty("yichaad-nettype",DeviceInfo.getNetworkType());
				con.addRequestProperty("yichaad-manufacturer",DeviceInfo.getManufacturer());
				con.addRequestProperty("yichaad-brand",DeviceInfo.getBrand());
				con.addRequestProperty("yichaad-fingerprint",DeviceInfo.getFingerprint());
				con.setRequestMethod("GET");
		
		     con.setDoInput(true);
		     //连接超时      
		     con.setConnectTimeout(5000); 
		     con.setReadTimeout(5000);
		   
		     String str;  
		     //状态200返回正常
		     if(con.getResponseCode() == 200){  
		       isr = new InputStreamReader(con.getInputStream());  
		       reader = new BufferedReader(isr, 8 * 1024);  
		        // Example: a body of "{", "  \"a\":1" and "}" on three lines comes back as
		        // {"a":1}.
		        while( (str = reader.readLine())!= null){  
		         if(str.length()>0){  
		          buffer.append(str.trim());  
		         }  
		        }  
		       return buffer.toString();  
		      }  
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		catch (IOException e){
			e.printStackTrace();
		}
		catch (Exception e){
		}
		finally{  
			// Runs on the successful return too, so the reader and connection are closed before
			// the text is returned.
			if (reader != null){
		    	 try {
		    		 reader.close();
		    	 }
		    	 catch (IOException e){}
		     	} 
			if(con!=null){ 
				con.disconnect();  
			}   
		}
		return "";  
	}
	
	/**
	 * 各个线程全部停止
	 */
	public void stopAllTask(){
		// Both the task and the Timer are cancelled. A cancelled Timer accepts no more tasks, so
		// the visible case below always creates a new one.
		if(timerTask != null){
			timerTask.cancel();
		}
		if(timer != null){
			timer.cancel();
		}
		if(connectErrorTimer != null){
			connectErrorTimer.cancel();	
		}
		if(switchTimer != null){
			switchTimer.cancel();
		}
		if(reloadTimer != null){
			reloadTimer.cancel();	
		}
		if(refreshTimer != null){
			refreshTimer.cancel();
		}
		if(displayTimer != null){
			displayTimer.cancel();
		}
		if(stateResetTimer != null){
			stateResetTimer.cancel();
		}
	
		// Also hides the view and drops every child, so the next ad is built from scratch.
		this.setVisibility(View.INVISIBLE);
		this.removeAllViews();
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}
	
	/**
	 * ViewGroup 是否回话状态判断 以及定时处理
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		//程序在前台运行
		switch (visibility) {
			case View.VISIBLE:
				// Stops everything, resets the states and nulls the timers so stale ones are not
				// cancelled again, then polls every 1000 ms starting at once.
				displayState = Cons.DISPLAY_CHECK;
				stopAllTask();//全部终止后再次启动处理
				requestState = Cons.REQUEST_GOTO_GET;
				displayState = Cons.DISPLAY_CHECK;
				adLoading = Cons.CLICK_INITIAL;
				timerTask = null;
				connectErrorTimer = null;
				switchTimer = null;
				reloadTimer = null;
				refreshTimer = null;
				displayTimer = null;
				stateResetTimer = null;
				//一秒钟定时处理一次
				timerTask = new AdPollTask(this);
				timer = new Timer();
				timer.schedule(timerTask,0,1000);
			break;
			//程序在后台运行
			case View.INVISIBLE:
				// INVISIBLE and GONE are handled alike: the view records INVISIBLE and stops all
				// work.
				displayState = View.INVISIBLE;
				stopAllTask();
			break;
			case View.GONE:
				displayState = View.INVISIBLE;
				stopAllTask();
			break;
		}
	 }
	@Override
	protected void onDetachedFromWindow() {
		// Cancels before super so that no timer fires after detachment.
		stopAllTask();
		super.onDetachedFromWindow();
	}

	/**
	 * 停止全部定时任务并关闭进度对话框
	 */
	static void cancelTasks(AdVision adVision){
		// Unlike stopAllTask, this leaves the Timer itself, the child views and the visibility
		// unchanged.
		if(adVision.timerTask != null){
			adVision.timerTask.cancel();
		}
		if(adVision.connectErrorTimer != null){
			adVision.connectErrorTimer.cancel();
		}
		if(adVision.switchTimer != null){
			adVision.switchTimer.cancel();
		}
		if(adVision.reloadTimer != null){
			adVision.reloadTimer.cancel();
		}
		if(adVision.refreshTimer != null){
			adVision.refreshTimer.cancel();
		}
		if(adVision.displayTimer != null){
			adVision.displayTimer.cancel();
		}
		if(adVision.stateResetTimer != null){
			adVision.stateResetTimer.cancel();
		}
		if(adVision.progressDialog!=null){
			adVision.progressDialog.dismiss();
		}
	}

	/**
	 * 按类型执行广告操作
	 */
	static void runAction(AdVision adVision, int actionType){
		// Action types 1 to 8 are dispatched here. Any other value does nothing but still resets
		// adLoading.
		switch(actionType){
			case 1:
				AdActionHandler.handle(1, adVision.getContext(), new String[]{adVision.adUrl});
				break;
			case 2:
				AdActionHandler.handle(2, adVision.getContext(), new String[]{adVision.downloadUrl});
				break;
			case 3:
				AdActionHandler.handle(3, adVision.getContext(), new String[]{adVision.emailAddress, adVision.emailTitle, adVision.emailContent});
				break;
			case 4:
				AdActionHandler.handle(4, adVision.getContext(), new String[]{adVision.telNumber});
				break;
			case 5:
				// Unlike the other actions, the search key is passed on its own rather than in an
				// array.
				AdActionHandler.handle(5, adVision.getContext(), adVision.searchKey);
				break;
			case 6:
				AdActionHandler.handle(6, adVision.getContext(), new String[]{adVision.mapAddress});
				break;
			case 7:
				AdActionHandler.handle(7, adVision.getContext(), new String[]{adVision.smsPhone, adVision.smsContent});
				break;
			case 8:
				AdActionHandler.handle(8, adVision.context, new String[]{adVision.videoUrl, adVision.targetUrl});
				break;
			default:
				break;
		}
		// Reset after every action, so the next connected tap can move adLoading to CLICK_GET_URL
		// again.
		adLoading = Cons.CLICK_INITIAL;
	}
}
