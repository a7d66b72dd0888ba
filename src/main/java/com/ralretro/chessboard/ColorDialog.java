package com.ralretro.chessboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.a.a.k;
import android.support.a.a.s;

public class ColorDialog extends k {

	ColorDialogListener listener;

	public interface ColorDialogListener {
		public void onWhiteChosen(k dialog);

		public void onBlackChosen(k dialog);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void a(Activity activity) {
		super.a(activity);
		if (activity instanceof ColorDialogListener) {
			listener = (ColorDialogListener) activity;
		}
	}

	@Override
	public void a(Context context) {
		super.a(context);
		if (context instanceof ColorDialogListener) {
			listener = (ColorDialogListener) context;
		}
	}

	@Override
	public void c() {
		super.c();
		listener = null;
	}

	@Override
	public void a(s manager, String tag) {
		if (manager.a(tag) == null) {
			super.a(manager, tag);
		}
	}

	public static ColorDialog create() {
		ColorDialog fragment = new ColorDialog();
		Bundle args = new Bundle();
		fragment.g(args);
		return fragment;
	}

	@Override
	public Dialog c(Bundle savedInstanceState) {
		Bundle args = i();

		AlertDialog.Builder builder = new AlertDialog.Builder(l());
		builder.setTitle(R.string.color_title)
				.setPositiveButton(R.string.button_white, new ColorPositiveListener(this))
				.setNegativeButton(R.string.button_black, new ColorNegativeListener(this));

		String msg;
		if (args.containsKey("BUNDLE_SINGLE")) {
			msg = args.getString("BUNDLE_SINGLE");
		} else {
			msg = a(R.string.msg_askcolor);
		}
		builder.setMessage(msg);
		return builder.create();

	}

}
