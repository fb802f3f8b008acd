/*
 * Dismisses only the dialog passed in and changes nothing in PreActivity, so a later back can show
 * the same dialog again.
 */
package com.garvefen.figurepicture;

import android.view.View;

import com.garvefen.figurepicture.dialog.EffectsDialogBuilder;

/** "再玩会儿": dismisses the dialog and stays on the share panel. */
class StayClickListener implements View.OnClickListener {
	final EffectsDialogBuilder dialog;
	StayClickListener(final PreActivity activity, final EffectsDialogBuilder dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View view) {
		dialog.dismiss();
	}
}
