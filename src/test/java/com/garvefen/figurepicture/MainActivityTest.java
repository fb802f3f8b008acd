/*
 * Drives MainActivity under Robolectric. Clicking its only view records a picker Intent, the
 * photo's JPEG is registered on a content Uri, and receiveResult feeds the pick back. The started
 * Intent is then decoded and built into a real PreActivity to check what it shows. Native graphics
 * mode makes Bitmap compress, decode and pixel reads do real work.
 */
package com.garvefen.figurepicture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;

import com.garvefen.common.util.image.BitmapUtil;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Job 1: the launcher hands a picked picture to PreActivity. Also the app's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	@Test
	public void pickedPictureOpensPreActivityScaledToScreen() {
		final MainActivity main = Robolectric.setupActivity(MainActivity.class);
		((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0).performClick();
		final ShadowActivity shadow = shadowOf(main);
		final Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		// A 2:1 picture whose ratio must survive scaling. The 0.05 tolerance allows for the
		// truncated sides of the scaled copy.
		final Bitmap photo = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		final Uri uri = Uri.parse("content://photos/1");
		shadowOf(main.getContentResolver()).registerInputStream(uri,
				new ByteArrayInputStream(BitmapUtil.toByteArray(photo, true)));
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		final Intent started = shadow.getNextStartedActivity();
		final byte[] bytes = started.getByteArrayExtra("bitmap");
		final Bitmap handed = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertTrue(handed.getWidth() <= main.getResources().getDisplayMetrics().widthPixels);
		assertEquals(2.0, handed.getWidth() / (double) handed.getHeight(), 0.05);

		final PreActivity pre = Robolectric.buildActivity(PreActivity.class, started).setup().get();
		// Before any filter is chosen, the drawable must be sourceBitmap itself.
		final Bitmap shown = ((BitmapDrawable) pre.imageView.getDrawable()).getBitmap();
		assertSame(pre.sourceBitmap, shown);
		// The white border lightens the edges of the blue picture, the last row too.
		assertTrue(Color.red(shown.getPixel(0, 80)) > Color.red(shown.getPixel(160, 80)) + 100);
		assertTrue(Color.red(shown.getPixel(160, shown.getHeight() - 1)) > 100);
	}

	@Test
	public void cancelledPickOpensNothing() {
		final MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.onClick(null);
		final ShadowActivity shadow = shadowOf(main);
		// RESULT_CANCELED with null data fails the first guard in onActivityResult, so no second
		// activity starts.
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());
	}
}
