/*
 * Serves as the app's home screen: a grid of story covers opens the story screen, and a side
 * drawer offers contact, more apps and stop-ads entries. The grid, the Global story data and the
 * analytics tracker are all set up in onCreate before any click can arrive. Each drawer click
 * sends an analytics event, then runs its action, and the more-apps and stop-ads actions first
 * check for a connection. The back key asks for confirmation in a custom dialog instead of closing
 * the screen at once.
 */
package com.miteren.kidsstorybook.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miteren.kidsstorybook.BuildConfig;
import com.miteren.kidsstorybook.KidsStoryBookApplication;
import com.miteren.kidsstorybook.R;
import com.miteren.kidsstorybook.image.ImageAdapter;
import com.miteren.kidsstorybook.model.ListItemModel;
import com.miteren.kidsstorybook.setting.Global;
import com.miteren.kidsstorybook.utils.DetectInternet;
import com.miteren.kidsstorybook.utils.EmailTasks;
import com.miteren.kidsstorybook.widget.CustomDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import settings.FlavorSettings;

public class IndexActivity extends Activity implements View.OnClickListener {
    

	/**
	 * Shared by every tapped view and dialog button as brief press feedback, fading from full
	 * opacity to 60%.
	 */
	private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.6F);

	ImageView fdLogo;
	LinearLayout img_ContactUs,img_StopAdd, img_MoreApp;
	Global myGlobal;
	Typeface tf;
	Tracker t  ;
    DrawerLayout drawerLayout;
    TextView textMoreApp, textStopAd;
    Context myContext;
	
	/**
	 * Evaluates to "IndexActivity" for this class and becomes the analytics screen name and part
	 * of every event label.
	 */
	String tag = getClass().getSimpleName();
	DetectInternet cd;
	/**
	 * Overwritten by each connection check, so it only reflects the most recent one.
	 */
	Boolean isInternetPresent = false;

	AlertDialog.Builder alert;
	AlertDialog dialog ;

	

	/**
	 * Back never finishes directly; the exit dialog decides.
	 */
	@Override
	public void onBackPressed() {
		backButtonHandler();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		myContext = this;
		myGlobal = new Global(this);
		// Runs before initView, which builds the grid from Global.indexImages and resets the story
		// index.
		myGlobal.listStory();
		cd = new DetectInternet(getApplicationContext());
	
		String fontPath = "font/Roboto-Light.ttf";
		tf = Typeface.createFromAsset(getAssets(), fontPath);
		t = ((KidsStoryBookApplication) getApplication()).getTracker(
			    KidsStoryBookApplication.TrackerName.APP_TRACKER);
		googleAnalytics(t);
		initView();
		
		// Hides the stop-ads entry unless the flavor's build type is the free one.
		if (FlavorSettings.BUILD_TYPE != FlavorSettings.BUILD_TYPE_FREE){
			img_StopAdd.setVisibility(View.GONE);
			  }

	}
	
	

	@Override
	public void onClick(View v) {
		// Every click plays the fade, including views no case below handles.
		v.startAnimation(buttonClick);
		
		switch (v.getId()) {
	
		case R.id.img_ContactUs:
			buttonClickAnalyticMethod("ContactUs");
			contactUs();
			break;
			
		case R.id.fdIcon:
            // The logo icon is the only control that opens the drawer, and it opens from the right
            // edge.
            drawerLayout.openDrawer(Gravity.RIGHT);
			break;
		case R.id.img_MoreApp:
			buttonClickAnalyticMethod("MoreApp");
			checkInternetConnectionForMoreApp();
			break;
		case R.id.img_StopAdd:
			buttonClickAnalyticMethod("StopAd");
			checkInternetConnectionForStopAd();
            break;
		}
		
	}

    void contactUs() {
        ArrayList<ListItemModel> listModel = new ArrayList<>();
        listModel.add(new ListItemModel(getString(R.string.ask_for_help), R.drawable.sdk_askhelp_btn));
        listModel.add(new ListItemModel(getString(R.string.feedback), R.drawable.sdk_feedback_btn));
        listModel.add(new ListItemModel(getString(R.string.suggesstion), R.drawable.sdk_sugession_btn));
        listModel.add(new ListItemModel(getString(R.string.share_your_love), R.drawable.sdk_sharelove_btn));
        CustomDialog mCustomDialog = new CustomDialog();
        // The list order fixes the positions passed back as pos, so reordering these four entries
        // changes which message each one starts.
        mCustomDialog.ListDialog(this, getString(R.string.contact_uS), listModel, new CustomDialog.onSelectItem() {
            @Override
            public void returnItemPos(int pos) {
                // Each position opens an email with its own address and subject; any other
                // position does nothing.
                switch (pos) {
                    case 0:
                        EmailTasks.email(IndexActivity.this, "help@support.example", "Need Help");
                        break;
                    case 1:
                        EmailTasks.email(IndexActivity.this, "feedback@support.example", "User Feedback");
                        break;
                    case 2:
                        EmailTasks.email(IndexActivity.this, "suggestion@support.example", "Suggestion");
                        break;
                    case 3:
                        EmailTasks.email(IndexActivity.this, "love@support.example", "Sharing my Love");
                        break;
                }
            }
        });
    }
    void moreApp() {

        Tracker t = ((KidsStoryBookApplication) getApplication()).getTracker(
                KidsStoryBookApplication.TrackerName.APP_TRACKER);

        // A tap on more apps sends two events: this one, with a label ending in "/MoreAppButton",
        // and the "/MoreApp/Button/" one sent from onClick.
        t.send(new HitBuilders.EventBuilder()
                .setAction("Click")
                .setCategory(getString(R.string.app_name)
                        + "/MoreApp")
                .setLabel(getString(R.string.app_name)
                        + "/" + BuildConfig.APPLICATION_ID + "/"
                        + FlavorSettings.PLATFORM + "/" + tag
                        + "/MoreAppButton").build()
        );

        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://apps.example/m/allapps.html"));
        startActivity(webIntent);
    }
    
    void stopAd(){
        Tracker t = ((KidsStoryBookApplication) getApplication()).getTracker(
                KidsStoryBookApplication.TrackerName.APP_TRACKER);

        t.send(new HitBuilders.EventBuilder()
                .setAction("Click")
                .setCategory(getString(R.string.app_name)
                        + "/StopAd")
                .setLabel(getString(R.string.app_name)
                        + "/" + BuildConfig.APPLICATION_ID + "/"
                        + FlavorSettings.PLATFORM + "/" + tag
                        + "/StopAdButton").build()
        );


    	// The builder and the shown dialog are kept in fields, so each tap replaces the previous
    	// references.
    	alert = new AlertDialog.Builder(this);
    	alert.setTitle(getString(R.string.remove_ads));
    	alert.setIcon(R.mipmap.ic_launcher);
    	alert.setMessage(getString(R.string.title_upgrade_to_premium));


    	// Opening the upgrade page is left to whatever app handles a VIEW intent for a web
    	// address.
    	alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int whichButton) {
    			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://apps.example/m/KidsStoryBookPro.html"));
    			startActivity(browserIntent);
    		}
    	});

    	// Empty on purpose: the dialog closes on its own when a button is pressed.
    	alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int whichButton) {
    		}
    	});
    	dialog = alert.show();
    }



	void initView(){
		// Resets the selected story each time the home screen is created, before the user picks a
		// cover.
		myGlobal.storyIndex  = 0;

		fdLogo = (ImageView) findViewById(R.id.fdIcon);
		img_ContactUs = (LinearLayout) findViewById(R.id.img_ContactUs);
		img_MoreApp = (LinearLayout) findViewById(R.id.img_MoreApp);
		img_StopAdd = (LinearLayout) findViewById(R.id.img_StopAdd);
		drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
		textMoreApp = (TextView) findViewById(R.id.textMoreApp);
		textStopAd = (TextView) findViewById(R.id.textStopAd);
		
		textMoreApp.setTypeface(tf);
		textStopAd.setTypeface(tf);

		fdLogo.setOnClickListener(this);

		img_ContactUs.setOnClickListener(this);
		img_MoreApp.setOnClickListener(this);
		img_StopAdd.setOnClickListener(this);

		GridView gridview = (GridView) findViewById(R.id.imageGridView);
		int columnWidth = (int) getResources().getDimension(R.dimen.column_width);
		int columnHeight = (int) getResources().getDimension(R.dimen.column_height);
		// Column size comes from dimension resources, so cells scale with the device's resource
		// bucket.
		gridview.setAdapter(new ImageAdapter(Global.indexImages,"assets",this,columnWidth,  columnHeight,tag,false));

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				// MainActivity reads storyIndex back from its own Global to pick which story's
				// cover to show, so it must be set before the activity starts.
				myGlobal.storyIndex = position;

				startActivity(i);
			}
		});
	}


	public void backButtonHandler() {
		// Closes the drawer first so it is not left open behind the dialog.
		drawerLayout.closeDrawers();
		final Dialog dialog = new Dialog(this);
		dialog.closeOptionsMenu();
		// A transparent window background lets the exit_dialog layout supply its own shape.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.exit_dialog);
		TextView txtMessage = (TextView) dialog.findViewById(R.id.txtMessage);
		txtMessage.setTypeface(tf);
		txtMessage.setText(getString(R.string.message_exit_dialog_box));
		
		ImageView alertImage =(ImageView) dialog.findViewById(R.id.alertImage);
		alertImage.setImageDrawable(getResources().getDrawable(R.drawable.kids_story_text));

		Button dialogButton = (Button) dialog.findViewById(R.id.btn_yes);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(buttonClick);
				dialog.dismiss();
				// Dismissing before finish keeps the dialog from outliving its activity window.
				finish();
			}
		});
		// if button is clicked, close the custom dialog
		Button dialogButton2 = (Button) dialog.findViewById(R.id.btn_no);
		dialogButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(buttonClick);
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	
	/**
	 * Called once from onCreate, so a screen view is sent once per creation, not on every return
	 * to the screen.
	 */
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
		// Paired with reportActivityStop in onStop so the analytics library can track this
		// screen's visible time.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
void buttonClickAnalyticMethod(String buttonId){
		
		
		
		// For buttonId "ContactUs" the category is "<app name>/ContactUs" and the label is "<app
		// name>/com.miteren.storybook1/<platform>/IndexActivity/ContactUs/Button/".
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
void checkInternetConnectionForStopAd(){
	// get Internet status
	isInternetPresent = cd.isConnectingToInternet();

	// check for Internet status
	if (isInternetPresent) {
		// Without a connection a toast is shown and no stop-ads analytics event or dialog follows.
		stopAd();
	}else{
		Toast.makeText(getApplicationContext(), "please check your internet connection try again later", Toast.LENGTH_SHORT).show();
	}
	
	
}

void checkInternetConnectionForMoreApp(){
	// get Internet status
	isInternetPresent = cd.isConnectingToInternet();

	// check for Internet status
	if (isInternetPresent) {
		// Same gate as the stop-ads check: offline taps only show the toast.
		moreApp();
	}else{
		Toast.makeText(getApplicationContext(), "please check your internet connection try again later", Toast.LENGTH_SHORT).show();
	}
	
	
}
	
	
}
