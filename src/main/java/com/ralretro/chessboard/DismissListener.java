/*
 * Dialog button handler that dismisses the clicked dialog whichever button was pressed, while
 * keeping the owning fragment.
 */
package com.ralretro.chessboard;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final GameDialogFragment owner;

    DismissListener(GameDialogFragment fragment)
    {
        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
