/*
 * Encodes a bitmap as JPEG at quality 95 so it can travel as bytes. The bytes are read only after
 * recycling, which works because the stream already holds them.
 */
package com.garvefen.common.util.image;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class BitmapUtil {
	private BitmapUtil() {
	}

	/** The bitmap as JPEG bytes; with recycle set, the bitmap is recycled afterwards. */
	public static byte[] toByteArray(final Bitmap bitmap, final boolean recycle) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		if (recycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}
}
