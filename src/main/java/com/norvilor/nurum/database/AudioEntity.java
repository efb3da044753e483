/*
 * Names the audio_info table for MediaEntity's shared CREATE TABLE statement.
 */
package com.norvilor.nurum.database;

public class AudioEntity extends MediaEntity {
    public static final String TABLE_NAME    = "audio_info";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
