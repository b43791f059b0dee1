/*
 * Presents the two keyboard setup steps, enabling the input method and then switching to it, in a
 * dialog over an activity that has no content of its own. onCreate builds the dialog and its
 * button texts. Each window focus change restyles the buttons from the ImeState flags and shows
 * the dialog unless the activity is finishing. Either button hands off to KeyboardSetupUtils and
 * finishes, and dismissing the dialog also finishes the activity.
 */
package com.elrolia.emoji.keyboard.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.elrolia.emoji.keyboard.utils.ImeState;
import com.elrolia.emoji.keyboard.utils.KeyboardSetupUtils;
import com.elrolia.emoji.wallpaper.photo.gifkeyboard.R;

public class KeyboardPipInfoWindowActivity extends Activity implements View.OnClickListener {

	private Button firstStepButton;
	private Button secondStepButton;
	private SharedPreferences prefs;
	private InputMethodManager inputMethodManager;
	private Dialog dialog;
	private final static String TAG = KeyboardPipInfoWindowActivity.class.getSimpleName();

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("com.elrolia.emoji.keyboard.pref", MODE_PRIVATE);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Inflated with no parent because the view becomes the dialog's content, not the
		// activity's.
		final View actionBarPromptView = LayoutInflater.from(this).inflate(R.layout.active_prompt_layout, null);
		firstStepButton = (Button) actionBarPromptView.findViewById(R.id.btn_active_first_setp);
		secondStepButton = (Button) actionBarPromptView.findViewById(R.id.btn_active_second_setp);

		final String applicationName = getResources().getString(R.string.application_name);
		// Both string templates take the application name as their format argument.
		final String strEnabled = String.format(getResources().getString(R.string.enable_keyboard), applicationName);
		final String strChoose = String.format(getResources().getString(R.string.switch_to_Keyboard), applicationName);

		firstStepButton.setText(strEnabled);
		secondStepButton.setText(strChoose);

		firstStepButton.setOnClickListener(this);
		secondStepButton.setOnClickListener(this);

		dialog = new Dialog(this, R.style.customDialog);
		dialog.setContentView(actionBarPromptView);
		// A tap outside dismisses the dialog, and the dismiss listener then closes the activity,
		// so no empty activity is left behind.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(final DialogInterface dialog) {
				finish();
			}
		});

	}

	/**
	 * A finished step turns gray and stops taking clicks; a pending one stays green with white
	 * text and stays clickable. For example, firstStepDone true and secondStepDone false grays the
	 * first button and leaves the second active.
	 */
	private void refreshUI(final boolean firstStepDone, final boolean secondStepDone) {
		Log.e(TAG, "refreshUI: " + firstStepDone + "    " + secondStepDone);
		if (firstStepDone) {
			firstStepButton.setClickable(!firstStepDone);
			firstStepButton.setBackgroundResource(R.drawable.foto_activity_main_btn_gray);
			firstStepButton.setTextColor(getResources().getColor(R.color.mainactivity_text_gray_color));
		} else {
			firstStepButton.setClickable(!firstStepDone);
			firstStepButton.setBackgroundResource(R.drawable.foto_activity_main_btn_green);
			firstStepButton.setTextColor(getResources().getColor(android.R.color.white));
		}

		if (secondStepDone) {
			secondStepButton.setClickable(!secondStepDone);
			secondStepButton.setBackgroundResource(R.drawable.foto_activity_main_btn_gray);
			secondStepButton.setTextColor(getResources().getColor(R.color.mainactivity_text_gray_color));
		} else {
			secondStepButton.setClickable(!secondStepDone);
			secondStepButton.setBackgroundResource(R.drawable.foto_activity_main_btn_green);
			secondStepButton.setTextColor(getResources().getColor(android.R.color.white));
		}

	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_active_first_setp:
			// finish only schedules the close, so the flag below is still set after it. Back on the
			// main screen with the keyboard enabled, the pending flag opens the picker.
			KeyboardSetupUtils.openInputMethodSettings(this, prefs);
			finish();
			ImeState.pickerPending = true;
			break;
		case R.id.btn_active_second_setp:
			// The second step needs no pending flag; the picker is opened before the activity
			// closes.
			KeyboardSetupUtils.showInputMethodPicker(this, prefs, inputMethodManager);
			finish();
			break;
		}

	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		refreshUI(ImeState.firstStepDone, ImeState.secondStepDone);
		if (!isFinishing()) {
			dialog.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (final Exception ex) {
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (final Exception ex) {
		}
	}
}
