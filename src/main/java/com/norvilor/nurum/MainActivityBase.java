/*
 * Base activity for a Bluetooth LE sensor app that binds to SensorService, shows one fragment at a
 * time in R.id.ll_fragment and routes picker and scan results back into the app. A subclass's
 * setup path reaches onCreateAfter, which checks for a Bluetooth adapter, builds the
 * DeviceGridAdapter, creates the handler and app settings, and then runs InitializationRunnable on
 * the UI thread. That runnable shows the first fragment, wires the two tab buttons, and finally
 * starts and binds the service. onServiceConnected then gives the service to the adapter and loads
 * its sensors. Service status broadcasts refresh the adapter and are forwarded to the edit
 * fragment. onActivityResult hands picked apps and contacts to FunctionDetailFragment through the
 * shared currentFragment field, and static helpers cover lock-screen window flags, device-admin
 * status, plugin preferences and reverse geocoding.
 */
package com.norvilor.nurum;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvilor.nurum.action.Globals;
import com.norvilor.nurum.action.dpm.ScreenOffAdminReceiver;
import com.norvilor.nurum.contents.objects.ContentObject;
import com.norvilor.nurum.database.NurumDBManager;
import com.norvilor.nurum.service.ControlCallback;
import com.norvilor.nurum.service.Sensor;
import com.norvilor.nurum.service.SensorControl;
import com.norvilor.nurum.service.SensorService;
import com.norvilor.nurum.ui.adapter.DeviceGridAdapter;
import com.norvilor.nurum.ui.fragment.DeviceListEditFragment;
import com.norvilor.nurum.ui.fragment.DeviceListFragment;
import com.norvilor.nurum.ui.fragment.FunctionDetailFragment;
import com.norvilor.nurum.ui.fragment.FunctionFragment;
import com.norvilor.nurum.ui.fragment.HelpFragment;
import com.norvilor.nurum.ui.fragment.MediaBoxDetailFragment;
import com.norvilor.nurum.ui.fragment.MediaBoxFragment;
import com.norvilor.nurum.ui.fragment.ServiceDetailFragment;
import com.norvilor.nurum.ui.fragment.ServiceFragment;
import com.norvilor.nurum.ui.fragment.SettingFragment;
import com.norvilor.nurum.ui.fragment.WebBrowserFragment;
import com.norvilor.nurum.ui.fragment.voice.MediaBrowserFragment;
import com.norvilor.nurum.utils.AppSettings;
import com.norvilor.nurum.utils.Constants;
import com.norvilor.nurum.utils.Logs;
import com.norvilor.nurum.utils.RecycleUtils;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.nurum.library.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is abstract, so a subclass supplies the real activity. It is its own click listener
 * for the tab buttons and its own ControlCallback, whose methods have empty bodies here.
 */
public abstract class MainActivityBase extends FragmentActivity implements View.OnClickListener, ControlCallback {
	public static final int STATUS_BUTTON_MAIN = 1;
	public static final int STATUS_BUTTON_DEVICE_LIST_EDIT = 2;
	public static final String ACTION_SERVICECONNECTION = "action.nurum.ServiceConnection";

	private static final String TAG = "MainActivity";

	/**
	 * This request code is started in onResume and matched in onActivityResult. It must differ
	 * from Constants.REQUEST_SCAN_DEVICE, 101 and 102, because duplicate case labels in that
	 * switch would not compile.
	 */
	private static final int REQUEST_ENABLE_BT = 2;

	/**
	 * Each value maps to one fragment class in getFragment and to one highlighted tab in
	 * changeButton. changeFragment stores the value's ordinal, so reordering the values changes
	 * the stored index.
	 */
	public static enum FragmentNames {
		DeviceList, DeviceListEdit, Function, FunctionDetail, Help, Service, ServiceDetail, Setting, MediaBox, MediaBoxDetail, MediaBoxDetailVoice, WebView;
	}

