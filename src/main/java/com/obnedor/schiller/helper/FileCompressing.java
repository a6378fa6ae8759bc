package com.obnedor.schiller.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file scaled down for upload.
 */
public class FileCompressing {

	// Longest side of the decoded image is at most this many pixels.
	public static final int MAX_SIDE = 1024;

	private Context context;

	public FileCompressing(Context context) {
		this.context = context;
	}

	/**
	 * Decodes the file at path with the smallest power-of-two sample size that brings its longest
	 * side to MAX_SIDE or below. userName and atmId are not used. Null when the file can't be
	 * decoded.
	 */
	public Bitmap compressImage(String path, String userName, String atmId) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int longest = Math.max(options.outWidth, options.outHeight);
		int inSampleSize = 1;
		while (longest / inSampleSize > MAX_SIDE) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}
}
