/*
 * Routes sensor clicks to their configured actions and runs each action on its own AsyncTask. The
 * manager is one shared instance built from a SensorService, and initialize must supply a Context
 * before any method that uses resources or system services. executeDevice either replays the
 * action list from the previous click or looks up the sensor's trigger for the click type, then
 * hands the list to executeActionSet. The running ActionActivity and the click-off action, both
 * set from outside, decide how long the previous list is replayed. Notification, email, vibration
 * and Wi-Fi helpers use the same stored Context.
 */
package com.norvilor.nurum.execution;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.norvilor.nurum.MainActivity;
import com.norvilor.nurum.action.Action;
import com.norvilor.nurum.action.activity.ActionActivity;
import com.norvilor.nurum.service.Sensor;
import com.norvilor.nurum.service.SensorService;
import com.norvilor.nurum.utils.AppSettings;
import com.norvilor.nurum.utils.GmailSender;
import com.norvilor.nurum.utils.Logs;
import com.norvilor.nurum.utils.ResourceData;
import com.norvilor.nurum.utils.Security;
import com.nurum.library.R;

import java.util.ArrayList;

public class ExecutionManager {
    private static final String TAG = ExecutionManager.class.getName();
	
	/**
	 * Created on the first getInstance call; later calls ignore their argument, so use setService
	 * to swap the service.
	 */
	private static ExecutionManager 	instance = null;
	private Context 	mContext;
	private SensorService mService;
	

	private NotificationManager mNM;
	private static final int NOTIFICATION_ID = 1284;

	String					msg; 
    
	private ArrayList<Action> current_action = null;
	/**
	 * Starts at -1, so the first click gives a huge gap and always falls through to a fresh
	 * trigger lookup.
	 */
	private long last_execute_time = -1;
	/**
	 * Compared after integer division, so gaps up to 3999 ms count as 3 and keep the previous
	 * list.
	 */
	private int exe_free_sec = 3;
	private ActionActivity runningActivity = null;
	
	private Action clickOffAction = null;
	
