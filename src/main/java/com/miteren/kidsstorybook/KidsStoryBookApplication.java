/*
 * Sets up the Universal Image Loader singleton with its default configuration when the process
 * starts. Hands out analytics trackers, building each one on its first request from the one
 * property id and keeping it in mTrackers.
 */
package com.miteren.kidsstorybook;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

/**
 * Keeps one analytics tracker per TrackerName and sets up Universal Image Loader, which the story
 * grid uses.
 */
public class KidsStoryBookApplication extends Application {
	private static final String PROPERTY_ID = "UA-00000000-1";

	public enum TrackerName {
		APP_TRACKER
	}

	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * Synchronized, so two threads asking for the same TrackerName at once build only one tracker.
	 * Later calls return the cached tracker.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}
}
