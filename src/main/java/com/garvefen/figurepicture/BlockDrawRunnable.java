/*
 * Runs off the main thread and reaches PreActivity only through its handler: message 2 before
 * drawing, then a posted view update and message 3 after. The latch orders the drawing behind the
 * reset. Drawing reads the activity's bitmaps, canvas, paint and grid settings straight from its
 * fields.
 */
package com.garvefen.figurepicture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.concurrent.CountDownLatch;

/**
 * One filter run on a worker thread. It resets the picture through message 2 and waits for that,
 * then fills each gridSize cell with the unfiltered image's colour at the cell's centre: a dot of
 * radius blockSize for style A, a square of side 2*blockSize for style B. An interrupted run stops
 * and shows nothing.
 */
class BlockDrawRunnable implements Runnable {
	final PreActivity activity;
	BlockDrawRunnable(final PreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final CountDownLatch reset = new CountDownLatch(1);
		activity.handler.sendEmptyMessage(2);
		// This is queued behind message 2 on the same handler, so the latch opens only once
		// message 2 has been handled.
		activity.handler.post(reset::countDown);
		try {
			reset.await();
		} catch (InterruptedException e) {
			return;
		}
		// Taken once the reset has run, so a back step's new canvas never gets this run's blocks.
		final Bitmap source = activity.sourceBitmap;
		final Bitmap result = activity.workingBitmap;
		final Canvas canvas = activity.canvas;
		final Paint paint = activity.paint;
		final int radius = activity.blockSize;
		for (int y = 0; y < activity.imageHeight; y += activity.gridSize) {
			for (int x = 0; x < activity.imageWidth; x += activity.gridSize) {
				// Checked once per cell, so an interrupt stops drawing within one cell, and
				// neither the picture nor message 3 is sent.
				if (Thread.currentThread().isInterrupted()) {
					return;
				}
				// The centre is the cell corner plus the offset, clamped to the last pixel. With
				// gridSize 10 and offset 5 on a 48 px width, cells sample 5, 15, … 45; an offset
				// of 10 would clamp the last cell's 50 to 47.
				final int centerX = Math.min(x + activity.offsetX, activity.imageWidth - 1);
				final int centerY = Math.min(y + activity.offsetY, activity.imageHeight - 1);
				paint.setColor(source.getPixel(centerX, centerY));
				// Both flags may be set, which paints the square over the dot. With neither set
				// nothing is drawn, yet the picture is still posted.
				if (activity.useStyleA) {
					canvas.drawCircle(centerX, centerY, radius, paint);
				}
				if (activity.useStyleB) {
					canvas.drawRect(centerX - radius, centerY - radius, centerX + radius, centerY + radius, paint);
				}
			}
		}
		activity.handler.post(() -> {
			// A back step since the reset has replaced workingBitmap: this run is stale.
			if (activity.workingBitmap == result) {
				activity.imageView.setImageBitmap(result);
			}
		});
		// Sent even when the posted check finds this run stale.
		activity.handler.sendEmptyMessage(3);
	}
}
