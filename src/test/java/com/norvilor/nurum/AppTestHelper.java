package com.norvilor.nurum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;

import com.norvilor.nurum.action.activity.RecordVoiceManager;
import com.norvilor.nurum.database.NurumDBManager;
import com.norvilor.nurum.execution.ExecutionManager;
import com.norvilor.nurum.service.Sensor;
import com.norvilor.nurum.service.SensorService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Plays Android's part for the app's tests: the service binding, waiting for background work, and
 * the Bluetooth button itself (its UART service, its connection and its clicks) through
 * Robolectric's Bluetooth shadows and the app's own BluetoothGattCallback.
 */
public final class AppTestHelper {
    /** Runs the app's AsyncTasks, off the main thread, when settle() says so. */
    private static PausedExecutorService background;

    private AppTestHelper() {
    }

    /**
     * The app's singletons outlive a test in the JVM while each test gets a fresh application and
     * data directory: build them again for this test's application, as its onCreate does.
     */
    public static void freshApp() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(NurumDBManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ExecutionManager.class, "instance", null);
        ReflectionHelpers.setStaticField(RecordVoiceManager.class, "instance", null);
        ReflectionHelpers.setField(app, "mDB", NurumDBManager.getInstance(app));
        ExecutionManager.getInstance(null).initialize(app);
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /**
     * Robolectric starts no service on bindService: create SensorService as Android would and hand
     * its binder to whoever binds it. The phone has Bluetooth LE.
     */
    public static SensorService prepareService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        SensorService service = Robolectric.buildService(SensorService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SensorService.class), service.onBind(null));
        return service;
    }

    public static <T extends Activity> T startActivity(Class<T> activityClass) {
        return start(Robolectric.buildActivity(activityClass)).get();
    }

    /** setup() as Android starts a screen, then settles what it queued. */
    public static <T extends Activity> ActivityController<T> start(ActivityController<T> controller) {
        controller.setup();
        settle();
        return controller;
    }

    /** Runs what is due on the main looper and the app's AsyncTasks until neither has more. */
    public static void settle() {
        do {
            if (background != null) {
                background.runAll();
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (background != null && background.hasQueuedTasks());
    }

    /** Lets the main looper's clock run on by millis, running what falls due. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static BluetoothDevice device(String address) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    /** The button answers the app's connection: connected, then its UART service discovered. */
    public static void connectButton(String address) throws InterruptedException {
        BluetoothDevice device = device(address);
        for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
            BluetoothGattService uart = new BluetoothGattService(Sensor.RX_SERVICE_UUID,
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(Sensor.TX_CHAR_UUID,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            tx.addDescriptor(new BluetoothGattDescriptor(Sensor.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            uart.addCharacteristic(tx);
            shadowOf(gatt).addDiscoverableService(uart);
        }
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        settle();
    }

    public static void disconnectButton(String address) throws InterruptedException {
        shadowOf(device(address)).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS,
                BluetoothProfile.STATE_DISCONNECTED);
        settle();
    }

    /** The button notifies a click: byte 1 is '1', '2', '3', '4' clicks or 'H' for a long press. */
    public static void click(String address, char kind) throws InterruptedException {
        BluetoothGatt gatt = shadowOf(device(address)).getBluetoothGatts().get(0);
        BluetoothGattCharacteristic tx = gatt.getService(Sensor.RX_SERVICE_UUID).getCharacteristic(Sensor.TX_CHAR_UUID);
        tx.setValue(new byte[] {'C', (byte) kind});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, tx);
        settle();
    }
}