	private ExecutionManager(SensorService service){
		mService = service;
	}
	public static ExecutionManager getInstance(SensorService service)
	{
		if (instance == null)
		{
			instance = new ExecutionManager(service);
		}
		
		return instance;
	}
	public void setService(SensorService service){
		mService = service;
	}
	/**
	 * Must run before executeActionSet or any notification, vibration or Wi-Fi call, since those
	 * read mContext or mNM.
	 */
	public void initialize(Context context)
	{
		mContext = context;
		mNM = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	public void executeDevice(String address, ResourceData.ClickType clickType)
	{
		long cur_time = System.currentTimeMillis();
		long sec = Math.abs(cur_time - last_execute_time);
		sec = sec / 1000;
		Log.d(TAG, "sec = " + sec);
		// The chain is never dropped while an action screen is running, and with a click-off
		// action pending it is kept for under 20 seconds.
		if(runningActivity == null && (clickOffAction == null || sec>=20)){
			// Example: last click at 0 ms and this one at 5000 ms gives sec = 5 > 3, so the list
			// is dropped; at 2500 ms sec = 2 and the old list runs again.
			if(sec > exe_free_sec){
				current_action = null;
			}
		}
		last_execute_time = cur_time;
		
		//Normal work
		if(current_action != null){
			executeActionSet(address, current_action, clickType);
		}
		else{
			Sensor deviceInfo = mService.findSensor(address);
			Log.d(TAG, "deviceInfo = " + deviceInfo + "/" + address);
			if(deviceInfo == null){
				return;
			}
			// Only the first trigger matching the click type runs; with no match nothing runs and
			// current_action stays null.
			for(int ii=0;ii<deviceInfo.triggers.size();ii++){
				if(deviceInfo.triggers.get(ii).clickType == clickType){
					executeActionSet(address, deviceInfo.triggers.get(ii).actionList,clickType);
					break;
				}
			}
		}
		
	}
	
	public void executeActionSet(String address, ArrayList<Action> actionList, ResourceData.ClickType clickType){
		Log.d(TAG, "executeActionSet = " + actionList.size() + "/" + clickType );
		// Remembered so a click within the replay window runs this same list again.
		current_action = actionList;

		ArrayList<String> action_names = new ArrayList<String>();
		for(int jj = 0;jj<actionList.size();jj++){
			Action action = actionList.get(jj);
			// The task receives only the action, so the address and click type are stored on it
			// first.
			action.setTmp_address(address);
			(new ExecuteActionTask()).execute(action.setLast_clicktype(clickType));
			
			String name = action.getExecutionActionName(Action.TYPE_ACTION_NAME_EXECUTE);
			// Actions with no display name are left out of the joined summary in msg.
			if(name != null){ action_names.add(name); }
		}
		
		msg = TextUtils.join(", ", action_names);
		String title = mContext.getResources().getString(R.string.txt_execute);
	}
	// Runs a single action off the main thread
	private class ExecuteActionTask extends AsyncTask<Action, Integer, Boolean> {
		 
		@Override
		protected Boolean doInBackground(Action... params) {
			if(params.length > 0 && params[0] != null){
				 Action action = params[0];
				 // Runs on the AsyncTask worker thread, so action code must not touch views
				 // directly.
				 executeAction(action, action.getTmp_address(), action.getLast_clicktype());
			}
			
            return true;
        }
		
	}
	public void executeAction(Action action, String address, ResourceData.ClickType clickType)
	{
		action.run(address,clickType);
	}
	
	/**
	 * Any non-empty actionList adds NEW_TASK and CLEAR_TASK to the launch intent; an empty list
	 * leaves no flags.
	 */
	public void makeNotification(String title, String msg, ArrayList<Action> actionList){
		if(title == null || title.length()<1){
			title = "Macro is working!!";
		}
		Intent intent = new Intent(mContext, MainActivity.class);
		
		boolean show_content = false;
		for(Action action:actionList){
			if(show_content == false){
				show_content = true;
			}
		}
		if(show_content){
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}
		
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder =
			        new NotificationCompat.Builder(mContext)
			        .setContentTitle(title)
			        .setContentText(msg).setSmallIcon(R.drawable.ic_launcher)
			        .setTicker(title)
			        .setAutoCancel(true)
			        .setContentIntent(pendingIntent);
		
		Notification noti = mBuilder.build();
		
		// The fixed ID makes each notification replace the previous one.
		mNM.notify(NOTIFICATION_ID, noti);
	}
	
	/**
	 * A null or empty recipient only logs; any send exception is logged and swallowed, so callers
	 * get no failure signal.
	 */
	public void sendEmail(String to, String title, String contents){
		if(to == null || to.length()<1){
			Logs.d("Cannot send email. Illegal parameters");
			return;
		}
		GmailSender sender = new GmailSender(AppSettings.getEmailAddr(), Security.decrypt(AppSettings.getEmailPw(), "YOUR_KEY_16CHARS"));  
		try {  
			sender.sendMail(title,   
					contents,
			        AppSettings.getEmailAddr(),   
			        to);
			Logs.d("Sent an email");
        } catch (Exception e) {   
        	Logs.d("Failed to send an email");
        } 
	}
	
	private void vibrate(int duration) {
		Vibrator vibrator = (Vibrator) mContext
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(duration);

	}

	/**
	 * Clears every notification this app has posted, not just NOTIFICATION_ID.
	 */
	public void cancelNotifications() {
		mNM.cancelAll();
	}
	
	private void changeWifiStatus(boolean isWiFiOn)
	{
		WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		wifiManager.setWifiEnabled(isWiFiOn);
	}
	
	public ActionActivity getRunningActivity() {
		return runningActivity;
	}
	public void setRunningActivity(ActionActivity runningActivity) {
		this.runningActivity = runningActivity;
	}
	public Action getClickOffAction() {
		return clickOffAction;
	}
	/**
	 * While set, the previous action list is replayed for gaps under 20 seconds instead of 3.
	 */
	public void setClickOffAction(Action clickOffAction) {
		this.clickOffAction = clickOffAction;
	}
}
