package com.norvilor.nurum.action;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

/**
 * Toggles Wi-Fi through WifiManager and adds a description to the config frame.
 */
public class ActionToggleWiFi extends Action {

	private static final String TAG = ActionToggleWiFi.class.getCanonicalName();

	public ActionToggleWiFi(Context context, Trigger trigger, ResourceData.ActionType action_type) {
		super(context, trigger, action_type);
	}

	@Override
	public void genConfigFrame(Activity activity, LinearLayout parent) {

		addDesc(parent, -1, R.string.msg_wifi_on_off);
	}

	@Override
	public String getExecutionActionName(int nameType) {
		if(nameType==TYPE_ACTION_NAME_TITLE)
			return super.getExecutionActionName(nameType);
		// Taken from the application context so the manager holds no Activity. The label reads
		// "... Off" while Wi-Fi is enabled and "... On" while it is disabled.
		WifiManager mainWifi = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return super.getExecutionActionName(nameType) + (mainWifi.isWifiEnabled()?" Off":" On");
	}
	
	@Override
	public int getConfigCount() {
		return 0;
	}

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
				
				WifiManager manager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

				// The state is read again when the post runs, so a change made since the label was
				// drawn decides the direction.
				if(!manager.isWifiEnabled()) // on
					manager.setWifiEnabled(true);
				else if(manager.isWifiEnabled()) // off
					manager.setWifiEnabled(false);
			}
		}, 0);

	}

	/**
	 * True for an available Wi-Fi network that is connected or still connecting. False when there
	 * is no ConnectivityManager or no active network.
	 */
	private boolean isWifiConnected() {      
		ConnectivityManager cManager = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);      

		if (cManager != null) {      
			NetworkInfo nInfo = cManager.getActiveNetworkInfo();      
			if (nInfo != null) {
				if(nInfo.isAvailable() && nInfo.getType() == ConnectivityManager.TYPE_WIFI && (NetworkInfo.State.CONNECTED == nInfo.getState() || NetworkInfo.State.CONNECTING == nInfo.getState())) {          
					return true;      
				}      
			}      
		}      
		return false;      
	}  
}
