package com.ralretro.chessboard;

import android.content.Context;
import android.os.AsyncTask;

import com.ralretro.chessboard.moves.CheckDetector;
import com.ralretro.chessboard.moves.MateDetector;

public class GameStateTask extends
        AsyncTask<BoardState, Void, Character> implements SyncTask {
    private static final Character          TURN_MARKER              = 'T', CHECKED_MARKER = 'E';

    private final ChessBoardFragment controller;
    private boolean                         solo;
    private boolean                         white;
    private String                          pendingMessage           = null;

    public GameStateTask(ChessBoardFragment fragment) {
        super();
        controller = fragment;
    }

    /**
     * If this is non-null, it will be prefixed to the your-turn toast for non
     * solo playing
     */
    public void setPendingMessage(String s) {
        pendingMessage = s;
    }

    public void setSolo(boolean s) {
        solo = s;
    }

    public void setWhite(boolean w) {
        white = w;
    }

    @Override
    protected Character doInBackground(BoardState... params) {
        return evaluate(params);

    }

    @Override
    protected void onPostExecute(Character status) {
        showResult(status);
    }

    protected Character evaluate(BoardState... params) {
        BoardState board = params[0];
        if (isCancelled()) {
            return null;
        }
        Character val = '\u0000';
        try {
            if (CheckDetector.isOpponentInCheck(board)) {
                val = CHECKED_MARKER;
                if (MateDetector.isOpponentCheckmate(board, this))
                    val = 'O';
            } else if (CheckDetector.isInCheck(board)) {
                val = 'H';
                if (MateDetector.isCheckmate(board, this))
                    val = 'L';
            } else {
                if (!solo && board.isTurnFlag()) {
                    val = TURN_MARKER;
                }
            }
        } catch (BoardException e) {
            // ignore.
        }
        return val;
    }

    protected void showResult(Character status) {
        int oppColor, myColor;

        Context appContext = controller.getContext();

        MainActivity activity;
        if (controller.getActivity() != null) {
            activity = (MainActivity) controller.getActivity();
        } else
            activity = null;

        if (activity != null) {
            if (solo) {
                if (status.equals('O')) {
                    myColor = white ? R.string.button_white : R.string.button_black;
                    oppColor = !white ? R.string.button_white : R.string.button_black;
                    String color = appContext.getString(myColor);
                    activity.showWinToast(appContext.getString(R.string.msg_won_by, appContext.getString(oppColor), color));
                    this.controller.scheduleGameOverPrompt();
                } else if (status.equals('L')) {
                    myColor = white ? R.string.button_black : R.string.button_white;
                    oppColor = !white ? R.string.button_black : R.string.button_white;
                    String color = appContext.getString(myColor);
                    activity.showWinToast(appContext.getString(R.string.msg_won_by, appContext.getString(oppColor), color));
                    this.controller.scheduleGameOverPrompt();
                } else if (status.equals('H')) {
                    oppColor = !white ? R.string.button_black : R.string.button_white;
                    activity.showToast(appContext.getString(R.string.msg_check, appContext.getString(oppColor)));
                } else if (status.equals(CHECKED_MARKER)) {
                    oppColor = !white ? R.string.button_white : R.string.button_black;
                    activity.showToast(appContext.getString(R.string.msg_check, appContext.getString(oppColor)));
                }
            } else {
                // for dual, send the result as a message
                if (status.equals('O') || status.equals('L')) {
                    activity.sendMessage(String.valueOf(status));
                } else if (status.equals('H')) {
                    oppColor = !white ? R.string.button_black : R.string.button_white;
                    activity.showToast(appContext.getString(R.string.msg_check, appContext.getString(oppColor)));
                } else if (status.equals(CHECKED_MARKER)) {
                    oppColor = !white ? R.string.button_white : R.string.button_black;
                    activity.showToast(appContext.getString(R.string.msg_check, appContext.getString(oppColor)));
                } else if (status.equals(TURN_MARKER) && pendingMessage != null) {
                    activity.showToast(pendingMessage + appContext.getString(R.string.your_turn));
                }
            }
            // The pending message is consumed.
            pendingMessage = null;
        }
    }
}
