/*
 * Each constant animates the dialog's root view when EffectsDialogBuilder.show calls start, with
 * the duration set through withDuration, in milliseconds.
 */
package com.garvefen.figurepicture.dialog;

import android.view.View;

/** How an EffectsDialogBuilder dialog opens. */
public enum DialogEffects {
	/** Opens out from a thin vertical slit: turns in on the Y axis while fading in. */
	Slit;

	void start(final View view, final int duration) {
		view.setRotationY(90);
		view.setAlpha(0);
		view.animate().rotationY(0).alpha(1).setDuration(duration).start();
	}
}
