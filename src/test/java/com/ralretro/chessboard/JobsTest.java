/*
 * Drives MainActivity end to end under Robolectric and checks the results in stored games, toasts,
 * dialogs, the status view and the BluetoothService state. Each test builds the activity with
 * start, clicks launcher and dialog views, and taps board squares with touch events. The peer's
 * socket is read through its output sink, which holds what this app wrote, and written through its
 * input feeder, which the service's reading thread consumes. AsyncTasks run inline and the main
 * looper is idled after each step. Anything done on the service's own threads is awaited with
 * waitFor, which polls.
 */
package com.ralretro.chessboard;

import static com.ralretro.chessboard.Positions.WHITE_TO_MOVE;
import static com.ralretro.chessboard.Positions.sq;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.ralretro.bluetooth.BluetoothService;
import com.ralretro.chessboard.canvas.ChessBoardView;
import com.ralretro.chessboard.canvas.ChessPiecesView;
import com.ralretro.chessboard.storage.GameStorage;
import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each job of the app, run from MainActivity through its buttons, dialogs and
 * taps. Robolectric's Bluetooth shadows play the radio and the peer phone.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private BluetoothDevice peer;
	private BluetoothSocket peerSocket;
	/**
	 * Once this side plays black, tap uses square numbers without flipping them.
	 */
	private boolean playingBlack;

	@Before
	public void runTasksInline() {
		// Runs AsyncTasks on the calling thread, so their results are already posted when the next
		// idle runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// the activity keeps the peer in static fields, across tests too
		ReflectionHelpers.setStaticField(MainActivity.class, "connectedDeviceName", null);
		ReflectionHelpers.setStaticField(MainActivity.class, "connectedAddress", null);
	}

	@After
	public void stopLink() {
		if (controller != null) {
			// Destroying the activity destroys the retained service fragment, whose onDestroy
			// calls stop and closes any socket before the next test.
			controller.pause().stop().destroy();
		}
	}

	private static void idle() {
		// Runs every message queued on the main looper, including the UiHandler messages that the
		// service's threads send.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier condition) throws Exception {
		// Polls up to 300 times, 10 ms apart, which is about three seconds, and idles between
		// polls so handler messages reach the activity. It then asserts, so a timeout fails the
		// test.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static void click(int id) {
		dialog().findViewById(id).performClick();
		idle();
	}

	private void press(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static String title() {
		return String.valueOf(shadowOf((AlertDialog) dialog()).getTitle());
	}

	private static String message() {
		return String.valueOf(shadowOf((AlertDialog) dialog()).getMessage());
	}

	private static void clickButton(int which) {
		((AlertDialog) dialog()).getButton(which).performClick();
		idle();
	}

	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null || t.getView() == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		// A custom toast view is read through toastMsg, or through toastText when that is missing;
		// a toast without a view falls back to its plain text.
		TextView text = t.getView().findViewById(R.id.toastMsg);
		return String.valueOf((text != null ? text : (TextView) t.getView().findViewById(R.id.toastText)).getText());
	}

	private void tap(int square) {
		View v = activity.findViewById(R.id.chess_board);
		// Square 0 is h1, and as white the board is flipped. For example, e2 is square 11, which
		// becomes index 52, that is column 4 and row 6, and the touch lands at the centre of that
		// cell.
		int index = playingBlack ? square : 63 - square;
		int size = MainActivity.squareSize;
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				index % 8 * size + size / 2, index / 8 * size + size / 2, 0));
		idle();
	}

	// lets the move animation run to its end
	private void draw() {
		View v = activity.findViewById(R.id.chess_board);
		Canvas canvas = new Canvas(Bitmap.createBitmap(8 * MainActivity.squareSize,
				8 * MainActivity.squareSize, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 20; i++) {
			v.draw(canvas);
		}
		idle();
	}

	/**
	 * Taps the piece and then its target, then draws frames so the move completes before the saved
	 * game is read.
	 */
	private void move(String from, String to) {
		tap(sq(from));
		tap(sq(to));
		draw();
	}

	private BoardState saved(String name) {
		// The solo game is stored under SELF; a two-player game is stored under the peer's name,
		// as the job 12 test reads it.
		return GameStorage.load(activity, name);
	}

	private int pieceOn(String game, String square) throws BoardException {
		BoardState b = saved(game);
		// An empty square gives 0, because piece codes start at 1.
		return b.hasPiece(sq(square)) ? b.getPieceType(sq(square)) : 0;
	}

	private void newSoloGame() {
		start();
		click(R.id.menu_solo_player);
		click(R.id.button_new_sologame);
		clickButton(AlertDialog.BUTTON_POSITIVE);
	}

	private BluetoothService service() {
		return (BluetoothService) activity.getFragmentManager().findFragmentByTag("BT_MGR");
	}

	private void pairPeer() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// The shadow adapter returns a device for this address. Naming it Peer makes the status
		// read Connected to Peer, and the bonded set gives the device list its single item.
		peer = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(peer).setName("Peer");
		shadowOf(adapter).setBondedDevices(Collections.singleton(peer));
	}

	// the peer phone's end of the link
	private void connectToPeer() throws Exception {
		pairPeer();
		start();
		click(R.id.menu_dual_player);
		pickPeer();
	}

	private void pickPeer() throws Exception {
		click(R.id.button_select_player);
		shadowOf((AlertDialog) dialog()).clickOnItem(0);
		// ShadowBluetoothDevice keeps one socket in a static field, so this is the same socket the
		// service's connect thread is opening, whatever the UUID.
		peerSocket = peer.createRfcommSocketToServiceRecord(UUID.randomUUID());
		waitFor(() -> "Connected to Peer".equals(toast()));
	}

	private void acceptPeer() throws Exception {
		// The service listens from the start. The shadow server socket is told that the peer
		// connected, and it returns the peer's end of the link.
		BluetoothServerSocket server = ReflectionHelpers.getField(service(), "serverSocket");
		peerSocket = shadowOf(server).deviceConnected(peer);
		waitFor(() -> activity.isConnected());
	}

	private String received() throws Exception {
		InputStream in = shadowOf(peerSocket).getOutputStreamSink();
		waitFor(() -> {
			try {
				return in.available() > 0;
			} catch (Exception e) {
				return false;
			}
		});
		// Reads everything available at once, so writes that arrive close together come back as
		// one string. This is why some checks use startsWith or contains.
		byte[] bytes = new byte[in.available()];
		in.read(bytes);
		return new String(bytes);
	}

	private void send(String message) throws Exception {
		// These bytes are what the service's reading thread gets from the link.
		shadowOf(peerSocket).getInputStreamFeeder().write(message.getBytes());
	}

	// the peer takes black, so this side starts a game as white
	private void peerPlaysBlack() throws Exception {
		send("W");
		// The support button turning visible shows that the game has started on this side.
		waitFor(() -> activity.findViewById(R.id.button_support).getVisibility() == View.VISIBLE);
	}

	private Object statusIcon() {
		// The status view's tag holds the text that a tap on it shows.
		return activity.findViewById(R.id.label_status).getTag();
	}

	// job 1
	@Test
	public void startShowsTheBoardScreenAndTheLauncher() {
		start();
		assertTrue(activity.findViewById(R.id.chess_board) instanceof ChessPiecesView);
		View root = activity.findViewById(android.R.id.content);
		assertNotNull(root.findViewWithTag("portrait"));
		assertTrue(hasBoardView((ViewGroup) root));
		assertNotNull(activity.findViewById(R.id.button_launcher));
		assertNotNull(activity.findViewById(R.id.label_status));
		// The launcher dialog opens by itself when the activity starts.
		assertTrue(dialog().isShowing());
		assertNotNull(dialog().findViewById(R.id.menu_solo_player));
	}

	private static boolean hasBoardView(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ChessBoardView
					|| child instanceof ViewGroup && hasBoardView((ViewGroup) child)) {
				return true;
			}
		}
		return false;
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeStartUsesTheLandscapeLayout() {
		start();
		assertNotNull(activity.findViewById(android.R.id.content).findViewWithTag("landscape"));
		assertTrue(dialog().isShowing());
	}

	// job 2
	@Test
	public void launcherMenusOpenTheirButtonsAndExitTellsThePeer() throws Exception {
		pairPeer();
		start();
		// The solo buttons stay hidden until the solo menu is chosen.
		assertEquals(View.GONE, dialog().findViewById(R.id.button_new_sologame).getVisibility());
		click(R.id.menu_solo_player);
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.button_new_sologame).getVisibility());
		click(R.id.menu_dual_player);
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.button_select_player).getVisibility());
		pickPeer();
		// Discards the message this side sends on connecting, which the job 11 test shows starts
		// with A.
		received();
		peerPlaysBlack();
		press(R.id.button_launcher);
		click(R.id.menu_exit);
		// Exiting during a two-player game sends P to the peer before the activity finishes.
		assertEquals("P", received());
		assertTrue(activity.isFinishing());
	}

	// job 3
	@Test
	public void newSoloGameSetsUpAndSavesTheBoard() throws Exception {
		start();
		click(R.id.menu_solo_player);
		click(R.id.button_new_sologame);
		assertTrue(message().contains(activity.getString(R.string.msg_single_player)));
		clickButton(AlertDialog.BUTTON_POSITIVE);
		// By BoardConstants, code 6 is the white king and code 11 is the black queen.
		assertEquals(6, pieceOn("SELF", "e1"));
		assertEquals(11, pieceOn("SELF", "d8"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.button_support).getVisibility());
	}

	// job 4
	@Test
	public void savedSoloGameResumes() throws Exception {
		start();
		click(R.id.menu_solo_player);
		// With no saved game, the resume button is hidden.
		assertEquals(View.GONE, dialog().findViewById(R.id.button_solo_game).getVisibility());

		// Saved directly, so the resume button shows the next time the solo menu opens.
		GameStorage.save(activity, "SELF", Positions.board("Ke1 Pe4 ke8", WHITE_TO_MOVE));
		press(R.id.button_launcher);
		click(R.id.menu_solo_player);
		click(R.id.button_solo_game);
		move("e4", "e5");
		assertEquals(1, pieceOn("SELF", "e5"));
	}

	// job 5
	@Test
	public void tapsMovePiecesByTheRulesAndSaveWithBackup() throws Exception {
		newSoloGame();
		// g1 to g3 is not a knight move, so g1 keeps its knight, code 3.
		move("g1", "g3");
		assertEquals(3, pieceOn("SELF", "g1"));
		move("e2", "e4");
		assertEquals(1, pieceOn("SELF", "e4"));
		// The backup still has the pawn on e2 after e2-e4 was saved.
		assertEquals(1, GameStorage.loadBackup(activity, "SELF").getPieceType(sq("e2")));
		move("d7", "d6");
		move("f1", "b5");
		// With d7-d6 played, the bishop on b5 reaches the black king on e8 through d7.
		assertEquals("Black is in check", toast());
		// a7-a6 leaves the king in check
		move("a7", "a6");
		assertEquals(7, pieceOn("SELF", "a7"));
		move("c7", "c6");
		// c7-c6 blocks the check, and code 7 is a black pawn.
		assertEquals(7, pieceOn("SELF", "c6"));
	}

	// job 6
	@Test
	public void castlingEnPassantAndPromotion() throws Exception {
		start();
		// Marks e1, h1 and d7 as unmoved. For d7 the bit is sq("d7") - 32, that is 52 - 32 = 20,
		// as RulesTest also builds it.
		long unmoved = 1L << sq("e1") | 1L << sq("h1") | 1L << (sq("d7") - 32);
		GameStorage.save(activity, "SELF", Positions.board("Ke1 Rh1 Pe5 Pb7 kh8 pd7", WHITE_TO_MOVE | unmoved));
		click(R.id.menu_solo_player);
		click(R.id.button_solo_game);

		// Castling king side by moving the king two squares puts the rook on f1.
		move("e1", "g1");
		assertEquals(6, pieceOn("SELF", "g1"));
		assertEquals(2, pieceOn("SELF", "f1"));
		move("d7", "d5");
		// The en passant capture lands on d6 and removes the black pawn from d5.
		move("e5", "d6");
		assertEquals(1, pieceOn("SELF", "d6"));
		assertEquals(0, pieceOn("SELF", "d5"));
		// A black king move gives White the turn for the promotion.
		move("h8", "h7");
		move("b7", "b8");
		// Only the white promotion row is shown for a white pawn.
		assertEquals(View.GONE, dialog().findViewById(R.id.pro_row_black).getVisibility());
		click(R.id.pro_w_queen);
		draw();
		assertEquals(5, pieceOn("SELF", "b8"));
	}

	// job 7
	@Test
	public void checkmateShowsTheWinToastThenTheGameOverPrompt() throws Exception {
		newSoloGame();
		move("f2", "f3");
		move("e7", "e5");
		move("g2", "g4");
		move("d8", "h4");
		assertEquals("White is checkmated. Black wins!", toast());
		// Advances the main looper clock five seconds, so the prompt that follows the win toast
		// appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(activity.getString(R.string.msg_gameover), message());
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.color_title), title());
	}

	// job 8
	@Test
	public void supportPanelUndoesShowsCapturesAndStartsAGame() throws Exception {
		newSoloGame();
		press(R.id.button_support);
		// Undo is disabled before any move has been made.
		assertFalse(dialog().findViewById(R.id.button_undo).isEnabled());
		click(R.id.button_captures);
		assertEquals(activity.getString(R.string.msg_no_cap), toast());

		move("e2", "e4");
		move("d7", "d5");
		move("e4", "d5");
		press(R.id.button_support);
		click(R.id.button_captures);
		// After exd5, White has taken one black pawn.
		assertEquals("1", String.valueOf(((TextView) dialog().findViewById(R.id.cap_b_pawn)).getText()));
		press(R.id.button_support);
		// The undo takes back exd5, so the black pawn is on d5 again when e4-e5 is played.
		click(R.id.button_undo);
		move("e4", "e5");
		assertEquals(7, pieceOn("SELF", "d5"));

		press(R.id.button_support);
		click(R.id.button_new_game);
		assertEquals(activity.getString(R.string.color_title), title());
	}

	// job 9
	@Test
	public void statusIconTapShowsTheConnectionStatus() throws Exception {
		connectToPeer();
		press(R.id.label_status);
		assertEquals("Connected to Peer", toast());
		ImageView icon = activity.findViewById(R.id.label_status);
		assertEquals(R.drawable.ic_status_connected, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	// job 10
	@Test
	public void enablingBluetoothListensAndOffersTheDevicesOrSaysItWasRefused() {
		start();
		click(R.id.menu_dual_player);
		// Asks the system to turn Bluetooth on. The pause, receiveResult and resume calls act as
		// the return from that request.
		click(R.id.button_enable);
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.getAction());
		controller.pause();
		shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
		controller.resume();
		idle();
		// Refusing leaves the status text at msg_disabled.
		assertEquals(activity.getString(R.string.msg_disabled), statusIcon());

		activity.requestEnableBluetooth();
		request = shadowOf(activity).getNextStartedActivityForResult().intent;
		controller.pause();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
		controller.resume();
		idle();
		// With the adapter now on, the service is listening (state 1) and the device list is
		// offered.
		assertEquals(1, service().getState());
		assertEquals(activity.getString(R.string.select_device), title());
	}

	// job 11
	@Test
	public void pickedDeviceConnectsAndIncomingConnectionIsAccepted() throws Exception {
		connectToPeer();
		// State 3 is connected, and this side sent its opening message starting with A.
		assertEquals(3, service().getState());
		assertTrue(received().startsWith("A"));

		// the link drops: a resume reconnects, and a second resume leaves that attempt alone
		shadowOf(peerSocket).getInputStreamFeeder().close();
		// Closing the feeder ends the reading thread's loop. linkFailed then calls startAccept, so
		// the service goes back to listening.
		waitFor(() -> service().getState() == 1);
		// Clearing the shadow's cached socket makes the next call create a fresh one, and
		// blockConnect holds that socket inside connect.
		ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
		peerSocket = peer.createRfcommSocketToServiceRecord(UUID.randomUUID());
		shadowOf(peerSocket).blockConnect();
		controller.pause().resume();
		idle();
		// The resume started a connect attempt, so the state is 2, connecting.
		assertEquals(2, service().getState());
		controller.pause().resume();
		idle();
		// Releasing connect lets the connect thread finish and the link open.
		shadowOf(peerSocket).unblockConnect();
		waitFor(() -> activity.isConnected());
		received();

		send("P");
		// A P from the peer ends the link, and the service listens again.
		waitFor(() -> service().getState() == 1);
		// listening fails on its own: the next resume listens again
		((BluetoothServerSocket) ReflectionHelpers.getField(service(), "serverSocket")).close();
		// the shadow's close does not wake an accept already waiting
		((Thread) ReflectionHelpers.getField(service(), "acceptThread")).interrupt();
		// The accept thread's own failure path calls cancelAccept and, since the state was
		// listening, sets state 0.
		waitFor(() -> service().getState() == 0);
		controller.pause().resume();
		acceptPeer();
		// An accepted incoming link also shows Connected to Peer in the status.
		assertEquals("Connected to Peer", statusIcon());
		assertTrue(received().startsWith("A"));
	}

	// job 12
	@Test
	public void twoPlayerGameTellsColourAndPlaysMovesBothWays() throws Exception {
		connectToPeer();
		received();
		// An A message carrying a new board prompts the start dialog. The two button clicks end
		// with this side sending W and playing black.
		send("A" + new BoardState());
		waitFor(() -> dialog() instanceof AlertDialog
				&& activity.getString(R.string.msg_start).equals(title()));
		clickButton(AlertDialog.BUTTON_POSITIVE);
		clickButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("W", received());

		// 11 and 27 are e2 and e4: e2 is 1 * 8 + ('h' - 'e') = 11, and e4 is 3 * 8 + 3 = 27.
		send("11|27");
		waitFor(() -> "White pawn e2 to e4, your turn".equals(toast()));
		draw();
		playingBlack = true;
		move("e7", "e5");
		// This side's e7 to e5 goes out as 51 and 35, and the game is stored under the peer's
		// name.
		assertEquals("51|35", received());
		assertEquals(7, pieceOn("Peer", "e5"));
	}

	// job 13
	@Test
	public void goingSoloAsksThenPausesAndAPeersPauseDropsTheLink() throws Exception {
		connectToPeer();
		received();
		peerPlaysBlack();
		// A peer's P pauses the game: a toast shows, the link is dropped, the support button
		// hides, and the service listens again.
		send("P");
		waitFor(() -> activity.getString(R.string.msg_paused).equals(toast()));
		assertFalse(activity.isConnected());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.button_support).getVisibility());
		waitFor(() -> service().getState() == 1);

		acceptPeer();
		received();
		press(R.id.button_launcher);
		click(R.id.menu_solo_player);
		click(R.id.button_solo_game);
		// Going solo while connected first asks whether to disconnect.
		assertEquals(activity.getString(R.string.msg_ask_disconnect), message());
		clickButton(AlertDialog.BUTTON_POSITIVE);
		// Confirming sends P, which may arrive together with earlier bytes.
		assertTrue(received().contains("P"));
		assertTrue(activity.isSinglePlayer());
		waitFor(() -> service().getState() == 1);
	}

	// job 14
	@Test
	public void rotationKeepsBoardSelectionStatusAndLink() throws Exception {
		pairPeer();
		start();
		BluetoothService service = service();
		acceptPeer();
		received();
		peerPlaysBlack();
		// Selects the knight on g1 before the rotation.
		tap(sq("g1"));

		controller.recreate();
		activity = controller.get();
		idle();
		// The service fragment is retained across recreate, so the same instance and its link
		// survive.
		assertTrue(service == service());
		assertTrue(activity.isConnected());
		assertEquals("Connected to Peer", statusIcon());
		tap(sq("f3"));
		// The selection survived the rotation, so tapping f3 completes the move and sends 1|18: g1
		// is 1, and f3 is 2 * 8 + 2 = 18.
		assertEquals("1|18", received());
	}

	// job 15
	@Test
	public void withoutBluetoothOnlySoloIsOfferedAndTheStatusSaysSo() {
		// With no Bluetooth, the activity starts solo and the status says msg_ns.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		start();
		assertTrue(activity.isSinglePlayer());
		assertEquals(activity.getString(R.string.msg_ns), statusIcon());
	}

	@Test
	public void malformedRemoteMovesAreIgnored() throws Exception {
		newSoloGame();
		Object fragment = ReflectionHelpers.getField(activity, "gameFragment");
		String before = ReflectionHelpers.getField(fragment, "board").toString();
		// Covers a non-numeric field, extra fields, square 64 and a negative number, plus 20|28,
		// which starts from d3 (square 20), an empty square in the initial position.
		for (String message : new String[] { "x|27", "11|27|1|2|5|6", "11|64", "11|27|64", "11|27|-1|2",
				"11|27|13|27|27", "20|28" }) {
			activity.handleRemoteMessage(message);
			// The message is used as the assertion text, so a failure names the message that
			// changed the board.
			assertEquals(message, before, ReflectionHelpers.getField(fragment, "board").toString());
		}
		// The well-formed e2 to e4 does change the board, which shows the messages above were
		// refused for their content.
		activity.handleRemoteMessage("11|27");
		assertFalse(before.equals(ReflectionHelpers.getField(fragment, "board").toString()));
	}
}
