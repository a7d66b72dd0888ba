package com.ralretro.chessboard;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;
import com.ralretro.bluetooth.BluetoothService;
import com.ralretro.bluetooth.DeviceListDialog;
import com.ralretro.bluetooth.UiHandler;

/**
 * A Chess Game that pairs with another device over Bluetooth and can also be
 * played in single player mode.
 */
public class MainActivity extends Activity implements DeviceListDialog.DeviceSelectionListener,
		ColorDialog.ColorDialogListener {

	// Size of the squares that make up the board, this controls the
	// size of the pieces.
	public static int squareSize;

	// Width of the area to draw labels on board when in landscape mode,
	// ignored in portrait mode.
	public static int sideMargin;

	// Name of the Bluetooth device that we are connected to
	private static String connectedDeviceName = null;

	// Address of the Bluetooth device that we are connected to
	private static String connectedAddress = null;

	// Last updates status line text
	private String statusText = null;

	// Is the game in single player mode?
	private boolean singlePlayer = false;

	// Flag for delayed Launcher display
	private boolean launcherPending = true;

	// Flag for delayed paired device selection display
	private boolean selectionPending = false;

	// Is the device trying to connect right now?
	private boolean connecting = false;

	// Handler to relay messages to UI thread
	private UiHandler uiHandler = null;

	// Bluetooth service manager
	private BluetoothService bluetoothService = null;

	// ChessBoardFragment instance
	private ChessBoardFragment gameFragment = null;

	// Keys for the saved instance state
	private static final String KEY_LAUNCHER_ASK = "key_Launcher_ask",
			KEY_SELECTION_ASK = "key_selection_ask", KEY_SINGLE_MODE = "key_single_player",
			KEY_CONNECTED_DEVICE = "key_connected_device", KEY_CONNECTED_ADDRESS = "key_connected_address",
			KEY_CONNECTING = "key_selection_cflag", KEY_GAME_STATUS = "key_status";

	// Argument key for the color dialog in single player mode
	private static final String BUNDLE_SINGLE = "BUNDLE_SINGLE";

	// Request code when starting BT intent
	private static final int REQUEST_ENABLE_BT = 1;

	// Launcher button state flag...
	private static final int FLAG_BT_DISABLED = 0x0001, FLAG_SOLO_PLAY = 0x0010,
			FLAG_DISCONNECTED = 0x1000;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hide the action bar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			hideActionBar();
		}

		// Determine screen size to scale drawing accordingly
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// A square display counts as portrait.
		boolean portraitLayout = (metrics.widthPixels <= metrics.heightPixels);
		int textPadding = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.padding_text);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// determine size of the board squares
		if (!portraitLayout) {
			// Landscape fits the board to the height, and the remaining width minus padding on
			// both sides goes to labels. For 1280x720 with 10 px padding: squareSize is 90 and
			// sideMargin is 540.
			squareSize = metrics.heightPixels / 8;
			sideMargin = metrics.widthPixels - metrics.heightPixels - textPadding * 2;
		} else {
			// sideMargin is not assigned in portrait, so it keeps whatever value it already had.
			squareSize = metrics.widthPixels / 8;
		}

		// Restore a bunch of game state if this is not the first time
		if (null != savedInstanceState) {
			// The peer's name and address are static, so they outlive one instance; the bundle
			// brings them back when the statics were lost.
			if (savedInstanceState.containsKey(KEY_CONNECTED_DEVICE))
				connectedDeviceName = savedInstanceState.getString(KEY_CONNECTED_DEVICE);
			if (savedInstanceState.containsKey(KEY_CONNECTED_ADDRESS))
				connectedAddress = savedInstanceState.getString(KEY_CONNECTED_ADDRESS);
			if (savedInstanceState.containsKey(KEY_SINGLE_MODE))
				singlePlayer = savedInstanceState.getBoolean(KEY_SINGLE_MODE);
			if (savedInstanceState.containsKey(KEY_LAUNCHER_ASK))
				launcherPending = savedInstanceState.getBoolean(KEY_LAUNCHER_ASK);
			if (savedInstanceState.containsKey(KEY_SELECTION_ASK))
				selectionPending = savedInstanceState.getBoolean(KEY_SELECTION_ASK);
			if (savedInstanceState.containsKey(KEY_CONNECTING))
				connecting = savedInstanceState.getBoolean(KEY_CONNECTING);
			if (savedInstanceState.containsKey(KEY_GAME_STATUS)) {
				statusText = savedInstanceState.getString(KEY_GAME_STATUS);
			}
		}

		// If the Intent that started the activity contains an address,
		// remember it so that we connect to that device
		Intent intent = getIntent();
		// This runs after the bundle restore, so an address in the intent wins over a saved one.
		if (intent != null && intent.hasExtra("device_address")) {
			connectedAddress = intent.getStringExtra("device_address");
			// Don't show the launcher
			launcherPending = false;
		}

		// Reload BT Service Manager after rotation
		FragmentManager fmgr = getFragmentManager();
		// After recreation the fragment manager already holds the service under this tag. Adding
		// another one each time would attach several services.
		bluetoothService = (BluetoothService) fmgr.findFragmentByTag("BT_MGR");
		if (null == bluetoothService) {
			bluetoothService = new BluetoothService();
			fmgr.beginTransaction().add(bluetoothService, "BT_MGR").commit();
		}
		// Fetch reference to the fragment inside main
		gameFragment = (ChessBoardFragment) fmgr.findFragmentById(android.R.id.content);
		// The board fragment restored with the activity is reused the same way.
		if (null == gameFragment) {
			gameFragment = new ChessBoardFragment();
			fmgr.beginTransaction().add(android.R.id.content, gameFragment).commit();
		}

		// Determine if we are running on a android device that does not support
		// Bluetooth
		if (getBluetoothAdapter() == null) {
			// Avoid trying to reconnect...
			singlePlayer = true;
			// With no adapter, startListening and connectToAddress never reach the service, so the
			// game stays solo.
			setStatusResource(R.string.msg_ns);
		}
	}

	/**
	 * Hide the action bar on Honeycomb and later.
	 */
	@TargetApi(11)
	private void hideActionBar() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	/**
	 * Fetch reference to the default Bluetooth adapter.
	 * <p/>
	 * Newer SDK versions recommend getting this way.
	 * 
	 * @return A reference to the Bluetooth adapter
	 */
	@SuppressWarnings("deprecation")
	private BluetoothAdapter getBluetoothAdapter() {
		// BluetoothManager exists only from API 18; older versions use the static default adapter.
		// Callers treat null as no Bluetooth support.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			return getAdapterFromManager();
		} else {
			return BluetoothAdapter.getDefaultAdapter();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private BluetoothAdapter getAdapterFromManager() {
		BluetoothManager bTManager = (BluetoothManager) getSystemService(
				Context.BLUETOOTH_SERVICE);
		return bTManager.getAdapter();
	}

	/**
	 * Ask the user to enable Bluetooth if it is available but disabled.
	 */
	public void requestEnableBluetooth() {
		BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
		if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			enableIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The outcome arrives in onActivityResult under REQUEST_ENABLE_BT.
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Runnable that connects to a device.
	 */
	private class DeviceConnector implements Runnable {

		private final BluetoothDevice device;

		public DeviceConnector(BluetoothDevice device) {
			this.device = device;
		}

		@Override
		public void run() {
			// This runs when uiHandler executes the posted runnable, not inside the callback that
			// chose the device.
			bluetoothService.connect(device);
		}
	}

	/**
	 * User choice callback.
	 * 
	 * @param fragment The ColorDialogFragment that called the method.
	 */
	@Override
	public void onBlackChosen(DialogFragment fragment) {
		// reset board and start a new game
		gameFragment.startNewGame(false);
		// Tell the peer to play white
		sendMessage(String.valueOf('W'));
	}

	/**
	 * The letter sent is the color the peer plays, the opposite of the local choice; the peer's
	 * handleRemoteMessage maps 'W' and 'B' to startNewGame(true) and startNewGame(false). Without
	 * a connection, sendMessage drops the letter and only the local board restarts.
	 */
	@Override
	public void onWhiteChosen(DialogFragment fragment) {
		// reset board and start a new game
		gameFragment.startNewGame(true);
		// Tell the peer to play black
		sendMessage(String.valueOf('B'));
	}

	/**
	 * Exit Activity and disconnect if required.
	 */
	public void exitGame() {
		// send a disconnect message if in two player
		if (connectedDeviceName != null && gameFragment.hasBoard()) {
			// 'P' makes the peer reset its board and drop the connection.
			sendMessage(String.valueOf('P'));
			gameFragment.resetBoard();
		}

		// These are cleared even in single player, so the statics never name an old peer.
		connectedDeviceName = null;
		connectedAddress = null;
		finish();
	}

	/**
	 * Fetch name of connected device.
	 */
	public String getConnectedDeviceName() {
		return connectedDeviceName;
	}

	/**
	 * Present a dialog to choose which color to use to start a new game.
	 */
	public void showColorDialog() {
		ColorDialog dialog = ColorDialog.create();
		if (bluetoothService.getState() == BluetoothService.STATE_CONNECTED) {
			// multiple player
			singlePlayer = false;
		}
		else {
			// The BUNDLE_SINGLE argument marks the dialog as single player; the connected path
			// leaves it out.
			singlePlayer = true;
			// single player, draw special line in dialog
			Bundle args = dialog.getArguments();
			args.putString(BUNDLE_SINGLE, getString(R.string.msg_single_player));
			dialog.setArguments(args);
		}
		dialog.show(getFragmentManager(), "color");
	}

	/**
	 * Determine if we are currently connected to a device.
	 * 
	 * @return <code>true</code> if there is an active Bluetooth connection.
	 */
	public boolean isConnected() {
		// Both conditions must hold: the service state alone does not name a peer, and the address
		// alone may outlast the link.
		return bluetoothService.getState() == BluetoothService.STATE_CONNECTED &&
				connectedAddress != null;
	}

	/**
	 * Determine if the current game is in single player mode.
	 * 
	 * @return true if playing against the machine.
	 */
	public boolean isSinglePlayer() {
		return singlePlayer;
	}

	/**
	 * Handles the result of the request to enable Bluetooth.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == REQUEST_ENABLE_BT) {
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				// Bluetooth is now enabled
				setStatusResource(R.string.msg_enabled);
				// Start all listeners waiting for connections
				startListening();

				// For two player, once Bluetooth is enabled, ask
				// user to choose a device to connect to
				if (connectedDeviceName == null) {
					// This is consumed in onPostResume, which runs after this callback once the
					// activity resumes, and shows the device list.
					selectionPending = true;
				}
			} else {
				// User did not enable Bluetooth or an error occurred
				setStatusResource(R.string.msg_disabled);
			}
		}
	}

	/**
	 * Called when the user picks a paired device from the list.
	 * 
	 * @param address The address of the chosen device.
	 */
	@Override
	public void onDeviceSelected(String address) {
		// Try to connect to the device only if it is a different address
		if (connectedAddress != null &&
				connectedAddress.equals(address) &&
				bluetoothService.getState() == BluetoothService.STATE_CONNECTED) {
			// Ask if a new game is to be started
			if (gameFragment.hasBoard())
				showToast(getString(R.string.msg_already_connected, connectedDeviceName));
			else
				gameFragment.showPrompt("asknew");
		} else {
			// Get the BluetoothDevice object and connect
			BluetoothDevice device = bluetoothService.getRemoteDevice(address);

			// connecting makes onConnected announce success and showDisconnectedToastIfPending
			// announce failure. uiHandler is first set in onResume.
			if (device != null) {
				// set the connecting flag
				connecting = true;

				// Attempt to connect to the device
				uiHandler.post(new DeviceConnector(device));
			}
		}
	}

	private boolean connectToAddress(String address) {
		boolean result = false;
		// Skipped while already connected or connecting, so a second connect is never started.
		// This returns true only when a connect was posted; otherwise onResume falls back to
		// listening.
		if (address != null && (bluetoothService.getState() != BluetoothService.STATE_CONNECTED &&
				bluetoothService.getState() != BluetoothService.STATE_CONNECTING)) {
			BluetoothDevice device = bluetoothService.getRemoteDevice(address);
			if (device != null) {
				// Attempt to connect to the device
				uiHandler.post(new DeviceConnector(device));
				result = true;
			}
		}

		return result;
	}

	/**
	 * Start waiting for incoming connections.
	 */
	private void startListening() {
		// Make sure the Bluetooth is enabled
		BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
		// Nothing is started while the activity is finishing.
		if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && !this.isFinishing()) {
			// and gain the attention of other devices trying to pair up
			if (bluetoothService.getState() == BluetoothService.STATE_NONE) {
				// Only from STATE_NONE, so repeated calls do not restart a service that is already
				// accepting or connected.
				bluetoothService.startAccept();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * Present a dialog to choose from the paired devices so we can communicate
	 * via Bluetooth.
	 */
	public void showDeviceList() {
		DeviceListDialog deviceList = DeviceListDialog.create();
		deviceList.show(getFragmentManager(), "listDevice");
	}

	/**
	 * Sends a message to the connected device.
	 * 
	 * @param message A string message to send.
	 */
	public void sendMessage(String message) {
		// Check that we're actually connected before trying anything
		if (bluetoothService.getState() != BluetoothService.STATE_CONNECTED) {
			// Messages are dropped silently while not connected, so any caller that sends and then
			// stops the service must send first.
			return;
		}

		// Check that there's actually something to send
		if (message.length() > 0) {
			// Get the message bytes and tell the BluetoothService to write
			byte[] send = message.getBytes();
			// Control messages are single letters; getBytes uses the platform charset.
			bluetoothService.write(send);
		}
	}

	/**
	 * Send a notification that a device connected and the activity will respond
	 * accordingly.
	 * 
	 * @param deviceName Descriptive name of device.
	 * @param deviceAddress Address property for device.
	 */
	public void onConnected(String deviceName, String deviceAddress) {
		// Show a Toast about the connection
		if (connecting) {
			// connecting is set only by onDeviceSelected, so incoming connections get no toast
			// here.
			showToast(getString(R.string.title_connected_to, deviceName));
		}

		// Reset connecting flag
		connecting = false;

		connectedDeviceName = deviceName;
		connectedAddress = deviceAddress;

		// If the connection didn't go through for some reason
		if (!isConnected()) {
			// isConnected also needs the service to be in STATE_CONNECTED, so a callback arriving
			// after the link dropped lands here.
			showToast(getString(R.string.msg_disconnected));
		} else {
			// Tell the user a single player game was paused
			if (singlePlayer && gameFragment.hasBoard()) {
				showToast(getString(R.string.msg_paused_solo, deviceName));
			}

			// Set the flag to off
			singlePlayer = false;

			// load any pre-existing game
			gameFragment.loadGame(connectedDeviceName);
		}
	}

	/**
	 * Switch to single player mode and load the game saved under the given
	 * name, dropping any active connection.
	 * 
	 * @param deviceName Name under which the game is saved.
	 */
	public void handleReset(String deviceName) {
		// Pause a two player game that is in progress.
		if (isConnected()) {
			// Reset and send 'P' before stop(), because sendMessage drops everything once the
			// service leaves STATE_CONNECTED.
			gameFragment.resetBoard();
			sendMessage(String.valueOf('P'));

			connectedDeviceName = null;
			connectedAddress = null;

			// Stop the listener in case it got blocked at connect()
			if (bluetoothService.getState() == BluetoothService.STATE_CONNECTED) {
				bluetoothService.stop();
			}
			// setup for a new game
			startListening();
		}
		// This switches to single player whether or not a connection existed. The board then comes
		// from the game saved under deviceName.
		singlePlayer = true;

		// Load the saved game for this name
		gameFragment.loadGame(deviceName);

		// after a call to loadgame, the board will be available
		// or not..
		if (!gameFragment.hasBoard())
			showColorDialog();
	}

	/**
	 * Reset the current game (SP or Pair) and start a new game.
	 */
	public void resetGame() {
		// Pause a two player game that is in progress.
		if (isConnected()) {
			// This is the same pause sequence as handleReset, with 'P' sent before the service
			// stops.
			gameFragment.resetBoard();
			sendMessage(String.valueOf('P'));

			connectedDeviceName = null;
			connectedAddress = null;

			// Stop the listener in case it got blocked at connect()
			if (bluetoothService.getState() == BluetoothService.STATE_CONNECTED) {
				bluetoothService.stop();
			}
			// setup for a new game
			startListening();
		}
		// This always asks for a color, unlike handleReset, which first tries a saved game.
		singlePlayer = true;

		// ask color for a new game
		showColorDialog();
	}

	/**
	 * Set the status text area or other windows suitably.
	 * 
	 * @param status A string to show in status area.
	 */
	public void setStatus(CharSequence status) {
		// The cast needs a String; any other CharSequence type throws ClassCastException.
		statusText = (String) status;
		gameFragment.updateStatus(statusText);
	}

	public void setStatusResource(int resId) {
		statusText = getString(resId);
		gameFragment.updateStatus(statusText);
	}

	/**
	 * When the user clicks or taps the start game button. Show a dialog with
	 * some options.
	 */
	public void showHideLauncher(View v) {
		int state = 0x0000;
		// Check Bluetooth is enabled
		BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
		if (bluetoothAdapter != null) {
			// With no adapter, FLAG_BT_DISABLED stays clear.
			state |= (bluetoothAdapter.isEnabled()) ? 0x0000 : FLAG_BT_DISABLED;
		}
		// Check if status is enabled
		if (getString(R.string.msg_enabled).equals(statusText)) {
			// The status is compared by text, so this bit depends on the status line still showing
			// msg_enabled.
			state |= FLAG_DISCONNECTED;
		}
		// Check current state
		if (bluetoothService.getState() == BluetoothService.STATE_CONNECTED) {
			state |= FLAG_SOLO_PLAY;
		}

		// Example: Bluetooth on, connected, and status showing msg_enabled gives 0x1010.
		gameFragment.showLauncher(state, connectedDeviceName);
	}

	/**
	 * When the user clicks or taps the support info button. Show a dialog with
	 * some options.
	 */
	public void showHideSupportPanel(View v) {
		// Set up the action dialog.
		gameFragment.showSupport(v, connectedDeviceName);
	}

	/**
	 * Clear the board of a connected game and tell the user if a connection
	 * attempt was pending.
	 */
	public void showDisconnectedToastIfPending() {
		// Only a game with a named peer is erased; a solo board is kept.
		if (connectedDeviceName != null && !this.isFinishing()) {
			// erase existing board...
			gameFragment.resetBoard();
		}

		// If we just tried to connect to a device
		if (connecting && !this.isFinishing()) {
			showToast(getString(R.string.title_not_connected));
		}

		// Clear connecting flag
		connecting = false;
	}

	@Override
	public synchronized void onPause() {
		super.onPause();

		// Only a pause that ends the activity sends 'P'; rotation or a trip to another app sends
		// nothing.
		if (this.isFinishing()) {
			// send a disconnect message if in two player
			if (connectedDeviceName != null && gameFragment.hasBoard()) {
				sendMessage(String.valueOf('P'));
			}
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Show the status on the status icon, which exists from here on
		gameFragment.updateStatus(statusText);

		// Handle some delayed actions based on flags here
		if (launcherPending) {
			// The launcher takes precedence; a pending device list waits for the next resume.
			showHideLauncher(findViewById(R.id.button_launcher));
			// Show it only once
			launcherPending = false;
		} else if (selectionPending) {
			showDeviceList();
			selectionPending = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Prepare a handler for msgs from the connection service
		uiHandler = new UiHandler(this);
		// Set the handler for the BT manager
		bluetoothService.setHandler(uiHandler);
		// A connecting flag restored from saved state is dropped, so only attempts started after
		// this resume are announced.
		connecting = false;

		// connectToAddress posts to uiHandler, so it must come after the handler setup above. In
		// two player with no attempt, and in single player, the service listens so a peer can
		// still connect.
		if (!singlePlayer && !connectToAddress(connectedAddress)) {
			// No connection attempt, wait for incoming connections
			startListening();
		} else
			if (singlePlayer) {
				startListening();
			}
	}

	/**
	 * Called if the Activity is killed externally..
	 * 
	 * @param outState Bundle where game state is written.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Every key written here is read back in onCreate.
		super.onSaveInstanceState(outState);
		// Save preferences on the paused state in any case
		outState.putString(KEY_CONNECTED_DEVICE, connectedDeviceName);
		outState.putString(KEY_CONNECTED_ADDRESS, connectedAddress);
		outState.putString(KEY_GAME_STATUS, statusText);
		outState.putBoolean(KEY_SINGLE_MODE, singlePlayer);
		outState.putBoolean(KEY_LAUNCHER_ASK, launcherPending);
		outState.putBoolean(KEY_SELECTION_ASK, selectionPending);
		outState.putBoolean(KEY_CONNECTING, connecting);
	}

	/**
	 * Simple method to show toast information.
	 * 
	 * @param message Text to show in the toast.
	 */
	public void showToast(String message) {
		LayoutInflater inflater = getLayoutInflater();
		View toastView = inflater.inflate(R.layout.toast_msg,
				(ViewGroup) findViewById(R.id.layout_toastmsg));
		toastView.setBackgroundResource(R.drawable.dialog_background);
		TextView toastText = (TextView) toastView.findViewById(R.id.toastMsg);
		toastText.setText(message);
		Toast toast = new Toast(this);
		toast.setView(toastView);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	public void showWinToast(String message) {
		LayoutInflater inflater = getLayoutInflater();
		View toastView = inflater.inflate(R.layout.toast_won, (ViewGroup)
				findViewById(R.id.layout_toastwon));
		toastView.setBackgroundResource(R.drawable.dialog_background);
		TextView toastText = (TextView) toastView.findViewById(R.id.toastText);
		toastText.setText(message);
		Toast toast = new Toast(this);
		toast.setView(toastView);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Interpret data and perform appropriate action based on a message received
	 * from the remote device.
	 * 
	 * @param data Serialized data.
	 */
	public void handleRemoteMessage(String data) {
		if (!CompatUtils.isNullOrEmpty(data)) {
			// The first character picks the action. Anything else is a move and the whole string
			// goes to applyRemoteMove, so a move must never start with one of these control
			// letters.
			char control = data.charAt(0);
			switch (control) {
			default:
				// Enemy moved, show.. and check if won..
				gameFragment.applyRemoteMove(data);
				break;

			case 'O':
				// 'O' from the peer means this side lost, and 'L' means this side won.
				showToast(getString(R.string.msg_lost));

				// Schedule a game over prompt
				gameFragment.scheduleGameOverPrompt();
				break;
			case 'L':
				showWinToast(getString(R.string.msg_won, connectedDeviceName));

				// Schedule a game over prompt
				gameFragment.scheduleGameOverPrompt();
				break;
			case 'D': // Draw..
				showToast(getString(R.string.msg_draw));

				// Schedule a game over prompt
				gameFragment.scheduleGameOverPrompt();
				break;
			case 'A':
				// set board, orientations
				gameFragment.reconcileGames(connectedDeviceName, data.substring(1));
				break;
			case 'B': // color assignment
				// 'B' and 'W' give the color this side plays, as sent by onWhiteChosen and
				// onBlackChosen on the peer.
				gameFragment.startNewGame(false);
				break;
			case 'U':
				gameFragment.restoreState(connectedDeviceName);
				break;

			case 'P':
				// Enemy paused game
				if (gameFragment.hasBoard())
					showToast(getString(R.string.msg_paused));
				else
					showToast(getString(R.string.msg_pausedconn));
				// This is the same teardown as a local pause, but nothing is sent back.
				gameFragment.resetBoard();

				connectedDeviceName = null;
				connectedAddress = null;

				// Stop the listener in case it got blocked at
				// connect()
				if (bluetoothService.getState() == BluetoothService.STATE_CONNECTED) {
					bluetoothService.stop();
				}

				// setup for a new game
				startListening();
				break;

			case 'C':
				gameFragment.discardGame();
				break;

			case 'W': // color assignment
				gameFragment.startNewGame(true);
				break;
			}
		}
	}

	/**
	 * Interpret a game message and update the local state accordingly.
	 * 
	 * @param data Serialized data.
	 */
	public void handleOpponentMessage(String data) {
		if (!CompatUtils.isNullOrEmpty(data)) {
			// This uses the same control letters as handleRemoteMessage, but 'L' and 'O' show the
			// opposite toasts. Any other first letter saves the game under the peer's name instead
			// of applying a move.
			char control = data.charAt(0);
			switch (control) {
			default:
				// This is a move
				gameFragment.saveGame(connectedDeviceName);
				break;

			case 'L':
				showToast(getString(R.string.msg_lost));
				// Schedule a game over prompt
				gameFragment.scheduleGameOverPrompt();
				break;
			case 'D': // Draw..
				showToast(getString(R.string.msg_draw));

				// Schedule a game over prompt
				gameFragment.scheduleGameOverPrompt();
				break;
			case 'A':
				// 'A', 'B', 'U', 'P' and 'W' need no action here.
				break;
			case 'B':
				break;
			case 'U':
				break;

			case 'P':
				break;

			case 'C':
				gameFragment.discardGame();
				break;

			case 'O':
				showWinToast(getString(R.string.msg_won, connectedDeviceName));
				// Schedule a game over prompt...
				gameFragment.scheduleGameOverPrompt();
				break;
			case 'W':
				break;
			}
		}
	}
}
