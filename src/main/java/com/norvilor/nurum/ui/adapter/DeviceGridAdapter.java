/*
 * Feeds a grid with one cell per sensor in the service's mSensorList plus one trailing cell that
 * starts a scan. getView binds each sensor cell to its connection icon, a colour image picked from
 * the sensor's colour code, and its name. A tap on a sensor cell opens the device edit fragment
 * with the sensor's address, and a long press opens a popup menu for that sensor. Cells are read
 * straight from the service list, so removeSensor edits that list, and each change is followed by
 * notifyDataSetChanged to rebuild the cells. setService can set or swap the service after
 * construction; with no service the grid shows only the scan cell.
 */
package com.norvilor.nurum.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilor.nurum.MainActivityBase;
import com.norvilor.nurum.PopupMenuDevice;
import com.norvilor.nurum.service.ControlCallback;
import com.norvilor.nurum.service.Sensor;
import com.norvilor.nurum.service.SensorControl;
import com.norvilor.nurum.service.SensorService;
import com.nurum.library.R;

//그리드 어댑터클래스를 정의한다.
//그리드에서 그리드를 나타내는 사용자정의 뷰 create
public class DeviceGridAdapter extends BaseAdapter {

	public final static String TAG = "ADAPTER";
	private Context mContext = null;
	/**
	 * Source of the sensor list. It stays null after the one-argument constructor, and getCount
	 * then reports only the scan cell.
	 */
	private SensorService mService = null;
	private ControlCallback mControlCallback;
	/**
	 * Per-cell view cache stored as the cell's tag, so recycled cells skip findViewById;
	 * ble_address holds the address of the sensor last bound to the cell.
	 */
	public class ViewHolder{
		public SensorControl Control;
		public TextView txt;
		public ImageView img;
		public ImageView img_blestatus;
		public String ble_address;
	}
	
	// 그리드에표시되는 뷰를 생성하기전에 그 컨텍스트를 보유 할 생성자 정의합니다.
	public DeviceGridAdapter(Context c) {
		mContext = c;
	}
	
	public DeviceGridAdapter(Context c, SensorService service, ControlCallback callback ) {
		mContext = c;
		mService = service;
		mControlCallback = callback;
	}
	
	/**
	 * Only asks the grid to redraw; cells come from the service list, so the sensor appears only
	 * if that list already holds it.
	 */
	public void addSensor(Sensor s) {
	    notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// 마지막 칸은 장치 추가(스캔)용
		if(mService != null && mService.mSensorList != null)
			return mService.mSensorList.size() + 1;
		return 1;
	}

	@Override
	public Object getItem(int position) {
		// A position equal to the list size is the trailing scan cell, which has no sensor, so
		// null is returned. With 3 sensors, positions 0 to 2 return sensors and position 3 returns
		// null.
		if (mService.mSensorList.size() == position) {
			return null;
		} else {
			return mService.mSensorList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Unlike getItem there is no scan-cell check, so position must be below the list size.
	 */
	public Sensor getSensor(int position) {
		return mService.mSensorList.get(position);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.gridview_device_item, null);
			holder = new ViewHolder();
			holder.img_blestatus = (ImageView) convertView.findViewById(R.id.imgBleStatus);
			holder.txt = (TextView) convertView.findViewById(R.id.textView1);
			holder.img = (ImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Log.d(TAG, "count = " + mService + "/" + position + "/" + getCount());
		// A recycled view may come from either kind of cell, so each branch resets visibility,
		// image, text and click and long-press listeners.
		if( mService != null && position != mService.mSensorList.size() ) {

			Sensor s = mService.mSensorList.get(position);
			Log.d(TAG, "sensor.State = " + s.getCurConnState());
			holder.img_blestatus.setVisibility(View.VISIBLE);
			// Only CONNECTED shows the "on" icon; every other state shows "off".
			if( s.getCurConnState() == Sensor.CONN_STATE.CONNECTED ) {
				holder.img_blestatus.setImageResource(R.drawable.btn_bluetooth_on);
			} else {
				holder.img_blestatus.setImageResource(R.drawable.btn_bluetooth_off);
			}

			// Code "1" picks white and "2" picks pink; "3", any other code and a null code all
			// show black.
			if(s.getBleColor() != null) {
				if(s.getBleColor().equals("1")) {
					holder.img.setImageResource(R.drawable.nurum_white);
				} else if(s.getBleColor().equals("2")) {
					holder.img.setImageResource(R.drawable.nurum_pink);
				} else if(s.getBleColor().equals("3")) {
					holder.img.setImageResource(R.drawable.nurum_black);
				} else {
					holder.img.setImageResource(R.drawable.nurum_black);
				}
			} else {
				holder.img.setImageResource(R.drawable.nurum_black);
			}
			holder.txt.setText(s.getBleName());
			holder.ble_address = s.getAddress();
			convertView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					Bundle args = new Bundle();
					// The sensor is looked up again at click time by the captured position, so the
					// click reads whatever sensor sits at that index then.
					args.putString("device_address", mService.mSensorList.get(position).getAddress());
					MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.DeviceListEdit, args);
			    }
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
	            public boolean onLongClick(View arg0) {
	            	Log.d("CLICK", "OnLongClickListener");
	            	// Guards against the list shrinking after this cell was bound, for example
	            	// after removeSensor; the press is still consumed.
	            	if(position >= mService.mSensorList.size())
	            		return true;
	            	
	                Sensor sensor = mService.mSensorList.get(position);
	                // The popup opens only for a sensor with a non-blank address. Returning true
	                // in every case marks the long press as handled.
	                if( sensor != null && sensor.getAddress() != null && sensor.getAddress().trim().length() != 0) {

	                	Log.d(TAG, "holder.ble_address = " + sensor.getAddress() + "/" + position );
	                	PopupMenuDevice menu = new PopupMenuDevice(mContext, mService, DeviceGridAdapter.this, sensor );
	                  	menu.setCanceledOnTouchOutside(true);
	                  	menu.show();
	                }
	                return true;
	            }
	        });
		} else {
			holder.img_blestatus.setVisibility(View.GONE);
			holder.img.setImageResource(R.drawable.nurum_default);
			holder.txt.setText("");
			convertView.setOnLongClickListener(null);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tapping the trailing cell starts a device scan through the main activity.
					MainActivityBase.mainActivity.doScan();
				}
			});
		}

		return convertView;
	}

	/**
	 * Removes the entry from the service's own list, so every holder of that list sees the change,
	 * then redraws. Position must be a sensor index, not the scan cell.
	 */
	public void removeSensor(int position) {
		mService.mSensorList.remove(position);
		notifyDataSetChanged();
	}
	
	/**
	 * Redraws the whole grid from the current sensor state, not just the cell at position.
	 */
	public void updateSensor(int position) {
		notifyDataSetChanged();
	}
	
	/**
	 * This method and the two below read the ViewHolder from the view's tag, so contentView must
	 * be a cell made by getView.
	 */
	public void startAnimation(View contentView,Animation animation) {
	    ViewHolder holder = (ViewHolder)contentView.getTag();
	    holder.Control.startAnimation(animation);
	}

	public void stopAnimation(View contentView) {
	    ViewHolder holder = (ViewHolder)contentView.getTag();
	    holder.Control.clearAnimation();
	}

	public void renameSensor(View contentView,String name) {
	    ViewHolder holder = (ViewHolder)contentView.getTag();
	    holder.Control.setName(name);
	}
	
	/**
	 * Does not notify the grid itself, so cells show the new service's list on the next refresh.
	 */
	public void setService(SensorService service) {
		mService = service;
	}
	
}
