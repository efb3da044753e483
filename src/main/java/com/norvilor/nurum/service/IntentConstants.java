/*
 * Collects the string keys for broadcast actions, intent extras and result extras, plus the
 * integer result codes that activities in this package share. As members of an interface, the
 * fields are implicitly public static final.
 */
package com.norvilor.nurum.service;

public interface IntentConstants {

    /**
     * Action names for GATT connection and data broadcasts; each value equals its constant's name.
     */
    final static String ACTION_GATT_CONNECTED = "ACTION_GATT_CONNECTED";
    final static String ACTION_GATT_CONNECTING= "ACTION_GATT_CONNECTING";
    final static String ACTION_GATT_DISCONNECTED = "ACTION_GATT_DISCONNECTED";
    final static String ACTION_GATT_FAILED = "ACTION_GATT_FAILED";
    final static String ACTION_GATT_DISCONNECTE = "ACTION_GATT_DISCONNECTE";
    final static String ACTION_GATT_SERVICES_DISCOVERED = "ACTION_GATT_SERVICES_DISCOVERED";
    final static String ACTION_GATT_STATUS = "ACTION_GATT_STATUS";
    final static String ACTION_DATA_AVAILABLE = "ACTION_DATA_AVAILABLE";
    final static String EXTRA_DATA = "EXTRA_DATA";
    final static String ACTION_SENSOR_DETECTING = "ACTION_SENSOR_DETECTING";
    final static String ACTION_SENSOR_INITIALIZE = "ACTION_SENSOR_INITIALIZE";
    final static String ACTION_SENSOR_BATTERY = "ACTION_SENSOR_BATTERY";
    final static String ACTION_SMS_SEND = "ACTION_SMS_SEND";
    final static String ACTION_SMS_DELIVERED = "ACTION_SMS_DELIVERED";
    /**
     * Extra keys for the action type and list position carried with an intent.
     */
    final static String EXTRA_ACTION_TYPE = "ActionType";
    final static String EXTRA_ACTION_POSITION = "Position";
    final static String DEVICE_DOES_NOT_SUPPORT_UART = "DEVICE_DOES_NOT_SUPPORT_UART";

    /**
     * Extra keys used in result intents.
     */
    final static String RESULT_SENSOR_NAME = "sensor_name";
    final static String RESULT_SMS_NUMBER = "sms_number";
    final static String RESULT_ALARM_SETTING = "alarm_setting";

    /**
     * The codes start at 2, so they differ from Activity.RESULT_OK (-1), RESULT_CANCELED (0) and
     * RESULT_FIRST_USER (1).
     */
    final static int RESULT_DEVICE_DELETED= 2;
    final static int RESULT_DEVICE_RENAMED= 3;
    final static int RESULT_APP_RESTART = 4;
    final static int RESULT_APP_FINISH= 5;
}
