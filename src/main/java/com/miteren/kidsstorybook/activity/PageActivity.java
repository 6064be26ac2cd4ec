/*
 * Shows one story's pages as full-screen images, one at a time, with a narration track for each
 * page, in a play mode ("manual", "read" or "auto") passed as an intent extra. onCreate reads the
 * page count for Global.storyIndex, then initView wires the buttons, sets their visibility through
 * setUi and shows page 1 by calling showNextPage from pageNo 0. showNextPage and showPreviousPage
 * move pageNo, decode the page image from assets, start narration in read and auto mode, and
 * refresh the buttons. In auto mode each narration's completion advances to the next page until
 * the last one, where replay appears. Buttons and swipes both go through those two methods, and
 * onPause releases the shared MediaPlayer.
 */
package com.miteren.kidsstorybook.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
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

public class PageActivity extends Activity implements GestureDetector.OnGestureListener, View.OnClickListener {
    ImageView pause, sound, next, previous, home, replay, play;
    /**
     * Swipe thresholds for onFling: horizontal travel must exceed 120 pixels and horizontal speed
     * 200 pixels per second.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private GestureDetector gDetector;
    /**
     * One of "manual", "read" or "auto"; every branch compares it with equals, so it must be set
     * before any of them runs.
     */
    String playMode;
    int totalPages;
    /**
     * Is 0 until the first page is shown, then runs from 1 to totalPages. The image index is
     * pageNo - 1, and the narration file is pageNo padded to two digits.
     */
    int pageNo = 0;
    Bitmap bm;
    ImageView image;
    /**
     * Used both as the analytics screen name and as the log tag.
     */
    String tag = this.getClass().getSimpleName();
    Tracker t;
    /**
     * initView makes this player, playSound replaces it, and onPause releases it and sets it to
     * null, so every use has to allow for null.
     */
    MediaPlayer m;
    Global myGlobal;
    /**
     * A fade to 60% opacity, played on whichever button onClick receives.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.6F);
    private InterstitialAd interstitial;


    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_story);
        myGlobal = new Global(this);

        //get the tracker
        t = ((KidsStoryBookApplication) getApplication()).getTracker(KidsStoryBookApplication.TrackerName.APP_TRACKER);
        googleAnalytics(t);

        setUpAd();


        totalPages = Global.storyPages[Global.storyIndex].length;

        Intent i = getIntent();
        // The intent must carry a "playMode" string, because initView below reads it through setUi
        // and showNextPage.
        playMode = i.getExtras().getString("playMode");

        initView();
        // The listener reads gDetector only when a touch arrives, after the assignment below.
        // Returning true makes the image consume every touch.
        image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gDetector.onTouchEvent(event);
                return true;
            }
        });
        // The activity is its own gesture listener; only onFling does any work.
        gDetector = new GestureDetector(this);
    }


    @Override
    public void onClick(View v) {
        v.startAnimation(buttonClick);
        switch (v.getId()) {
            case R.id.home:
                buttonClickAnalyticMethod("Home");
                // The activity is finished first, and the interstitial then shows only if it has
                // loaded and Settings allows it.
                finish();
                displayInterstitial();
                break;

            case R.id.previous:
                buttonClickAnalyticMethod("Previous");
                showPreviousPage();
                break;
            case R.id.next:
                buttonClickAnalyticMethod("Next");
                showNextPage();
                break;
            case R.id.sound:
                buttonClickAnalyticMethod("Sound");
                playSound();
                break;
            // Restarts the current page's narration from the start and swaps play for pause.
            case R.id.play:
                buttonClickAnalyticMethod("Sound");
                playSound();
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                break;
            case R.id.pause:
                buttonClickAnalyticMethod("Pause");
                // Stopping leaves the player unusable until playSound replaces it, so play always
                // restarts from the beginning.
                m.stop();
                pause.setVisibility(View.GONE);
                play.setVisibility(View.VISIBLE);
                break;
            case R.id.replay:
                buttonClickAnalyticMethod("Replay");
                // Resetting to 0 lets showNextPage show page 1 and, in auto mode, start the
                // narration chain again.
                pageNo = 0;
                showNextPage();
                replay.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    public void initView() {
        home = (ImageView) findViewById(R.id.home);
        sound = (ImageView) findViewById(R.id.sound);
        next = (ImageView) findViewById(R.id.next);
        previous = (ImageView) findViewById(R.id.previous);
        play = (ImageView) findViewById(R.id.play);
        pause = (ImageView) findViewById(R.id.pause);
        replay = (ImageView) findViewById(R.id.replay);

        home.setOnClickListener(this);
        next.setOnClickListener(this);
        previous.setOnClickListener(this);
        sound.setOnClickListener(this);
        play.setOnClickListener(this);
        pause.setOnClickListener(this);
        replay.setOnClickListener(this);


        image = (ImageView) findViewById(R.id.selectedImage);

        // Gives m a value before the first page; playSound releases it and builds a fresh one
        // anyway.
        m = new MediaPlayer();

        setUi();


        // Because pageNo is still 0, this shows page 1.
        showNextPage();

    }


    public void playSound() {
        if (m == null) {
            m = new MediaPlayer();
        }
        try {
            if (m.isPlaying()) {
                m.stop();
            }
            // The old player is stopped, reset and released before being replaced, so only one
            // holds native resources.
            m.reset();
            m.release();


            // A new player is made on every call, after the old one is released.
            m = new MediaPlayer();
            m.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Only auto mode chains pages; in manual and read mode the narration simply
                    // ends.
                    if (playMode.equals("auto")) {
                        // After the last page's narration, for example page 10 of 10, the replay
                        // button replaces play and pause instead of advancing.
                        if (pageNo == totalPages) {
                            play.setVisibility(View.GONE);
                            pause.setVisibility(View.GONE);
                            replay.setVisibility(View.VISIBLE);
                        } else {
                            showNextPage();
                        }
                    }
                }
            });

            // The story entry is split on '/', and its second token names the sound folder. For
            // page 3 the path becomes "sound/<token>/03.mp3". An entry without '/' throws, and the
            // catch below handles it.
            String delims = "[/]";
            String[] tokens = Global.story[Global.storyIndex].split(delims);
            String myMp3Name = String.format("%02d", pageNo) + ".mp3";

            AssetFileDescriptor descriptor = getAssets().openFd("sound/" + tokens[1] + "/" + myMp3Name);
            // The offset and length select the asset's bytes within the file that the descriptor
            // covers.
            m.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());

            descriptor.close();
            m.prepare();
            m.setVolume(1f, 1f);
            m.setLooping(false);
            m.start();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Hides every control, then shows next, previous and sound in manual or read mode, or only
     * pause in auto mode.
     */
    public void setUi() {
        next.setVisibility(View.GONE);
        previous.setVisibility(View.GONE);
        sound.setVisibility(View.GONE);
        play.setVisibility(View.GONE);
        replay.setVisibility(View.GONE);
        pause.setVisibility(View.GONE);
        if (playMode.equals("manual") || playMode.equals("read")) {

            next.setVisibility(View.VISIBLE);
            previous.setVisibility(View.VISIBLE);
            sound.setVisibility(View.VISIBLE);
        }

        if (playMode.equals("auto")) {
            pause.setVisibility(View.VISIBLE);
        }
    }


