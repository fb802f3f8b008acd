/*
 * Builds PreActivity from a 48x48 JPEG whose red grows 5 per column and green 5 per row, so each
 * colour marks its place, then walks the screens the buttons and back key lead to. Filters, saves
 * and shares finish on other threads, so waitUntil alternates idling the main looper with 10 ms
 * sleeps until a condition holds. JPEG changes colours slightly, so pixels are compared with
 * sourceBitmap as the activity decoded it.
 */
package com.garvefen.figurepicture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.common.util.image.BitmapUtil;
import com.garvefen.figurepicture.dialog.EffectsDialogBuilder;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 2 to 11, on a 48x48 picture whose colour changes with every pixel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreActivityTest {
	private PreActivity activity;

	@Before
	public void start() {
		final Bitmap picture = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 48; x++) {
			for (int y = 0; y < 48; y++) {
				picture.setPixel(x, y, Color.rgb(x * 5, y * 5, 128));
			}
		}
		final Intent intent = new Intent().putExtra("bitmap", BitmapUtil.toByteArray(picture, true));
		activity = Robolectric.buildActivity(PreActivity.class, intent).setup().get();
		// The flag is static, so without this reset a value set by an earlier test would remain.
		MainActivity.returnedFromShare = false;
	}

	private void click(final int id) {
		activity.findViewById(id).performClick();
	}

	private void back() {
		// Calls onKeyDown directly, so only PreActivity's own handling of back is exercised.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private void waitUntil(final BooleanSupplier done) throws InterruptedException {
		// Up to 500 rounds of about 10 ms, roughly five seconds, before the final assert fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	private void filter(final int id) throws InterruptedException {
		click(id);
		// A filter run counts as finished once the progress bar is gone.
		waitUntil(() -> activity.progressBar.getVisibility() == View.GONE);
	}

	/**
	 * Style A, filter 1, then editSave: the share panel that most share tests start from.
	 */
	private void toSharePanel() throws InterruptedException {
		click(R.id.styleButton1);
		filter(R.id.filterButton1);
		click(R.id.editSave);
	}

	private Bitmap shownBitmap() {
		return ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
	}

	private int shown(final int x, final int y) {
		return shownBitmap().getPixel(x, y);
	}

	private int source(final int x, final int y) {
		return activity.sourceBitmap.getPixel(x, y);
	}

	private boolean visible(final int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private int imageOf(final int id) {
		// Robolectric records which drawable resource the ImageView's drawable came from, which
		// identifies the button image.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void cancelAndBackCloseStepOne() {
		// Both the exit button and back finish the first step; start() builds a fresh activity
		// between the two checks.
		click(R.id.gotoExitActivity);
		assertTrue(activity.isFinishing());
		start();
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void styleButtonsShowTheirFilters() {
		click(R.id.styleButton2);
		assertEquals(R.drawable.b1, imageOf(R.id.filterButton1));
		assertEquals(R.drawable.b4, imageOf(R.id.filterButton4));
		assertTrue(visible(R.id.filter_interface));
		assertFalse(visible(R.id.style_interface));
		back();
		click(R.id.styleButton1);
		assertEquals(R.drawable.a1, imageOf(R.id.filterButton1));
	}

	@Test
	public void styleADrawsDotsAndLeavesNoTraceOfTheFilterBefore() throws InterruptedException {
		click(R.id.styleButton1);
		filter(R.id.filterButton4);
		// Block 16: one dot centred at (17, 17) covers (10, 10).
		assertEquals(source(17, 17), shown(10, 10));
		filter(R.id.filterButton1);
		assertEquals(R.drawable.a1_h, imageOf(R.id.filterButton1));
		assertSame(activity.workingBitmap, shownBitmap());
		// Block 4 on a 10 px grid: (15, 15) is a centre, (17, 15) in its dot, the corner (18, 18)
		// outside it (style B's square covers it) and so is (10, 10) between cells.
		assertEquals(source(15, 15), shown(17, 15));
		assertNotEquals(source(17, 15), shown(17, 15));
		assertNotEquals(source(15, 15), shown(18, 18));
		// (10,10) lies about 7 px from the dots at (5,5) and (15,15), both of radius 4, so it
		// keeps its own colour. That shows filter 4's large dots were cleared before filter 1
		// drew.
		assertEquals(source(10, 10), shown(10, 10));
		// Once the run ends, the other filter buttons and save take clicks.
		assertTrue(activity.filterButton2.isClickable() && activity.editSaveLayout.isClickable());
	}

	@Test
	public void styleBDrawsSquares() throws InterruptedException {
		click(R.id.styleButton2);
		filter(R.id.filterButton1);
		assertEquals(R.drawable.b1_h, imageOf(R.id.filterButton1));
		// (18,18) is within 4 of (15,15) on both axes, so style B's 8 px square covers it.
		assertEquals(source(15, 15), shown(18, 18));
		// (10,10) is 5 from each neighbouring centre on both axes, beyond the squares' reach of 4.
		assertEquals(source(10, 10), shown(10, 10));
	}

	@Test
	public void backAndEditExitLeaveTheFiltersUnfiltered() throws InterruptedException {
		click(R.id.styleButton1);
		click(R.id.filterButton1);
		back();
		// Gives the worker time to reach its interrupt or stale check before the looper runs what
		// was posted.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(activity.sourceBitmap, shownBitmap());
		assertTrue(visible(R.id.style_interface));
		click(R.id.styleButton1);
		// (17,15) keeping its own colour shows no dot from the abandoned run was left on the
		// picture.
		assertEquals(source(17, 15), shown(17, 15));

		filter(R.id.filterButton1);
		// From the filter step, editExit returns to the style step; from the share panel it
		// finishes, as editExitClosesTheSharePanel shows.
		click(R.id.editExit);
		assertFalse(activity.isFinishing());
		assertTrue(visible(R.id.style_interface) && visible(R.id.gotoExitActivity));
		click(R.id.styleButton1);
		assertEquals(source(17, 15), shown(17, 15));
	}

	@Test
	public void editSaveWatermarksTheShareCopy() throws InterruptedException {
		toSharePanel();
		assertTrue(visible(R.id.footer_share));
		// (5,45), near the lower-left corner, has the checked colour only in the share copy, so
		// workingBitmap keeps the filtered picture untouched.
		assertEquals(0xFFFF00FF, activity.shareBitmap.getPixel(5, 45));
		assertNotEquals(0xFFFF00FF, activity.workingBitmap.getPixel(5, 45));
	}

	@Test
	public void saveWritesAJpegOnce() throws InterruptedException {
		toSharePanel();
		click(R.id.saveBtn);
		final String saved = activity.getString(R.string.alert_dialog_title_3);
		// Saving has ended once the toast with alert_dialog_title_3's text appears.
		waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activity.imagePath.endsWith(".jpg"));
		// A width of 48 shows the saved file holds the full-size picture.
		assertEquals(48, BitmapFactory.decodeFile(activity.imagePath).getWidth());
		// A second press only toasts that the picture is already saved.
		click(R.id.saveBtn);
		assertEquals("已经保存过了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wechatNeedsTheAppAndSendsImageAndThumbnail() throws InterruptedException {
		toSharePanel();
		click(R.id.wechatBtn);
		assertEquals("未安装微信，请先安装", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Without WeChat installed, neither an Intent nor the private thumbnail bitmap is made.
		assertNull(ReflectionHelpers.getField(activity, "thumbBitmap"));

		final PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Registering a package named com.tencent.mm is enough for the WeChat API's check, so the
		// moments button then sends.
		shadowOf(activity.getPackageManager()).installPackage(wechat);
		click(R.id.momentsBtn);
		final Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.tencent.mm", sent.getPackage());
		// Scene 1 is moments, per SendMessageToWX.Req.
		assertEquals(1, sent.getIntExtra("scene", 0));
		final byte[] thumb = sent.getByteArrayExtra("thumbData");
		// The thumbnail is 150 px high, while the image keeps the picture's full 48 px width.
		assertEquals(150, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getHeight());
		final byte[] image = sent.getByteArrayExtra("imageData");
		assertEquals(48, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
	}

	@Test
	public void weiboSavesOnceThenShares() throws InterruptedException {
		toSharePanel();
		click(R.id.weiboBtn);
		waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		final File saved = new File(activity.imagePath);
		// Cleared so the second wait can't pass on the first success toast.
		ShadowToast.reset();
		click(R.id.weiboBtn);
		waitUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// One file after two shares shows the second press reused imagePath instead of saving
		// again.
		assertEquals(1, saved.getParentFile().list().length);
		assertTrue(saved.delete());
		// With the file deleted, nothing at imagePath decodes, so the share reports an error.
		click(R.id.weiboBtn);
		waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void editExitClosesTheSharePanel() throws InterruptedException {
		toSharePanel();
		click(R.id.editExit);
		// At the share panel, editExit both raises the flag and finishes.
		assertTrue(MainActivity.returnedFromShare && activity.isFinishing());
	}

	@Test
	public void backAtSharePanelAsksToStayOrLeave() throws InterruptedException {
		toSharePanel();
		back();
		final EffectsDialogBuilder dialog = (EffectsDialogBuilder) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("不要走！", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		assertEquals("其实我想走！", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		// Button 2 stays: the dialog closes and the activity remains.
		dialog.findViewById(R.id.dialog_button2).performClick();
		assertFalse(dialog.isShowing() || activity.isFinishing());
		back();
		// The next back shows the same dialog instance again.
		assertTrue(dialog.isShowing());
		final TextView leave = (TextView) dialog.findViewById(R.id.dialog_button1);
		assertEquals("残忍里去", leave.getText().toString());
		leave.performClick();
		assertTrue(activity.isFinishing());
		assertFalse(dialog.isShowing());
	}
}
