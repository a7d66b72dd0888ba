/*
 * When the solo menu entry is clicked, this listener reveals the launcher's solo-game options and
 * hides the enable and player-selection controls built in the same layout.
 */
package com.ralretro.chessboard;

import android.view.View;
import android.widget.Button;

class SoloPlayerMenuListener implements android.view.View.OnClickListener {
    final GameDialogFragment owner;
    final Button enableButton;
    final View selectPlayerView;
    final int flags;
    final View soloGameView;
    final Button newSoloButton;

    SoloPlayerMenuListener(GameDialogFragment fragment, Button enableBtn, View selectPlayerView, int flags, View soloGameView, Button newSoloBtn)
    {
        owner = fragment;
        enableButton = enableBtn;
        this.selectPlayerView = selectPlayerView;
        this.flags = flags;
        this.soloGameView = soloGameView;
        newSoloButton = newSoloBtn;
    }

    @Override
    public void onClick(View v) {
        enableButton.setVisibility(View.GONE);
        selectPlayerView.setVisibility(View.GONE);
        // Bit value 256 of the launcher flags controls the solo game entry: flags 0x101 show it
        // and 0x001 hide it. The new solo game button becomes visible in either case.
        if ((flags & 256) == 256)
            soloGameView.setVisibility(View.VISIBLE);
        else
            soloGameView.setVisibility(View.GONE);
        newSoloButton.setVisibility(View.VISIBLE);
    }
}