    public void setNextPreviousBtn() {
        if (playMode.equals("manual") || playMode.equals("read")) {
            next.setVisibility(View.VISIBLE);
            previous.setVisibility(View.VISIBLE);

            // Previous is hidden on page 1 and next on the last page; with 5 pages, page 5 hides
            // next.
            if (pageNo <= 1)
                previous.setVisibility(View.GONE);

            if (pageNo >= totalPages)
                next.setVisibility(View.GONE);

        }

        // the player is released and cleared in onPause
        if (playMode.equals("manual") && m != null) {
            // In manual mode, turning the page silences narration started with the sound button on
            // the previous page.
            m.stop();
        }

    }


    public void showNextPage() {
        // The guard keeps pageNo at or below totalPages, so on the last page this call does
        // nothing.
        if (pageNo < totalPages) {

            pageNo += 1;


            // The current page is also stored in Global.globalPage.
            Global.globalPage = pageNo;
            String imagePath = Global.storyPages[Global.storyIndex][pageNo - 1];

            // Scales to the screen size that SplashActivity saved in Global.
            bm = Utill.decodeBitmapFromAssets(this, imagePath, Global.DeviceHeight, Global.DeviceWidth);


            image.setImageBitmap(bm);
            // Read and auto mode narrate on every page change; manual mode waits for the sound
            // button.
            if (playMode.equals("read") || playMode.equals("auto"))
                playSound();
            setNextPreviousBtn();
        }

    }


