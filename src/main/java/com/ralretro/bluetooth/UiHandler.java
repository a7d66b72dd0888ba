package com.ralretro.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

import com.ralretro.chessboard.MainActivity;
import com.ralretro.chessboard.R;

/**
 * Carries the events of the BluetoothService to the activity on the main
 * thread.
 */
public class UiHandler extends Handler {

	// Message types sent by the BluetoothService
	static final int MESSAGE_STATE_CHANGE = 1, MESSAGE_READ = 2, MESSAGE_WRITE = 3,
			MESSAGE_FAILED = 4;

	private final MainActivity activity;

	public UiHandler(MainActivity activity) {
		super(activity.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MESSAGE_STATE_CHANGE:
			if (msg.arg1 == BluetoothService.STATE_CONNECTED) {
				BluetoothDevice device = (BluetoothDevice) msg.obj;
				activity.setStatus(activity.getString(R.string.title_connected_to, device.getName()));
				activity.onConnected(device.getName(), device.getAddress());
			} else if (msg.arg1 == BluetoothService.STATE_CONNECTING) {
				activity.setStatusResource(R.string.title_connecting);
			} else {
				activity.setStatusResource(R.string.title_not_connected);
			}
			break;
		case MESSAGE_READ:
			// bytes received from the other device
			activity.handleRemoteMessage(new String((byte[]) msg.obj));
			break;
		case MESSAGE_WRITE:
			// bytes sent to the other device
			activity.handleOpponentMessage(new String((byte[]) msg.obj));
			break;
		case MESSAGE_FAILED:
			// a connection attempt failed or the link dropped
			activity.showDisconnectedToastIfPending();
			break;
		default:
			break;
		}
	}
}
