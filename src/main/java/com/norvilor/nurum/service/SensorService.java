/*
 * Runs as both a bound and a started service and keeps the app's list of BLE sensors. onCreate
 * loads the saved sensors from the application object, initializes each one with this service as
 * its ConnectionEvent listener, and connects those that are enabled. Sensors report back through
 * onStatusChanged and onDetect; the service answers by refreshing a status notification or
 * starting MainActivity with an "ActionType" extra. Bound clients add, rename, enable and remove
 * sensors through the public methods, and each change is passed to the application object for
 * storage. onCreate must run first, because it sets mSensorList, app and mDB, which every other
 * method uses.
 */
package com.norvilor.nurum.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.norvilor.nurum.MainActivity;
import com.norvilor.nurum.NurumApplicationBase;
import com.norvilor.nurum.database.NurumDBManager;
import com.nurum.library.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SensorService extends Service implements ConnectionEvent
{
	/**
	 * Returns the service object itself, so a client bound in the same process calls its methods
	 * directly.
	 */
	public class LocalBinder extends Binder 
	{
		public SensorService getService() 
		{
			return SensorService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	public static final String TAG = "SERVICE";
	public static final String SHARED_PREFS_FILE = "carebell.db";
	public static final String SENSOR = "SENSOR";
	/**
	 * 5 * 1 * 60 * 1000 = 300000 ms, which is five minutes.
	 */
	private static final int TIMER_PERIOD = 5 * 1 * 60 * 1000;
	public static final int NOTIFICATION_ID = 1111;

	/**
	 * This is the same list object that the application returned. Each sensor's position is kept
	 * equal to its index in the list.
	 */
	public List<Sensor> mSensorList;
	private BluetoothAdapter mBluetoothAdapter;
	private NotificationManager mNotificationManager = null;
	private PendingIntent mPendingIntent = null;

	private NurumDBManager mDB;

	protected NurumApplicationBase app;

	private boolean service_start = false;

	private RingtoneManager mRingtoneMgr;
	private MediaPlayer mMp;
	private Vibrator mVibe;

	private int mAlarmHowLong   = 0;
	private int mAlarmHowOften  = 0;
	private int mAlarmHowTo     = 0;

	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() 
	{
		@Override
		public void onLeScan (final BluetoothDevice device, int rssi,	byte[] scanRecord) 
		{
		}
	};

	/**
	 * Puts the action string in an "ActionType" extra and starts MainActivity through a one-shot
	 * PendingIntent with request code 1. A cancelled intent is only logged.
	 */
	private void infoUI(String action_string)
	{
		Log.d(TAG, "infoUI.actionType = "+action_string);
		Bundle bundle = new Bundle();
		bundle.putString("ActionType", action_string);
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.putExtras(bundle);

		PendingIntent pi  =	PendingIntent.getActivity(getApplicationContext(), 1,	intent,
				PendingIntent.FLAG_ONE_SHOT);
		try
		{
			pi.send();
		} 
		catch (PendingIntent.CanceledException e)
		{
			Log.w(TAG, "Activity Pending Intent Canceled");
		}
	}

	private final BroadcastReceiver mDeliveredReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only RESULT_OK and RESULT_CANCELED show a toast; any other result code is ignored.
			switch (getResultCode())
			{
			case Activity.RESULT_OK:
				Toast.makeText(getApplicationContext(), "SMS 도착 완료", Toast.LENGTH_SHORT).show();
				break;
			case Activity.RESULT_CANCELED:
				Toast.makeText(getApplicationContext(), "SMS 도착 실패", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private final BroadcastReceiver mSendReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
		}
	};

	/**
	 * Follows the Bluetooth adapter state. When it turns on, every listed sensor is connected,
	 * whether or not it is enabled. When it turns off, every sensor is disconnected. In both cases
	 * the UI is then told "ACTION_GATT_STATUS". Intermediate states are ignored.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() 
	{

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			final String action = intent.getAction();
			if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
			{
				final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				Log.w(TAG, "Boradcast receiver "+state);
				switch (state)
				{
				case BluetoothAdapter.STATE_ON:
				{
					for(int i=0; i<mSensorList.size(); i++){
						mSensorList.get(i).connect();
					}
					infoUI("ACTION_GATT_STATUS");
				} break;

				case BluetoothAdapter.STATE_OFF:
				{
					for(int i=0; i<mSensorList.size(); i++){
						mSensorList.get(i).disconnect(true); // BluetoothFlag off
					}
					infoUI("ACTION_GATT_STATUS");
				} break;
				}
			}
		}
	};

	@Override
	public void onCreate() 
	{
		super.onCreate();

		mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// All three receivers registered here are unregistered in onDestroy. Adding a new one
		// means adding it in both places.
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(mReceiver, filter);

		filter = new IntentFilter("ACTION_SMS_SEND");
		registerReceiver(mSendReceiver, filter);

		filter = new IntentFilter("ACTION_SMS_DELIVERED");
		registerReceiver(mDeliveredReceiver, filter);

		app = (NurumApplicationBase) getApplication();
		// The service registers itself with the application before the sensors are loaded, so the
		// application can already reach it.
		app.setService(this);
		mDB = app.getDB();
		mSensorList = app.getSavedSensors();
		for (int i=0; i<mSensorList.size(); i++)
		{
			// Each sensor gets the context, this service as its listener and the database, and
			// takes its list index as its position. Only enabled sensors connect at start.
			Sensor sensor = mSensorList.get(i);
			sensor.initialize(getApplicationContext(), this, mDB);  //객체셋
			sensor.setPosition(i);
			if(sensor.isEnable()){
				sensor.connect(); // 연결한다.
			}
		}

		mRingtoneMgr = new RingtoneManager(getApplicationContext());
		// mMp stays null if MediaPlayer.create fails, which is why onDestroy and the ringtone
		// timer check it before use.
		mMp = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));

		mVibe = (Vibrator)getSystemService(VIBRATOR_SERVICE);

		RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		// The handler fields are declared further down, but as instance fields they are still null
		// here, so both handlers are created at this point.
		if (hVibe == null)
			hVibe = new Handler();
		
		if (hRingTone == null)
			hRingTone = new Handler();

		// The flag is logged before it is set, so a freshly created service logs false.
		Log.d(TAG, "Service Create restart  "+service_start);
		service_start = true;
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();

		// Sensors are disconnected before the receivers are removed and the notification is
		// cancelled.
		for(int i=0; i<mSensorList.size(); i++){
			mSensorList.get(i).disconnect(true);  // BluetoothFlag off
		}

		unregisterReceiver(mReceiver);
		unregisterReceiver(mSendReceiver);
		unregisterReceiver(mDeliveredReceiver);
		cancelNotification();
		if (mMp != null) mMp.release();
		Log.d(TAG, "Service Destroy");
	}

	@Override
	public IBinder onBind(Intent intent) 
	{
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		// The notification is posted only when the KEY_SERVICE_ON preference is true. The restart
		// mode comes from the superclass's default.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		if(pref.getBoolean("KEY_SERVICE_ON", false) == true){
			startNotification(); 
		}
		Log.d(TAG, "Service onStartCommand");

		return super.onStartCommand(intent, flags, startId);
	}

	public boolean initialize() 
	{
		return true;
	}

	public List<Sensor> getSensorList() 
	{
		return mSensorList;
	}

	public boolean hasSensor() 
	{
		if (mSensorList.size() > 0) 
		{
			return true;
		}
		return false;
	}

	public void startNotification() 
	{
		// The request code is the current time cast to int. Because the notification always uses
		// NOTIFICATION_ID, each call replaces the one already shown. Nothing happens if the
		// manager is null.
		if (mNotificationManager != null) 
		{
			mPendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), 
					new Intent(this, MainActivity.class),PendingIntent.FLAG_UPDATE_CURRENT);
			// create the Nofification builder
			mBuilder = new Notification.Builder(this);
			// set the content for the Notification
			mBuilder.setSmallIcon(R.drawable.noti_icon);
			mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
			mBuilder.setTicker("nurum");
			mBuilder.setWhen(System.currentTimeMillis());
			mBuilder.setContentTitle("nurum");
			mBuilder.setContentText("서비스가 시작되었습니다.");
			mBuilder.setContentIntent(mPendingIntent);
			mBuilder.setPriority(Notification.PRIORITY_MAX);
			// Builds the notification and issues it.
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		}
	}

	public void cancelNotification() 
	{

		mNotificationManager.cancel(NOTIFICATION_ID);
	}

	/*
	 * Sensor의 추가 기작
	 */
	public Sensor addSensor(BluetoothDevice device, String bleName, String bleColorString, boolean isEnable, boolean isAntiLoss)
	{
		// A sensor is matched by its Bluetooth address. A duplicate returns null and nothing is
		// added.
		Sensor sensor = findSensor(device.getAddress());
		if( sensor!= null ){
			Log.d(TAG, "Already linked sensor: "+ device.getAddress());
			return null;
		}

		Date dt = new Date(System.currentTimeMillis());

		// The registration date is stored as a "yyyy-MM-dd" string built from the current time.
		SimpleDateFormat curDate = new SimpleDateFormat("yyyy-MM-dd");
		String str = curDate.format(dt);

		return addSensor(device.getName(), device.getAddress(), str, bleName , bleColorString, isEnable, isAntiLoss);
	}

	public Sensor addSensor(String name, String address, String date, String bleName, String bleColorString, boolean isEnable, boolean isAntiLoss)
	{
		Sensor newSensor = new Sensor(getApplicationContext(), this, mDB);
		newSensor.setName(name);
		newSensor.setAddress(address);
		newSensor.setRegDate(date);
		// New sensors start at normal sensitivity.
		newSensor.setSensitivity(Sensor.SENSITIVITY_NORMAL);
		newSensor.initialize();
		newSensor.setLinked(true); // Give Linked First

		newSensor.setPosition(mSensorList.size()); // For idx
		newSensor.setBleName(bleName);
		newSensor.setBleColor(bleColorString);
		newSensor.setEnable(isEnable);
		newSensor.setAntiLoss(isAntiLoss);

		mSensorList.add(newSensor);
		newSensor.connect();
		app.insertSensor(newSensor);

		return newSensor;
	}

	/*
	 * Name change 처리 루틴
	 */
	public void renameSensor(Sensor sensor, String new_name, String bleColorString) 
	{
		// Only the BLE name changes; getName in the log is the device name, which stays the same.
		// A null colour keeps the old colour.
		sensor.setBleName(new_name);
		if(bleColorString != null){
			sensor.setBleColor(bleColorString);
		}
		app.updateSensor(sensor);

		Log.d(TAG, "Service name changed: " + sensor.getName());
	}

	public Sensor findSensor(String address)
	{		
		// A linear scan that skips null entries and returns the first sensor whose address
		// matches, or null if none does.
		Iterator<Sensor> it = mSensorList.iterator();
		while (it.hasNext()) 
		{
			Sensor sensor = it.next();
			if (sensor != null && sensor.getAddress().equals(address)) 
			{
				return sensor;
			}
		}
		return null;
	}


	/*
	 * 첫 센서가 연결되거나 마지막 센서가 끊기면 Notification을 갱신한다.
	 */
	@Override
	public void onStatusChanged(Sensor.CONN_STATE state)
	{
		// isConnected returns an int, and the loop adds these up to count the connected sensors.
		int connectCount = 0;
		Sensor sensor;
		for (int i=0; i<mSensorList.size(); i++)
		{
			sensor = mSensorList.get(i);
			connectCount += sensor.isConnected();
		}

		// Only the first connection (count 1) or the last disconnection (count 0) refreshes the
		// notification. For example, if two sensors are connected and one drops, the count is 1
		// and nothing is posted. mConnectNotification records which of the two happened.
		if (state == Sensor.CONN_STATE.CONNECTED && connectCount == 1)
		{
			mConnectNotification = true;
			startNotification();
		}
		if (state == Sensor.CONN_STATE.DISCONNECTED && connectCount == 0)
		{
			mConnectNotification = false;
			startNotification();
		}
	}

	public void connectSensor(Sensor sensor)
	{
		if (sensor != null)
		{
			sensor.connect();
		}
	}

	public void disConnectSensor(Sensor sensor)
	{
		if (sensor != null)
		{
			sensor.disconnect(true); // BlueToothFlag Off
		}
	}

	public void sensorInit(Sensor sensor)
	{
		if(sensor != null){
			sensor.sensor_init();
		}
	}

	/*
	 * Sensor의 enable 상태에 따라 연결하거나 연결을 끊는다.
	 */
	public void sensorPowerOnOff(final Sensor sensor)
	{
		Log.d(TAG, "sensorPowerOff = "+sensor.getAddress()+"/"+sensor.getBleName()+"/"+sensor.isEnable());
		if (sensor != null) {
			// The linked flag follows the enable flag, and app.enableSensor stores the new state.
			sensor.setLinked(sensor.isEnable());
			if (sensor.isEnable()) {
				sensor.connect();
			} else {
				sensor.disconnect(true); // also ends a reconnect scan
			}
			app.enableSensor(sensor);
		}
	}

	public void sensorAntiLossOnOff(final Sensor sensor)
	{
		Log.d(TAG, "sensorAntiLossOnOff = "+sensor.getAddress()+"/"+sensor.getBleName()+"/"+sensor.isAnti_loss());
		if (sensor != null) {
			app.antiLossSensor(sensor);
		}
	}

	/*
	 * 연결된 Sensor는 Power Off, 나머지는 연결 해제
	 */
	public void allPowerOff()
	{
		Sensor sensor;
		// A connected sensor that is in the DETECTED state is reset to NEED_INITIALIZED and the
		// application's alarm is stopped before the sensor is powered off. Sensors that are not
		// connected are simply disconnected.
		for (int i=0; i < mSensorList.size(); i++) {
			sensor = mSensorList.get(i);
			if (sensor != null && sensor.getCurConnState() == Sensor.CONN_STATE.CONNECTED ) {
				if (sensor.getCurDetectState() == Sensor.DETECTION_STATE.DETECTED) {
					sensor.setCurDetectState(Sensor.DETECTION_STATE.NEED_INITIALIZED);
					app.stopAlarm();
				}
				sensor.sensor_poweroff();
			} else {
				sensor.disconnect(true);  
			} 
		} // For Sensor List
	}

	public void setSensitivity(Sensor sensor, int val)
	{
		if(sensor != null){
			// The sensor is re-initialized after the change so the new sensitivity is sent to it.
			sensor.setSensitivity(val);
			sensor.sensor_init();
		}
	}

	private int mSoundFinishCount = 0;
	private int mSoundLoopCount = 0;
	private int mVibeFinishCount = 0;
	private int mVibeLoopCount = 0;

	private Handler hRingTone;
	Runnable iRingTone = new Runnable()
	{
		@Override
		public void run()
		{
		}
	};


	private Handler hVibe;
	Runnable iVibe = new Runnable()
	{
		@Override
		public void run()
		{
		}
	};

	public void startAlarm()
	{
	}

public void stopAlarm()
{
	// Clears the application's alarm flag, then stops both the sound and the vibration.
	app.setAlarmState(false);
	alarmSound(false);
	alarmVibration(false);
}

public void alarmSound(boolean start)
{
}

public void alarmVibration(boolean start)
{
	// Starting posts iVibe after 100 ms. Stopping removes any pending iVibe, cancels mVibeTimer
	// and stops the vibrator. hVibe is only set in onCreate.
	if(start) {
		hVibe.postDelayed(iVibe, 100);
	}
	else {
		hVibe.removeCallbacks(iVibe);
		mVibeTimer.cancel();
		mVibe.cancel();
	}
}

/**
 * Runs for 30 s and ticks every 2 s. On each tick the ringtone player is restarted if it has
 * stopped.
 */
private CountDownTimer mRingtoneTimer = new CountDownTimer(30000, 2000) {     
	public void onTick(long millisUntilFinished) {
		if(mMp != null && !mMp.isPlaying()){
			Log.w(TAG, "Alram Sound play...");
			mMp.start();
		}
	}

	public void onFinish() {
	}
};

/**
 * Runs for 30 s and ticks every 3 s, vibrating for 1 s each time, so the pattern is 1 s of
 * vibration and 2 s of pause.
 */
private CountDownTimer mVibeTimer = new CountDownTimer(30000, 3000) {
	public void onTick(long millisUntilFinished) {
		mVibe.vibrate(1000);
	}

	public void onFinish() {
	}
};

@Override
public void onDetect(Sensor sensor) {

	// Acts only when the sensor is in the DETECTED state. MainActivity gets
	// "ACTION_DATA_AVAILABLE" and the sensor's position; SINGLE_TOP with CLEAR_TOP lets an
	// existing instance on top of the stack take the intent instead of a new one being created.
	if (sensor.getCurDetectState() == Sensor.DETECTION_STATE.DETECTED) {
		int pos = sensor.getPosition();

		Bundle bundle = new Bundle();
		bundle.putString("ActionType", "ACTION_DATA_AVAILABLE");
		bundle.putInt("Position", pos);
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);

		PendingIntent pi = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_ONE_SHOT);

		try{
			pi.send();
		} catch (PendingIntent.CanceledException e) {
			Log.w(TAG, "Activity Pending Intent Canceled");
		}        
		SharedPreferences mPref = PreferenceManager.getDefaultSharedPreferences(this);	
		// When KEY_SMS_ON is set and the number is not empty, sent and delivered broadcast
		// PendingIntents are built whose actions match the receivers registered in onCreate, and a
		// message text is built from the sensor's name.
		if (mPref.getBoolean("KEY_SMS_ON", false)) {
			String phonenumber = mPref.getString("KEY_SMS_NUMBER", "");
			if (phonenumber != null && phonenumber.length() > 0) 
			{
				Intent sendIntent = new Intent ("ACTION_SMS_SEND");
				PendingIntent sentPI = PendingIntent.getBroadcast (this, 0, sendIntent, 0);
				Intent deliIntent = new Intent ("ACTION_SMS_DELIVERED");
				PendingIntent deliverPI = PendingIntent.getBroadcast (this, 0, deliIntent, 0);
				String message = "센서: " + sensor.getName() + " 가(이) 감지되었습니다.";
			}
		}
	}
}

private boolean mConnectNotification = false;
private Notification.Builder mBuilder = null;

	public boolean removeSensor(String address) 
	{
		Log.d(TAG, "removeSensor.ble_address = "+address);
		// findSensor returns null for an unknown address, and the overload below then returns
		// false.
		return removeSensor(findSensor(address));
	}

	public boolean removeSensor(Sensor sensor) 
	{
		Log.d(TAG, "removeSensor.Sensor = "+sensor);
		boolean success = false;
		if(sensor != null){
			// The sensor is unlinked and disconnected before it leaves the list. After removal,
			// app.deleteSensor is called so the stored copy is deleted. For example, removing
			// index 1 from [A, B, C] gives C position 1. success is false if the sensor was not in
			// the list.
			sensor.setLinked(false);
			sensor.disconnect(true); // also ends a reconnect scan
			success = mSensorList.remove(sensor);
			// Later sensors move up one place, so positions stay their list indices.
			for (int i=0; i<mSensorList.size(); i++) {
				mSensorList.get(i).setPosition(i);
			}
			app.deleteSensor(sensor);
			Log.d(TAG, "Service Sensor List Length is "+mSensorList.size());
		}
		return success;
	}
}
