/*
 * Only the done message differs from SaveImageThread: 5 instead of 4, so the handler shares after
 * saving.
 */
package com.garvefen.figurepicture;

/** Saves as SaveImageThread does, then message 5 shares the file to Weibo. */
class SaveForWeiboThread extends SaveImageThread {
	SaveForWeiboThread(final PreActivity activity) {
		super(activity);
	}

	@Override
	int doneMessage() {
		return 5;
	}
}
