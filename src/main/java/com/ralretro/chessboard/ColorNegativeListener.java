/*
 * Answers the color dialog's black button: if the owner has a listener, it is told black was
 * chosen, and then the owner is dismissed.
 */
package com.ralretro.chessboard;

import android.content.DialogInterface;

class ColorNegativeListener implements DialogInterface.OnClickListener {
    final ColorDialog owner;

    ColorNegativeListener(ColorDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.listener != null)
            owner.listener.onBlackChosen(owner);
        owner.dismiss();
    }
}
