/*
 * Defines the action table's name, columns and CREATE TABLE statement; each row holds one integer
 * action for a device address, trigger index and sequence number.
 */
package com.norvilor.nurum.database;

public class ActionEntity {
    public static final String TABLE_NAME                   = "action";
    public static final String COLUMN_NAME_DEVICE_ADDRESS   = "d_address";
    public static final String COLUMN_NAME_TRIGGER_INX      = "t_inx";
    public static final String COLUMN_NAME_SEQ              = "seq";
    public static final String COLUMN_NAME_ACTION           = "action";

    public static String genCreateSQL() {
        StringBuilder builder = new StringBuilder();
        // The primary key is device address, trigger index and seq, so a second row with the same
        // three values violates it; the action column itself may be null.
        builder.append("CREATE TABLE ")
                .append(TABLE_NAME)
                .append("( ")
                .append(COLUMN_NAME_DEVICE_ADDRESS).append(" TEXT NOT NULL, ")
                .append(COLUMN_NAME_TRIGGER_INX).append(" INTEGER NOT NULL, ")
                .append(COLUMN_NAME_SEQ).append(" INTEGER NOT NULL, ")
                .append(COLUMN_NAME_ACTION).append(" INTEGER")
                .append(",PRIMARY KEY([").append(COLUMN_NAME_DEVICE_ADDRESS).append("],[")
                .append(COLUMN_NAME_TRIGGER_INX).append("],[")
                .append(COLUMN_NAME_SEQ).append("])")
                .append(");");
        return builder.toString();
    }
}
