/*
 * Asks the player to pick white or black in a two-button dialog and reports the pick to the host
 * activity when that activity implements ColorDialogListener. onAttach stores the host as listener
 * and onDetach clears it. ColorPositiveListener and ColorNegativeListener read that field on
 * click, call it if it is set, and then dismiss the dialog.
 */
package com.ralretro.chessboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

public class ColorDialog extends DialogFragment {

	/**
	 * Package-visible so the button listeners can reach it; null while detached or when the host
	 * does not implement the interface.
	 */
	ColorDialogListener listener;

	public interface ColorDialogListener {
		public void onWhiteChosen(DialogFragment dialog);

		public void onBlackChosen(DialogFragment dialog);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ColorDialogListener) {
			listener = (ColorDialogListener) activity;
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof ColorDialogListener) {
			listener = (ColorDialogListener) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		if (manager.findFragmentByTag(tag) == null) {
			super.show(manager, tag);
		}
	}

	public static ColorDialog create() {
		ColorDialog fragment = new ColorDialog();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.color_title)
				.setPositiveButton(R.string.button_white, new ColorPositiveListener(this))
				.setNegativeButton(R.string.button_black, new ColorNegativeListener(this));

		String msg;
		// BUNDLE_SINGLE overrides the default prompt, but create() puts no keys, so the default
		// shows unless a key is added.
		if (args.containsKey("BUNDLE_SINGLE")) {
			msg = args.getString("BUNDLE_SINGLE");
		} else {
			msg = getString(R.string.msg_askcolor);
		}
		builder.setMessage(msg);
		return builder.create();

	}

}
