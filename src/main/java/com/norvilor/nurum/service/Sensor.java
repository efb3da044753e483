/*
 * Tracks one Bluetooth LE button by its address, manages its GATT connection, and turns button
 * notifications into click actions for ExecutionManager. connect opens or reuses a GATT link. A
 * link only counts as CONNECTED once onServicesDiscovered succeeds and TX notifications are
 * enabled. When a link drops without force_disconnect, reconnect starts an LE scan; a scan hit for
 * mAddress then runs cancel_connect and tryNewConnect, which calls connect again. Timed runnables
 * on the Handlers drive the retries and timeouts, and each connect or disconnect change goes to ce
 * and to a local broadcast from updateUI. An address and a context-built adapter and handlers are
 * needed before connect.
 */
package com.norvilor.nurum.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.norvilor.nurum.action.Globals;
import com.norvilor.nurum.action.activity.AntiLossActivity;
import com.norvilor.nurum.database.NurumDBManager;
import com.norvilor.nurum.execution.ExecutionManager;
import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.DeviceUtils;
import com.norvilor.nurum.utils.ResourceData;
import com.norvilor.nurum.utils.Utils;
import com.nurum.library.R;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Sensor {
	//Service(BLE 장치) 제어
	//BLE 장치 detect
	//BLE 장치 connect
	//BLE 장치 disconnect
	//BLE 장치 show notification(alarm)

	private static String TAG = "Sensor";
	/**
	 * Static, so one switch is shared by every Sensor; the delayed lost-device check in updateUI
	 * reads it before starting AntiLossActivity.
	 */
	public static boolean is_enable_anti_loss = true;
	static int m_nClick;

	//BLE 장치의 상태를 관리하기 위한 enum 구문
	//presence detector
	public enum DETECTION_STATE {
		NOT_DETECTED("NOT_DETECTED",0),
		DETECTED("DETECTED",1),
		NEED_INITIALIZED("NEED_INITIALIZED",2);

		private String name;
		private int value;

		private DETECTION_STATE(String name, int value) {
			this.name = name;
			this.value = value;
		}
	};

	/**
	 * connect sets CONNECTING and onServicesDiscovered sets CONNECTED; disconnect sets
	 * FORCE_DISCONNECTED or DISCONNECTED depending on force_disconnect, and close resets to
	 * INITIALIZED.
	 */
	public enum CONN_STATE {
		POWER_OFF("POWER_OFF", 0),
		INITIALIZED("INITIALIZED",1),
		CONNECTING("CONNECTING",2),
		CONNECTED("CONNECTED",3),
		DISCONNECING("DISCONNECING",4),
		DISCONNECTED("DISCONNECTED",5),
		FORCE_DISCONNECTED("FORCE_DISCONNECTED",6),
		FAILED("FAILED",7);

		private String name;
		private int value;

		private CONN_STATE(String name, int value) {
			this.name = name;
			this.value = value;
		}
	};

	/**
	 * Buckets filled by setBatteryLevel from a numeric level.
	 */
	public enum BATTERY_LEVEL {
		LEVEL_EMPTY ("LEVEL_EMPTY", 0),
		LEVEL_10("LEVEL_10",1),
		LEVEL_20("LEVEL_20",2),
		LEVEL_40("LEVEL_40",3),
		LEVEL_60("LEVEL_60",4),
		LEVEL_80("LEVEL_80",5),
		LEVEL_FULL("LEVEL_FULL",6);

		private String name;
		private int value;

		private BATTERY_LEVEL(String name, int value) {
			this.name = name;
			this.value = value;
		}
	};

	/**
	 * connect resets this to INITIALIZED and a successful service discovery sets ACTIVATED.
	 */
	public enum ACTIVE_SATE {
		INITIALIZED("INITIALIZED",0),
		POWER_OFF("POWER_OFF",1),
		ACTIVATED("ACTIVATED",2);

		private String name;
		private int value;

		private ACTIVE_SATE(String name, int value) {
			this.name = name;
			this.value = value;
		}
	};

	//SENSITIVITY(감도)
	public static final int SENSITIVITY_HIGH	= 0;
	public static final int SENSITIVITY_NORMAL	= 1;
	public static final int SENSITIVITY_LOW		= 2;

	//DB에 기록할 상태값
	public static final int DB_STATE_DISCONNECTED	= 0;
	/**
	 * Codes passed to insertDB on link loss (DISCONNECTED) and on successful discovery
	 * (CONNECTED).
	 */
	public static final int DB_STATE_CONNECTED		= 1;
	public static final int DB_STATE_DETECTED		= 2;
	public static final int DB_STATE_DETECT_STARTED = 3;

	//BLE GATT service, characteristic 정의
	public final static UUID DIS_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
	public final static UUID FIRMWARE_REVISON_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

	public final static UUID TX_POWER_LEVEL_UUID = UUID.fromString("00002a07-0000-1000-8000-00805f9b34fb");
	public final static UUID TX_POWER_UUID = UUID.fromString("00001804-0000-1000-8000-00805f9b34fb");

	/**
	 * Service holding RX_CHAR, which writeRXCharacteristic writes, and TX_CHAR, whose
	 * notifications are enabled in enableTXNotification and parsed in rxHandler.
	 */
	public final static UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	public final static UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
	public final static UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	/**
	 * Descriptor that enableTXNotification writes with ENABLE_NOTIFICATION_VALUE;
	 * setCharacteristicNotification alone only enables local delivery, so without this write the
	 * peripheral sends nothing.
	 */
	public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	//클래스 멤버들
	private Context mContext = null;
	/**
	 * Gates the Log.d calls in actionUI, initialize and connect.
	 */
	private boolean debug = true;

	//블루투스 관리 클래스
	private BluetoothAdapter mBluetoothAdapter;	
	/**
	 * Null means no GATT object. connect creates one when null and reuses it otherwise.
	 * cancel_connect, disconnect and close null it after closing, and onConnectionStateChange only
	 * schedules a reconnect while it is non-null.
	 */
	private BluetoothGatt mBluetoothGatt;

	//블루투스 서비스의 상태 변수
	private int mPosition;

	public CONN_STATE mCurConnState;//Connecting
	public DETECTION_STATE mCurDetectState; //Detecting
	public ACTIVE_SATE mCurActiveState;

	public BATTERY_LEVEL mBatteryLevel;

	/**
	 * new Handler() binds to the creating thread's Looper, so the context constructor and
	 * initialize(Context, ...) must run on a Looper thread; this one carries reconnect,
	 * connectFailed and tryNewConnect.
	 */
	private Handler mAutoHandler = null;
	/**
	 * Carries rxSensorInit and rxDetecMode.
	 */
	private Handler mQueryHandler = null;
	/**
	 * connectStableCheck is cancelled through this handler.
	 */
	private Handler mReconnHandler = null;
	private Handler mDisconnectHandler = null;
	/**
	 * Carries the 5 second serviceDiscoveredFailed timeout armed on STATE_CONNECTED.
	 */
	private Handler mServiceDiscoveredHandler = null;

	private boolean mLinked;

	/**
	 * Incremented by each sensor_init; rxSensorInit stops re-querying once it exceeds 3.
	 */
	private int mQueryCount = 0;
	/**
	 * Set when service discovery succeeds.
	 */
	private long mConnectTime = 0;
	/**
	 * Set by initialize and on each link loss.
	 */
	private long mDisconnectedTime = 0;
	private long mConnectingTime = 0;
	private long mDetectedTime = 0;

	//ble 장치 정보
	public String mName;
	public String mAddress;
	public String mRegDate;
	public int mSensitivity;

	private NurumDBManager mDB;
	/**
	 * Receives onStatusChanged with CONNECTED after discovery and DISCONNECTED after link loss.
	 */
	private ConnectionEvent ce;

	//virtual sensor info
	private String bleName;
	private String bleColor;
	private boolean enable = true;
	/**
	 * When true, the delayed lost-device check in updateUI also sends the "anti_loss" broadcast.
	 */
	private boolean anti_loss;

	private int mRetryCount = 0;
	/**
	 * True suppresses the automatic reconnect in onConnectionStateChange; set by sensor_poweroff
	 * and disconnect(boolean), cleared by connect.
	 */
	private boolean force_disconnect = false;

	/**
	 * Four entries in fixed order (ONE, TWO, THREE, LONG), so getTrigger accepts indexes 0 to 3.
	 */
	public ArrayList<Trigger> triggers = new ArrayList<>();

	/**
	 * Only builds the triggers; context, adapter, handlers, ce and mDB stay null until
	 * initialize(Context, ...) runs.
	 */
	public Sensor()
	{
		triggers.add(new Trigger(this, ResourceData.ClickType.ONE));
		triggers.add(new Trigger(this, ResourceData.ClickType.TWO));
		triggers.add(new Trigger(this, ResourceData.ClickType.THREE));
		triggers.add(new Trigger(this, ResourceData.ClickType.LONG));
	}
	
	/**
	 * The handlers are created only when an adapter exists, so on hardware without Bluetooth they
	 * stay null.
	 */
	public Sensor(Context context, ConnectionEvent ce, NurumDBManager db) {
		this();
		mContext = context;
		mBluetoothAdapter = ((BluetoothManager)mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		if( mBluetoothAdapter != null ) {
			mAutoHandler = new Handler();
			mQueryHandler = new Handler();
			mReconnHandler = new Handler();
			mDisconnectHandler = new Handler();
			mServiceDiscoveredHandler = new Handler();
		}
		mDB = db;
		this.ce = ce;
	}

	/**
	 * When an advertisement from mAddress is seen, cancel_connect stops the scan and drops the old
	 * GATT, and tryNewConnect is posted 100 ms later to open a fresh one.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			if(mAddress.equals(device.getAddress())) {
				cancel_connect();
				mAutoHandler.postDelayed(tryNewConnect, 100);
			}
		}
	};

	public void insertDB( int state ) {
	}

	/**
	 * Stops the scan and clears the pending retry and timeout runnables before closing, so none of
	 * them fires against the closed link. Nulling mBluetoothGatt makes the next connect call
	 * connectGatt instead of reusing the old object.
	 */
	private void cancel_connect()
	{
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		mAutoHandler.removeCallbacks(reconnect);
		mAutoHandler.removeCallbacks(connectFailed);
		mReconnHandler.removeCallbacks(connectStableCheck);
		mServiceDiscoveredHandler.removeCallbacks(serviceDiscoveredFailed);

		if(mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, ""+mPosition+" BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.disconnect();
		mBluetoothGatt.close();
		mBluetoothGatt = null;
	}

	private Runnable connectFailed = new Runnable() {
		public void run() {
		}
	};

	/**
	 * If a GATT object exists but the state is not CONNECTED, reports a disconnect through
	 * actionUI.
	 */
	private Runnable connectStableCheck = new Runnable() {
		public void run() {
			if( mBluetoothGatt != null ) {
				if( mCurConnState != CONN_STATE.CONNECTED ) {
					actionUI("ACTION_GATT_DISCONNECTED");
				}
			}
			Log.w(TAG, "connectStableCheck start..");
		}
	};

	/**
	 * Only disconnects the existing GATT without closing it, then scans. The real reconnection
	 * happens when mLeScanCallback sees the address. connectFailed is armed for 6 s and cancelled
	 * on successful discovery.
	 */
	private Runnable reconnect = new Runnable() {
		public void run() {
			if( mBluetoothGatt != null ) {
				mBluetoothGatt.disconnect();
			}

			mBluetoothAdapter.startLeScan(mLeScanCallback);
			mAutoHandler.postDelayed(connectFailed, 6000);

			Log.w(TAG, ""+mPosition+" mBluetoothGatt reconnect");
		}
	};

	/**
	 * Broadcasts the initialize action and removes any further pending copies of itself.
	 */
	private Runnable rxDetecMode = new Runnable() {
		public void run() {
			updateUI("ACTION_SENSOR_INITIALIZE");
			mQueryHandler.removeCallbacks(rxDetecMode);
		}
	};

	/**
	 * Runs 3 s after each sensor_init. For example, after the first call mQueryCount is 1, so it
	 * queries again; after the fourth call it is 4 > 3, so it only broadcasts and the loop ends.
	 * sensor_init also ends it early once the link is not CONNECTED.
	 */
	private Runnable rxSensorInit = new Runnable() {
		public void run() {
			if( mQueryCount > 3 ) {
				updateUI("ACTION_SENSOR_INITIALIZE");
			} else {
				sensor_init();
			}
		}
	};

	public void actionUI(String action) {
		if( debug ) Log.d(TAG, ""+mPosition+" actionUI() called.");

		Bundle b = new Bundle();
		b.putString("ActionType", action);
		b.putInt("Position", mPosition);
	}

	/**
	 * Fires 5 s after STATE_CONNECTED; if discovery has not set CONNECTED by then, reconnect
	 * restarts the scan cycle.
	 */
	private Runnable serviceDiscoveredFailed = new Runnable() {
		public void run() {
			if( mCurConnState != CONN_STATE.CONNECTED ) {
				mAutoHandler.postDelayed(reconnect, 100);
			}
		}
	};

	/**
	 * Removes its own pending copies first, so repeated scan hits before it runs lead to a single
	 * connect.
	 */
	private Runnable tryNewConnect = new Runnable() {
		public void run() {
			mAutoHandler.removeCallbacks(tryNewConnect);
			Log.w(TAG, ""+mPosition+" try connect");
			connect();
		}
	};

	//CallBack 설정(BluetoothGattCallBack)
	//이벤트가 오면 callback이 호출됨 -> 이벤트를 받아서 처리
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() { 
		//연결 상태 변화 시 호출된다.
		@Override
		public void onConnectionStateChange( BluetoothGatt gatt, int status, int newState ) {
			// The raw link only starts discovery; CONNECTED is set later in onServicesDiscovered,
			// so a link whose services never resolve is never reported as connected.
			if( newState == BluetoothProfile.STATE_CONNECTED ) {
				if( mBluetoothGatt != null ) mBluetoothGatt.discoverServices();
				mServiceDiscoveredHandler.postDelayed(serviceDiscoveredFailed, 5000);
				Log.i(TAG, ""+mPosition+" Connected to GATT server.");
			} else if( newState == BluetoothProfile.STATE_DISCONNECTED ) { 
				// State, timestamp, ce and broadcast are all updated before deciding whether to
				// reconnect.
				mCurConnState = CONN_STATE.DISCONNECTED;
				mDisconnectedTime = System.currentTimeMillis();
				insertDB(DB_STATE_DISCONNECTED);

				ce.onStatusChanged(mCurConnState); 
				updateUI("ACTION_GATT_DISCONNECTED");
				// disconnect, cancel_connect and close null mBluetoothGatt, so a teardown started
				// locally, or a forced one, does not start the scan-and-reconnect cycle.
				if( !force_disconnect && mBluetoothGatt != null) mAutoHandler.postDelayed(reconnect, 100);
				Log.i("Sensor", ""+mPosition+"/ Disconnected from GATT server.");
			}
		}

		@Override
		public void onServicesDiscovered( BluetoothGatt gatt, int status ) {
			// A failed status only logs; the pending serviceDiscoveredFailed then triggers
			// reconnect after its 5 s delay.
			if( status == BluetoothGatt.GATT_SUCCESS ) {
				Log.w(TAG, ""+mPosition+" mBluetoothGatt onServicesDiscovered = "+mBluetoothGatt);
				mCurConnState = CONN_STATE.CONNECTED;
				mCurActiveState = ACTIVE_SATE.ACTIVATED;
				// Notifications are requested before the connected broadcast, so clicks can arrive
				// as soon as listeners see CONNECTED.
				enableTXNotification();//Notification 신청
				insertDB(DB_STATE_CONNECTED);

				mRetryCount = 0;
				mConnectTime = System.currentTimeMillis();
				// Clears every pending retry and timeout so a stale reconnect or
				// serviceDiscoveredFailed cannot tear down the fresh link.
				mAutoHandler.removeCallbacks(reconnect);
				mAutoHandler.removeCallbacks(connectFailed);
				mReconnHandler.removeCallbacks(connectStableCheck);
				mServiceDiscoveredHandler.removeCallbacks(serviceDiscoveredFailed);
				//UI Notification을 위해서...
				ce.onStatusChanged(mCurConnState);
				updateUI("ACTION_GATT_CONNECTED");
			} else {
				Log.w(TAG, ""+mPosition+" onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicRead( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status ) {
			// Reads are parsed only on success, while notifications in onCharacteristicChanged are
			// always parsed.
			if( status == BluetoothGatt.GATT_SUCCESS ) {
				rxHandler(characteristic);
			}
		}

		@Override
		public void onCharacteristicChanged( BluetoothGatt gatt, BluetoothGattCharacteristic characteristic ) {
			rxHandler(characteristic);
		}
	};

	/**
	 * Each byte is masked to 0..255, given a leading "0", and cut to its last two characters. For
	 * example, 0x0A gives "0a" and stays "0a", while 0xF3 gives "0f3" and becomes "f3". A null
	 * array throws.
	 */
	public String byteArrayToHex(byte[] a) {
		StringBuffer sb = new StringBuffer(a.length*2);
		for(int i=0; i < a.length; i++) {
			String hex = "0"+Integer.toHexString(a[i]&0xFF);
			sb.append(hex.substring(hex.length()-2));
		}
		return sb.toString();
	}

	/**
	 * The payload is decoded with the platform charset, and only its second character selects the
	 * click: '1', '2', '3', '4' and 'H' map to ONE, TWO, THREE, FOUR and LONG, and other
	 * characters do nothing. For example, bytes 0x42 0x48 give hex "4248" and text "BH", which
	 * maps to LONG. A payload shorter than two characters throws StringIndexOutOfBoundsException.
	 */
	private final void rxHandler(BluetoothGattCharacteristic characteristic) {
		Log.d(TAG, "rxHandler");
			byte[] b = characteristic.getValue();
			String hex = byteArrayToHex(b);
			String stringValue = new String(b);
			Log.w(TAG, "" + mPosition + " rx received2: " + hex + "/" + stringValue);
			if(stringValue.charAt(1) == '1'){
				ExecutionManager.getInstance(null).executeDevice(this.getAddress(), ResourceData.ClickType.ONE);
			}else if(stringValue.charAt(1) == '2'){
				ExecutionManager.getInstance(null).executeDevice(this.getAddress(), ResourceData.ClickType.TWO);
			}else if(stringValue.charAt(1) == '3'){
				ExecutionManager.getInstance(null).executeDevice(this.getAddress(), ResourceData.ClickType.THREE);
			}else if(stringValue.charAt(1) == '4'){
				ExecutionManager.getInstance(null).executeDevice(this.getAddress(), ResourceData.ClickType.FOUR);
			}else if(stringValue.charAt(1) == 'H'){
				ExecutionManager.getInstance(null).executeDevice(this.getAddress(), ResourceData.ClickType.LONG);
			}


	}


	/*********************************************************************/
	// 장치 제어 관련 public 함수들
	/*********************************************************************/
	// get & set 함수들
	public String getAddress() {
		return mAddress;
	}

	public BATTERY_LEVEL getBatteryLevel() {
		return mBatteryLevel;
	}

	public long getConnectedTime() {
		return mConnectTime;
	}

	public ACTIVE_SATE getCurActiveSate() {
		return mCurActiveState;
	}

	public CONN_STATE getCurConnState() {
		return mCurConnState;
	}

	//Presence Detection
	public DETECTION_STATE getCurDetectState() {
		// Logs at verbose level on every read.
		Log.v(TAG, ""+mPosition+" GET Current Detect State: "+mCurDetectState);
		return mCurDetectState;
	}

	public long getDetectedTime() {
		return mDetectedTime;
	}

	public long getDisconnectedTime() {
		return mDisconnectedTime;
	}

	public boolean getLinked() {
		return mLinked;
	}

	public String getName() {
		return mName;
	}

	public int getPosition() {
		return mPosition;
	}

	public String getRegDate() {
		return mRegDate;
	}

	public int getSensitivity() {
		return mSensitivity;
	}

	// 서비스 장치 initialize
	public void initialize() {
		// Resets all three states and marks now as the disconnect time; setBatteryLevel(0) gives
		// LEVEL_EMPTY. The GATT object and the handlers are not touched.
		if( debug ) Log.d(TAG, ""+mPosition+" initialize() called.");
		setCurConnState(CONN_STATE.INITIALIZED);
		setCurDetectState(DETECTION_STATE.NOT_DETECTED);
		setCurActiveState(ACTIVE_SATE.INITIALIZED);
		mDisconnectedTime = System.currentTimeMillis();

		setBatteryLevel(0);
	}

	public void initialize(Context context, ConnectionEvent ce, NurumDBManager db) {
		initialize();

		mContext = context;
		mBluetoothAdapter = ((BluetoothManager)mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		if( mBluetoothAdapter != null ) {
			// Existing handlers are kept, so runnables already posted on them stay pending across
			// reinitialisation.
			if( mAutoHandler == null ) mAutoHandler = new Handler();
			if( mQueryHandler == null ) mQueryHandler = new Handler();
			if( mReconnHandler == null ) mReconnHandler = new Handler();
			if( mServiceDiscoveredHandler == null ) mServiceDiscoveredHandler = new Handler();
		}

		mDB = db;
		this.ce = ce;
	}

	//해당 장치와 연결되어 있는지 확인
	public int isConnected() {
		// Returns an int flag, 1 only in CONNECTED, not a boolean.
		return mCurConnState == CONN_STATE.CONNECTED ? 1:0;
	}

	//장치의 데이터를 receive 하는 loop
	public void sensor_init() {
		// Returns early unless CONNECTED. Otherwise it writes an empty RX value, counts the query,
		// and schedules rxSensorInit for 3 s later.
		if( mCurConnState != CONN_STATE.CONNECTED ) return;

		//쿼리를 요청한다
		writeRXCharacteristic(new byte[]{});
		mQueryCount++;
		mQueryHandler.postDelayed(rxSensorInit, 3000);
		updateUI("ACTION_SENSOR_INITIALIZE");
	}

	public void sensor_poweroff() {
		if( mCurConnState != CONN_STATE.CONNECTED ) return;

		//쿼리를 요청한다 (장치의 상태값을 받는다)
		force_disconnect = true;
		writeRXCharacteristic(new byte[]{});
	}

	public void setAddress(String address) {
		mAddress = address;
		// Each Trigger is refreshed after the address changes.
		for( Trigger trigger : triggers ) {
			trigger.refresh();
		}
	}

	public void setBatteryLevel(int level) {
		// Ranges are half-open: 45 gives LEVEL_40, 19 gives LEVEL_10, negatives give LEVEL_EMPTY,
		// and 100 or more gives LEVEL_FULL.
		if( level < 10 ) {
			mBatteryLevel = BATTERY_LEVEL.LEVEL_EMPTY;
		} else if( level >= 10 && level < 20 ) {
			mBatteryLevel = BATTERY_LEVEL.LEVEL_10;
		} else if( level >= 20 && level < 40 ) {
			mBatteryLevel = BATTERY_LEVEL.LEVEL_20;
		} else if( level >= 40 && level < 60 ) {
			mBatteryLevel = BATTERY_LEVEL.LEVEL_40;
		} else if( level >= 60 && level < 80 ) {
			mBatteryLevel = BATTERY_LEVEL.LEVEL_60;
		} else if( level >= 80 && level < 100 ) {
			mBatteryLevel = BATTERY_LEVEL.LEVEL_80;
		} else {
			mBatteryLevel = BATTERY_LEVEL.LEVEL_FULL;
		}
	}


	public void setCurActiveState(ACTIVE_SATE state) {
		mCurActiveState = state;
	}
	public void setCurConnState(CONN_STATE state) {
		mCurConnState = state;
	}

	public void setCurDetectState(DETECTION_STATE status) {
		mCurDetectState = status;
		Log.v(TAG, ""+mPosition+" SET Current Detect State: "+mCurDetectState);
	}

	public void setLinked(boolean linked) {
		mLinked = linked;
	}

	public void setName(String name) {
		mName = name;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public void setRegDate(String date) {
		mRegDate = date;
	}

	public void setSensitivity(int level) {
		mSensitivity = level;
	}

	public String status() {
		String stateStr = "";
		switch(mCurConnState) {
		case INITIALIZED:
			stateStr = "";
			break;
		case CONNECTING:
			stateStr = "";
			break;
		case CONNECTED:
			stateStr = "";
			break;
		case DISCONNECING:
			stateStr = "";
			break;
		case DISCONNECTED:
			stateStr = "";
			break;
		case FORCE_DISCONNECTED:
			stateStr = "";
			break;
		default:
			stateStr = "";
			break;
		}
		return stateStr;
	}

	@Override
	public String toString() {
		return "Sensor{" +
				"mName='" + mName + '\'' +
				", mAddress='" + mAddress + '\'' +
				", mRegDate='" + mRegDate + '\'' +
				", name='" + bleName + '\'' +
				", color ='" + bleColor + '\'' +
				'}';
	}

	public void updateUI(String action) {
		// The per-address app boolean from Utils acts as a lost flag: set on disconnect, cleared
		// on connect.
		if( action.equals("ACTION_GATT_DISCONNECTED") ) {
			// Only the first disconnect after a connect, while the flag is still false, schedules
			// the 8 s check; repeated disconnect broadcasts while the flag is true add no further
			// checks.
			if( Globals.is_antiloss_message && Utils.getAppsBoolean(mContext, mAddress, false) == false ) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						// 일정 시간 후에도 연결이 끊겨 있으면 분실 알림을 띄운다.
						if( Utils.getAppsBoolean(mContext, mAddress, false) ) {
							// Reached only if no ACTION_GATT_CONNECTED cleared the flag during the
							// 8 s. For example, a reconnect 3 s after link loss sets the flag
							// false, so this toast is skipped.
							Toast.makeText(mContext, String.format(mContext.getString(R.string.msg_lost_nurum), bleName), Toast.LENGTH_LONG).show();
							if( is_enable_anti_loss == true ) {
								Intent antiloss_i = new Intent(mContext, AntiLossActivity.class);
								// FLAG_ACTIVITY_NEW_TASK is needed because mContext need not be an
								// Activity.
								antiloss_i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
								mContext.startActivity(antiloss_i);
							}
						}

						Log.d(TAG, "anti_loss = " + anti_loss+"/" + DeviceUtils.isVibrateMode(mContext));
						// The extra broadcast needs both the per-device anti_loss setting and a
						// flag still set.
						if( anti_loss && Utils.getAppsBoolean(mContext, mAddress, false) ) {
							Intent anti_loss = new Intent("com.norvilor.nurum.action");
							anti_loss.putExtra("command", "anti_loss");
							mContext.sendBroadcast(anti_loss);
						}
					}
				}, 8000);
			}
			// Set after scheduling so the check above saw the state from before this disconnect.
			Utils.setAppsBoolean(mContext, mAddress, true);
		} else if( action.equals("ACTION_GATT_CONNECTED") ) {
			// The found-again toast shows only if this device had been flagged as lost.
			if( Globals.is_antiloss_message && Utils.getAppsBoolean(mContext, mAddress, false) ) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, String.format(mContext.getString(R.string.msg_found_again), bleName), Toast.LENGTH_LONG).show();
					}
				});
			}
			Utils.setAppsBoolean(mContext, mAddress, false);
		}
		// Every action, including CONNECTING and the initialize action, also goes out as a local
		// broadcast carrying its own name and mPosition.
		Intent intent = new Intent(action);
		intent.putExtra("ActionType", action);
		intent.putExtra("Position", mPosition);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	public void enableTXNotification() {
		// Needs a non-null mBluetoothGatt, as after service discovery. A missing service or
		// characteristic makes it return without enabling anything.
		BluetoothGattService Service = mBluetoothGatt.getService(RX_SERVICE_UUID);
		if (Service == null) {
			Log.d(TAG,"Battery service not found!");
			return;
		}

		BluetoothGattCharacteristic TXChar = Service.getCharacteristic(TX_CHAR_UUID);
		if  (TXChar == null) {
			Log.d(TAG,"Battery level not found!");
			return;
		}

		mBluetoothGatt.setCharacteristicNotification(TXChar,true);

		BluetoothGattDescriptor descriptor =TXChar.getDescriptor(CCCD);
		if(descriptor!=null)
		{
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			// The descriptor write is asynchronous; the returned status is not checked.
			mBluetoothGatt.writeDescriptor(descriptor);

		}
	}

	/* write RX Characteristic */
	public void writeRXCharacteristic(byte[] value)
	{
		// Needs a non-null mBluetoothGatt. Android's writeCharacteristic returns false while
		// another GATT operation is pending, and that status is only logged.
		BluetoothGattService Service = mBluetoothGatt.getService(RX_SERVICE_UUID);
		if (Service == null) {
			Log.d(TAG,"Battery service not found!");
			return;
		}
		BluetoothGattCharacteristic RxChar = Service.getCharacteristic(RX_CHAR_UUID);
		if (RxChar == null) {
			Log.d(TAG,"Battery level not found!");
			return;
		}
		RxChar.setValue(value);
		boolean status = mBluetoothGatt.writeCharacteristic(RxChar);

		Log.d(TAG, ""+mPosition+" write TXchar - status=" + status);
	}

	/**
	 * true means only that a connection attempt started, not that the link is up. false comes from
	 * a missing adapter or address, an existing CONNECTED state, a null device, or a refused
	 * reuse.
	 */
	public boolean connect() {
		if( debug ) Log.d(TAG, ""+mPosition+" connect() called.");

        if(mBluetoothAdapter == null || mAddress == null) { 
            Log.w(TAG, ""+mPosition+" BluetoothAdapter not initialized or unspecified address."); 
            return false; 
        } 

        // Only CONNECTED is rejected; a call while CONNECTING starts another attempt.
        if( mCurConnState == CONN_STATE.CONNECTED ) {
        	Log.w(TAG, ""+mPosition+" Already connected.");
        	return false;
        }

        force_disconnect = false;
        mCurConnState = CONN_STATE.CONNECTING;
        mCurActiveState = ACTIVE_SATE.INITIALIZED;
        // CONNECTING is broadcast before the attempt, even when it later returns false.
        updateUI("ACTION_GATT_CONNECTING");

        if( mBluetoothGatt == null ) {
        	BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mAddress); 
        	if( device == null ) { 
        		Log.w(TAG, ""+mPosition+" Device not found.  Unable to connect."); 
        		return false; 
        	} 
            // We want to directly connect to the device, so we are setting the autoConnect 
            // parameter to false. 
            mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback); 
            Log.d(TAG, ""+mPosition+" Trying to create a new connection."); 
            return true;
        } else {
            Log.w(TAG, ""+mPosition+" Trying to use an existing mBluetoothGatt for connection.");
        	// previously connected device.  Try to reconnect. 
    		if( mBluetoothGatt.connect() ) {
    			return true;
    		}
        }

        return false; 
	}

	public void disconnect() {
		// The state is set before the null check, so it changes even when no GATT object exists.
		if( force_disconnect ) {
			mCurConnState = CONN_STATE.FORCE_DISCONNECTED;
		} else {
			mCurConnState = CONN_STATE.DISCONNECTED;
		}

		if(mBluetoothAdapter == null || mBluetoothGatt == null) { 
			Log.w(TAG, ""+mPosition+" BluetoothAdapter not initialized");
			return;
		}

		// Closing right after disconnect may leave onConnectionStateChange uncalled, which is why
		// the disconnect broadcast is sent here directly.
		mBluetoothGatt.disconnect();
		mBluetoothGatt.close();
		mBluetoothGatt = null;

		updateUI("ACTION_GATT_DISCONNECTED");
	}

	public void disconnect(boolean disconnected) {
		force_disconnect = disconnected;

		// The scan and pending timers are cancelled first so that reconnect cannot revive the link
		// being closed.
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		mAutoHandler.removeCallbacks(reconnect);
		mAutoHandler.removeCallbacks(connectFailed);
		mReconnHandler.removeCallbacks(connectStableCheck);
		mServiceDiscoveredHandler.removeCallbacks(serviceDiscoveredFailed);

		disconnect();
	}

	public void close() {
		// With no GATT object it returns at once, leaving mAddress, the state and the pending
		// timers unchanged.
		if( mBluetoothGatt == null ){ 
			return; 
		} 
		Log.w(TAG, ""+mPosition+" mBluetoothGatt closed");
		// Clearing the address makes later connect calls return false until setAddress runs.
		mAddress = null;
		mBluetoothGatt.close();
		mBluetoothGatt = null;

		mCurConnState = CONN_STATE.INITIALIZED;

		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		mAutoHandler.removeCallbacks(reconnect);
		mAutoHandler.removeCallbacks(connectFailed);
		mServiceDiscoveredHandler.removeCallbacks(serviceDiscoveredFailed);
	}

	public Trigger getTrigger(int m_nClick)
	{
		// Index 0 is ONE, 1 TWO, 2 THREE and 3 LONG; other values throw IndexOutOfBoundsException.
		return triggers.get(m_nClick);
	}

	public String getBleName() {
		return bleName;
	}

	public void setBleName(String name) {
		this.bleName = name;
	}

	public String getBleColor() {
		return bleColor;
	}

	public void setBleColor(String color) {
		this.bleColor = color;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isAnti_loss() {
		return anti_loss;
	}

	public void setAntiLoss(boolean anti_loss) {
		this.anti_loss = anti_loss;
	}
}
