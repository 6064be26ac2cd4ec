/*
 * Drives the cover screen and the reader (PageActivity) for the second story in its three play
 * modes. It covers page turns by button and fling, which page's sound plays, auto-advance when a
 * sound ends, replay, pause and play, and release of the MediaPlayer. Pages are told apart by the
 * top-left pixel of the shown bitmap, and sounds by a data source that the setup names after the
 * asset's start offset. openSecondCover and openReader are also used by AdsTest and AnalyticsTest.
 */
package com.miteren.kidsstorybook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.miteren.kidsstorybook.R;
import com.miteren.kidsstorybook.utils.Utill;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** The cover screen and the reader, for the second story picked on the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoryTest {
    /** The plain colours of the_little_star's three pages. */
    static final int[] PAGES = {0xFFFFF59D, 0xFF90CAF9, 0xFFCE93D8};

    /**
     * cover is built before each test. page is set only once read opens the reader.
     */
    MainActivity cover;
    PageActivity page;

    @Before
    public void pickSecondStory() {
        // Each sound lasts 500 ms; an asset's data source is named by where it starts in the apk.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Naming sources by offset lets assertPlaying match the player's source to one exact mp3
        // asset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset at " + offset);
        cover = openSecondCover();
    }

    /** Home, then a tap on the second cover, as the user goes. */
    static MainActivity openSecondCover() {
        // A fresh home screen on each call, so callers share no activity state.
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.imageGridView);
        // Position 1 is the second story, whose pages and sounds the other tests expect.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /**
     * The button starts PageActivity with its play mode. The captured intent builds the reader,
     * which comes back as a controller so tests can drive its lifecycle.
     */
    static ActivityController<PageActivity> openReader(MainActivity cover, int button) {
        cover.findViewById(button).performClick();
        return Robolectric.buildActivity(PageActivity.class, shadowOf(cover).getNextStartedActivity()).setup();
    }

    ActivityController<PageActivity> read(int button) {
        ActivityController<PageActivity> reader = openReader(cover, button);
        page = reader.get();
        return reader;
    }

    /**
     * Maps the shown page's top-left pixel to its 1-based page number, or 0 if no page colour
     * matches.
     */
    int pageShown() {
        int colour = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.selectedImage)).getDrawable())
                .getBitmap().getPixel(0, 0);
        for (int i = 0; i < PAGES.length; i++) {
            if (PAGES[i] == colour) return i + 1;
        }
        return 0;
    }

    /**
     * Rebuilds the expected data source from the asset's own descriptor, so equality holds only
     * when the player was set to that exact mp3.
     */
    void assertPlaying(String mp3) throws IOException {
        assertTrue(page.m.isPlaying());
        try (AssetFileDescriptor sound = page.getAssets().openFd("sound/the_little_star/" + mp3)) {
            assertEquals(DataSource.toDataSource(sound.getFileDescriptor(), sound.getStartOffset(), sound.getLength()),
                    shadowOf(page.m).getDataSource());
        }
    }

    boolean shows(int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    void swipe(float fromX, float toX) {
        // Both events are at y 300, 100 ms apart. onFling is called directly, which skips gesture
        // detection.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 300, 0);
        MotionEvent up = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 300, 0);
        // The x velocity is ten times the distance and takes its sign from the direction. From 400
        // to 100 moves left and goes to the next page, while 100 to 400 goes back.
        page.onFling(down, up, (toX - fromX) * 10, 0);
    }

    @Test
    public void coverButtonsOpenReaderInTheirModeAndHomeCloses() {
        // Matched index by index with the playMode extra that each button sends.
        int[] buttons = {R.id.btnRead, R.id.btnReadForMe, R.id.btnPlay};
        String[] modes = {"manual", "read", "auto"};
        for (int i = 0; i < buttons.length; i++) {
            cover.findViewById(buttons[i]).performClick();
            Intent reader = shadowOf(cover).getNextStartedActivity();
            assertEquals(PageActivity.class.getName(), reader.getComponent().getClassName());
            assertEquals(modes[i], reader.getStringExtra("playMode"));
        }
        cover.findViewById(R.id.home).performClick();
        assertTrue(cover.isFinishing());
    }

    @Test
    public void readMyselfTurnsPagesWithinTheStoryAndPlaysTheShownPageOnRequest() throws IOException {
        read(R.id.btnRead);
        assertEquals(1, pageShown());
        assertFalse(shows(R.id.previous));
        assertFalse(page.m.isPlaying());

        // Read-myself mode plays nothing when a page opens. Sound plays only from the sound
        // button.
        page.findViewById(R.id.next).performClick();
        assertEquals(2, pageShown());
        assertTrue(shows(R.id.previous) && shows(R.id.next));
        swipe(400, 100);
        assertEquals(3, pageShown());
        assertFalse(shows(R.id.next));
        // A swipe past the last page stays on page 3.
        swipe(400, 100);
        assertEquals(3, pageShown());

        page.findViewById(R.id.sound).performClick();
        assertPlaying("03.mp3");
        // Turning the page stops the sound that was playing.
        swipe(100, 400);
        assertEquals(2, pageShown());
        assertFalse(page.m.isPlaying());
        page.findViewById(R.id.previous).performClick();
        assertEquals(1, pageShown());
        assertFalse(shows(R.id.previous));
    }

    @Test
    public void readForMePlaysEachPageTurnedToAndReleasesTheEndedSound() throws IOException {
        read(R.id.btnReadForMe);
        assertPlaying("01.mp3");
        // Lets 01.mp3 run to its end, so the player kept in ended is one that has finished.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        MediaPlayer ended = page.m;
        page.findViewById(R.id.next).performClick();
        assertEquals(2, pageShown());
        assertPlaying("02.mp3");
        // The ended player was released, reaching END, and a new one plays page 2.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ended).getState());
        swipe(100, 400);
        assertEquals(1, pageShown());
        assertPlaying("01.mp3");
    }

    @Test
    public void autoPlayTurnsPageWhenItsSoundEndsAndReplaysFromTheStart() throws IOException {
        read(R.id.btnPlay);
        assertPlaying("01.mp3");
        // In auto mode a swipe doesn't turn the page. Only the end of a sound does.
        swipe(400, 100);
        assertEquals(1, pageShown());

        // Each 500 ms idle ends one sound. Page 1's end shows page 2, and page 2's end shows page
        // 3.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(2, pageShown());
        assertPlaying("02.mp3");
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(3, pageShown());
        assertFalse(shows(R.id.replay));
        // Page 3's sound ends with no page after it, so replay shows and pause hides.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(3, pageShown());
        assertTrue(shows(R.id.replay));
        assertFalse(shows(R.id.pause));

        page.findViewById(R.id.replay).performClick();
        assertEquals(1, pageShown());
        assertPlaying("01.mp3");
        assertFalse(shows(R.id.replay));

        page.findViewById(R.id.pause).performClick();
        assertFalse(page.m.isPlaying());
        assertTrue(shows(R.id.play) && !shows(R.id.pause));
        page.findViewById(R.id.play).performClick();
        assertPlaying("01.mp3");
        assertTrue(shows(R.id.pause) && !shows(R.id.play));
    }

    @Test
    public void pagesDecodeScaledDownTowardsTheScreenOrWholeBeforeItsSizeIsKnown() {
        String page1 = "images1/the_little_star/01.png";
        assertEquals(240, Utill.decodeBitmapFromAssets(cover, page1, 100, 150).getWidth());
        assertEquals(480, Utill.decodeBitmapFromAssets(cover, page1, 0, 0).getWidth());
    }

    @Test
    public void leavingTheReaderReleasesItsSoundAndHomeClosesIt() {
        ActivityController<PageActivity> reader = read(R.id.btnReadForMe);
        MediaPlayer player = page.m;
        // Pausing the activity releases its MediaPlayer and sets the field to null.
        reader.pause();
        assertNull(page.m);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // The reader's home button finishes it.
        page.findViewById(R.id.home).performClick();
        assertTrue(page.isFinishing());
    }
}
