/*
 * Names the music_info table for MediaEntity's shared CREATE TABLE statement.
 */
package com.norvilor.nurum.database;

public class MusicEntity extends MediaEntity {
    public static final String TABLE_NAME    = "music_info";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
