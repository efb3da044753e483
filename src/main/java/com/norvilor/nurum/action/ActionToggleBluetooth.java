package com.norvilor.nurum.action;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

/**
 * Toggles Bluetooth through the default adapter and adds a description to the config frame.
 */
public class ActionToggleBluetooth extends Action {

	private static final String TAG = ActionToggleBluetooth.class.getCanonicalName();

	public ActionToggleBluetooth(Context context, Trigger trigger, ResourceData.ActionType action_type) {
		super(context, trigger, action_type);
	}

    @Override
    public void genConfigFrame(Activity activity, LinearLayout parent) {
    	addDesc(parent, R.drawable.click_01, R.string.msg_bluetooth_off);
    }
    
	@Override
	public String getExecutionActionName(int nameType) {
		if(nameType==TYPE_ACTION_NAME_TITLE)
			return super.getExecutionActionName(nameType);

		BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
		
		// TURNING_ON counts as on, so a press during start-up shows "Off". TURNING_OFF counts as
		// off and shows "On".
		return super.getExecutionActionName(nameType) + (bta.getState() != BluetoothAdapter.STATE_TURNING_ON && bta.getState() != BluetoothAdapter.STATE_ON?" On":" Off");
	}

	@Override
	public int getConfigCount() { return 0;	}

	@Override
	public String getConfigKey(int idx) {
		return null;
	}

	@Override
	public String getConfigDefault(String key) {
		return null;
	}

	@Override
	public String getConfigValue(String key) {
		return null;
	}

	@Override
	public void setConfigValue(String key, String value) {
		
	}

	@Override
	public void applyEditData() {
		
	}

	@Override
	public void run(String address, ResourceData.ClickType click_type) {
		Handler h = new Handler(Looper.getMainLooper());
		h.postDelayed(new Runnable() {
			public void run() {
				BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
				// This uses the same state test as the label, so the action matches what was
				// shown: enable unless the adapter is on or turning on.
				if (bta.getState() != BluetoothAdapter.STATE_TURNING_ON && bta.getState() != BluetoothAdapter.STATE_ON){
					bta.enable();}
				else {
					bta.disable();
				}			
			}
		},0);

	} 

}
