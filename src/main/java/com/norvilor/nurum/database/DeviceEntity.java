/*
 * Defines the device table: its name, its column names and the CREATE TABLE statement that holds
 * one row per registered device, with name, address, scene, sensitivity, ordering, color, flags
 * and anti-loss setting.
 */
package com.norvilor.nurum.database;

import android.provider.BaseColumns;

/**
 * 디바이스 등록 리스트를 컨트롤하기 위한 entity
 */
public class DeviceEntity {
    public static final String TABLE_NAME    = "device";
    /**
     * Reuses the Android BaseColumns id name, which the generated statement makes an
     * autoincrementing integer key.
     */
    public static final String _ID           = BaseColumns._ID;
    public static final String COLUMN_NAME_NAME = "name";
    public static final String COLUMN_NAME_ADDRESS     = "address";
    public static final String COLUMN_NAME_TIME= "time";
    public static final String COLUMN_NAME_BLENAME = "ble_name";
    /**
     * Backquoted because ORDER is an SQL keyword; any SQL built from this constant carries the
     * quotes too.
     */
    public static final String COLUMN_NAME_ORDER = "`order`";
    public static final String COLUMN_NAME_BLECOLOR = "ble_color";
    public static final String COLUMN_NAME_SENSITIVITY= "sensitivity";
    public static final String COLUMN_NAME_ISDEBUG = "ext"; //debugmode 설정 유무.
    public static final String COLUMN_NAME_ENABLE = "enable";
    public static final String COLUMN_NAME_SCENE = "scene";
    public static final String COLUMN_NAME_ANTILOSS = "anti_loss";


    public static String genCreateSQL() {
        StringBuilder builder = new StringBuilder();
        // Only the id is constrained, so every other column may be null; columns appear in a
        // different order from the field declarations, so reads by column position must follow
        // this statement's order.
        builder.append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append("( ")
                .append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                .append(COLUMN_NAME_NAME).append(" VARCHAR(20), ")
                .append(COLUMN_NAME_SCENE).append(" INTEGER, ")
                .append(COLUMN_NAME_ADDRESS).append(" VARCHAR(20),")
                .append(COLUMN_NAME_SENSITIVITY).append(" INTEGER,")
                .append(COLUMN_NAME_TIME).append(" VARCHAR(20),")
                .append(COLUMN_NAME_ORDER).append(" INTEGER,")
                .append(COLUMN_NAME_BLECOLOR).append(" VARCHAR(10),")
                .append(COLUMN_NAME_BLENAME).append(" VARCHAR(20),")
                .append(COLUMN_NAME_ISDEBUG).append(" INTEGER, ")
                .append(COLUMN_NAME_ENABLE).append(" INTEGER, ")
                .append(COLUMN_NAME_ANTILOSS).append(" INTEGER ")
                .append(");");
        return builder.toString();
    }
}
