package com.ralretro.chessboard;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralretro.chessboard.canvas.ChessPiecesView;
import com.ralretro.chessboard.canvas.MoveListener;
import com.ralretro.chessboard.moves.CheckDetector;
import com.ralretro.chessboard.moves.PieceRules;
import com.ralretro.chessboard.moves.SpecialMoves;
import com.ralretro.chessboard.storage.GameStorage;

public class ChessBoardFragment extends Fragment implements MoveListener,
		GameDialogFragment.GameDialogListener {

	MainActivity activity = null;

	private int selectedSquare = -1;
	private BoardState board = new BoardState();
	private ChessPiecesView piecesView = null;
	private ImageView statusView = null;
	private final Handler handler = new Handler();

	private static boolean isSquare(int sq) {
		return sq >= 0 && sq < 64;
	}

	private static String squareName(int sq) {
		StringBuilder sb = new StringBuilder();
		sb.append(ColorPieces.FILE_LABELS[sq % 8]).append(ColorPieces.RANK_LABELS[sq / 8]);
		return sb.toString();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("key_bitboard")) {
				board = savedInstanceState
						.getParcelable("key_bitboard");
			}
			if (savedInstanceState.containsKey("key_selected_piece")) {
				selectedSquare = savedInstanceState
						.getInt("key_selected_piece");
			}
		}
	}

	// initialize Chessboard view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (activity == null) {
			activity = (MainActivity) getActivity();
		}

		View v = inflater.inflate(R.layout.chess_board, container, false);
		// Every layout variant's root must carry a String tag; a null tag would throw in
		// applyLayout.
		applyLayout(v, (String) v.getTag());

		if (piecesView == null) {
			piecesView = (ChessPiecesView) v.findViewById(R.id.chess_board);
		}

		return v;
	}

	// drop a game-over prompt still waiting
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending callback and message on this handler.
		handler.removeCallbacksAndMessages(null);
	}

	// save game state
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// save board state
		outState.putParcelable("key_bitboard", board);
		outState.putInt("key_selected_piece", selectedSquare);
	}

	@Override
	public void onResume() {
		super.onResume();

		// restore board state if needed
		if (hasBoard()) {
			// if it fails, return immediately
			if (!piecesView.refreshBoard(this, board)) {
				return;
			} else {
				setSupportVisible(true);
			}
		}

		// get status view
		statusView = (ImageView) activity.findViewById(R.id.label_status);
		statusView.setOnClickListener(new StatusClickListener(this));
	}

	// shows dialog prompts to user
	public void showPrompt(String dId) {
		GameDialogFragment launcherDialog = GameDialogFragment.newInstance(this);
		launcherDialog.show(getFragmentManager(), dId);
	}

	// asks the user to start a new game after a delay
	public void scheduleGameOverPrompt() {
		// Delay is 4000 ms. onDestroy drops the pending callback so the prompt never appears after
		// the fragment is gone.
		handler.postDelayed(new GameOverRunnable(), 4000);
	}

	public void loadGame(String opponent) {
		// get saved game
		BoardState savedGame = GameStorage.load(
				activity.getApplicationContext(), opponent);
		if (savedGame == null) {
			savedGame = new BoardState();
		}

		// paint the pieces if board needs to be different from saved game
		if (!hasBoard() || !savedGame.equals(board)) {
			// The 'A' prefix sets this whole-board message apart from move messages, which always
			// start with a digit.
			activity.sendMessage(String.valueOf('A') + savedGame.toString());
			if (piecesView.refreshBoard(this, savedGame)) {
				setSupportVisible(true);
				board = savedGame;
			}
		}
	}

	public void reconcileGames(String remoteDeviceName, String remoteBoard) {
		BoardState remoteBoardState = BoardState.fromString(remoteBoard);
		BoardState savedBoardState = GameStorage.load(activity
				.getApplicationContext(), remoteDeviceName);
		// A missing save or an unparsable remote board counts as no game.
		if (savedBoardState == null) {
			savedBoardState = new BoardState();
		}
		if (remoteBoardState == null) {
			remoteBoardState = new BoardState();
		}

		// A fresh BoardState stands for "no game". Saved and remote games that differ are settled
		// as follows: if only the remote has a game, adopt it; if both have games, discard the
		// local one and ask. A remote at the start position leaves the local game untouched.
		if (!savedBoardState.samePosition(remoteBoardState)) {
			if (!remoteBoardState.samePosition(new BoardState())
					&& savedBoardState.samePosition(new BoardState())) {
				// new game for myself
				// copy remote board to local board
				board.copyFrom(remoteBoardState);

				// paint to chessboard
				piecesView.refreshBoard(this, board);
				// set to visible
				setSupportVisible(true);
			} else if (!remoteBoardState.samePosition(new BoardState())
					&& !savedBoardState.samePosition(new BoardState())) {
				// ask user to start new game
				// close this game
				discardGame();
				showPrompt("asknew");
			}
		} else if (savedBoardState.samePosition(remoteBoardState)
				&& savedBoardState.samePosition(new BoardState())) {
			// both start new game, so ask again
			showPrompt("asknew");
		}

		// inform user if it is your turn
		if (activity.isConnected() && hasBoard() && board.isTurnFlag()) {
			activity.showToast(getString(R.string.text_your_turn));
		}
	}

	public void startNewGame(boolean isWhite) {
		// discard current game
		discardGame();

		// paint new board
		board = piecesView.attachBoard(this, board, isWhite);

		// only white can move first
		setSupportVisible(true);
		// The turn flag simply equals isWhite.
		if (isWhite) {
			board.setTurnFlag(true);
		} else {
			board.setTurnFlag(false);
		}
		// Saves are keyed by opponent: "SELF" for solo games, the device name for dual games.
		if (activity.isSinglePlayer()) {
			GameStorage.save(activity.getApplicationContext(),
					"SELF", board);
		} else {
			GameStorage.save(activity.getApplicationContext(), activity
					.getConnectedDeviceName(), board);
		}
	}

	public GameDialogFragment showLauncher(int flags, String opponent) {
		GameDialogFragment launcherDialog = GameDialogFragment
				.newInstance(this);
		Bundle bundle = launcherDialog.getArguments();
		// set a flag if a solo game is saved
		boolean soloSaved = GameStorage.hasSave(activity.getApplicationContext(),
				"SELF");
		// Bit 0x100 is added on top of the caller's flags, so callers must not use that bit for
		// anything else.
		bundle.putInt("BUNDLE_FLAG", (soloSaved ? flags
				| 0x100 : flags));
		launcherDialog.setArguments(bundle);
		launcherDialog.show(getFragmentManager(), "launcher");

		return launcherDialog;
	}

	public void showSupport(View view, String opponent) {
		boolean iAmWhite;
		try {
			iAmWhite = board.getColor();
		} catch (BoardException e) {
			return;
		}
		boolean iAmCurrent = board.isTurnFlag();

		GameDialogFragment supportDialog = GameDialogFragment
				.newInstance(this);
		Bundle bundle = supportDialog.getArguments();
		bundle.putBoolean("BUNDLE_ISWHITE", iAmWhite);
		bundle.putBoolean("BUNDLE_ISCURRENT", iAmCurrent);
		bundle.putString("BUNDLE_REMOTEPLAYER", opponent);
		supportDialog.setArguments(bundle);
		supportDialog.show(getFragmentManager(), "support");
	}

	// sets status icon according to current state of connection
	public void updateStatus(String title) {
		// Can be called before onResume has found the status view.
		if (statusView == null || title == null || activity == null) {
			return;
		}

		statusView.setTag(title);
		statusView.setContentDescription(title);

		int status;
		// Exact titles are matched first, then the "connected" prefix. Any other title shows the
		// off icon.
		if (title.equals(activity.getString(R.string.title_connecting))) {
			status = R.drawable.ic_status_connecting;
		} else if (title.equals(activity.getString(R.string.title_not_connected))) {
			status = R.drawable.ic_status_off;
		} else if (title.startsWith(activity
				.getString(R.string.title_connected_to_prefix))) {
			status = R.drawable.ic_status_connected;
		} else {
			status = R.drawable.ic_status_off;
		}

		statusView.setImageResource(status);
		statusView.invalidate();
	}

	public void applyRemoteMove(String message) {
		if (board == null) {
			return;
		}

		Context context = activity.getApplicationContext();

		// split takes a regex, so the bar must be escaped. Trailing empty fields are dropped, so
		// "12|20|" counts as 2 fields.
		String[] msgArray = message.split("\\|");
		int from = 0;
		int to = 0;
		int z = 0;
		int w = 0;
		// The field count selects the move kind: 2 normal, 3 en passant, 4 castling, 5 promotion.
		// Any other count is ignored.
		switch (msgArray.length) {
		default:
			return;
		case 2:
			try {
				// normal move
				from = Integer.parseInt(msgArray[0]);
				to = Integer.parseInt(msgArray[1]);
			} catch (NumberFormatException nfe) {
				return;
			}
			break;
		case 3:
			try {
				// enpassant
				from = Integer.parseInt(msgArray[0]);
				to = Integer.parseInt(msgArray[1]);
				z = Integer.parseInt(msgArray[2]);
			} catch (NumberFormatException nfe) {
				return;
			}
			break;
		case 4:
			try {
				// castling
				from = Integer.parseInt(msgArray[0]);
				to = Integer.parseInt(msgArray[1]);
				z = Integer.parseInt(msgArray[2]);
				w = Integer.parseInt(msgArray[3]);
			} catch (NumberFormatException nfe) {
				return;
			}
			break;
		case 5:
			// A promotion message is "from|to|piece|to|to", as built in onPromotionChosen. Only
			// the first three fields are read.
			try {
				// promotion
				from = Integer.parseInt(msgArray[0]);
				to = Integer.parseInt(msgArray[1]);
				z = Integer.parseInt(msgArray[2]);
			} catch (NumberFormatException nfe) {
				return;
			}
			break;
		}

		// parseInt accepts negatives and large values, so every square field is range-checked
		// against 0..63 before it touches the board.
		if (!isSquare(from) || !isSquare(to)) {
			return;
		}
		if ((msgArray.length == 3 || msgArray.length == 4) && !isSquare(z)) {
			return;
		}
		if (msgArray.length == 4 && !isSquare(w)) {
			return;
		}
		// Promotion piece codes run from 0x01 to 0x0C. White pieces are 0x01..0x06 and black
		// pieces are above 0x06.
		if (msgArray.length == 5 && (z < 0x01 || z > 0x0C)) {
			return;
		}

		try {
			// Same steps, in the same order, as applyMove and onPromotionChosen, so both devices
			// end up with identical boards.
			board = PieceRules.markPassantTarget(from, to, board);
			board = PieceRules.movePiece(from, to, board);
			piecesView.animateMove(from, to);

			// dialog title
			String dialogTitle = null;
			switch (msgArray.length) {
			case 2:
				// Read after the move, so the piece type comes from the destination square.
				dialogTitle = activity.getString(R.string.title_move, pieceName(board
						.getPieceType(to)), squareName(from), squareName(to));
				break;
			case 3:
				// Piece code 0 empties the square of the pawn taken en passant.
				board = PieceRules.replacePiece(z, 0, board);
				piecesView.queueSetPiece(z, 0x00);
				dialogTitle = activity.getString(R.string.title_enpass, pieceName(board
						.getPieceType(to)), squareName(from), squareName(to));
				break;
			case 4:
				board = PieceRules.movePiece(z, w, board);
				piecesView.queueMove(z, w);
				dialogTitle = activity.getString(R.string.title_castl, pieceName(board
						.getPieceType(to)), squareName(from), squareName(to));
				break;
			case 5:
				// The destination now holds the promoted piece, so the title names z rather than
				// the moved pawn.
				board = PieceRules.replacePiece(to, z, board);
				piecesView.queueSetPiece(to, z);
				dialogTitle = activity.getString(R.string.title_promo, pieceName(z),
						squareName(to));
				break;
			}

			// now it's my turn
			board.setTurnFlag(true);

			// save game
			GameStorage.save(context, activity.getConnectedDeviceName(), board);

			// update board and notify user
			GameStateTask task = new GameStateTask(this);
			// not a local game
			task.setSolo(false);
			// set color
			task.setWhite(board.getColor());
			// pass toast message to show to user
			task.setPendingMessage(dialogTitle);
			task.execute(board);
		} catch (BoardException be) {
		}
	}

	public boolean restoreState(String remoteDeviceName) {
		boolean success = false;

		if (null == board) {
			return false;
		}

		// A null device name means a solo game, stored under "SELF".
		String game = remoteDeviceName != null ? remoteDeviceName
				: "SELF";
		BoardState undoBoard = GameStorage.loadBackup(activity
				.getApplicationContext(), game);
		if (piecesView.refreshBoard(this, undoBoard)) {
			board = undoBoard;
			success = true;
		}

		return success;
	}

	// discard current game and reset the board
	public void discardGame() {
		if (activity.isSinglePlayer()) {
			GameStorage.clear(activity.getApplicationContext(),
					"SELF");
		} else {
			GameStorage.clear(activity.getApplicationContext(), activity.getConnectedDeviceName());
		}

		// allot a new bitboard
		board = new BoardState();
		// reset chessboard
		piecesView.resetBoard();
		setSupportVisible(false);
	}

	// simply replace previous board with a new one
	public void resetBoard() {
		board = new BoardState();
		// reset chessboard
		piecesView.resetBoard();
		setSupportVisible(false);
	}

	public boolean hasBoard() {
		boolean binitialized = false;
		// getColor throws until a color is assigned, so a board without a color counts as no game.
		try {
			if (board != null) {
				board.getColor();
				binitialized = true;
			}
		} catch (BoardException be) {
		}
		return binitialized;
	}

	public void saveGame(String game) {
		GameStorage.save(activity.getApplicationContext(), game, board);
	}

	// handle user input
	@Override
	public void onSquareTap(int sq, int viewIndex) {
		if (board == null) {
			return;
		}

		boolean iAmWhite;
		try {
			iAmWhite = board.getColor(); // throws if no color is set
		} catch (BoardException be) {
			return;
		}
		boolean iAmCurrent = board.isTurnFlag();

		// I don't have a turn, so do nothing
		if (!activity.isSinglePlayer() && !iAmCurrent) {
			return;
		}
		// at this point, either it's single player or I'm current

		if (selectedSquare == -1) { // no square has been selected before
			// if current square is empty, then do nothing
			try {
				if (!board.hasPiece(sq)) {
					return; // empty square selected
				} else { // piece exists on this square
					int piece = board.getPieceType(sq);
					// in one player mode, if I pick an invalid piece, then
					// return
					if (activity.isSinglePlayer()) {
						// isTurnAllowed returns true for a wrong pick, so returning here rejects
						// it.
						if (isTurnAllowed(iAmWhite, iAmCurrent, piece)) {
							return;
						}
					}

					// in two player mode, return if
					// I'm white but my opponent's piece or I'm black but my
					// opponent's piece
					else if ((iAmWhite && piece > 0x06)
							|| (!iAmWhite && piece <= 0x06)) {
						return;
					}
				}
			} catch (BoardException be) {
				return;
			}

			// current square is selectable
			// determine black square
			boolean isDarkSquare = ((0x01L << sq) & 0xAA55AA55AA55AA55L) != 0;
			// draw a selection on square
			piecesView.highlightSquare(isDarkSquare, viewIndex);

			// update state
			selectedSquare = sq;
		} else { // if selection exists from before
			int from = selectedSquare;
			int to = sq;

			// set a Bluetooth message
			String message2send = "";

			GameStateTask task = new GameStateTask(this);

			// handle castling, enpassant and promotion
			SpecialMoves sm = new SpecialMoves();
			try {
				// Both checks run before the board is changed, so a rejected move leaves the board
				// and selection clean.
				int type = sm.checkSpecialMove(from, to, board);
				// then, check if it is a possible move
				if (!PieceRules.canPieceMove(from, to, board, type)) {
					// invalid move, so halt here
					piecesView.clearHighlight();
					selectedSquare = -1;
					return;
				}
				// special move is valid. now check if the move does not put the
				// king in check
				else if (CheckDetector.leavesKingAttacked(board, from, to)) {
					// return, doing nothing if the move is not legal
					piecesView.clearHighlight();
					selectedSquare = -1;
					return;
				}

				// if the move is valid
				int rFrom = 0;
				int rTo = 0;
				switch (type) {
				case 0x00:
					// normal move : move the piece
					message2send = applyMove(from, to);
					break;
				case 0x01:
					// castling : copy king move
					message2send = applyMove(from, to);

					// move rook in background
					rFrom = sm.getRookFrom();
					rTo = sm.getRookTo();
					board = PieceRules.movePiece(rFrom, rTo,
							board);
					piecesView.queueMove(rFrom, rTo);

					// append castling move to sent Bluetooth message
					message2send += '|' + String.valueOf(rFrom) + '|'
							+ String.valueOf(rTo);
					break;
				case 0x02:
					// enpassant
					message2send = applyMove(from, to);

					// set the pawn to enpassant
					rTo = sm.getRookFrom();
					board = PieceRules.replacePiece(rTo,
							0, board);
					piecesView.queueSetPiece(rTo, 0x00);
					// send move to device
					message2send += '|' + String.valueOf(rTo);
					break;
				case 0x03:
					// promotion
					// ask for the promoted piece
					showPromotion(String.valueOf(from) + '|' + String.valueOf(to), BoardConstants.PIECE_COLORS[board
							.getPieceType(from) - 1]);

					// clear chessboard highlight
					piecesView.clearHighlight();
					selectedSquare = -1;

					return;
				default:
					break;
				}
			} catch (BoardException be) {
				piecesView.clearHighlight();
				selectedSquare = -1;
				return;
			}

			// send Bluetooth message
			activity.sendMessage(message2send);

			// if in one player mode, we should play with black as well
			if (activity.isSinglePlayer()) {
				// save time by setting current color to not current color
				board.setTurnFlag(!board.isTurnFlag());

				// save backup game to local file
				GameStorage
						.save(activity.getApplicationContext(),
								"SELF", board);
				// confirm with the async task
				task.setSolo(true);
				task.setWhite(iAmWhite);
				task.execute(board);
				// don't forget to clean up
				selectedSquare = -1;
			} else {
				// Cleared here and set again only by applyRemoteMove, so taps are ignored until
				// the opponent replies.
				board.setTurnFlag(false);
				// disable the board!
				task.setSolo(false);
				task.setWhite(iAmWhite);
				task.execute(board);
				// don't forget to clean up
				selectedSquare = -1;
			}
		}
	}

	/**
	 * In solo mode the turn flag flips every move. White and current may pick only white pieces;
	 * white and not current may pick only black pieces, and the reverse for black.
	 */
	private static boolean isTurnAllowed(boolean myColor, boolean iAmCurrent,
			int piece) {
		// true if a wrong piece has been picked

		// white and current but picked a black piece
		return (myColor && piece > 0x06 && iAmCurrent) ||
		// white and not current but picked a white piece
				(myColor && piece <= 0x06 && !iAmCurrent) ||
				// black and current but picked a white piece
				(!myColor && piece <= 0x06 && iAmCurrent) ||
				// black and not current but picked a black piece
				(!myColor && piece > 0x06 && !iAmCurrent);
	}

	// apply player's move to board
	private String applyMove(int from, int to) throws BoardException {
		StringBuilder sb = new StringBuilder();

		board = PieceRules.markPassantTarget(from, to, board);
		board = PieceRules.movePiece(from, to, board);
		piecesView.animateMove(from, to);

		// template for sent message
		sb.append(from).append('|').append(to);

		return sb.toString();
	}

	// sends player's promotion choice to remote device
	@Override
	public void onPromotionChosen(int which, String actionMessage) {
		String[] msgArray = actionMessage.split("\\|");
		int from = 0;
		int to = 0;
		try {
			from = Integer.valueOf(msgArray[0]);
			to = Integer.valueOf(msgArray[1]);

			// apply move
			board = PieceRules.markPassantTarget(from, to, board);
			board = PieceRules.movePiece(from, to, board);
			piecesView.animateMove(from, to);
			// promote pawn
			board = PieceRules.replacePiece(to, which, board);
			piecesView.queueSetPiece(to, which);
		} catch (NumberFormatException nfe) {
			return;
		} catch (BoardException be) {
			return;
		}

		// send message
		String message = actionMessage + '|' + which + '|' + to + '|' + to;
		activity.sendMessage(message);

		GameStateTask task = new GameStateTask(this);

		// confirm with the async task
		boolean iAmWhite;
		try {
			iAmWhite = board.getColor();
		} catch (BoardException be) {
			return;
		}
		if (activity.isSinglePlayer()) {
			// save time by setting current color to not current color
			board.setTurnFlag(!board.isTurnFlag());

			// save backup game to local file
			GameStorage.save(activity.getApplicationContext(),
					"SELF", board);

			task.setSolo(true);
			task.setWhite(iAmWhite);
			task.execute(board);
		} else {
			// disable the board for you
			board.setTurnFlag(false);
			// disable the board!
			task.setSolo(false);
			task.setWhite(iAmWhite);
			task.execute(board);
		}
	}

	// handle click events on activity views
	@Override
	public void onViewSelected(View v) {
		switch (v.getId()) {
		case R.id.button_enable:
			activity.requestEnableBluetooth();
			break;
		case R.id.button_select_player:
			// show the list of devices
			activity.showDeviceList();
			break;
		case R.id.button_new_dualgame:
			// A dual game needs a connection; otherwise the tap does nothing.
			if (!activity.isConnected()) {
				break;
			}
			// allow user to choose color
			activity.showColorDialog();
			break;
		case R.id.button_solo_game:
			if (activity.isConnected()) {
				showPrompt("askdisconnect");
			} else {
				activity.handleReset("SELF");
			}
			break;
		case R.id.button_new_sologame:
			if (activity.isConnected()) {
				showPrompt("askdisconnect_new");
			} else {
				activity.resetGame();
			}
			break;
		case R.id.menu_exit:
			// exit game completely
			activity.exitGame();
			break;
		case R.id.button_new_game:
			// start new game
			activity.showColorDialog();
			break;
		case R.id.button_undo:
			// undo a move
			if (restoreState(activity.getConnectedDeviceName())) {
				// 'U' is sent only if the local undo actually restored a board.
				activity.sendMessage(String.valueOf('U'));
			}
			break;
		case R.id.button_captures:
			// show captured pieces
			showCaptured();
			break;
		default:
			break;
		}
	}

	private void showCaptured() {
		// get count of captured pieces
		int[] capturedArray = board.getPieceCounts();
		GameDialogFragment capturedDialog = GameDialogFragment
				.newInstance(this);
		Bundle bundle = capturedDialog.getArguments();
		bundle.putIntArray("BUNDLE_ARRAY", capturedArray);
		capturedDialog.setArguments(bundle);
		capturedDialog.show(getFragmentManager(), "captured");
	}

	private void showPromotion(String actionMessage, int color) {
		// launch the promotion dialog
		GameDialogFragment promotionDialog = GameDialogFragment
				.newInstance(this);
		Bundle bundle = promotionDialog.getArguments();
		bundle.putInt("BUNDLE_COLOR", color);
		bundle.putString("BUNDLE_MSG", actionMessage);
		promotionDialog.setArguments(bundle);
		promotionDialog.show(getFragmentManager(), "promotion");
	}

	private String pieceName(int piece) {
		String pieceName = null;
		try {
			// Piece codes start at 1. Any lookup failure, such as an out-of-range code, yields
			// null.
			pieceName = getResources().getStringArray(R.array.chess_pieces)[piece - 1];
		} catch (Exception e) {
		}
		return pieceName;
	}

	private void setSupportVisible(boolean visible) {
		// Some layouts may not contain the support button.
		if (activity.findViewById(R.id.button_support) == null)
			return;
		if (visible)
			activity.findViewById(R.id.button_support).setVisibility(View.VISIBLE);
		else
			activity.findViewById(R.id.button_support).setVisibility(View.INVISIBLE);
	}

	// start a new dual game if still connected
	@Override
	public void onNewGame() {
		// just make sure user is connected to make a dual game
		if (!activity.isConnected()) {
			activity.showToast(getString(R.string.msg_disconnected));
			return;
		}

		activity.showColorDialog();
	}

	// handle user click
	@Override
	public void onDisconnect() {
		activity.handleReset("SELF");
	}

	// handle user click
	@Override
	public void onDisconnectNew() {
		activity.resetGame();
	}

	// start another game
	@Override
	public void onGameOverNew() {
		activity.showColorDialog();
	}

	/**
	 * Tags other than the two handled keep the sizes from the XML.
	 */
	private void applyLayout(View v, String tag) {
		int dimPixelWidth = MainActivity.sideMargin;
		Button launcherButton = (Button) v.findViewById(R.id.button_launcher);
		Button supportButton = (Button) v.findViewById(R.id.button_support);
		ImageView labelStatus = (ImageView) v.findViewById(R.id.label_status);
		int eachWidth = getResources().getDimensionPixelOffset(R.dimen.icon_width);
		LinearLayout.LayoutParams ll;
		RelativeLayout.LayoutParams rl;

		// set widths for layout, size of icon and its width
		if (tag.equalsIgnoreCase("landscape")) {
			// In landscape, each side panel gets half the side margin.
			dimPixelWidth = MainActivity.sideMargin / 2;

			// set layout width: left
			RelativeLayout ll_layout = (RelativeLayout) v
					.findViewById(R.id.left_layout);
			ll = (LinearLayout.LayoutParams) ll_layout.getLayoutParams();
			ll.width = dimPixelWidth;
			ll_layout.setLayoutParams(ll);

			// set layout width: right
			ll_layout = (RelativeLayout) v.findViewById(R.id.right_layout);
			ll = (LinearLayout.LayoutParams) ll_layout.getLayoutParams();
			ll.width = dimPixelWidth;
			ll_layout.setLayoutParams(ll);

			// set button width
			rl = (RelativeLayout.LayoutParams) labelStatus.getLayoutParams();
			rl.width = dimPixelWidth;
			labelStatus.setLayoutParams(rl);
		} else if (tag.equalsIgnoreCase("sw480_notlong_landscape")) {
			dimPixelWidth = MainActivity.sideMargin;

			// set layout width: right
			RelativeLayout ll_layout = (RelativeLayout) v
					.findViewById(R.id.right_layout);
			ll = (LinearLayout.LayoutParams) ll_layout.getLayoutParams();
			// The right panel gets twice the icon width, capped at the side margin. dimPixelWidth
			// stays the full margin for the icon checks below.
			ll.width = (eachWidth * 2) >= dimPixelWidth ? dimPixelWidth
					: (eachWidth * 2);
			ll_layout.setLayoutParams(ll);

			// set button width
			rl = (RelativeLayout.LayoutParams) labelStatus.getLayoutParams();
			rl.width = ll.width;
			labelStatus.setLayoutParams(rl);
		} else {
			return;
		}

		// set width of each icon
		if (eachWidth < dimPixelWidth) {
			// set width of icons if they can be displayed without problems
			rl = (RelativeLayout.LayoutParams) launcherButton.getLayoutParams();
			rl.width = eachWidth;
			rl.height = eachWidth;
			launcherButton.setLayoutParams(rl);

			rl = (RelativeLayout.LayoutParams) supportButton.getLayoutParams();
			rl.width = eachWidth;
			rl.height = eachWidth;
			supportButton.setLayoutParams(rl);
		} else if ((eachWidth / 2) > dimPixelWidth) {
			// remove the text if they can't all be displayed
			launcherButton.setText(null);
			supportButton.setText(null);

			rl = (RelativeLayout.LayoutParams) launcherButton.getLayoutParams();
			rl.width = dimPixelWidth;
			rl.height = dimPixelWidth;
			launcherButton.setLayoutParams(rl);

			rl = (RelativeLayout.LayoutParams) supportButton.getLayoutParams();
			rl.width = dimPixelWidth;
			rl.height = dimPixelWidth;
			supportButton.setLayoutParams(rl);
		} else {
			// reduce the icon size to allow all icons to display with texts
			rl = (RelativeLayout.LayoutParams) launcherButton.getLayoutParams();
			rl.width = dimPixelWidth;
			launcherButton.setLayoutParams(rl);

			rl = (RelativeLayout.LayoutParams) supportButton.getLayoutParams();
			rl.width = dimPixelWidth;
			supportButton.setLayoutParams(rl);
		}
	}

	// runnable to ask user to play another game
	private class GameOverRunnable implements Runnable {
		@Override
		public void run() {
			showPrompt("ask_gameover_new");
		}
	}
}
