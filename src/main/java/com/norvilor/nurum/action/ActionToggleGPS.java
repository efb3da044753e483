package com.norvilor.nurum.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.LinearLayout;

import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;

/**
 * Toggles GPS by opening the location settings, where the user turns it on or off.
 */
public class ActionToggleGPS extends Action {
	
	private static final String TAG = ActionToggleGPS.class.getCanonicalName();

	public ActionToggleGPS(Context context, Trigger trigger, ResourceData.ActionType action_type) {
		super(context, trigger, action_type);
	}

	@Override
	public void genConfigFrame(Activity activity, LinearLayout parent) {

	}

	@Override
	public String getExecutionActionName(int nameType) {
		if(nameType==TYPE_ACTION_NAME_TITLE)
			return super.getExecutionActionName(nameType);

        // The label shows the next action: "... Off" while the GPS provider is enabled and "...
        // On" while it is disabled.
        return super.getExecutionActionName(nameType) + (checkGPS()?" Off":" On");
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
	public void run(final String address, final ResourceData.ClickType click_type) {
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable() {
			@Override
			public void run() {
				// The state is read when the post runs on the main thread, not when run() is
				// called.
				if(checkGPS()) { // on
					offGps();
				}else { // off
					onGps();
				}
			}
		});
	}
	
	/**
	 * GPS_ENABLED_CHANGE is a system broadcast that a normal app may not send, so the user turns
	 * GPS on in the location settings opened here.
	 */
	public void onGps() { 
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		getContext().startActivity(intent); 
	}
	
	public void offGps() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		getContext().startActivity(intent); 
	}

	/**
	 * Sends the enable broadcast first. If "gps" is still missing from the allowed providers list,
	 * it also pokes the settings widget provider.
	 */
	public void turnGPSOn() {
	Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE"); 
	intent.putExtra("enabled",true); 
	getContext().sendBroadcast(intent);

	String provider = Settings.Secure.getString(getContext().getContentResolver(), 
			Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

	if(!provider.contains("gps")){ //if gps is disabled
		final Intent poke = new Intent();
		poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider"); 
		poke.addCategory(Intent.CATEGORY_ALTERNATIVE); 
		poke.setData(Uri.parse("3")); 
		getContext().sendBroadcast(poke); 
	}
	}


	/**
	 * Sends the poke only while "gps" is in the allowed providers list. The poke is the same
	 * intent that turnGPSOn() sends.
	 */
	public void turnGPSOff(){
	String provider = Settings.Secure.getString(getContext().getContentResolver(), 
			Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
	if (provider.contains("gps")){ //if gps is enabled
		final Intent poke = new Intent();
		poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider"); 
		poke.addCategory(Intent.CATEGORY_ALTERNATIVE); 
		poke.setData(Uri.parse("3")); 
		getContext().sendBroadcast(poke); 
	}
	}

	/**
	 * True only if the settings package exists and has an exported receiver named
	 * SettingsAppWidgetProvider. A missing package gives false.
	 */
	private boolean canToggleGPS() {
		PackageManager pacman = getContext().getPackageManager();
		PackageInfo pacInfo = null;

		try {
			pacInfo = pacman.getPackageInfo("com.android.settings", PackageManager.GET_RECEIVERS);
		} catch (PackageManager.NameNotFoundException e) {
			return false; //package not found
		}

		if(pacInfo == null) 
			return false;

		ActivityInfo[] receivers = pacInfo.receivers;

		for (ActivityInfo info: receivers){
			if (info.name.equals("com.android.settings.widget.SettingsAppWidgetProvider") && info.exported) 
				return true;
		}

		return false;
	}

	private boolean chkGpsService() {
		String gps = android.provider.Settings.Secure.getString(
				getContext().getContentResolver(),
				android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		Log.d(gps, "aaaa");

		// Both "gps" and "network" must appear in the providers list. Otherwise a dialog offers
		// the location source settings, and the method returns false without waiting for the
		// answer.
		if (!(gps.matches(".*gps.*") && gps.matches(".*network.*"))) {
			// GPS OFF status
			AlertDialog.Builder gsDialog = new AlertDialog.Builder(getContext());
			gsDialog.setTitle("위치 서비스 설정");
			gsDialog.setMessage("무선 네트워크 사용, GPS 위성 사용을 모두 체크하셔야 정확한 위치 서비스가 가능합니다.\n위치 서비스 기능을 설정하시겠습니까?");
			gsDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					getContext().startActivity(intent);
				}
			}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			}).create().show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Reports only the GPS provider. The network provider is not considered.
	 */
	public boolean checkGPS(){
		LocationManager service = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        return service.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

}
