/*
 * Names the video_info table; getMediaEntity returns this for the Video type.
 */
package com.norvilor.nurum.database;

public class VideoEntity extends MediaEntity{
    public static final String TABLE_NAME = "video_info";

    public String getTableName() {
        return TABLE_NAME;
    }
}
