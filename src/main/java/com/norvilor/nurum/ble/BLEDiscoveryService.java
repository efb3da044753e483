package com.norvilor.nurum.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * A service performing regular BLE discovery and notifying observers about important device related events (currently only "asset came close" and "asset went out of range" events supported)
 */
public class BLEDiscoveryService extends Service {

    /**
     * Both action strings end with a trailing space. Receivers must filter on these constants, not
     * on retyped literals.
     */
    public static final String EVENT_NEW_ASSET = "EVENT_NEW_ASSET ";
    public static final String EVENT_LOST_ASSET = "EVENT_LOST_ASSET ";

    /**
     * This is the time between checks, in milliseconds. An asset not seen during one whole 11 000
     * ms window is reported as lost.
     */
    private static final int BLE_SCAN_TIMEOUT = 11000;

    private BluetoothAdapter bluetoothAdapter;
    private List<Asset> previouslyDiscoveredAssets;
    private List<Asset> currentlyDiscoveredAssets;

    private BluetoothAdapter.LeScanCallback BLECallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            Asset asset = DataManager.getAssetForMACAddress(device.getAddress());

            // check if a newly discovered device is known beforehand and if yes, notify if it came close
            handleDiscoveredAsset(asset);
        }
    };


    /**
     * This handler is static and is replaced on every onCreate.
     */
    private static Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        bluetoothAdapter = ((BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        previouslyDiscoveredAssets = new ArrayList<>();
        currentlyDiscoveredAssets = new ArrayList<>();

        // initialize a handler that will be used to schedule regular repeating tasks
        handler = new Handler();
    }

    /**
     * Every start request begins a scan and posts a new repeating runnable. Repeated requests
     * therefore run several loops until onDestroy clears the handler.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // initialize regular BLE scanner
        startBLEScan();

        // hook up a ble-scan-timeout based "loop". Define runnable for the execution
        Runnable runnable = new Runnable() {
            public void run() {
                performRepeatingTask();
                // The runnable re-posts itself, so the loop keeps going until
                // removeCallbacksAndMessages in onDestroy.
                handler.postDelayed(this, BLE_SCAN_TIMEOUT);
            }
        };

        // hook up a ble-scan-timeout based "loop".
        handler.postDelayed(runnable, BLE_SCAN_TIMEOUT);

        // If the process is killed, the service is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // cancel recursively scheduled repeating tasks
        handler.removeCallbacksAndMessages(null);

        stopBLEScan();

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startBLEScan() {
        bluetoothAdapter.startLeScan(BLECallback);
    }

    private void stopBLEScan() {
        bluetoothAdapter.stopLeScan(BLECallback);
    }

    private void handleDiscoveredAsset(Asset asset) {
        // devices that are not known assets are ignored
        if (asset == null) {
            return;
        }

        // an asset already seen in this scan window was handled at its first advertisement
        if (currentlyDiscoveredAssets.contains(asset)) {
            return;
        }

        // add the asset to the list of currently discovered assets
        currentlyDiscoveredAssets.add(asset);

        // check if a newly discovered device is known beforehand and if yes, notify if it came close
        if(currentlyDiscoveredAssets.contains(asset) && !previouslyDiscoveredAssets.contains(asset)) {
            notifyObserversOfNewAsset(asset);
        }
    }

    private void performRepeatingTask() {

        // check if some device ceased to be discovered and if yes, notify it went out of range
        for(Asset asset : previouslyDiscoveredAssets) {
            if(!currentlyDiscoveredAssets.contains(asset)) {
                notifyObserversOfLostAsset(asset);
            }
        }

        // re-sync discovered assets
        previouslyDiscoveredAssets.clear();
        previouslyDiscoveredAssets.addAll(currentlyDiscoveredAssets);
        currentlyDiscoveredAssets.clear();

        // re-sync BLE scanner
        stopBLEScan();
        startBLEScan();
    }

    private void notifyObserversOfNewAsset(Asset asset) {
        final Intent intent = new Intent();
        intent.putExtra("macAddress", asset.MAC_address);
        intent.setAction(EVENT_NEW_ASSET);
        sendBroadcast(intent);
    }

    private void notifyObserversOfLostAsset(Asset asset) {
        final Intent intent = new Intent();
        intent.putExtra("macAddress", asset.MAC_address);
        intent.setAction(EVENT_LOST_ASSET);
        sendBroadcast(intent);
    }
}
