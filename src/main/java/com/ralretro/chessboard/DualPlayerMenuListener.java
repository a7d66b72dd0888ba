/*
 * Click handler that switches which game-menu controls are visible, based on a bit mask fixed at
 * construction. Bit 1 shows the enable button and hides the player selector and new dual-game
 * button. Otherwise the selector shows and bit 16 decides the dual-game button. Solo-game controls
 * are hidden either way.
 */
package com.ralretro.chessboard;

import android.view.View;
import android.widget.Button;

class DualPlayerMenuListener implements android.view.View.OnClickListener {
    final GameDialogFragment owner;
    final int flags;
    final Button enableButton;
    final View selectPlayerView;
    final Button newDualButton;
    final View soloGameView;
    final Button newSoloButton;

    DualPlayerMenuListener(GameDialogFragment fragment, int flags, Button enableButton, View selectPlayerView, Button newDualButton, View soloGameView, Button newSoloButton)
    {
        owner = fragment;
        this.flags = flags;
        this.enableButton = enableButton;
        this.selectPlayerView = selectPlayerView;
        this.newDualButton = newDualButton;
        this.soloGameView = soloGameView;
        this.newSoloButton = newSoloButton;
    }

    @Override
    public void onClick(View v) {
        // For example, flags 17 takes this branch, so its bit 16 is ignored and the dual-game
        // button stays hidden.
        if ((flags & 1) == 1) {
            enableButton.setVisibility(View.VISIBLE);
            selectPlayerView.setVisibility(View.GONE);
            newDualButton.setVisibility(View.GONE);
        } else {
            enableButton.setVisibility(View.GONE);
            selectPlayerView.setVisibility(View.VISIBLE);
            if ((flags & 16) == 16)
                newDualButton.setVisibility(View.VISIBLE);
            else
                newDualButton.setVisibility(View.GONE);
        }
        soloGameView.setVisibility(View.GONE);
        newSoloButton.setVisibility(View.GONE);
    }
}
