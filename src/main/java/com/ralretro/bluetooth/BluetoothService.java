package com.ralretro.bluetooth;

import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Headless fragment, kept across rotation, that owns the RFCOMM link to the
 * other device. Listening, connecting and reading run on their own threads;
 * every event goes to the UiHandler.
 */
public class BluetoothService extends Fragment {

	// Connection states
	public static final int STATE_NONE = 0, STATE_LISTEN = 1, STATE_CONNECTING = 2,
			STATE_CONNECTED = 3;

	// Service record of the game
	private static final String NAME = "ChessBoard";
	/**
	 * Both ends must use this same UUID: the listener registers its service record under it and
	 * the connecting side looks it up.
	 */
	private static final UUID APP_UUID = UUID.fromString("6a1c0e5e-3f8b-4c2d-9b7a-52c0d1e4a9f3");

	/**
	 * Volatile because link threads read it in send without taking the lock.
	 */
	private volatile UiHandler handler = null;
	/**
	 * This field and the ones below are guarded by this object's monitor.
	 */
	private int state = STATE_NONE;
	private String remoteAddress = null;
	private BluetoothServerSocket serverSocket = null;
	private AcceptThread acceptThread = null;
	private ConnectThread connectThread = null;
	private ConnectedThread connectedThread = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// keep the link when the activity is re-created
		setRetainInstance(true);
	}

	/**
	 * With the instance retained, this runs only when the activity really finishes; stop closes
	 * every socket so the threads end.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		stop();
	}

	public void setHandler(UiHandler handler) {
		this.handler = handler;
	}

	public synchronized int getState() {
		return state;
	}

	/**
	 * @return the adapter's device for this address, or null if the address
	 *         is not valid or there is no adapter.
	 */
	public BluetoothDevice getRemoteDevice(String address) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			return null;
		}
		return adapter.getRemoteDevice(address);
	}

	/**
	 * Drop any link and wait for an incoming connection.
	 */
	public synchronized void startAccept() {
		cancelConnect();
		cancelConnected();
		if (acceptThread == null) {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			try {
				serverSocket = adapter.listenUsingRfcommWithServiceRecord(NAME, APP_UUID);
			} catch (IOException e) {
				setState(STATE_NONE, null);
				return;
			}
			acceptThread = new AcceptThread(serverSocket);
			acceptThread.start();
		}
		setState(STATE_LISTEN, null);
	}

	/**
	 * Open a link to the device, unless it is the one already connected.
	 */
	public synchronized void connect(BluetoothDevice device) {
		// Only a live link to the same address is kept; a second call while still connecting
		// restarts the attempt.
		if (state == STATE_CONNECTED && device.getAddress().equals(remoteAddress)) {
			return;
		}
		cancelConnect();
		cancelConnected();
		connectThread = new ConnectThread(device);
		connectThread.start();
		setState(STATE_CONNECTING, null);
	}

	/**
	 * Send bytes over the link, if there is one.
	 */
	public void write(byte[] out) {
		// The write runs outside the lock so a slow send does not hold the monitor the link
		// threads wait on.
		ConnectedThread link;
		synchronized (this) {
			if (state != STATE_CONNECTED) {
				return;
			}
			link = connectedThread;
		}
		link.write(out);
	}

	/**
	 * Close the link and stop listening.
	 */
	public synchronized void stop() {
		cancelConnect();
		cancelConnected();
		cancelAccept();
		setState(STATE_NONE, null);
	}

	/**
	 * Called with the monitor held. Listening stops too, so at most one link exists at a time.
	 */
	private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		cancelConnect();
		cancelConnected();
		cancelAccept();
		connectedThread = new ConnectedThread(socket);
		connectedThread.start();
		remoteAddress = device.getAddress();
		setState(STATE_CONNECTED, device);
	}

	// A connect attempt failed or the link dropped: report it and listen again
	private synchronized void linkFailed(Thread thread) {
		// A thread that was cancelled or replaced reports nothing, so closing its socket never
		// restarts listening.
		if (thread != connectThread && thread != connectedThread) {
			return;
		}
		connectThread = null;
		cancelConnected();
		send(UiHandler.MESSAGE_FAILED, 0, null);
		startAccept();
	}

	/**
	 * Callers hold the monitor. Example: NONE to LISTEN is not reported, CONNECTED to LISTEN is.
	 */
	private void setState(int newState, BluetoothDevice device) {
		// the status line only follows connecting and connected links
		boolean report = newState >= STATE_CONNECTING || state >= STATE_CONNECTING;
		state = newState;
		if (report) {
			send(UiHandler.MESSAGE_STATE_CHANGE, newState, device);
		}
	}

	private void send(int what, int arg, Object obj) {
		// One read of the volatile field, so the null check and the call see the same handler.
		UiHandler target = handler;
		if (target != null) {
			target.obtainMessage(what, arg, 0, obj).sendToTarget();
		}
	}

	private void cancelAccept() {
		if (acceptThread != null) {
			// Closing makes the blocked accept throw; the thread then finds it is no longer
			// acceptThread and exits quietly.
			close(serverSocket);
			acceptThread = null;
			serverSocket = null;
		}
	}

	private void cancelConnect() {
		if (connectThread != null) {
			// The socket is still null if the thread has not created it yet; the thread then finds
			// it lost its place and closes the socket itself.
			close(connectThread.socket);
			connectThread = null;
		}
	}

	private void cancelConnected() {
		if (connectedThread != null) {
			close(connectedThread.socket);
			connectedThread = null;
		}
	}

	private static void close(java.io.Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
			// already closed
		}
	}

	// Waits for one incoming connection
	private class AcceptThread extends Thread {
		private final BluetoothServerSocket listener;

		AcceptThread(BluetoothServerSocket listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			BluetoothSocket socket;
			try {
				socket = listener.accept();
			} catch (IOException e) {
				// failed on its own, not closed by the service: be ready to listen again
				synchronized (BluetoothService.this) {
					if (this == acceptThread) {
						cancelAccept();
						if (state == STATE_LISTEN) {
							setState(STATE_NONE, null);
						}
					}
				}
				return;
			}
			synchronized (BluetoothService.this) {
				// Accept can return after a cancel or after an outgoing link won; that socket is
				// closed.
				if (this == acceptThread && state != STATE_CONNECTED) {
					connected(socket, socket.getRemoteDevice());
				} else {
					close(socket);
				}
			}
		}
	}

	// Opens a link to a device
	private class ConnectThread extends Thread {
		private final BluetoothDevice device;
		private volatile BluetoothSocket socket;

		ConnectThread(BluetoothDevice device) {
			this.device = device;
		}

		@Override
		public void run() {
			try {
				socket = device.createRfcommSocketToServiceRecord(APP_UUID);
				socket.connect();
			} catch (IOException e) {
				// Socket is null when creating it failed; close ignores null.
				close(socket);
				linkFailed(this);
				return;
			}
			synchronized (BluetoothService.this) {
				if (this == connectThread) {
					connectThread = null;
					connected(socket, device);
				} else {
					close(socket);
				}
			}
		}
	}

	// Reads from an open link until it drops
	private class ConnectedThread extends Thread {
		private final BluetoothSocket socket;

		ConnectedThread(BluetoothSocket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			// Each read returns whatever bytes arrived, up to 1024, so one event need not be one
			// message. The copy is needed because the buffer is reused.
			byte[] buffer = new byte[1024];
			try {
				InputStream in = socket.getInputStream();
				int count;
				while ((count = in.read(buffer)) != -1) {
					send(UiHandler.MESSAGE_READ, count, Arrays.copyOf(buffer, count));
				}
			} catch (IOException e) {
				// the link dropped
			}
			// End of stream and read errors both end up here.
			linkFailed(this);
		}

		void write(byte[] out) {
			try {
				OutputStream stream = socket.getOutputStream();
				stream.write(out);
				send(UiHandler.MESSAGE_WRITE, out.length, out);
			} catch (IOException e) {
				// a dropped link is reported by the reading thread
			}
		}
	}
}
