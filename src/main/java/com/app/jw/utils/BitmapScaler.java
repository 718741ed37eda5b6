package com.app.jw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an image file scaled so that its longer side is at most the given size.
 */
public class BitmapScaler {
	private final Bitmap scaled;

	public BitmapScaler(File file, int size, Context context) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so the full image is never allocated.
		options.inJustDecodeBounds = true;
		decode(file, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			throw new IOException("Not an image: " + file);

		int longer = Math.max(options.outWidth, options.outHeight);
		// Decodes a power-of-two reduction no smaller than size, then scales it exactly.
		int sample = 1;
		// For a 4000-pixel side and size 900: 4000/2 = 2000 and 4000/4 = 1000 are at least 900,
		// but 4000/8 = 500 is not, so sample is 4.
		while (longer / (sample * 2) >= size)
			sample *= 2;
		// Fresh options drop inJustDecodeBounds; reusing the old ones would decode no pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = decode(file, options);
		if (bitmap == null)
			throw new IOException("Cannot decode " + file);

		// Images already within size keep their decoded size and are never enlarged.
		if (longer > size) {
			float ratio = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
			// Math.max(1, ...) keeps a thin side from rounding to zero, which createScaledBitmap
			// rejects.
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
					Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
		}
		scaled = bitmap;
	}

	private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	public Bitmap getScaled() {
		return scaled;
	}
}
