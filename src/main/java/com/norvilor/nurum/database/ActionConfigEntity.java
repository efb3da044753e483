/*
 * Defines the action_config table's name, columns and CREATE TABLE statement, which stores
 * key/value settings for each action step identified by device address, trigger index and sequence
 * number; its first three column names match those of the action table.
 */
package com.norvilor.nurum.database;

public class ActionConfigEntity {
    public static final String TABLE_NAME                   = "action_config";
    public static final String COLUMN_NAME_DEVICE_ADDRESS   = "d_address";
    public static final String COLUMN_NAME_TRIGGER_INX      = "t_inx";
    public static final String COLUMN_NAME_SEQ              = "seq";
    public static final String COLUMN_NAME_KEY              = "key";
    public static final String COLUMN_NAME_VALUE            = "value";

    public static String genCreateSQL() {
        StringBuilder builder = new StringBuilder();
        // The four-column primary key allows many rows for one device, trigger and seq, but only
        // one per key; for example, two different keys under the same step give two rows.
        builder.append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append("( ")
                .append(COLUMN_NAME_DEVICE_ADDRESS).append(" TEXT NOT NULL, ")
                .append(COLUMN_NAME_TRIGGER_INX).append(" INTEGER NOT NULL, ")
                .append(COLUMN_NAME_SEQ).append(" INTEGER NOT NULL, ")
                .append(COLUMN_NAME_KEY).append(" TEXT,")
                .append(COLUMN_NAME_VALUE).append(" TEXT")
                .append(",PRIMARY KEY([").append(COLUMN_NAME_DEVICE_ADDRESS).append("],[")
                .append(COLUMN_NAME_TRIGGER_INX).append("],[")
                .append(COLUMN_NAME_SEQ).append("],[")
                .append(COLUMN_NAME_KEY).append("])")
                .append(");");
        return builder.toString();
    }
}
