/*
 * Builds one of several dialogs from a single DialogFragment class, chosen by the fragment's tag:
 * pawn promotion, captured-piece counts, an in-game support panel, the launcher menu, and yes/no
 * prompts for a new game, disconnecting or a finished game. Each variant reads its inputs from the
 * arguments Bundle. Clicks on views inside custom layouts go to onClick(View), and dialog buttons
 * go to onClick(DialogInterface, int). Both handlers dismiss first and then forward to a
 * GameDialogListener, which is the target fragment set in newInstance and fetched again on every
 * attach.
 */
package com.ralretro.chessboard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class GameDialogFragment extends DialogFragment
        implements DialogInterface.OnClickListener, android.view.View.OnClickListener {

    /**
     * Text views for captured counts, in the order BUNDLE_ARRAY entries are read: white pawn,
     * rook, knight, bishop, queen, then the same five for black.
     */
    private static final int      CAPTURED_IDS[]         = { R.id.cap_w_pawn,
                    R.id.cap_w_rook, R.id.cap_w_knight, R.id.cap_w_bishop,
                    R.id.cap_w_queen, R.id.cap_b_pawn, R.id.cap_b_rook,
                    R.id.cap_b_knight, R.id.cap_b_bishop, R.id.cap_b_queen, };

    /**
     * Index i is tagged with ColorPieces.WHITE_PROMOTION[i], so both arrays must keep matching
     * order and that array needs at least four entries.
     */
    private static final int      PROMOTION_WHITE_IDS[]  = {
                                                                 R.id.pro_w_rook,
                    R.id.pro_w_knight, R.id.pro_w_bishop, R.id.pro_w_queen, };

    /**
     * Paired index by index with ColorPieces.BLACK_PROMOTION, like the white list.
     */
    private static final int      PROMOTION_BLACK_IDS[]  = {
                                                                 R.id.pro_b_rook,
                    R.id.pro_b_knight, R.id.pro_b_bishop, R.id.pro_b_queen, };

    /**
     * Set on attach from the target fragment and cleared on detach; both click handlers call it
     * directly, so they require the fragment to be attached.
     */
    private GameDialogListener    listener;

    public interface GameDialogListener {
        public void onViewSelected(View view);

        public void onPromotionChosen(int value, String origPos);

        public void onNewGame();

        public void onDisconnect();

        public void onDisconnectNew();

        public void onGameOverNew();
    }

    /*
     * ------------------------------------------------------------------------------- Constructor(s)
     * ------------------------------------------------------------------------------
     */

    public GameDialogFragment() {
        super();
    }

    /**
     * The listener must be a Fragment, because it becomes the target fragment that both onAttach
     * overloads cast back to GameDialogListener.
     */
    public static GameDialogFragment newInstance(GameDialogListener listener) {
        GameDialogFragment fragment = create();
        fragment.setTargetFragment((Fragment) listener, 0);
        fragment.setStyle(STYLE_NO_FRAME, 0);
        return fragment;
    }

    /**
     * Attaches an empty arguments Bundle so the builders and click handlers get a non-null
     * getArguments(); the BUNDLE_* keys they read must be added before the dialog is shown.
     */
    private static GameDialogFragment create() {
        GameDialogFragment fragment = new GameDialogFragment();

        // Add any arguments here
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        fragment.setStyle(STYLE_NO_FRAME, 0);
        return fragment;
    }


    /*
     * ------------------------------------------------------------------------------ Lifecycle stuff
     * -----------------------------------------------------------------------------
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener comes from the target fragment, not from the host activity, so the activity
        // itself need not implement GameDialogListener.
        this.listener = (GameDialogListener) getTargetFragment();
    }

    /**
     * Newer platforms call this Context overload and older ones call the Activity overload; each
     * one sets the listener the same way.
     */
    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.listener = (GameDialogListener) getTargetFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A second request while a fragment with this tag is still registered is ignored, so
        // repeated taps do not stack duplicate dialogs.
        if (manager.findFragmentByTag(tag) == null) {
            super.show(manager, tag);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        String tag = getTag();
        Dialog returned;
        // Tags match case-insensitively, and an unknown tag yields an empty AlertDialog from the
        // bare builder.
        if ("promotion".equalsIgnoreCase(tag)) {
            returned = buildPromotionDialog(builder, inflater);
        } else if ("captured".equalsIgnoreCase(tag)) {
            returned = buildCapturedDialog(builder, inflater);
        } else if ("support".equalsIgnoreCase(tag)) {
            returned = buildSupportDialog(builder, inflater);
        } else if ("launcher".equalsIgnoreCase(tag)) {
            returned = buildLauncherDialog(builder, inflater);
        } else if ("asknew".equalsIgnoreCase(tag)) {
            returned = buildNewGameDialog(builder);
        } else if ("askdisconnect".equalsIgnoreCase(tag) || "askdisconnect_new".equalsIgnoreCase(tag)) {
            // Both disconnect tags build the same prompt; onClick(DialogInterface, int) tells them
            // apart by tag.
            returned = buildDisconnectDialog(builder);
        } else if ("ask_gameover_new".equalsIgnoreCase(tag)) {
            returned = buildGameOverDialog(builder);
        } else {
            returned = builder.create();
        }
        return returned;
    }

    /**
     * Needs BUNDLE_MSG, which onClick(View) later passes back as the original position, and
     * BUNDLE_COLOR, which picks the row of pieces to show.
     */
    private Dialog buildPromotionDialog(AlertDialog.Builder builder, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.promotion_dialog, null);
        view.setBackgroundResource(R.drawable.dialog_background);
        Bundle args = getArguments();
        Dialog dialog;
        if (!args.containsKey("BUNDLE_MSG")) {
            // Without BUNDLE_MSG the fragment requests dismissal but still returns a plain dialog,
            // because onCreateDialog must return one.
            dismiss();
            dialog = builder.create();
        } else {
            int color = args.getInt("BUNDLE_COLOR");
            // Only the row for the mover's color stays visible: for white, the black row is GONE
            // and the four white buttons get the white promotion values as tags.
            if (color == BoardConstants.WHITE) {
                // set Black pieces hidden
                view.findViewById(R.id.pro_row_black).setVisibility(View.GONE);
                for (int i = 0; i < PROMOTION_WHITE_IDS.length; i++) {
                    View v = view.findViewById(PROMOTION_WHITE_IDS[i]);
                    v.setTag(ColorPieces.WHITE_PROMOTION[i]);
                    v.setOnClickListener(this);
                }
            } else {
                view.findViewById(R.id.pro_row_white).setVisibility(View.GONE);
                // set black listener
                for (int i = 0; i < PROMOTION_BLACK_IDS.length; i++) {
                    View v = view.findViewById(PROMOTION_BLACK_IDS[i]);
                    v.setTag(ColorPieces.BLACK_PROMOTION[i]);
                    v.setOnClickListener(this);
                }
            }

            builder.setTitle(R.string.promo_title);
            builder.setView(view);
            dialog = builder.create();
        }
        return dialog;
    }

    private Dialog buildCapturedDialog(AlertDialog.Builder builder, LayoutInflater inflater) {
        Dialog dialog;
        View view = inflater.inflate(R.layout.captured_dialog, null);
        view.setBackgroundResource(R.drawable.dialog_background);
        Bundle args = getArguments();
        // BUNDLE_ARRAY holds one count per CAPTURED_IDS entry, so it can have at most ten
        // elements. For example, {1,0,0,0,0,0,2,0,0,0} shows one white pawn and two black rooks
        // and sums to 3.
        int[] captured = args.getIntArray("BUNDLE_ARRAY");
        int totalCapture = 0;

        if (captured != null) {
            for (int i = 0; i < captured.length; i++) {
                totalCapture += captured[i];
                ((TextView) view.findViewById(CAPTURED_IDS[i])).setText(String.valueOf(captured[i]));
            }
        }

        // A null array or counts that are all zero give a total of 0, so a short toast replaces
        // the dialog and the fragment requests dismissal.
        if (totalCapture == 0) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.msg_no_cap, Toast.LENGTH_SHORT).show();
            dismiss();
            dialog = builder.create();
        } else {
            builder.setPositiveButton(android.R.string.ok, new DismissListener(this));
            builder.setView(view);
            dialog = builder.create();
        }
        return dialog;
    }

    /**
     * Lists both players with their piece icon on the left and the current-player marker on top of
     * whoever is to move, using BUNDLE_REMOTEPLAYER, BUNDLE_ISWHITE and BUNDLE_ISCURRENT.
     */
    private Dialog buildSupportDialog(AlertDialog.Builder builder, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.support_tools, null);
        view.setBackgroundResource(R.drawable.dialog_background);
        Bundle args = getArguments();
        String opponentName = args.getString("BUNDLE_REMOTEPLAYER");
        boolean iAmWhite = args.getBoolean("BUNDLE_ISWHITE");
        boolean iAmCurrent = args.getBoolean("BUNDLE_ISCURRENT");
        TextView remotePlayer = (TextView) view.findViewById(R.id.player_remote);
        TextView selfPlayer = (TextView) view.findViewById(R.id.player_self);
        // With an opponent name, the rows read that name and the self text. Otherwise both rows
        // show color strings: when iAmWhite is true, remote shows button_black and self shows
        // button_white.
        if (!CompatUtils.isNullOrEmpty(opponentName)) {
            remotePlayer.setText(opponentName);
            selfPlayer.setText(R.string.text_self);
        } else {
            remotePlayer.setText(iAmWhite ? R.string.button_black : R.string.button_white);
            selfPlayer.setText(iAmWhite ? R.string.button_white : R.string.button_black);

        }

        remotePlayer.setCompoundDrawablesWithIntrinsicBounds(iAmWhite ? R.drawable.b_icon : R.drawable.w_icon, 0, iAmCurrent ? 0
                : R.drawable.ic_current_player, 0);
        remotePlayer.setCompoundDrawablePadding(8);
        selfPlayer.setCompoundDrawablesWithIntrinsicBounds(iAmWhite ? R.drawable.w_icon : R.drawable.b_icon, 0, iAmCurrent ? R.drawable.ic_current_player
                : 0, 0);
        selfPlayer.setCompoundDrawablePadding(8);
        // Undo is clickable only when iAmCurrent is false; otherwise it is disabled and gets no
        // listener.
        if (iAmCurrent) {
            view.findViewById(R.id.button_undo).setEnabled(false);
        } else {
            view.findViewById(R.id.button_undo).setOnClickListener(this);
        }
        view.findViewById(R.id.button_captures).setOnClickListener(this);
        view.findViewById(R.id.button_new_game).setOnClickListener(this);
        builder.setView(view);

        Dialog d = builder.create();
        // The dialog window is pinned to the bottom of the screen; the null check covers a dialog
        // without a window.
        Window window = d.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            window.setAttributes(wlp);
        }
        return d;
    }

    private Dialog buildLauncherDialog(AlertDialog.Builder builder, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.launcher_main, null);
        view.setBackgroundResource(R.drawable.dialog_background);
        Button enable = (Button) view.findViewById(R.id.button_enable);
        Button newDual = (Button) view.findViewById(R.id.button_new_dualgame);
        Button newSolo = (Button) view.findViewById(R.id.button_new_sologame);
        View selectPlayer = view.findViewById(R.id.button_select_player);
        View soloGame = view.findViewById(R.id.button_solo_game);

        Bundle args = getArguments();
        // The flag is passed to both sub-menu listeners, and the solo one uses it to decide
        // whether the solo game entry appears. Every action button routes to onClick(View), where
        // the host picks the action from the view.
        int status = args.getInt("BUNDLE_FLAG");

        /* set OnClicks for sub menu */
        view.findViewById(R.id.menu_dual_player).setOnClickListener(new DualPlayerMenuListener(this, status, enable, selectPlayer, newDual,
                soloGame, newSolo));

        view.findViewById(R.id.menu_solo_player).setOnClickListener(new SoloPlayerMenuListener(this, enable, selectPlayer, status, soloGame,
                newSolo));

        enable.setOnClickListener(this);
        selectPlayer.setOnClickListener(this);
        soloGame.setOnClickListener(this);
        newDual.setOnClickListener(this);
        newSolo.setOnClickListener(this);
        view.findViewById(R.id.menu_exit).setOnClickListener(this);
        builder.setView(view);
        return builder.create();
    }

    /**
     * The three yes/no prompts use this fragment as their button listener, and only the positive
     * button leads to a callback.
     */
    private Dialog buildNewGameDialog(AlertDialog.Builder builder) {
        builder.setTitle(R.string.msg_start);
        builder.setMessage(R.string.msg_start_desc);
        builder.setPositiveButton(android.R.string.ok, this);
        builder.setNegativeButton(android.R.string.cancel, this);
        return builder.create();
    }

    private Dialog buildDisconnectDialog(AlertDialog.Builder builder) {
        builder.setMessage(R.string.msg_ask_disconnect);
        builder.setPositiveButton(android.R.string.ok, this);
        builder.setNegativeButton(android.R.string.cancel, this);
        return builder.create();
    }

    private Dialog buildGameOverDialog(AlertDialog.Builder builder) {
        builder.setMessage(R.string.msg_gameover);
        builder.setPositiveButton(android.R.string.ok, this);
        builder.setNegativeButton(android.R.string.cancel, this);
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        Bundle args = getArguments();
        dismiss();
        // BUNDLE_MSG marks a promotion click. The view tag set in buildPromotionDialog is unboxed
        // to the chosen piece value and returned together with the stored message. Views from the
        // support and launcher layouts are passed whole to onViewSelected.
        if (args.containsKey("BUNDLE_MSG")) {

            String originalMsg = args.getString("BUNDLE_MSG");
            Integer chosen = (Integer) v.getTag();
            listener.onPromotionChosen(chosen, originalMsg);

        } else {

            listener.onViewSelected(v);

        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dismiss();
        // A negative answer only dismisses. A positive answer calls the listener method that
        // matches the tag, for example "asknew" leads to onNewGame(), and a tag with no match does
        // nothing.
        if (DialogInterface.BUTTON_POSITIVE == which) {
            if (getTag().equalsIgnoreCase("askdisconnect")) {
                listener.onDisconnect();
            } else if (getTag().equalsIgnoreCase("askdisconnect_new")) {
                listener.onDisconnectNew();
            } else if (getTag().equalsIgnoreCase("asknew")) {
                listener.onNewGame();
            } else if (getTag().equalsIgnoreCase("ask_gameover_new")) {
                listener.onGameOverNew();
            }
        }
    }

}
