package com.norvilor.nurum;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * BLE scanning for the registration screen: checks the hardware and the adapter state, and
 * reports each device found by an LE scan through uiDeviceFound.
 */
public class BleWrapper {

	private Activity mParent = null;
	private BleWrapperUiCallbacks mUiCallback = null;
	private static final BleWrapperUiCallbacks NULL_CALLBACK = new BleWrapperUiCallbacks.Null();

	private BluetoothAdapter mBluetoothAdapter = null;

	/**
	 * A null callback is replaced by the no-op one, so scan hits are then dropped.
	 */
	public BleWrapper(Activity parent, BleWrapperUiCallbacks callback) {
		this.mParent = parent;
		mUiCallback = callback;
		if (mUiCallback == null)
			mUiCallback = NULL_CALLBACK;
	}

	/**
	 * True when the phone has a Bluetooth adapter and supports Bluetooth LE.
	 */
	public boolean checkBleHardwareAvailable() {
		return phoneAdapter() != null
				&& mParent.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	/**
	 * False also when the phone has no Bluetooth adapter.
	 */
	public boolean isBtEnabled() {
		final BluetoothAdapter adapter = phoneAdapter();
		return adapter != null && adapter.isEnabled();
	}

	private BluetoothAdapter phoneAdapter() {
		final BluetoothManager manager = (BluetoothManager) mParent.getSystemService(Context.BLUETOOTH_SERVICE);
		return manager == null ? null : manager.getAdapter();
	}

	/**
	 * Gets the adapter the scan runs on; until it is called, startScanning and stopScanning do
	 * nothing.
	 */
	public void initialize() {
		if (mBluetoothAdapter == null)
			mBluetoothAdapter = phoneAdapter();
	}

	/**
	 * Every scan hit is passed on to uiDeviceFound, on the thread the adapter calls back on.
	 */
	public void startScanning() {
		if (mBluetoothAdapter == null)
			return;
		mBluetoothAdapter.startLeScan(mDeviceFoundCallback);
	}

	public void stopScanning() {
		if (mBluetoothAdapter == null)
			return;
		mBluetoothAdapter.stopLeScan(mDeviceFoundCallback);
	}

	private BluetoothAdapter.LeScanCallback mDeviceFoundCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			mUiCallback.uiDeviceFound(device, rssi, scanRecord);
		}
	};
}
