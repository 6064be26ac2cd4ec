package com.miteren.kidsstorybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.miteren.kidsstorybook.activity.IndexActivity;
import com.miteren.kidsstorybook.activity.SplashActivity;
import com.miteren.kidsstorybook.setting.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Job 1: the app starts as Android starts it, from the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashSavesScreenSizeAndOpensHomeScreenAfterOneSecond() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(Global.DeviceWidth > 0 && Global.DeviceHeight > 0);

        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        IndexActivity home = Robolectric.buildActivity(IndexActivity.class, next).setup().get();
        GridView grid = home.findViewById(R.id.imageGridView);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("images1/the_brave_ant/01.png", grid.getAdapter().getItem(0));
    }
}
