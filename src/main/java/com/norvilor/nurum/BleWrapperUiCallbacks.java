/*
 * Declares the events a Bluetooth Low Energy layer reports upward: a device seen during a scan,
 * services and characteristics found on a connected GATT, new characteristic values and
 * notifications, signal strength readings, write outcomes, and connection changes. Every method
 * returns void, so results flow only one way, from the reporter to whoever implements the
 * interface. Most methods carry the BluetoothGatt and BluetoothDevice they concern, so one
 * implementation can tell several connections apart. The nested Null class implements every method
 * with an empty body.
 */
package com.norvilor.nurum;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;

public interface BleWrapperUiCallbacks {
    /**
     * Gives the device with its received signal strength and the raw scan record bytes; unlike the
     * other methods, it carries no BluetoothGatt.
     */
    public void uiDeviceFound(final BluetoothDevice device, final int rssi, final byte[] scanRecord);
    public void uiAvailableServices(BluetoothGatt gatt, BluetoothDevice device,
                                    List<BluetoothGattService> services);

    public void uiCharacteristicForService(BluetoothGatt gatt, BluetoothDevice device,
                                           BluetoothGattService service,
                                           List<BluetoothGattCharacteristic> chars);
    public void uiCharacteristicsDetails(BluetoothGatt gatt, BluetoothDevice device,
                                         BluetoothGattService service,
                                         BluetoothGattCharacteristic characteristic);
    /**
     * Hands over one reading in three forms at once (as text, as an int and as raw bytes),
     * together with a timestamp string, so an implementer can use whichever form it needs.
     */
    public void uiNewValueForCharacteristic(BluetoothGatt gatt,
                                            BluetoothDevice device,
                                            BluetoothGattService service,
                                            BluetoothGattCharacteristic ch,
                                            String strValue,
                                            int intValue,
                                            byte[] rawValue,
                                            String timestamp);
    public void uiGotNotification(BluetoothGatt gatt,
                                  BluetoothDevice device,
                                  BluetoothGattService service,
                                  BluetoothGattCharacteristic characteristic);
    public void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device, int rssi);
    /**
     * Write outcomes come as a success method and a failure method with the same parameters, each
     * with a description string.
     */
    public void uiSuccessfulWrite(BluetoothGatt gatt,
                                  BluetoothDevice device,
                                  BluetoothGattService service,
                                  BluetoothGattCharacteristic ch,
                                  String description);
    public void uiFailedWrite(BluetoothGatt gatt,
                              BluetoothDevice device,
                              BluetoothGattService service,
                              BluetoothGattCharacteristic ch,
                              String description);
    public void uiDeviceConnected(BluetoothGatt gatt,
                                  BluetoothDevice device);
    public void uiDeviceDisconnected(BluetoothGatt gatt,
                                     BluetoothDevice device);

    /**
     * An instance can be given wherever a BleWrapperUiCallbacks is required, and each event is
     * then dropped. Since the class is not final, an implementer can extend it and override only
     * the events it needs.
     */
    class Null implements  BleWrapperUiCallbacks {

        @Override
        public void uiDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {}

        @Override
        public void uiAvailableServices(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services) {}

        @Override
        public void uiCharacteristicForService(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, List<BluetoothGattCharacteristic> chars) {}

        @Override
        public void uiCharacteristicsDetails(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic) {}

        @Override
        public void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String strValue, int intValue, byte[] rawValue, String timestamp) {}

        @Override
        public void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic characteristic) {}

        @Override
        public void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device, int rssi) {}

        @Override
        public void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String description) {}

        @Override
        public void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service, BluetoothGattCharacteristic ch, String description) {}

        @Override
        public void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device) {}

        @Override
        public void uiDeviceDisconnected(BluetoothGatt gatt, BluetoothDevice device) {}
    }
}
