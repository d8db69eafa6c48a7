/*
 * Runs a memory-cleaning screen: onCreate binds views, spins a fan, zooms a light and calls
 * CleanRam, which kills background processes on a worker thread and then shows free memory. A
 * self-reposting runnable on the shared main-thread handler speeds the fan up until its period
 * reaches 100 ms, then calls ShowAds, whose LoadAds chains delayed posts that reveal the success
 * layout, confetti and back button. Tapping the back button or the text layout finishes the
 * activity and fades the root out.
 */
package com.android.widget;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.adx.AdView;
import com.appsflyer.adx.BaseAdActivity;
import com.appsflyer.adx.utils.NetworkUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class RamCleanActivity extends BaseAdActivity {
	private ImageView lightImage;
	private ImageView fanImage;
	
	private RelativeLayout rootLayout;
	private FrameLayout cleanLayout;
	private KonfettiView confettiView;
	private ImageView successImage;
	private LinearLayout textLayout;
	private LinearLayout successLayout;
	private LinearLayout adsViewLayout;
	private ImageView backButton;
	private TextView freeMemoryText;
	private AdView adView;
	
	/**
	 * Infinite linear spin around the view centre; its duration is rewritten on each tick to speed
	 * the fan up.
	 */
	RotateAnimation rotateAnim;
	Animation lightZoomAnim, slideInBottomAnim, cleanLayoutAnim;
	Handler handler = new Handler();
	/**
	 * Current fan rotation period in ms; it starts at 1800 and drops by 100 per tick, so 17 ticks
	 * run before it reaches 100 and the loop stops.
	 */
	int delayMs = 1800;
	/**
	 * Light image alpha, raised by 0.07 per tick: 0.17 after the first tick and 1.29 after the
	 * seventeenth.
	 */
	double alphaValue = 0.1;
	/**
	 * Checked by LoadAds, which skips the whole reveal sequence when this is true.
	 */
	private boolean adsLoaded = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xyz_activity_ram_clean);
		
		// Views are looked up here, so this call must follow setContentView and come before any
		// use of the view fields.
		initViews();

		rotateAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setInterpolator(new LinearInterpolator());
		rotateAnim.setRepeatCount(Animation.INFINITE);
		
		lightZoomAnim = AnimationUtils.loadAnimation(this, R.anim.xyz_zoomin);
		slideInBottomAnim = AnimationUtils.loadAnimation(this, R.anim.xyz_slide_in_bot);
		cleanLayoutAnim = AnimationUtils.loadAnimation(this, R.anim.xyz_zoomin_0);
		
		lightImage.startAnimation(lightZoomAnim);
		
		rotateAnim.setDuration(delayMs);
		fanImage.startAnimation(rotateAnim);
		
		CleanRam();
		// 逐步加快风扇转速并提高亮度，结束后显示广告
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Each tick shortens the period, restarts the rotation so the new duration takes
				// effect, and reposts itself 150 ms later; ticks run for periods 1800 down to 200,
				// about 2.5 s in all.
				if(delayMs>100){
					alphaValue = alphaValue+0.07;
					delayMs -= 100;
					rotateAnim.setDuration(delayMs);
					fanImage.startAnimation(rotateAnim);
					lightImage.setAlpha((float) alphaValue);
					handler.postDelayed(this, 150);
				}else{
				// Both branches call ShowAds; when offline the ad view is hidden first.
				if(NetworkUtils.isNetworkOnline()){
					ShowAds();
				}
				else{
					adView.setVisibility(View.GONE);
					ShowAds();
				}
				
				}
				
			}
		}, 0);
	}

	
	public void ShowAds(){

		// onPreExecute runs on the UI thread before the empty background step, so LoadAds runs at
		// once on the main thread.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				 LoadAds();
			}

			@Override
			protected Void doInBackground(final Void[] paramVarArgs) {
				return null;
			}

			@Override

			protected void onPostExecute(final Void result) {
			}
		}.execute();

	}
	
	public void LoadAds(){
		
		if(adsLoaded)
			return;
		
			// Every step goes through the same main-thread handler: the clean layout animates at 0
			// ms and the success reveal follows 600 ms later.
			handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						cleanLayout.startAnimation(cleanLayoutAnim);
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								successLayout.setVisibility(View.VISIBLE);
								YoYo.with(Techniques.DropOut).duration(700).playOn(successImage);
								YoYo.with(Techniques.SlideInDown).duration(700).playOn(textLayout);
									
										confettiView.build()
										.addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA)
										.setDirection(0.0, 359.0).setSpeed(1f, 5f).setFadeOutEnabled(true).setTimeToLive(2000L)
										.addShapes(Shape.RECT, Shape.CIRCLE).addSizes(new Size(8, 5f)).setPosition(-50f,confettiView.getWidth()+50f, -50f, -50f)
										.stream(300, 2000L);
										
								// Online, the success image zooms out after 700 ms and the back
								// button fades in 400 ms after that; offline, the back button
								// appears at once.
								if(NetworkUtils.isNetworkOnline()){
									handler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										YoYo.with(Techniques.ZoomOut).duration(500).playOn(successImage);
										handler.postDelayed(new Runnable() {
									
									@Override
									public void run() {
										backButton.setVisibility(View.VISIBLE);
									YoYo.with(Techniques.FadeIn).duration(500).playOn(backButton);
									
									}
									}, 400);
									}
									}, 700);
								}
										else{
											backButton.setVisibility(View.VISIBLE);
										}
									}
								}, 600);
							}
					}, 0);
			}
	public void CleanRam(){
		final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		final ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		// The process kills and collection requests run on a worker thread; the free-memory text
		// is set in onPostExecute, which runs on the UI thread.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
			
			}

			@Override
			protected Void doInBackground(final Void[] paramVarArgs) {
						List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();   
					      for (int i = 0; i < procInfos.size(); i++) {   
					          // Only the first package of each running process entry is passed to
					          // killBackgroundProcesses.
					          activityManager.killBackgroundProcesses(procInfos.get(i).pkgList[0]);   
					      }   
					      System.runFinalization();
							Runtime.getRuntime().gc();
							System.gc();
				return null;
			}

			@Override

			protected void onPostExecute(final Void result) {
				// Memory is read again after the kills, so the text shows the availMem value at
				// that point, formatted by StorageUtils.convertStorage into xyz_memoryfree.
				final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
				activityManager.getMemoryInfo(mi);
				freeMemoryText.setText(
						getResources().getString(R.string.xyz_memoryfree, StorageUtils.convertStorage(mi.availMem)));
				super.onPostExecute(result);
			}
		}.execute();
	}
	private void initViews(){
		lightImage = findViewById(R.id.xyz_ram_clean_imgLight);
		fanImage = findViewById(R.id.xyz_ram_clean_imgFan);
		rootLayout = findViewById(R.id.xyz_ram_clean_layout_root);
		cleanLayout = findViewById(R.id.xyz_ram_clean_layout_clean);
		confettiView = findViewById(R.id.xyz_ram_clean_viewKonfetti);
		successImage = findViewById(R.id.xyz_ram_clean_imgSuccess);
		textLayout = findViewById(R.id.xyz_ram_clean_layout_text);
		textLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finishAffinity is used above API 18 and finish otherwise; the root fade-out is
				// started after finishing.
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN_MR2){
					finishAffinity();
				}else{
					finish();
				}
				playFadeOutAndExit();
			}
		});
		successLayout = findViewById(R.id.xyz_ram_clean_layout_success);
		adsViewLayout = findViewById(R.id.xyz_ram_clean_layout_ads_view);
		backButton = findViewById(R.id.xyz_ram_clean_btnBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN_MR2){
					finishAffinity();
				}else{
					finish();
				}
				playFadeOutAndExit();
			}
		});
		freeMemoryText = findViewById(R.id.tvFree);
		adView = findViewById(R.id.xyz_ram_clean_Ads);
		// When offline at startup, the ad view is hidden before any animation begins.
		if(!NetworkUtils.isNetworkOnline()){
			adView.setVisibility(View.GONE);
		}
	}
	
	private void playFadeOutAndExit()
	{
		Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.xyz_fadeout);
		// clearAnimation stops any animation running on the root so the fade-out starts from its
		// first frame.
		fadeOut.reset();
		RelativeLayout layout = findViewById(R.id.xyz_ram_clean_layout_root);
		layout.clearAnimation();
		layout.startAnimation(fadeOut);
	}
}
