/*
 * Builds an item list from the adapter's paired devices and keeps each device's address at the
 * same index as its label. It passes the address of the tapped item to the attaching context, but
 * only if that context implements DeviceSelectionListener. With no adapter or no paired devices,
 * the dialog shows only a message and has no items to click.
 */
package com.ralretro.bluetooth;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ralretro.chessboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired devices and hands the chosen address to the activity.
 */
public class DeviceListDialog extends DialogFragment implements DialogInterface.OnClickListener {

	public interface DeviceSelectionListener {
		public void onDeviceSelected(String address);
	}

	/**
	 * Set in onAttach only when the context implements the interface, and cleared in onDetach, so
	 * a click that arrives after detaching reports nothing.
	 */
	private DeviceSelectionListener listener;

	private final List<String> addresses = new ArrayList<String>();

	public static DeviceListDialog create() {
		return new DeviceListDialog();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof DeviceSelectionListener) {
			listener = (DeviceSelectionListener) context;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.select_device);
		List<String> labels = new ArrayList<String>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			for (BluetoothDevice device : adapter.getBondedDevices()) {
				labels.add(device.getName() + "\n" + device.getAddress());
				// Added in step with its label, so the which index that onClick receives picks
				// this address directly.
				addresses.add(device.getAddress());
			}
		}
		if (labels.isEmpty()) {
			builder.setMessage(R.string.none_paired);
		} else {
			// The dialog itself is the click listener, which sends item taps to onClick.
			builder.setItems(labels.toArray(new String[0]), this);
		}
		return builder.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener != null) {
			listener.onDeviceSelected(addresses.get(which));
		}
	}
}