	/**
	 * Holds the ordinal of the last FragmentNames value passed to changeFragment; for example,
	 * MediaBox gives 8.
	 */
	private int mCurrentFragmentIndex = 0;
	/**
	 * changeFragment sets this as soon as it creates a fragment. The status receiver and
	 * onActivityResult read it to decide where results go.
	 */
	public Fragment currentFragment = null;

	/**
	 * 1000 * 60 * 1 milliseconds, which is one minute.
	 */
	private static final long CONTENTS_REFRESH_TIME = 1000 * 60 * 1;

	private static Location m_currLoc;
	private static LocationListener m_locListener;
	private static LocationManager m_locMan;

	private ImageView toolbar_img_rurum;
	private TextView toolbar_txt_title;
	private ImageView toolbar_btn_menu;

	private BluetoothAdapter mBluetoothAdapter = null;
	private SensorService mService = null;
	public DeviceGridAdapter mAdapter = null;
	/**
	 * onCreateAfter assigns this, so it holds the most recently created instance.
	 */
	public static MainActivityBase mainActivity;

	/**
	 * The no-argument Handler constructor ties this handler to the looper of the thread that calls
	 * setInitBluetooth.
	 */
	private ActivityHandler mActivityHandler;

	private BlueConnectionMsgListener blueConnectionMsgListener;
	private onKeyBackPressedListener monKeyBackPressedListener;

	/**
	 * The LocalBinder cast only works while the service runs in the same process. The adapter gets
	 * the service before initialize() runs, and a false result finishes the activity. The sensors
	 * from getSensorList are then added one at a time, and a null list leaves the adapter empty.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className,
				IBinder rawBinder) {
			mService = ((SensorService.LocalBinder) rawBinder).getService();
			Log.d(TAG, "mService.2 = " + mService);
			mAdapter.setService(mService);
			Log.d(TAG, "onServiceConnected mService= " + mService);
			if (!mService.initialize()) {
				Log.e(TAG, "Unable to initialize Bluetooth");
				finish();
			}
			boolean isOn = PreferenceManager.getDefaultSharedPreferences(
					MainActivityBase.this).getBoolean("KEY_SERVICE_ON", false);
			List<Sensor> lstSensors = mService.getSensorList();

			if (lstSensors != null) {
				Log.d(TAG, "Sensor List Length is " + lstSensors.size());
				for (Sensor sensor : lstSensors) {
					mAdapter.addSensor(sensor);
				}
			}
		}

		public void onServiceDisconnected(ComponentName classname) {
			Log.d(TAG, "Service disconnected");
		}
	};

	/**
	 * service_init registers this receiver with the filter from makeGattUpdateIntentFilter, so
	 * only those eight actions reach it. Each broadcast refreshes the grid, and the action string
	 * goes to DeviceListEditFragment when that fragment is current.
	 */
	private final BroadcastReceiver mSensorStatusChangeReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			Log.d(TAG, "Boradcast receiver / " + action);
			mAdapter.notifyDataSetChanged();

			if (currentFragment instanceof DeviceListEditFragment) {
				((DeviceListEditFragment) currentFragment)
						.setBleStatus(action);
			}

