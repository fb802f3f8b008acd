/*
 * Runs off the main thread. The file is written first and imagePath is set only after the write
 * succeeds, so the done message comes with a path to a complete file. A failed write posts a toast
 * and sends no message. Subclasses choose the message by overriding doneMessage.
 */
package com.garvefen.figurepicture;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saves shareBitmap as a timestamped JPEG in the app's pictures folder, sets imagePath and reports. */
class SaveImageThread extends Thread {
	final PreActivity activity;
	SaveImageThread(final PreActivity activity) {
		this.activity = activity;
	}

	/** The handler message sent once the file is written. */
	int doneMessage() {
		return 4;
	}

	@Override
	public void run() {
		// The millisecond timestamp gives each save its own file name.
		final File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				"IMG_" + System.currentTimeMillis() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			activity.shareBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		} catch (IOException e) {
			activity.handler.post(() -> Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show());
			return;
		}
		activity.imagePath = file.getPath();
		activity.handler.sendEmptyMessage(doneMessage());
	}
}
