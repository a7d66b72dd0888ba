/*
 * On click, shows the clicked view's String tag as a toast through the owning fragment's activity.
 */
package com.ralretro.chessboard;

import android.view.View;

class StatusClickListener implements View.OnClickListener {

	final ChessBoardFragment owner;
		
	StatusClickListener(
			ChessBoardFragment outer) {
		this.owner = outer;
	}
	
	@Override
	public void onClick(View v) {
		// Does nothing for a missing view, a non-String or null tag, or a fragment without an
		// activity.
		if (v == null || !(v.getTag() instanceof String)
				|| owner.activity == null) {
			return;
		}

		owner.activity.showToast((String) v.getTag());
	}
}
