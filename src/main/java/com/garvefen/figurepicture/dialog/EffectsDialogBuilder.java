/*
 * Wraps one Dialog built from the effects_dialog layout. Its views are looked up once in the
 * constructor, and each with… method writes to them and returns this for chaining. One static
 * instance is reused while the same Context asks for it, so settings from an earlier chain stay
 * until overwritten. show plays the chosen effect after the dialog appears; with no effect set it
 * appears plainly, and the duration stays 0 until set.
 */
package com.garvefen.figurepicture.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.figurepicture.R;

/** A dialog set up by chained calls, which plays its effect when shown. */
public class EffectsDialogBuilder extends Dialog {
	private static EffectsDialogBuilder instance;
	private final Context owner;
	private final View root;
	private final TextView title;
	private final TextView message;
	private final Button button1;
	private final Button button2;
	private DialogEffects effect;
	private int duration;

	private EffectsDialogBuilder(final Context context) {
		super(context);
		owner = context;
		// requestWindowFeature has to come before setContentView; Android throws if a feature is
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.effects_dialog);
		root = findViewById(R.id.dialog_root);
		title = (TextView) findViewById(R.id.dialog_title);
		message = (TextView) findViewById(R.id.dialog_message);
		button1 = (Button) findViewById(R.id.dialog_button1);
		button2 = (Button) findViewById(R.id.dialog_button2);
	}

	/** The one dialog for this context, made anew when the context changes. */
	public static EffectsDialogBuilder getInstance(final Context context) {
		// Contexts are compared by reference. A different Context, such as a recreated Activity,
		// gets a fresh dialog, and the earlier instance is replaced.
		if (instance == null || instance.owner != context) {
			instance = new EffectsDialogBuilder(context);
		}
		return instance;
	}

	public EffectsDialogBuilder withTitle(final CharSequence text) {
		title.setText(text);
		return this;
	}

	/**
	 * Color.parseColor throws IllegalArgumentException on a string it can't read, such as one
	 * without the leading '#'. The same holds for the other colour setters.
	 */
	public EffectsDialogBuilder withTitleColor(final String color) {
		title.setTextColor(Color.parseColor(color));
		return this;
	}

	public EffectsDialogBuilder withDividerColor(final String color) {
		findViewById(R.id.dialog_divider).setBackgroundColor(Color.parseColor(color));
		return this;
	}

	public EffectsDialogBuilder withMessage(final CharSequence text) {
		message.setText(text);
		return this;
	}

	public EffectsDialogBuilder withMessageColor(final String color) {
		message.setTextColor(Color.parseColor(color));
		return this;
	}

	public EffectsDialogBuilder withIcon(final Drawable icon) {
		((ImageView) findViewById(R.id.dialog_icon)).setImageDrawable(icon);
		return this;
	}

	public EffectsDialogBuilder withCancelable(final boolean cancelable) {
		setCancelable(cancelable);
		return this;
	}

	/**
	 * Passed to the effect's animator in milliseconds. Left at 0, the effect jumps straight to its
	 * end state.
	 */
	public EffectsDialogBuilder withDuration(final int millis) {
		duration = millis;
		return this;
	}

	public EffectsDialogBuilder withEffect(final DialogEffects dialogEffect) {
		effect = dialogEffect;
		return this;
	}

	public EffectsDialogBuilder withButton1Text(final CharSequence text) {
		button1.setText(text);
		return this;
	}

	public EffectsDialogBuilder withButton2Text(final CharSequence text) {
		button2.setText(text);
		return this;
	}

	/** Inflates the layout into the dialog's custom panel, in place of what it held. */
	public EffectsDialogBuilder setCustomView(final int layoutId, final Context context) {
		final ViewGroup panel = (ViewGroup) findViewById(R.id.dialog_custom);
		panel.removeAllViews();
		LayoutInflater.from(context).inflate(layoutId, panel);
		return this;
	}

	public EffectsDialogBuilder setButton1Click(final View.OnClickListener listener) {
		button1.setOnClickListener(listener);
		return this;
	}

	public EffectsDialogBuilder setButton2Click(final View.OnClickListener listener) {
		button2.setOnClickListener(listener);
		return this;
	}

	@Override
	public void show() {
		// The effect starts after super.show on every call, so showing the kept instance again
		// replays it.
		super.show();
		if (effect != null) {
			effect.start(root, duration);
		}
	}
}
