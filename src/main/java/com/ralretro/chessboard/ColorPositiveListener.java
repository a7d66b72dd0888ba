/*
 * Answers the color dialog's white button: if the owner has a listener, it is told white was
 * chosen, and then the owner is dismissed.
 */
package com.ralretro.chessboard;

import android.content.DialogInterface;

class ColorPositiveListener implements DialogInterface.OnClickListener {
    final ColorDialog owner;

    ColorPositiveListener(ColorDialog dialog)
    {
        owner = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.listener != null)
            owner.listener.onWhiteChosen(owner);
        owner.dismiss();
    }
}
