/*
 * Shows the cover of the story picked on the home screen and offers three ways to open it: reading
 * alone, being read to, or auto play. Each choice starts PageActivity with a playMode extra of
 * "manual", "read" or "auto", then tries to show an interstitial ad. Ads are requested in onCreate
 * only for the free build type, and an interstitial is shown only once loaded and when Settings
 * allows it. Each button tap also sends an analytics event labelled with this screen's class name.
 */
package com.miteren.kidsstorybook.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.miteren.kidsstorybook.BuildConfig;
import com.miteren.kidsstorybook.KidsStoryBookApplication;
import com.miteren.kidsstorybook.R;
import com.miteren.kidsstorybook.setting.Global;
import com.miteren.kidsstorybook.setting.Settings;
import com.miteren.kidsstorybook.utils.Utill;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import settings.FlavorSettings;

public class MainActivity extends Activity implements View.OnClickListener{

	private AlphaAnimation buttonClick = new AlphaAnimation(1F, .6F);

	/**
	 * readMySelf, readToMe and autoPlay map to btnRead, btnReadForMe and btnPlay, whose order
	 * differs from the declaration.
	 */
	ImageView home,autoPlay,readToMe,readMySelf;
	Global myGlobal;
	Tracker t ;
	private InterstitialAd interstitial;

	String tag = getClass().getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_story_page);
		myGlobal = new Global(this);
		t = ((KidsStoryBookApplication) getApplication()).getTracker(
			    KidsStoryBookApplication.TrackerName.APP_TRACKER);
		googleAnalytics(t);
		// Runs before initView so the interstitial exists before any button can be tapped.
		setUpAd();
		
		initView();

	}


	@Override
	public void onClick(View v) {
		v.startAnimation(buttonClick);
		switch (v.getId()) {
		case R.id.home:
			 	buttonClickAnalyticMethod("Home");
			    // Finishing returns to the screen below this one in the back stack.
			    finish();
			break;

		case R.id.btnRead:
			buttonClickAnalyticMethod("Read It Self");
			Intent intent = new Intent(getApplicationContext(), PageActivity.class);
			intent.putExtra("playMode", "manual");
			startActivity(intent);
			// PageActivity is started first, so the interstitial, if shown, appears as the story
			// opens.
			displayInterstitial();
			break;
		case R.id.btnReadForMe:
			buttonClickAnalyticMethod("Read For Me");
			Intent readIntent = new Intent(getApplicationContext(), PageActivity.class);
			readIntent.putExtra("playMode", "read");
			startActivity(readIntent);
			displayInterstitial();
			break;
		case R.id.btnPlay:
			buttonClickAnalyticMethod("AutoPlay");
			Intent playIntent = new Intent(getApplicationContext(), PageActivity.class);
			playIntent.putExtra("playMode", "auto");
			startActivity(playIntent);
			displayInterstitial();
			break;

		}
	}

	void initView(){
		home = (ImageView)findViewById(R.id.home);
		readMySelf = (ImageView) findViewById(R.id.btnRead);
		readToMe = (ImageView) findViewById(R.id.btnReadForMe);
		autoPlay = (ImageView) findViewById(R.id.btnPlay);

		home.setOnClickListener(this);
		readMySelf.setOnClickListener(this);
		readToMe.setOnClickListener(this);
		autoPlay.setOnClickListener(this);

		ImageView img = (ImageView) findViewById(R.id.imageView1);
		// Index 0 of the selected story's page list is its cover image.
		String imagePath = myGlobal.storyPages[myGlobal.storyIndex][0];
		Bitmap bm = Utill.decodeBitmapFromAssets(this,imagePath , myGlobal.DeviceHeight, myGlobal.DeviceWidth);	
		img.setImageBitmap(bm);

	}

	
	

	public void googleAnalytics(Tracker t){
		t.setScreenName(tag);
		t.setAppName(getString(R.string.app_name));
		t.setAppVersion(BuildConfig.VERSION_NAME);
		t.send(new HitBuilders.AppViewBuilder().build());

	}
	@Override
	public void onStart()
	{
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	

void buttonClickAnalyticMethod(String buttonId){
		
		
		
		t.send(new HitBuilders.EventBuilder()
	    .setAction("Click")
	    .setCategory(getString(R.string.app_name)
	    		+ "/" +buttonId)
	    .setLabel( getString(R.string.app_name) 
	    		+ "/"+BuildConfig.APPLICATION_ID+"/" + FlavorSettings.PLATFORM + "/"+tag+"/"
	             + buttonId
	            +"/Button/").build()
	    		);

	}

public void displayInterstitial() {
    // When either check fails nothing is shown and the tap proceeds without an ad.
    if (interstitial.isLoaded()&& Settings.canShowIntrentialAd()) {
        interstitial.show();
    } 
}

void setUpAd(){
	 
    // Create the interstitial.
    interstitial = new InterstitialAd(this);
    if (FlavorSettings.BUILD_TYPE == FlavorSettings.BUILD_TYPE_FREE) {
    interstitial.setAdUnitId(getString(R.string.ad_intrential_id));
 
    AdView mAdView = (AdView) findViewById(R.id.adView);
    // One request object is reused for both the banner and the interstitial.
    AdRequest adRequest = new AdRequest.Builder().build();
	mAdView.loadAd(adRequest);
    // Begin loading your interstitial.
    interstitial.loadAd(adRequest);
    
    } else {
    	       Log.e("add", "pro no ad, " + FlavorSettings.BUILD_TYPE);
    	      }
    // The listener's load callback is empty, so a loaded ad waits for the next tap on a story
    // button.
    interstitial.setAdListener(new AdListener() {
        @Override
        public void onAdLoaded() {
        }
           });
	} 	
}
