package com.miteren.kidsstorybook.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.miteren.kidsstorybook.model.MyAssets;
import com.miteren.kidsstorybook.setting.Settings;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class AssetsParserUtil {
	/**
	 * The asset index: the story and sound folders shipped in assets.
	 */
	static final String ASSETS_INDEX = "assets.json";

	/**
	 * Reads the asset index into Settings.setMyAssetsFolder.
	 */
	public static void parseAssets(Context context) {
		try {
			// The charset is given explicitly so that parsing does not depend on the device's
			// default.
			Reader reader = new InputStreamReader(context.getAssets().open(ASSETS_INDEX), "UTF-8");
			Settings.setMyAssetsFolder(new Gson().fromJson(reader, MyAssets.class));
			reader.close();
		} catch (IOException e) {
			// If the index is missing or unreadable, the setter is never called and any earlier
			// value stays.
			e.printStackTrace();
		}
	}
}
