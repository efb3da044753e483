/*
 * Keeps scanned Bluetooth devices in two parallel lists and feeds them to a list view. addDevice
 * appends to both lists together, clearList empties both and refreshes the view, and getView reads
 * the same position from each, so the two lists must stay the same length and in step. Rows come
 * from the listitem_device layout and are reused through a ViewHolder kept in the row's tag.
 */
package com.norvilor.nurum;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nurum.library.R;

import java.util.ArrayList;

/**
 * Devices found by a BLE scan, one row each with name, address and signal strength. A device
 * already listed (same address) is not added again.
 */
public class DeviceListAdapter extends BaseAdapter {

	private ArrayList<BluetoothDevice> mDevices;
	/**
	 * The signal strength at index i belongs to the device at index i in mDevices.
	 */
	private ArrayList<Integer> mRSSIs;
	private LayoutInflater mInflater;

	public DeviceListAdapter(Activity par) {
		super();
		mDevices = new ArrayList<BluetoothDevice>();
		mRSSIs = new ArrayList<Integer>();
		mInflater = par.getLayoutInflater();
	}

	/**
	 * Does not refresh the list; the caller calls notifyDataSetChanged. The scan record is not
	 * kept.
	 */
	public void addDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
		// Linear search by address, so each add costs one comparison per listed device; the first
		// signal strength seen for a device is kept, and later hits do not update it.
		for (BluetoothDevice d : mDevices) {
			if (d.getAddress().equals(device.getAddress()))
				return;
		}
		mDevices.add(device);
		mRSSIs.add(rssi);
	}

	public BluetoothDevice getDevice(int index) {
		return mDevices.get(index);
	}

	public void clearList() {
		mDevices.clear();
		mRSSIs.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDevices.size();
	}

	@Override
	public Object getItem(int position) {
		return getDevice(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an id names a different device after clearList.
		return position;
	}

	class ViewHolder {
		TextView deviceName;
		TextView deviceAddress;
		TextView deviceRssi;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its views looked up only when no recycled row is offered.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_device, parent, false);
			holder = new ViewHolder();
			holder.deviceName = (TextView) convertView.findViewById(R.id.device_name);
			holder.deviceAddress = (TextView) convertView.findViewById(R.id.device_address);
			holder.deviceRssi = (TextView) convertView.findViewById(R.id.device_rssi);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BluetoothDevice device = mDevices.get(position);
		String name = device.getName();
		// A null or empty name shows the platform's unknown-name string instead.
		if (name != null && name.length() > 0)
			holder.deviceName.setText(name);
		else
			holder.deviceName.setText(android.R.string.unknownName);
		holder.deviceAddress.setText(device.getAddress());
		// A signal strength of -67 shows as "-67 dBm".
		holder.deviceRssi.setText(mRSSIs.get(position) + " dBm");

		return convertView;
	}
}
