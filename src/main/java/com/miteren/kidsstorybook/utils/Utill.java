package com.miteren.kidsstorybook.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;

public class Utill {
	/**
	 * Lists the entries of an asset folder, each as its full asset path ("path/entry").
	 */
	public static String[] listAssetFiles(String path, Context context) {
		// The set drops the repeated folder names that the split below yields, and keeps the
		// listing order.
		LinkedHashSet<String> files = new LinkedHashSet<String>();
		try {
			for (String name : context.getAssets().list(path)) {
				// Some hosts list the files of subfolders too ("story/01.png"): keep the folder.
				files.add(path + "/" + name.split("/")[0]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If the listing fails, the result is an empty array, never null.
		return files.toArray(new String[files.size()]);
	}

	/**
	 * Decodes an asset image, halved while it stays at least reqHeight by reqWidth. A size of 0
	 * decodes it whole.
	 */
	public static Bitmap decodeBitmapFromAssets(Context context, String path, int reqHeight, int reqWidth) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions; no pixels are allocated.
			options.inJustDecodeBounds = true;
			InputStream in = context.getAssets().open(path);
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			options.inSampleSize = 1;
			if (reqHeight > 0 && reqWidth > 0) {
				// Example: 1000x800 for 200x150. A sample of 2 gives 500x400 and 4 gives 250x200.
				// Trying 8 would give 125x100, below both, so 4 is kept.
				while (options.outHeight / (options.inSampleSize * 2) >= reqHeight
						&& options.outWidth / (options.inSampleSize * 2) >= reqWidth) {
					options.inSampleSize *= 2;
				}
			}
			// Reopened because the bounds pass consumed the first stream.
			options.inJustDecodeBounds = false;
			in = context.getAssets().open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
