package com.miteren.kidsstorybook.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;

import com.miteren.kidsstorybook.R;
import com.miteren.kidsstorybook.setting.Global;
import com.miteren.kidsstorybook.utils.AssetsParserUtil;

public class SplashActivity extends Activity {
    /**
     * The splash screen stays for 1000 ms before IndexActivity opens.
     */
    private static int SPLASH_TIME_OUT = 1000;
    Context mContext;
    ProgressDialog pd;
    Global myGlobal;
    String tag = this.getClass().getSimpleName();
    int height, width;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext = this;
        myGlobal = new Global(this);


        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;

        // PageActivity reads these static values to scale the page bitmaps, so this screen must
        // run first.
        Global.DeviceHeight = height; // Save Global Height
        Global.DeviceWidth = width; // Save Global Width

        showIndexActivity();

    }

    public void showIndexActivity() {
        /*****************************************************
         * Showing splash screen with a timer. This will be useful when you want
         * to show case your app.
         */
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent i = new Intent(SplashActivity.this, IndexActivity.class);
                startActivity(i);


                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);

    }

    @Override
    protected void onDestroy() {
        // Leaving the splash, by back during the wait, drops the switch still pending.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * This task parses assets in the background with a dialog that cannot be cancelled, then moves
     * on to the main screen. onCreate calls showIndexActivity itself and does not start this task.
     */
    public class parseAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(mContext);
            pd.setCancelable(false);
            pd.setTitle("Please wait...");
            pd.setIcon(R.mipmap.ic_launcher);
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            AssetsParserUtil.parseAssets(mContext);
            return null;
        }

        @SuppressLint({"NewApi", "ShowToast"})
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            pd.dismiss();

            // After the parse this starts the same delayed switch, so the wait adds to the parse
            // time.
            showIndexActivity();

        }
    }
}
