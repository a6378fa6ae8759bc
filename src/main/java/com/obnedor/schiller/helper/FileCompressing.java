package com.obnedor.schiller.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Decodes an image file scaled down for upload, with the user name and ATM id written on it.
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
	 * side to MAX_SIDE or below, and writes userName and atmId at its bottom left on a mutable copy
	 * (an image given two empty texts is left as it is). Null when the file can't be decoded.
	 */
	public Bitmap compressImage(String path, String userName, String atmId) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Non-positive dimensions mean the file could not be decoded as an image.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int longest = Math.max(options.outWidth, options.outHeight);
		int inSampleSize = 1;
		// A longest side of 4000 tries 1 (4000) and 2 (2000), then stops at 4 (1000). A 1024 image
		// keeps 1.
		while (longest / inSampleSize > MAX_SIDE) {
			inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		try {
			Bitmap image = BitmapFactory.decodeFile(path, options);
			// userName and atmId must not be null here, because isEmpty is called on both.
			if (image == null || userName.isEmpty() && atmId.isEmpty()) {
				return image;
			}
			// decodeFile's bitmap is not mutable by default, and Canvas needs a mutable one.
			Bitmap mutableImage = image.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(mutableImage);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.YELLOW);
			paint.setShadowLayer(2f, 1f, 1f, Color.BLACK); // readable on light and dark photos
			// The text is 1/24 of the height, at least 12. A 768-pixel-high image gets size 32.
			paint.setTextSize(Math.max(12f, mutableImage.getHeight() / 24f));
			float x = paint.getTextSize() / 2;
			canvas.drawText(userName, x, mutableImage.getHeight() - paint.getTextSize() * 1.7f, paint);
			canvas.drawText(atmId, x, mutableImage.getHeight() - paint.getTextSize() / 2, paint);
			return mutableImage;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}
}
