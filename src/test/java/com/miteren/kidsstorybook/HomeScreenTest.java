/*
 * Robolectric tests that build a fresh IndexActivity before each test and drive it as a user
 * would, through grid cells, the drawer icon, contact rows, the more-apps and remove-ads buttons,
 * and the back key. goOffline drops the shadowed active network, so the online and offline
 * branches can be checked in one test. Native graphics mode decodes real bitmaps, so each story's
 * first page is recognised by its top-left pixel. FlavorSettings.BUILD_TYPE is static, and
 * freeBuild resets it after every test.
 */
package com.miteren.kidsstorybook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.MailTo;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miteren.kidsstorybook.activity.IndexActivity;
import com.miteren.kidsstorybook.activity.MainActivity;
import com.miteren.kidsstorybook.setting.Global;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import settings.FlavorSettings;

/** The home screen, driven by taps, the back key and the network state. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {
    /**
     * Expected top-left pixel of each story's first page, compared with what pixel reads back from
     * an ImageView.
     */
    static final int BRAVE_ANT_PAGE_1 = 0xFFA5D6A7;
    static final int LITTLE_STAR_PAGE_1 = 0xFFFFF59D;
    /**
     * Exact toast text shown when the device has no network, compared character for character.
     */
    static final String OFFLINE = "please check your internet connection try again later";

    IndexActivity home;

    @Before
    public void startHome() {
        // setup() runs create, start, resume and visible, so the grid has laid out its cells
        // before each test.
        home = Robolectric.buildActivity(IndexActivity.class).setup().get();
    }

    @After
    public void freeBuild() {
        // BUILD_TYPE is shared by every test in the JVM, so a pro-build test would leak into the
        // next one without this reset.
        FlavorSettings.BUILD_TYPE = FlavorSettings.BUILD_TYPE_FREE;
    }

    /**
     * Fails with an exception if the view has no drawable yet, or holds one that is not a
     * BitmapDrawable.
     */
    static int pixel(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /** Lets the drawer's slide run: Android draws a frame every 16 ms, Robolectric draws none. */
    static void drawFrames(Activity activity) {
        // Screen-sized canvas that only drives the drawing pass. Its pixels are never checked.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms give about 960 ms of simulated time for the slide to settle.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * Sends down then up, because an activity acts on back when the key goes up. A down event
     * alone leaves the screen as it is.
     */
    void pressBack() {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * With a null active network, DetectInternet reports no connection.
     */
    void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void gridLoadsEachStorysFirstPageIntoItsCellAndKeepsItWhenRecycled() throws InterruptedException {
        GridView grid = home.findViewById(R.id.imageGridView);
        // The asset index lists two stories, so the grid shows two cells.
        assertEquals(2, grid.getChildCount());
        ImageView first = grid.getChildAt(0).findViewById(R.id.imageView);
        ImageView second = grid.getChildAt(1).findViewById(R.id.imageView);
        // Images load on the loader's background threads. This polls up to 100 times, 20 ms apart
        // (about 2 s), and idles the main looper each time so posted display tasks run.
        for (int i = 0; i < 100 && (pixel(first) != BRAVE_ANT_PAGE_1 || pixel(second) != LITTLE_STAR_PAGE_1); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(BRAVE_ANT_PAGE_1, pixel(first));
        assertEquals(LITTLE_STAR_PAGE_1, pixel(second));

        // A cell recycled for the cached second story while the first story's load is pending.
        String braveAnt = ImageDownloader.Scheme.ASSETS.wrap(Global.indexImages[0]);
        // Evicting the first story's bitmap forces a fresh load for cell 0. The same cell is then
        // rebound at once to position 1, whose bitmap is still cached.
        MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
        MemoryCacheUtils.removeFromCache(braveAnt, cache);
        View cell = grid.getAdapter().getView(0, null, grid);
        // Passing cell as convertView mimics recycling while the first story's load still targets
        // that ImageView.
        grid.getAdapter().getView(1, cell, grid);
        // Waits until the evicted load has finished and put the first story's bitmap back in the
        // cache.
        for (int i = 0; i < 100 && MemoryCacheUtils.findCachedBitmapsForImageUri(braveAnt, cache).isEmpty(); i++) {
            Thread.sleep(20);
        }
        // Extra time so the late display task is queued before idling. Afterwards the cell must
        // still show the second story, not the late first-story result.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(LITTLE_STAR_PAGE_1, pixel(cell.findViewById(R.id.imageView)));
    }

    @Test
    public void tappingSecondCoverOpensThatStorysFirstPage() {
        GridView grid = home.findViewById(R.id.imageGridView);
        // The position 1 click reaches the grid's item listener, which records the pick in
        // Global.storyIndex and starts MainActivity.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(1, Global.storyIndex);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // Builds the cover from the captured intent to confirm it shows the picked story's first
        // page.
        MainActivity cover = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals(LITTLE_STAR_PAGE_1, pixel(cover.findViewById(R.id.imageView1)));
    }

    @Test
    public void menuIconOpensRightDrawerAndBackClosesIt() {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.fdIcon).performClick();
        // Robolectric draws no frames on its own, so the drawer animation would never advance and
        // isDrawerOpen would stay false.
        drawFrames(home);
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));

        // With the drawer open, back closes it instead of opening the exit dialog.
        pressBack();
        drawFrames(home);
        // isDrawerVisible turns false only once the drawer has slid fully off, which is stricter
        // than checking that it is no longer open.
        assertFalse(drawer.isDrawerVisible(Gravity.RIGHT));
    }

    @Test
    public void contactUsRowsMailTheirOwnAddressWithAppNameAndVersion() {
        // Each row holds the shown label, the expected recipient and the subject prefix, in the
        // dialog's order.
        String[][] rows = {
                {"Ask for help", "help@support.example", "Need Help"},
                {"Feedback", "feedback@support.example", "User Feedback"},
                {"Suggestion", "suggestion@support.example", "Suggestion"},
                {"Share your love", "love@support.example", "Sharing my Love"}};
        // Android gives the manifest's icon; Robolectric's package manager knows none until told.
        shadowOf(home.getPackageManager()).setApplicationIcon(home.getPackageName(), home.getDrawable(R.mipmap.ic_launcher));
        // The dialog is reopened each round because a row click dismisses it.
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(R.id.img_ContactUs).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView list = dialog.findViewById(R.id.item_lv);
            assertEquals(4, list.getAdapter().getCount());
            // getView builds the row directly, so the checks don't depend on the dialog's ListView
            // having laid out.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.item_img)).getDrawable());

            list.performItemClick(row, i, i);
            assertFalse(dialog.isShowing());
            Intent mail = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            MailTo mailTo = MailTo.parse(mail.getDataString());
            assertEquals(rows[i][1], mailTo.getTo());
            // The subject is the row's prefix followed by app name and version. The body opens
            // with the same prefix and then the name and version fields, one per line.
            assertEquals(rows[i][2] + " for Kids Story Book 4.0.1", mailTo.getSubject());
            assertTrue(mailTo.getBody().startsWith(rows[i][2] + " for :\nApp Name : Kids Story Book\nApp Version No : 4.0.1\n"));
        }
    }

    @Test
    public void moreAppsOpensAllAppsPageOnlineAndToastsOffline() {
        // Robolectric starts with a connected network, so the first click starts a browser view
        // intent.
        home.findViewById(R.id.img_MoreApp).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://apps.example/m/allapps.html", web.getDataString());

        goOffline();
        home.findViewById(R.id.img_MoreApp).performClick();
        // Offline, no activity starts and only the toast appears.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAdsOffersUpgradeOnlineAndToastsOffline() {
        home.findViewById(R.id.img_StopAdd).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a Handler message, so the looper must idle
        // before the started intent is recorded.
        ShadowLooper.idleMainLooper();
        assertEquals("http://apps.example/m/KidsStoryBookPro.html", shadowOf(home).getNextStartedActivity().getDataString());

        // Reopened because the positive click dismissed the first dialog.
        home.findViewById(R.id.img_StopAdd).performClick();
        alert = ShadowAlertDialog.getLatestAlertDialog();
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(alert.isShowing());
        // The negative button only dismisses and starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());

        goOffline();
        home.findViewById(R.id.img_StopAdd).performClick();
        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void proBuildHidesRemoveAds() {
        // Set before building, since the button's visibility is decided when the activity is
        // created. home was built under the free type in startHome.
        FlavorSettings.BUILD_TYPE = FlavorSettings.BUILD_TYPE_PRO;
        IndexActivity pro = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertEquals(View.GONE, pro.findViewById(R.id.img_StopAdd).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_StopAdd).getVisibility());
    }

    @Test
    public void backAsksBeforeLeavingYesFinishesNoStays() {
        // Back on the home screen opens an exit dialog instead of finishing at once.
        pressBack();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        pressBack();
        // Yes finishes the activity, after no left it running.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(home.isFinishing());
    }
}