    public void showPreviousPage() {
        // Does nothing on page 1, so pageNo never drops below 1 once a page is shown.
        if (pageNo > 1) {
            pageNo -= 1;

            Global.globalPage = pageNo;
            String imagePath = Global.storyPages[Global.storyIndex][pageNo - 1];

            bm = Utill.decodeBitmapFromAssets(this, imagePath, Global.DeviceHeight, Global.DeviceWidth);


            image.setImageBitmap(bm);
            if (playMode.equals("read") || playMode.equals("auto"))
                playSound();
            setNextPreviousBtn();
        }

    }


    public void displayInterstitial() {
        if (interstitial.isLoaded() && Settings.canShowIntrentialAd()) {
            interstitial.show();
        }
    }


    //SetUp Ad(Google AdMob)
    void setUpAd() {
        interstitial = new InterstitialAd(this);

        // Only the free build sets the ad unit and loads the banner and interstitial, so other
        // builds never load the interstitial and displayInterstitial shows nothing.
        if (FlavorSettings.BUILD_TYPE == FlavorSettings.BUILD_TYPE_FREE) {
            interstitial.setAdUnitId(getString(R.string.ad_intrential_id));
            AdView adView = (AdView) this.findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The same request object serves both the banner and the interstitial.
            interstitial.loadAd(adRequest);


        } else {
            Log.e("add", "pro no ad, " + FlavorSettings.BUILD_TYPE);

        }

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }
        });

    }


    //GOOGLE ANALYTICS


    public void googleAnalytics(Tracker t) {
        // Sends one app-view hit under this class's simple name.
        t.setScreenName(tag);
        t.setAppName(getString(R.string.app_name));
        t.setAppVersion(BuildConfig.VERSION_NAME);
        t.send(new HitBuilders.AppViewBuilder().build());
    }


    @Override
    public void onStart() {
        super.onStart();
        // Get an Analytics tracker to report app starts & uncaught exceptions etc.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


    void buttonClickAnalyticMethod(String buttonName) {
        // The event category is "<app name>/<button>"; the label joins app name, application id,
        // platform, screen tag and button name.
        t.send(new HitBuilders.EventBuilder().setAction("Click").setCategory(getString(R.string.app_name) + "/" + buttonName).setLabel(getString(R.string.app_name) + "/" + BuildConfig.APPLICATION_ID + "/" + FlavorSettings.PLATFORM + "/" + tag + "/" + buttonName + "/Button/").build());
    }


    // GestureDetector

    public boolean onDown(MotionEvent e) {
        return false;
    }

    public void onLongPress(MotionEvent e) {

    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {

    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent motion1, MotionEvent motion2, float velocityX, float velocityY) {

        // A right-to-left swipe moves forward: starting at x=400 and ending at x=250 gives 150 >
        // 120, so with enough speed the next page shows. Auto mode ignores swipes and only logs.
        if (motion1.getX() - motion2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

            if (playMode.equals("auto"))
                Log.e(tag, "in AutoMode");
            else
                showNextPage();
            return false;
        } else if (motion2.getX() - motion1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            if (playMode.equals("auto"))
                Log.e(tag, "in AutoMode");
            else
                showPreviousPage();
            return false;
        }
        return true;
    }


    public boolean onTouchEvent(MotionEvent me) {
        // Touches outside the image reach the same detector through here.
        return gDetector.onTouchEvent(me);
    }


    @Override
    public void onPause() {
        // Because the player is released below, the buttons are reset so the user can restart: the
        // sound button in manual or read mode, and play instead of pause in auto mode.
        if (playMode.equals("manual") || playMode.equals("read"))
            sound.setVisibility(View.VISIBLE);
        if (playMode.equals("auto")) {
            pause.setVisibility(View.INVISIBLE);
            play.setVisibility(View.VISIBLE);
        }

        super.onPause();
        // Nulling m makes playSound build a new player on its next call.
        if (m != null) {
            m.stop();
            m.reset();
            m.release();
            m = null;
        }

    }

    @Override
    public void onResume() {
        // Nothing restarts narration on resume; the user must tap play or sound.
        super.onResume();
    }


}
