/*
 * Stores sensor devices, their actions for each click type, each action's key/value settings and
 * media file paths in one SQLite database, reached through one shared helper. Device rows are
 * keyed by address, while action and action_config rows are keyed by device address, click-type
 * index (t_inx) and sequence number, so deleting a sensor clears all three tables by that address.
 * addAction writes an action row and then calls applyActionConfig, which replaces the settings
 * stored for that action. Media calls pick an entity object by media type to get the table name,
 * and reading a media list also removes rows whose file is gone.
 */
package com.norvilor.nurum.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.norvilor.nurum.action.Action;
import com.norvilor.nurum.mediabox.MediaItem;
import com.norvilor.nurum.service.Sensor;
import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NurumDBManager extends SQLiteOpenHelper {

    private static String TAG = NurumDBManager.class.getName();

    /**
     * Shared helper returned by getInstance; it is created on the first call and then kept in this
     * static field.
     */
    private static NurumDBManager instance;

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 12;
    public static final String DATABASE_NAME = "nurum.db";

    /**
     * Context from the first getInstance call, kept for getContext.
     */
    private Context context;


    // 싱글톤
    public static NurumDBManager getInstance(Context context) {
        // Only the context passed on the first call is used; later calls get the same instance
        // whatever context they pass.
        if (instance == null) {
            instance = new NurumDBManager(context);
        }
        return instance;
    }


    public Context getContext() {
        return context;
    }

    /**
     * Private so instances come only from getInstance; the media entity objects are built here
     * because onCreate and getMediaEntity read them.
     */
    private NurumDBManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
        photoEntity = new PhotoEntity();
        videoEntity = new VideoEntity();
        audioEntity = new AudioEntity();
        musicEntity = new MusicEntity();
    }

    /**
     * Runs when the database file does not exist yet and builds every table from the entity
     * classes' create SQL; the four media tables come from the entity objects set in the
     * constructor.
     */
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(DeviceEntity.genCreateSQL());
        sqLiteDatabase.execSQL(ActionEntity.genCreateSQL());
        sqLiteDatabase.execSQL(ActionConfigEntity.genCreateSQL());
        sqLiteDatabase.execSQL(photoEntity.genCreateSQL());
        sqLiteDatabase.execSQL(videoEntity.genCreateSQL());
        sqLiteDatabase.execSQL(audioEntity.genCreateSQL());
        sqLiteDatabase.execSQL(musicEntity.genCreateSQL());
    }

    /**
     * Each step runs only when the stored version is below its number and the target is at or
     * above it, so skipped versions are caught up in order; e.g. going from 10 to 12 runs the
     * version 11 and 12 steps but not the version 10 one.
     */
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if(oldVersion < 10 && newVersion >= 10 ) {
            sqLiteDatabase.execSQL("ALTER TABLE device ADD COLUMN ext INTEGER;");
        }
        // 비활성화 지원
        if(oldVersion < 11 && newVersion >= 11 ) {
            sqLiteDatabase.execSQL("ALTER TABLE device ADD COLUMN enable INTEGER;");
            // The new column is null on every existing row, so this marks all existing devices as
            // enabled (1).
            sqLiteDatabase.execSQL("UPDATE device SET enable = 1 WHERE enable is null or enable <> 0;");
        }

        // 헤어링 지원
        if(oldVersion < 12 && newVersion >= 12 ) {
            sqLiteDatabase.execSQL("ALTER TABLE device ADD COLUMN anti_loss INTEGER;");
            // Rows that are null or non-zero are set to 0, so every existing row ends with
            // anti_loss 0.
            sqLiteDatabase.execSQL("UPDATE device SET anti_loss = 0 WHERE anti_loss is null or anti_loss <> 0;");
        }
    }

    /**
     * Inserts a device with order 1 and returns its id as read back from sqlite_sequence.
     */
    public int addDeviceInfo(String name, String address) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("address", address);
        // order is an SQL keyword, so the column name is backquoted here and in listDeviceInfo.
        values.put("`order`", 1);
        db.insert("device", null, values);

        return getLastInsertId("device");
    }

    /**
     * The caller owns the returned cursor and must close it; rows come highest order first.
     */
    public Cursor listDeviceInfo() {
        SQLiteDatabase db = getReadableDatabase();

        String[] projection = {
                "_id",
                "name",
                "address",
                "`order`",
        };

        String sortOrder =
                "`order` DESC";

        Cursor rawcursor = db.query(
                "device",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                sortOrder               // The sort order
        );

        return rawcursor;
    }

    /**
     * Reads the value SQLite keeps for this table in sqlite_sequence, which holds entries only for
     * AUTOINCREMENT tables, rather than asking this connection for its last insert.
     */
    public int getLastInsertId(String tableName) {
        SQLiteDatabase db = getReadableDatabase();

        Cursor rawcursor = db.query(
                "sqlite_sequence",   // The table to query
                new String[] {"seq"},             // The array of columns to return (pass null to get all)
                "name = ?",              // The columns for the WHERE clause
                new String[] {tableName},          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        // Stays 0 when sqlite_sequence has no row for the table name.
        int id = 0;
        if(rawcursor.moveToFirst()) {
            id = rawcursor.getInt(rawcursor.getColumnIndex("seq"));
        }
        rawcursor.close();
        return id;
    }

    /**
     * Removes every action row for one device address and click-type index; only the action table
     * is changed here, while deleteActionConfig clears settings.
     */
    public void deleteTrigger(String address, int inx) {
        SQLiteDatabase db = getWritableDatabase();
        String selection = "d_address = ? and t_inx = ?";
        String[] selectionArgs = { address, String.valueOf(inx) };
        db.delete("action", selection, selectionArgs);

        db.close();
    }

    /**
     * Stores one action at position seq under the device address and click index, saving only its
     * type code, then writes its settings through applyActionConfig.
     */
    public void addAction(String address, int inx, int seq, Action action) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("d_address", address);
        values.put("t_inx", inx);
        values.put("seq", seq);
        values.put("action", action.getActionType().getValue());
        db.insert("action", null, values);

        // The settings are keyed by the index the action's trigger reports for it, not by the seq
        // passed in.
        applyActionConfig(action);

        Log.d(TAG, "addAction = " + action.getActionType());
    }

    public Cursor listAction(String address, int inx) {
        // A null or blank address gives null instead of a cursor, so callers must check; otherwise
        // rows come highest seq first and the caller closes the cursor.
        if(address == null || address.trim().length() == 0) return null;
        SQLiteDatabase db = getReadableDatabase();

        String[] projection = {
                "d_address",
                "t_inx",
                "seq",
                "action",
        };

        // filter
        String selection = "d_address = ? and t_inx = ?";
        String[] selectionArgs = { address, String.valueOf(inx) };

        String sortOrder =
                "seq DESC";

        Cursor rawcursor = db.query(
                "action",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                sortOrder               // The sort order
        );

        return rawcursor;

    }

    /**
     * Replaces the stored settings of one action: address, click type and index come from its
     * trigger, old rows for that key are deleted, and each config key is inserted again.
     */
    public void applyActionConfig(Action action) {
        Log.d(TAG, "action = " + action + "/" + action.getTrigger());

        // Runs before the delete and the loop, so any change it makes to the config is what gets
        // written.
        action.applyEditData();
        String address = action.getTrigger().getDeviceInfo().getAddress();
        int t_inx = action.getTrigger().getClickType().getValue();
        int seq = action.getTrigger().getActionIndex(action);
        // Deleting first means keys removed from the action do not linger from an earlier save.
        deleteActionConfig(address, t_inx, seq);

        for(int i = 0; i < action.getConfigCount(); i++) {
            String key = action.getConfigKey(i);
            String value = action.getConfigValue(key);
            addActionConfig(address, t_inx, seq, key, value);
        }
    }

    /**
     * Also usable on its own to clear one action's settings; it closes the database after the
     * delete.
     */
    public void deleteActionConfig(String address, int t_inx, int seq) {
        SQLiteDatabase db = getWritableDatabase();
        String selection = "d_address = ? and t_inx = ? and seq = ?";
        String[] selectionArgs = { address, String.valueOf(t_inx), String.valueOf(seq) };
        db.delete("action_config", selection, selectionArgs);

        db.close();
    }

    private void addActionConfig(String address, int t_inx, int seq, String key, String value) {
        // Null values are skipped, so such a key has no row and is absent from listActionConfig.
        if(value == null) return;

        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("d_address", address);
        values.put("t_inx", t_inx);
        values.put("seq", seq);
        values.put("key", key);
        values.put("value", value);

        Log.d(TAG, key + "/" + value);
        db.insert("action_config", null, values);
    }

    /**
     * Returns the key/value rows of one action in no set order; the caller closes the cursor.
     */
    public Cursor listActionConfig(String address, int t_inx, int seq) {
        SQLiteDatabase db = getReadableDatabase();

        String[] projection = {
                "key",
                "value",
        };

        // filter
        String selection = "d_address = ? and t_inx = ? and seq = ?";
        String[] selectionArgs = { address, String.valueOf(t_inx), String.valueOf(seq) };

        Cursor rawcursor = db.query(
                "action_config",   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                selection,              // The columns for the WHERE clause
                selectionArgs,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                null               // The sort order
        );

        return rawcursor;
    }

    /**
     * One entity object per media table; the shown code reads them only for their create SQL and
     * table names.
     */
    private PhotoEntity photoEntity = null;
    private VideoEntity videoEntity = null;
    private AudioEntity audioEntity = null;
    private MusicEntity musicEntity = null;

    /**
     * Maps a media type to its entity object; any type other than Photo, Video or Audio gives
     * null.
     */
    private MediaEntity getMediaEntity(ResourceData.MediaType mediaType) {
        switch(mediaType) {
            case Photo :
                return photoEntity;
            case Video :
                return videoEntity;
            case Audio :
                return audioEntity;
        }
        return null;
    }

    /**
     * A null path is ignored, and regdate is stored as the fixed text "-".
     */
    public void addMedia(ResourceData.MediaType mediaType, String type, String path) {
        if (path == null) {
            return;
        }

        SQLiteDatabase db = getWritableDatabase();
        MediaEntity mediaEntity = getMediaEntity(mediaType);

        ContentValues values = new ContentValues();
        values.put("type_code", type);
        values.put("path", path);
        values.put("regdate", "-");
        db.insert(mediaEntity.getTableName(), null, values);
    }

    /**
     * Clears the caller's list and fills it with items newest m_id first; rows whose file no
     * longer exists on disk are deleted from the table while iterating and left out of the list.
     */
    public void getMediaList(ResourceData.MediaType mediaType, List<MediaItem> mediaItemList) {
        SQLiteDatabase db = getReadableDatabase();
        MediaEntity mediaEntity = getMediaEntity(mediaType);

        mediaItemList.clear();

        String[] projection = new String[]{
            "m_id",
            "type_code",
            "path",
            "regdate"
        };

        Cursor rawcursor = db.query(
                mediaEntity.getTableName(),   // The table to query
                projection,             // The array of columns to return (pass null to get all)
                null,              // The columns for the WHERE clause
                null,          // The values for the WHERE clause
                null,                   // don't group the rows
                null,                   // don't filter by row groups
                "m_id DESC"               // The sort order
        );

        while(rawcursor.moveToNext()) {
            // Column indexes follow the projection: 0 is m_id and 2 is path.
            String path = rawcursor.getString(2);
            File file = new File(path);
            if(!file.exists()) {
                Log.d(TAG, "삭제 처리 = " + rawcursor.getInt(0));
                db.delete(mediaEntity.getTableName(), "m_id = ?", new String[] {String.valueOf(rawcursor.getInt(0))});
                continue;
            }
            MediaItem mediaItem = new MediaItem();
            mediaItem.setM_id(rawcursor.getInt(0));
            mediaItem.setPath(rawcursor.getString(2));
            mediaItemList.add(mediaItem);
        }
        rawcursor.close();
    }

    /**
     * Deletes the row by m_id only; the file on disk is not touched.
     */
    public void deleteMedia(ResourceData.MediaType mediaType, int m_id) {
        SQLiteDatabase db = getWritableDatabase();
        MediaEntity mediaEntity = getMediaEntity(mediaType);
        db.delete(mediaEntity.getTableName(), "m_id = ?", new String[] {String.valueOf(m_id)});
        db.close();
    }

    /**
     * Builds one Trigger per click type (ONE to FOUR, then LONG) for the sensor without reading
     * the database.
     */
    public List<Trigger> getAllTrigger(Sensor sensor) {
        List<Trigger> list = new ArrayList<>();
        list.add(new Trigger(sensor, ResourceData.ClickType.ONE));
        list.add(new Trigger(sensor, ResourceData.ClickType.TWO));
        list.add(new Trigger(sensor, ResourceData.ClickType.THREE));
        list.add(new Trigger(sensor, ResourceData.ClickType.FOUR));
        list.add(new Trigger(sensor, ResourceData.ClickType.LONG));
        return list;
    }


    /**
     * Removes the device row and all its actions and settings, matching each table by the sensor's
     * address.
     */
    public void deleteSensor(Sensor sensor){
        SQLiteDatabase db = getWritableDatabase();
        db.delete("device", "address = ?", new String[] {String.valueOf(sensor.getAddress())});
        db.delete("action", "d_address = ?", new String[] {String.valueOf(sensor.getAddress())});
        db.delete("action_config", "d_address = ?", new String[] {String.valueOf(sensor.getAddress())});
        db.close();

    }

    /**
     * Reads every device row into a Sensor; enable and anti_loss become true only when the stored
     * value is 1, so any other value reads as false.
     */
    public List<Sensor> getAllSensors(){
        List<Sensor> sensors = new ArrayList<>();

        String selectQuery = "SELECT * FROM device";

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst is false on an empty table, which gives an empty list.
        if(cursor.moveToFirst()){
            do{
                Sensor sensor = new Sensor();

                sensor.setName(cursor.getString(cursor.getColumnIndex("name")));
                sensor.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                sensor.setSensitivity(cursor.getInt(cursor.getColumnIndex("sensitivity")));
                sensor.setRegDate(cursor.getString(cursor.getColumnIndex("time")));
                sensor.setBleName(cursor.getString(cursor.getColumnIndex("ble_name")));
                sensor.setBleColor(cursor.getString(cursor.getColumnIndex("ble_color")));
                sensor.setEnable(cursor.getInt(cursor.getColumnIndex("enable"))==1);
                sensor.setAntiLoss(cursor.getInt(cursor.getColumnIndex("anti_loss"))==1);

                sensors.add(sensor);
            }while(cursor.moveToNext());
        }
        cursor.close();

        return sensors;
    }

    /**
     * Writes a full device row; scene is always -1 and the two flags are stored as 1 or 0,
     * matching the ==1 checks in getAllSensors.
     */
    public void insertSensor(Sensor sensor){
        SQLiteDatabase db = getWritableDatabase();
        if(db != null) {
            ContentValues values = new ContentValues();
            values.put("name", sensor.getName());
            values.put("scene", -1);
            values.put("address", sensor.getAddress());
            values.put("sensitivity", sensor.getSensitivity());
            values.put("time", sensor.getRegDate());
            values.put("ble_name", sensor.getBleName());
            values.put("ble_color", sensor.getBleColor());
            values.put("enable", sensor.isEnable() ? 1:0);
            values.put("anti_loss", sensor.isAnti_loss() ? 1:0);
            db.insert("device", null, values);
        }
    }

    /**
     * Changes only ble_name and ble_color on rows with the sensor's address; other columns keep
     * their values.
     */
    public void updateSensor(Sensor sensor){
        SQLiteDatabase db = getWritableDatabase();
        if(db != null) {
            ContentValues values = new ContentValues();
            values.put("ble_name", sensor.getBleName());
            values.put("ble_color", sensor.getBleColor());

            String selection = "address= ?";
            String[] selectionArgs = { sensor.getAddress() };
            db.update("device", values, selection, selectionArgs);
        }
    }

    /**
     * Writes only the enable flag, as 1 or 0, for rows with the sensor's address.
     */
    public void enableSensor(Sensor sensor) {
        SQLiteDatabase db = getWritableDatabase();
        if(db != null) {
            ContentValues values = new ContentValues();
            values.put("enable", sensor.isEnable() ? 1:0);

            String selection = "address= ?";
            String[] selectionArgs = { sensor.getAddress() };
            db.update("device", values, selection, selectionArgs);
        }
    }

    /**
     * Writes only the anti_loss flag, as 1 or 0, for rows with the sensor's address.
     */
    public void antiLossSensor(Sensor sensor) {
        SQLiteDatabase db = getWritableDatabase();
        if(db != null) {
            ContentValues values = new ContentValues();
            values.put("anti_loss", sensor.isAnti_loss() ? 1:0);

            String selection = "address= ?";
            String[] selectionArgs = { sensor.getAddress() };
            db.update("device", values, selection, selectionArgs);
        }
    }
}
