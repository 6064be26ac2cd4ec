/*
 * Starts the app from the launcher intent and follows the splash screen. The splash saves the
 * screen size in Global, waits one second of simulated time, starts IndexActivity and finishes.
 * The second test runs the splash's asset-parsing AsyncTask directly and checks its progress
 * dialog, the index it stores in Settings, and the home screen started after it.
 */
package com.miteren.kidsstorybook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.GridView;

import com.miteren.kidsstorybook.activity.IndexActivity;
import com.miteren.kidsstorybook.activity.SplashActivity;
import com.miteren.kidsstorybook.model.MyAssets;
import com.miteren.kidsstorybook.setting.Global;
import com.miteren.kidsstorybook.setting.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app starts as Android starts it, from the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashSavesScreenSizeAndOpensHomeScreenAfterOneSecond() {
        Application app = RuntimeEnvironment.getApplication();
        // The same kind of launch intent the Android launcher sends for this package.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(Global.DeviceWidth > 0 && Global.DeviceHeight > 0);

        // After 900 ms nothing has started. The next 100 ms crosses the one-second delay.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        IndexActivity home = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
        GridView grid = home.findViewById(R.id.imageGridView);
        // The grid holds one item per story, each the asset path of that story's first page.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("images1/the_brave_ant/01.png", grid.getAdapter().getItem(0));
    }

    @Test
    public void parseTaskReadsAssetIndexBehindItsDialogThenOpensHomeScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets the splash's own timed start happen and discards its intent, so the intent read at
        // the end comes from the task.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(splash).getNextStartedActivity();

        // parseAsyncTask is an inner class, so it is created on the splash instance.
        AsyncTask<String, Void, String> task = splash.new parseAsyncTask().execute();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // get() blocks until the background work ends. The idle then runs the main-thread
        // completion that dismisses the dialog.
        task.get();
        ShadowLooper.idleMainLooper();
        assertFalse(progress.isShowing());

        // The first images entry holds the stories and sound lists side by side, each folder with
        // its own file list.
        MyAssets.AssetsFolderList index = Settings.getMyAssetsFolder().getImages().get(0);
        assertEquals("the_little_star", index.getStories().get(1).getFolder_name());
        assertArrayEquals(new String[] {"01.png", "02.png", "03.png"}, index.getStories().get(1).getImages());
        assertEquals("the_brave_ant", index.getSound().get(0).getFolder_name());
        assertEquals("03.mp3", index.getSound().get(0).getImages()[2]);

        // After the task, another second passes before IndexActivity starts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(IndexActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
