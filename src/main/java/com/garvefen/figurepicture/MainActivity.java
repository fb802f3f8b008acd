/*
 * A single button opens a content picker for images. The result is decoded, shrunk until both
 * sides fit the screen, and passed on as JPEG bytes. A cancelled pick, a missing Uri or an
 * undecodable stream ends quietly without starting anything.
 */
package com.garvefen.figurepicture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.garvefen.common.util.image.BitmapUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * The launcher: picks a picture, scales it down to fit the screen and hands its compressed bytes
 * to PreActivity under "bitmap".
 */
public class MainActivity extends Activity implements View.OnClickListener {
	/** Set by PreActivity when it is closed from the share panel. */
	static boolean returnedFromShare = false;
	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Button pickButton = new Button(this);
		pickButton.setText("选择图片");
		pickButton.setOnClickListener(this);
		setContentView(pickButton);
	}

	@Override
	public void onClick(final View view) {
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		Bitmap picked = null;
		// try-with-resources closes the stream. openInputStream's FileNotFoundException is an
		// IOException, so an unreadable Uri lands in the same catch.
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			picked = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			// Left null: nothing is opened.
		}
		if (picked == null) {
			return;
		}
		final DisplayMetrics screen = getResources().getDisplayMetrics();
		// The picture only ever shrinks. A 2000x1000 picture on a 1080x1920 screen gets min(0.54,
		// 1.92) = 0.54 and becomes 1080x540; a picture smaller than the screen keeps scale 1.
		final float scale = Math.min(1f, Math.min((float) screen.widthPixels / picked.getWidth(),
				(float) screen.heightPixels / picked.getHeight()));
		// Truncation can reach 0 for a very thin picture, so each side is held at 1 or more. For
		// example, 1x4000 on a 1920 px tall screen scales its width to 0.48, which becomes 1.
		final Bitmap scaled = Bitmap.createScaledBitmap(picked, Math.max(1, (int) (picked.getWidth() * scale)),
				Math.max(1, (int) (picked.getHeight() * scale)), true);
		// The whole JPEG goes into the Intent extra under "bitmap", the key PreActivity is built
		// from.
		startActivity(new Intent(this, PreActivity.class).putExtra("bitmap", BitmapUtil.toByteArray(scaled, true)));
	}
}