			// This list holds the same eight actions as the intent filter, so every delivered
			// broadcast passes the check.
			if (action.equals("ACTION_SENSOR_INITIALIZE")
					|| action.equals("ACTION_SENSOR_DETECTING")
					|| action.equals("ACTION_SENSOR_BATTERY")
					|| action.equals("ACTION_GATT_DISCONNECTE")
					|| action.equals("ACTION_GATT_DISCONNECTED")
					|| action.equals("ACTION_GATT_CONNECTED")
					|| action.equals("ACTION_GATT_CONNECTING")
					|| action.equals("ACTION_GATT_FAILED")) {
				runOnUiThread(new Runnable() {
					public void run() {
						if (action.equals("ACTION_GATT_CONNECTED")) {

						}
						Log.w(TAG, "Boradcast receiver " + action);
					}
				});

			}
		}
	};
	/**
	 * imgIdOff and imgIdOn pair their drawables by index: nurum, service, setting, help. The two
	 * arrays must keep the same length and order.
	 */
	int imgIdOff[] = { R.drawable.nurum, R.drawable.service, R.drawable.setting,
			R.drawable.help };
	int imgIdOn[] = { R.drawable.nurum_on, R.drawable.service_on,
			R.drawable.setting_on, R.drawable.help_on };

	private final BroadcastReceiver mainActivityReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			intent.getAction().equals(ACTION_SERVICECONNECTION);
		}
	};

	/**
	 * The App Indexing client is built here because onStart connects it, and onStart always runs
	 * after onCreate.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

	}

	/**
	 * Builds a new view Action on each call. onStart and onStop each build one, and both carry the
	 * same name and URL.
	 */
	public Action getIndexApiAction() {
		Thing object = new Thing.Builder().setName("MainActivityBase Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
		return new Action.Builder(Action.TYPE_VIEW).setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
	}

	private GoogleApiClient client;

	/**
	 * Connects the client before starting indexing. onStop does the reverse, ending indexing
	 * before it disconnects.
	 */
	@Override
	public void onStart() {
		super.onStart();

		client.connect();
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}

	@Override
	public void onStop() {
		super.onStop();

		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}

	/**
	 * The service is started as well as bound, so it keeps running after onDestroy unbinds it. The
	 * status receiver is registered here, and onDestroy unregisters it only when a Bluetooth
	 * adapter was found.
	 */
	private void service_init() {
		Log.d(TAG, "service_init");
		Intent bindIntent = new Intent(MainActivityBase.this,
				SensorService.class);
		startService(bindIntent); // start the service explicitly

		bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mSensorStatusChangeReceiver, makeGattUpdateIntentFilter());

	}

	public void doScan() {
		Intent intent = new Intent(this, ScanningActivity.class);
		// The code must match the case in onActivityResult that reads the scan result.
		startActivityForResult(intent, Constants.REQUEST_SCAN_DEVICE);
	}

	/**
	 * Recycles the whole view tree from the decor view and then asks for a collection. Both
	 * onDestroy and onLowMemory call it.
	 */
	private void finalizeActivity() {
		Logs.d(TAG, "# Activity - finalizeActivity()");
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}

	/**
	 * Matches the fully qualified class name against each running service's component. It returns
	 * true at the first match and false when none matches, and Integer.MAX_VALUE asks for the
	 * whole list.
	 */
	public Boolean isServiceRunning(String serviceName) {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : am
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceName.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * When the BLE feature is missing, it shows a toast and finishes. finish() does not stop this
	 * method, but no code follows the check.
	 */
	private void initialize() {
		Logs.d(TAG, "# Activity - initialize()");
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			Toast.makeText(this, R.string.bt_ble_not_supported,
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Opens the system notification-listener settings screen through its raw action string.
	 */
	private void setNotificationAccess() {
		Intent intent = new Intent(
				"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent Data) {
		Logs.d(TAG, "onActivityResult " + resultCode + "/" + requestCode);
		switch (requestCode) {
		// A refusal only shows a toast. onResume asks again on the next resume, because the
		// adapter is still disabled.
		case REQUEST_ENABLE_BT:
			if (resultCode != Activity.RESULT_OK) {
				// User did not enable Bluetooth or an error occurred
				Logs.e(TAG, "BT is not enabled");
				Toast.makeText(this, R.string.bt_not_enabled_leaving,
						Toast.LENGTH_SHORT).show();
			}
			break;
		// The scan result carries the device address under BluetoothDevice.EXTRA_DEVICE, plus
		// "command", "NAME" and "COLOR". The code reads mService here, and that field is set only
		// once onServiceConnected has run.
		case Constants.REQUEST_SCAN_DEVICE:
			if (resultCode == Activity.RESULT_OK && Data != null) {
				Bundle extras = Data.getExtras();
				String address = extras
						.getString(BluetoothDevice.EXTRA_DEVICE);
				String command = extras.getString("command");
				String name = extras.getString("NAME");
				String color = extras.getString("COLOR");
				// The device is looked up from the address before the branch, but only the add
				// path uses it.
				BluetoothDevice device = BluetoothAdapter.getDefaultAdapter()
						.getRemoteDevice(address);

				// For "edit", the sensor is found by address and renamed with the new name and
				// color, and an unknown address is ignored. Any other command adds a sensor, and a
				// null return from addSensor shows a fixed toast instead of adding it to the grid.
				if (command != null && command.equals("edit")) {
					Sensor sensor = mService.findSensor(address);
					if (sensor != null) {
						mService.renameSensor(sensor, name, color);
					}
				} else {
					// add Data using device mac
					Log.d(TAG, "mService.1 = " + mService);
					Sensor sensor = mService.addSensor(device, name, color,
							true, false);
					if (sensor == null) {
						Toast.makeText(this, "이미 등록된 nurum입니다.", Toast.LENGTH_SHORT)
								.show();
					} else {
						mAdapter.addSensor(sensor);
						Toast.makeText(this, "nurum이 등록되었습니다..", Toast.LENGTH_SHORT)
								.show();
						mAdapter.notifyDataSetChanged();

					}
				}

				mAdapter.notifyDataSetChanged();
			} else {
				Log.e("CARBELL", "wrong request code");
			}
			break;

		// The app-pick result is wrapped in a map with the keys app_name and app_package. It
		// reaches setConfig only when FunctionDetailFragment is the current fragment; otherwise it
		// is dropped.
		case 101:
			if (resultCode == RESULT_OK) {
				Logs.e(TAG, "REQUEST_SELECT_ACTIVITY");
				String app_name = Data.getStringExtra("app_name");
				String app_package = Data.getStringExtra("app_package");

				Logs.e(TAG, "name = " + app_name);
				Logs.e(TAG, "name = " + (currentFragment != null ? currentFragment.getClass().getName() : null));

				if (currentFragment != null
						&& currentFragment instanceof FunctionDetailFragment) {
					Map<String, String> item = new HashMap<String, String>();
					item.put("app_name", app_name);
					item.put("app_package", app_package);
					((FunctionDetailFragment) currentFragment).setConfig(item);
				}
			}
			break;
		// Contact-pick result: the returned contact URI is queried for just the display name and
		// the phone number.
		case 102:
			if (resultCode == RESULT_OK) {
				Logs.e(TAG, "REQUEST_SELECT_CONTRACT");
				Uri contactData = Data.getData();
				Cursor c = getContentResolver().query(contactData,
						new String[] { ContactsContract.Data.DISPLAY_NAME,
								Phone.NUMBER }, null, null, null);
				// Reads only the first row. Columns 0 and 1 follow the projection order, so index
				// 0 is the name and index 1 is the number.
				c.moveToFirst();
				String name = c.getString(0);
				String phone_number = c.getString(1);
				c.close();

				Logs.e(TAG, "name = " + name);
				Logs.e(TAG, "name = " + (currentFragment != null ? currentFragment.getClass().getName() : null));

				if (currentFragment != null
						&& currentFragment instanceof FunctionDetailFragment) {
					Map<String, String> item = new HashMap<String, String>();
					item.put("name", name);
					item.put("phone_number", phone_number);
					((FunctionDetailFragment) currentFragment).setConfig(item);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts SplashActivity on top of this activity, which stays open underneath.
	 */
	public void onCreateBefore(Bundle savedInstanceState) {
		Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
	}

	/**
	 * When there is no adapter, it returns before mAdapter, the handler and the service are set
	 * up. onDestroy checks mBluetoothAdapter to handle that case.
	 */
	public void onCreateAfter(Bundle savedInstanceState) {

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// If the adapter is null, then Bluetooth is not supported
		if (mBluetoothAdapter == null) {
			Toast.makeText(this, "블루투스를 사용할 수 없습니다.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Called only for its effect; the returned instance is discarded.
		NurumDBManager.getInstance(this);

		// The adapter is created with a null service and receives the real one in
		// onServiceConnected. It must exist before initializeOnUiThread starts the binding, since
		// onServiceConnected uses it directly.
		mAdapter = new DeviceGridAdapter(this, mService, this);
		mainActivity = this;

		setInitBluetooth();

		initializeOnUiThread();

	}

	/**
	 * Requests Bluetooth enabling on every resume while it is off, and the answer comes back in
	 * the REQUEST_ENABLE_BT case. If MediaBoxDetailFragment is the fragment in the container, its
	 * photo list is reloaded.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableBTIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBTIntent, REQUEST_ENABLE_BT);
		}
		Fragment mediaBoxDetail = getSupportFragmentManager().findFragmentById(
				R.id.ll_fragment);
		if(mediaBoxDetail instanceof MediaBoxDetailFragment){
			((MediaBoxDetailFragment)mediaBoxDetail).getPhotoList();
		}

	}

	/**
	 * runOnUiThread runs the runnable at once when called on the main thread and posts it
	 * otherwise.
	 */
	private void initializeOnUiThread() {

		// Fragments and views are only touched on the main thread.
		runOnUiThread(new InitializationRunnable());

	}

	/**
	 * The order matters: the first fragment and its tab highlight are in place before service_init
	 * binds. This means onServiceConnected fills an adapter whose screen already exists.
	 */
	class InitializationRunnable implements Runnable {
		public void run() {
			setupSettingItem();
			setServiceUI();
			setFragment();
			setButton();
			service_init();
		}
	}

	/**
	 * Caches whether ScreenOffAdminReceiver is an active device admin, in Globals.m_bDeviceAdmin.
	 */
	public void setupSettingItem() {
		Globals.m_bDeviceAdmin = hasDeviceAdmin(MainActivityBase.this);
	}


	/**
	 * Creates the message handler and initializes AppSettings with the application context rather
	 * than the activity.
	 */
	private void setInitBluetooth() {
		mActivityHandler = new ActivityHandler();
		AppSettings.initializeAppSettings(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		// The service is unbound and the status receiver unregistered before the superclass
		// teardown; neither was set up when onCreateAfter found no Bluetooth. View recycling runs
		// last, once the activity no longer draws.
		if (mBluetoothAdapter != null) {
			unbindService(mServiceConnection);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mSensorStatusChangeReceiver);
		}
		super.onDestroy();
		finalizeActivity();
	}

	/**
	 * Runs the same view recycling that onDestroy does.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		finalizeActivity();
	}

	/**
	 * Message codes -50, 10, 1 and 3 each pick one string resource and pass it to
	 * blueConnectionMsgListener. A message is dropped while no listener is set.
	 */
	public class ActivityHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -50:
				if (blueConnectionMsgListener != null) {
					blueConnectionMsgListener
							.onSendMsg(getResources()
									.getString(
											R.string.bt_cmd_sending_error));
				}
				break;

			case 10:
				if (blueConnectionMsgListener != null) {
					blueConnectionMsgListener.onSendMsg(getResources()
							.getString(R.string.bt_state_error));
				}
				break;

			case 1:
				if (blueConnectionMsgListener != null) {
					blueConnectionMsgListener.onSendMsg(getResources()
							.getString(R.string.bt_state_init));
				}
				break;

			case 3:
				if (blueConnectionMsgListener != null) {
					blueConnectionMsgListener.onSendMsg(getResources()
							.getString(R.string.bt_state_connect));
				}
				break;

			// Messages with codes 1001, 1011 and 1021 must carry a ContentObject, and 1051 must
			// carry an ArrayList, or the cast throws ClassCastException.
			case 1001:
				ContentObject scenTemp = (ContentObject) msg.obj;
				break;

			case 1011:
			case 1021:
				if (msg.obj != null) {
					ContentObject message = (ContentObject) msg.obj;
				}
				break;

			case 1051:
				if (msg.obj != null) {
					ArrayList<ContentObject> received = (ArrayList<ContentObject>) msg.obj;
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Only the two tab buttons get this activity as their listener. onClick maps btnTab1 to
	 * DeviceList and btnTab2 to MediaBox.
	 */
	private void setButton() {
		findViewById(R.id.btnTab1).setOnClickListener(this);
		findViewById(R.id.btnTab2).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnTab1) {
			changeFragment(FragmentNames.DeviceList, null);
		} else if (v.getId() == R.id.btnTab2) {
			changeFragment(FragmentNames.MediaBox, null);
		}
	}

	private void setFragment() {
		changeFragment(FragmentNames.DeviceList, null);
	}

	/**
	 * Every call builds a new fragment, and null data leaves it without arguments. commit() only
	 * schedules the replace, so currentFragment can name a fragment that is not attached yet. For
	 * example, changeFragment(MediaBox, null) shows a MediaBoxFragment, stores index 8 and
	 * highlights the second tab.
	 */
	public void changeFragment(FragmentNames fragmentName, Bundle data) {
		Fragment newFragment = getFragment(fragmentName);
		newFragment.setArguments(data);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		currentFragment = newFragment;

		transaction.replace(R.id.ll_fragment, newFragment);
		transaction.commit();

		mCurrentFragmentIndex = fragmentName.ordinal();
		changeButton(fragmentName);
	}

	/**
	 * Only the first two flags are ever true. Service, ServiceDetail and the three MediaBox values
	 * highlight the second tab, and every other value highlights the first.
	 */
	public void changeButton(FragmentNames fragmentName) {
		switch (fragmentName) {
		case DeviceList:
			setButtonUI(true, false, false, false, fragmentName);
			break;
		case DeviceListEdit:
			setButtonUI(true, false, false, false, fragmentName);
			break;
		case Function:
			setButtonUI(true, false, false, false, fragmentName);
			break;
		case FunctionDetail:
			setButtonUI(true, false, false, false, fragmentName);
			break;
		case Help:
			setButtonUI(true, false, false, false, fragmentName);
			break;
		case Service:
			setButtonUI(false, true, false, false, fragmentName);
			break;
		case ServiceDetail:
			setButtonUI(false, true, false, false, fragmentName);
			break;
		case Setting:
			setButtonUI(true, false, false, false, fragmentName);
			break;
		case MediaBox:
			setButtonUI(false, true, false, false, fragmentName);
			break;
		case MediaBoxDetail:
			setButtonUI(false, true, false, false, fragmentName);
			break;
		case MediaBoxDetailVoice:
			setButtonUI(false, true, false, false, fragmentName);
			break;
		case WebView:
			setButtonUI(true, false, false, false, fragmentName);
			break;

		}
	}

	/**
	 * Looks the views up again on each call. The active tab gets its active icon and a colored
	 * label, and an inactive tab gets its plain icon and a white label.
	 */
	private void setButtonUI(boolean isMain, boolean isService,
			boolean isSetting, boolean isHelp, FragmentNames fragmentName) {
		ImageView imgNurum = (ImageView) findViewById(R.id.imgNurum);
		ImageView imgService = (ImageView) findViewById(R.id.imgService);
		findViewById(R.id.btnTab1);
		findViewById(R.id.btnTab2);
		TextView txt1 = (TextView) findViewById(R.id.txt1);
		TextView txt2 = (TextView) findViewById(R.id.txt2);

		if (isMain) {
			imgNurum.setImageResource(R.drawable.icon_home_active);
			txt1.setTextColor(Color.parseColor("#e7981b"));
		} else {
			if(imgNurum!=null)
				imgNurum.setImageResource(R.drawable.icon_home);
			if(txt1 !=null)
				txt1.setTextColor(Color.parseColor("#ffffff"));
		}
		if (isService) {
			imgService.setImageResource(R.drawable.icon_myinfo_active);
			txt2.setTextColor(Color.parseColor("#ed981b"));
		} else {
			imgService.setImageResource(R.drawable.icon_myinfo);
			txt2.setTextColor(Color.parseColor("#ffffff"));
		}

	}

	/**
	 * Returns a fresh instance on each call. The fallback keeps the result non-null if a value is
	 * added to FragmentNames without a case here.
	 */
	private Fragment getFragment(FragmentNames fragmentName) {
		Fragment fragment = null;
		switch (fragmentName) {
		case DeviceList:
			fragment = new DeviceListFragment();
			break;
		case DeviceListEdit:
			fragment = new DeviceListEditFragment();
			break;
		case Function:
			fragment = new FunctionFragment();
			break;
		case FunctionDetail:
			fragment = new FunctionDetailFragment();
			break;
		case Help:
			fragment = new HelpFragment();
			break;
		case Service:
			fragment = new ServiceFragment();
			break;
		case ServiceDetail:
			fragment = new ServiceDetailFragment();
			break;
		case Setting:
			fragment = new SettingFragment();
			break;
		case MediaBox:
			fragment = new MediaBoxFragment();
			break;
		case MediaBoxDetail:
			fragment = new MediaBoxDetailFragment();
			break;
		case MediaBoxDetailVoice:
			fragment = new MediaBrowserFragment();
			break;
		case WebView:
			fragment = new WebBrowserFragment();
			break;

		}
		if (fragment == null) {
			fragment = new DeviceListFragment();
		}
		return fragment;
	}


	/**
	 * A static nested class, so it holds no reference to the activity. It uses only the first
	 * Context argument, and it clears Globals.m_bReqCellLoc whether or not the lookup ran.
	 */
	private static class sendSOSTask extends
			AsyncTask<Context, Void, Void> {
		@Override
		protected Void doInBackground(Context... paramses) {
			if (Globals.m_bReqCellLoc)
				sendSOS_SMS_CellLoc(paramses[0]);
			Globals.m_bReqCellLoc = false;
			return null;
		}

	}


	/**
	 * Only one back listener is held at a time; setting a new one replaces the old one.
	 */
	public interface onKeyBackPressedListener {
		public void onBack();
	}

	public void setMonKeyBackPressedListener(onKeyBackPressedListener _monKeyBackPressedListener) {
		monKeyBackPressedListener = _monKeyBackPressedListener;
	}

	/**
	 * While a listener is set, the default back behavior is skipped entirely. Passing null to
	 * setMonKeyBackPressedListener restores it.
	 */
	@Override
	public void onBackPressed() {
		if (monKeyBackPressedListener != null)
			monKeyBackPressedListener.onBack();
		else
			super.onBackPressed();
	}

	public BlueConnectionMsgListener getBlueConnectionMsgListener() {
		return blueConnectionMsgListener;
	}

	public void setBlueConnectionMsgListener(
			BlueConnectionMsgListener blueConnectionMsgListener) {
		this.blueConnectionMsgListener = blueConnectionMsgListener;
	}

	/**
	 * Receives the status strings that ActivityHandler picks from its message codes.
	 */
	public interface BlueConnectionMsgListener {
		void onSendMsg(String msg);
	}

	// Shows the activity above the lock screen when the device is locked
	public static void enableActivityOnLock(Activity activity, boolean transparent) {
		// Window features and themes must be set before the activity's content view is created. On
		// the lock screen, the activity gets a no-title full-screen theme, an optional background
		// of color 0 (fully transparent), and flags to show over and dismiss the keyguard.
		// Otherwise it only drops the title bar. Both paths turn the screen on and keep it on.
		KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
		if (km.inKeyguardRestrictedInputMode()) {
			activity.setTheme(android.R.style.Theme_NoTitleBar);
			if (transparent)
				activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			return;
		}
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public static boolean hasDeviceAdmin(Context context) {
		// Reports whether ScreenOffAdminReceiver is currently an active device admin.
		DevicePolicyManager mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName mAdminName = new ComponentName(context, ScreenOffAdminReceiver.class);
		return mDPM.isAdminActive(mAdminName);
	}

	public static void setPluginServiceState(Context context, boolean mode) {
		// The flag shares the "Nurum" preference file with last_plugin and opens it with
		// MODE_MULTI_PROCESS. commit() writes synchronously before returning.
		SharedPreferences prefs = context.getSharedPreferences("Nurum", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("plugin_svc", mode);
		edit.commit();
	}

	public static void hideNotification(Context context, boolean flag) {
		// flag chooses which of two notification IDs is cancelled; true cancels 5989 and false
		// cancels 4989.
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		if (flag) {
			nm.cancel(5989);
		} else
			nm.cancel(4989);
	}

	public static boolean getLastPluginState(Context context) {
		// Returns false until setLastPluginState has stored a value.
		SharedPreferences prefs = context.getSharedPreferences("Nurum", Context.MODE_MULTI_PROCESS);
		return prefs.getBoolean("last_plugin", false);
	}

	public static void setLastPluginState(Context context, boolean mode) {
		SharedPreferences prefs = context.getSharedPreferences("Nurum", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("last_plugin", mode);
		edit.commit();
	}

	/**
	 * These empty ControlCallback bodies are places for a subclass to override.
	 */
	@Override
	public void onControlReady(SensorControl control) {

	}

	@Override
	public void onControlClick(SensorControl control) {

	}

	@Override
	public void onControlTouch(SensorControl control) {

	}

	@Override
	public void onControlAction(SensorControl control,
			SensorControl.CONTROL_ACTION type) {

	}

	@Override
	public void onControlNeedUpdate(SensorControl control) {

	}


	// Sensor Controller Action Intent Filter Maker
	private static IntentFilter makeGattUpdateIntentFilter() {
		// These eight actions must match the check in mSensorStatusChangeReceiver. An action left
		// out here never reaches that receiver.
		final IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("ACTION_SENSOR_INITIALIZE");
		intentFilter.addAction("ACTION_SENSOR_DETECTING");

		intentFilter.addAction("ACTION_GATT_DISCONNECTE");
		intentFilter.addAction("ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("ACTION_GATT_CONNECTED");
		intentFilter.addAction("ACTION_GATT_FAILED");
		intentFilter.addAction("ACTION_GATT_CONNECTING");

		intentFilter.addAction("ACTION_SENSOR_BATTERY");

		return intentFilter;
	}

	protected static void sendSOS_SMS_Loc(Context context, Location location) {
		// The address from getAddressByLoc goes in parentheses after the first line, followed by a
		// map URL. For example, latitude 37.5 and longitude 127.0 end the text with
		// "?q=37.5,127.0".
		String msg = "메시지\n("
				+ getAddressByLoc(context, location.getLatitude(),
						location.getLongitude()) + ")"
				+ "http://maps.google.com/maps?q=" + location.getLatitude()
				+ "," + location.getLongitude();
	}


	public static void sendSOS_SMS_CellLoc(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getNetworkOperator gives a digit string. The code takes its first three characters and
		// then the next two, so a string shorter than five characters, such as an empty one,
		// throws StringIndexOutOfBoundsException.
		String MNC = telManager.getNetworkOperator().substring(0, 3);
		String MCC = telManager.getNetworkOperator().substring(3, 5);
		telManager.getSimOperatorName();
		if (telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
			telManager.getPhoneType();
		}
		// The cast throws ClassCastException if the phone reports a non-GSM cell location.
		GsmCellLocation mGsmCellLocation = (GsmCellLocation) telManager
				.getCellLocation();

	}

	public static String getAddressByLoc(Context context, double Loc_lat,
			double Loc_long) {
		Geocoder geocoder = new Geocoder(context);
		List<Address> list = null;
		if (Loc_lat == 0 || Loc_long == 0)
			return "위치 파악 안됨";
		try {
			list = geocoder.getFromLocation(Loc_lat, Loc_long, 1);
		} catch (IOException e) {
			e.printStackTrace();
			return "위치 파악 안됨";
		}
		if (list != null) {
			StringBuffer strAddr = new StringBuffer();

			for (Address addr : list) {
				int idx = addr.getMaxAddressLineIndex();

				for (int i = 0; i <= idx; i++)
					strAddr.append(addr.getAddressLine(i)).append(" ");
				strAddr.append("\n");
			}
			return strAddr.toString();
		}
		return "";

	}

	public static Notification makeNotification(Context context) {
		// Always returns null, so every caller must handle a null notification.
		return null;
	}

	private void setServiceUI() {

	}

}
