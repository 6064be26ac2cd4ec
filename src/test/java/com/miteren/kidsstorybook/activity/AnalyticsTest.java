/*
 * Opens the reader of the second story, then polls the analytics library's SQLite hit store until
 * four hits are there. The hits must be, in order, screen views and one button event, each reduced
 * to its hit type and its screen name or event category and label.
 */
package com.miteren.kidsstorybook.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.miteren.kidsstorybook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen views and button clicks reach Google Analytics' own hit store. Alone in its class
 * (and so its JVM): the analytics singleton keeps the first Application it met.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void screenViewsAndButtonClicksReachTheHitStore() throws InterruptedException {
        // Analytics stays off without the permissions that Android grants from the manifest.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Home, cover, then the read-myself button give three screen views and one click event.
        PageActivity page = StoryTest.openReader(StoryTest.openSecondCover(), R.id.btnRead).get();

        String[] expected = {
                "screenview IndexActivity", "screenview MainActivity",
                "event Kids Story Book/Read It Self "
                        + "Kids Story Book/com.miteren.storybook1/Free_Google/MainActivity/Read It Self/Button/",
                "screenview PageActivity"};
        List<String> hits = new ArrayList<>();
        // Hits are written from a background worker, so the database may not exist yet on early
        // polls.
        File store = page.getDatabasePath("google_analytics_v4.db");
        // Up to 100 polls, 50 ms apart, about 5 s. The list is rebuilt from scratch on each poll
        // so repeated reads don't pile up.
        for (int i = 0; i < 100 && hits.size() < expected.length; i++) {
            Thread.sleep(50);
            hits.clear();
            if (!store.exists()) continue;
            SQLiteDatabase db = SQLiteDatabase.openDatabase(store.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            Cursor c = db.rawQuery("SELECT hit_string FROM hits2 ORDER BY hit_id", null);
            while (c.moveToNext()) {
                // A stored hit is URL-encoded parameters. Prefixing "?" lets Uri read them as a
                // query string.
                Uri hit = Uri.parse("?" + c.getString(0));
                // t is the hit type. Events are summed up by category ec and label el, screen
                // views by screen name cd.
                hits.add(hit.getQueryParameter("t") + " " + (hit.getQueryParameter("ec") == null
                        ? hit.getQueryParameter("cd")
                        : hit.getQueryParameter("ec") + " " + hit.getQueryParameter("el")));
            }
            c.close();
            db.close();
        }
        // Also compares order, so hits must be stored in the order the screens and the click
        // happened.
        assertEquals(List.of(expected), hits);
    }
}
