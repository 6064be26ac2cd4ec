/*
 * Checks the cover (MainActivity) and the reader (PageActivity) of the second story. The free
 * build starts loading a banner and an interstitial with the app's unit ids, and the pro build
 * loads neither. Also checks that Settings.canShowIntrentialAd allows an interstitial on every
 * fifth call.
 */
package com.miteren.kidsstorybook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.miteren.kidsstorybook.R;
import com.miteren.kidsstorybook.setting.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import settings.FlavorSettings;

/** The cover and reader screens ask for ads in the free build only. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void freeBuild() {
        // BUILD_TYPE is static and would otherwise carry the pro setting into later tests.
        FlavorSettings.BUILD_TYPE = FlavorSettings.BUILD_TYPE_FREE;
    }

    /**
     * The reader is opened from the cover's read-myself button, as a user would.
     */
    static Activity[] coverAndReader() {
        MainActivity cover = StoryTest.openSecondCover();
        return new Activity[] {cover, StoryTest.openReader(cover, R.id.btnRead).get()};
    }

    @Test
    public void freeBuildAsksBannerAndInterstitialToLoadWithTheAppsUnitIds() {
        for (Activity screen : coverAndReader()) {
            AdView banner = screen.findViewById(R.id.adView);
            assertEquals(screen.getString(R.string.ad_banner_id), banner.getAdUnitId());
            assertTrue(banner.isLoading());
            // interstitial is a private field, so it is read by reflection.
            InterstitialAd interstitial = ReflectionHelpers.getField(screen, "interstitial");
            assertEquals(screen.getString(R.string.ad_intrential_id), interstitial.getAdUnitId());
            assertTrue(interstitial.isLoading());
        }
    }

    @Test
    public void proBuildAsksForNoAd() {
        // Must be set before coverAndReader builds the screens, because ads are requested while
        // they are created.
        FlavorSettings.BUILD_TYPE = FlavorSettings.BUILD_TYPE_PRO;
        for (Activity screen : coverAndReader()) {
            assertFalse(((AdView) screen.findViewById(R.id.adView)).isLoading());
            InterstitialAd interstitial = ReflectionHelpers.getField(screen, "interstitial");
            assertNull(interstitial.getAdUnitId());
            assertFalse(interstitial.isLoading());
        }
    }

    @Test
    public void interstitialMayShowOnEveryFifthChance() {
        // Resets the shared counter. Counting from zero, the assertion holds only if calls 5 and
        // 10 return true.
        Settings.adCount = 0;
        for (int chance = 1; chance <= 10; chance++) {
            assertEquals(chance % 5 == 0, Settings.canShowIntrentialAd());
        }
    }
}
