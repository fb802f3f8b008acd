/*
 * Closes PreActivity from its dialog. getInstance with the same activity returns the dialog
 * already made for it, and the flag is raised before finish so MainActivity can read it
 * afterwards.
 */
package com.garvefen.figurepicture;

import android.view.View;

import com.garvefen.figurepicture.dialog.EffectsDialogBuilder;

/** "残忍里去": closes the dialog and the screen, as editExit does from the share panel. */
class LeaveClickListener implements View.OnClickListener {
	final PreActivity activity;
	LeaveClickListener(final PreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View view) {
		EffectsDialogBuilder.getInstance(activity).dismiss();
		MainActivity.returnedFromShare = true;
		activity.finish();
	}
}
