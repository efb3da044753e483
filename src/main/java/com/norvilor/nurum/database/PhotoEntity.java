/*
 * Names the photo_info table; getMediaEntity returns this for the Photo type.
 */
package com.norvilor.nurum.database;

public class PhotoEntity extends MediaEntity {
    public static final String TABLE_NAME = "photo_info";

    public String getTableName() {
        return TABLE_NAME;
    }
}
