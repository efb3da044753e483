/*
 * Wraps Android MediaStore work done through a ContentResolver: deleting audio rows matched by
 * file path, turning a content Uri into its file path, finding image thumbnails, and reading the
 * external video table into CommonData records. Thumbnail loading takes two steps per item.
 * getThumbnailPath finds the image row whose DATA column equals the item's path and asks for its
 * mini thumbnail file, falling back to the path itself. loadThumbnail then queries the same row
 * again and stores its id and a mini thumbnail Bitmap on the MediaItem. All methods are static,
 * and the only shared values are the log tag and a column list.
 */
package com.norvilor.nurum.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.norvilor.nurum.mediabox.MediaItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaUtils {
	/**
	 * Log tag used by loadThumbnail and by both getVideoList overloads.
	 */
	static String TAG = "MediaUtils";
	/**
	 * Holds the same ten video columns as the select arrays built inside each getVideoList
	 * overload.
	 */
	private static String[] mediaIDs = {
			MediaStore.Video.Media._ID,
			MediaStore.Video.Media.DATA,
			MediaStore.Video.Media.DISPLAY_NAME,
			MediaStore.Video.Media.SIZE,
			MediaStore.Video.Media.TITLE,
			MediaStore.Video.Media.DURATION,
			MediaStore.Video.Media.DATE_ADDED,
			MediaStore.Video.Media.RESOLUTION,
			MediaStore.Video.Media.WIDTH,
			MediaStore.Video.Media.HEIGHT
	};
	
	/**
	 * Deletes MediaStore audio rows whose DATA column equals songPath. getContentUriForPath picks
	 * the internal or external audio table from the path, and the path is bound as a selection
	 * argument rather than written into the SQL. The count of deleted rows is not returned.
	 */
	public static void DeleteMP3FromMediaStore(final String songPath, final Context ctx)
	{
		final Uri uri = MediaStore.Audio.Media.getContentUriForPath(songPath);
		final String where = MediaStore.MediaColumns.DATA + "=?";
		final String[] selectionArgs = new String[]{songPath};
		final ContentResolver contentResolver = ctx.getContentResolver();
		contentResolver.delete(uri, where, selectionArgs);
	}
	
	/**
	 * Deletes every row of the given table whose DATA equals one of paths, one row at a time
	 * through its _ID. Null or empty paths return at once, because an empty selection string would
	 * match every row in the table.
	 */
	public static void RemoveAllForPaths(final Uri uri, final String[] paths,final Context ctx){
		if(paths == null || paths.length == 0)
			return;

		// Construct the query parameters
		String select = "";
		String[] fields = {
				MediaStore.Audio.Media._ID, 
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.TITLE
		};
		
		// Adds one placeholder per path, joined by OR, so two paths give "_data=? OR _data=?". The
		// paths array then lines up one to one with the placeholders.
		for(String path : paths){
			if(!select.equals("")){
				select += " OR ";
			}
			select += MediaStore.MediaColumns.DATA + "=?";
		}
		
		Log.d("TAG", "select = " + select);
		
		// paths is reused as the selection arguments, in the same order as the placeholders built
		// above.
		Cursor c = ctx.getContentResolver().query(uri, fields, select, paths, null);
		
		// Each match is deleted through its own id Uri, so uri must be a table Uri to which
		// appending an id addresses a single row.
		for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext() ){
			int _id = c.getInt(c.getColumnIndex(MediaStore.Audio.Media._ID));
			Log.d("TAG", "id = " + _id);
			Uri deleteUri = ContentUris.withAppendedId(uri, _id);
			ctx.getContentResolver().delete(deleteUri, null, null);
		}
		c.close();
	}
	
	/**
	 * Returns the DATA column of the first row that contentUri points to. getColumnIndexOrThrow
	 * raises IllegalArgumentException if the provider has no such column, and the finally block
	 * still closes the cursor on that path.
	 */
	public static String getRealPathFromUri(Context context, Uri contentUri) {
		Cursor cursor = null;
		try { 
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
	}
	
	/**
	 * Sets item's MediaStore image id and mini thumbnail Bitmap when an image row has DATA equal
	 * to item.getPath(); with no match, item is left unchanged. getThumbnailPath is called here
	 * only so its result can be logged.
	 */
	public static void loadThumbnail(Context context, MediaItem item) {
		Bitmap bitmap = null;
		String thumbnailPath = MediaUtils.getThumbnailPath(context, item.getPath());
		
		Log.d(MediaUtils.TAG, "thumnailPath = " + thumbnailPath);
		
		Cursor cursor = null;
		
		try{
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	        		new String[] {MediaStore.Images.Media._ID},
	        		MediaStore.Images.Media.DATA + "=?",
	        		new String[]{item.getPath()},
	        		null);
			
			// moveToFirst returning false means no image row has this path, so the id and
			// thumbnail setters are skipped.
			if(cursor != null && cursor.moveToFirst()){
				item.setMedia_id(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
				cursor.close();
				
				Log.d(MediaUtils.TAG, "media id = " + item.getMedia_id());
				
				// The id stored on item just above selects the image, and MINI_KIND asks for the
				// small thumbnail size.
				bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), item.getMedia_id(), MediaStore.Images.Thumbnails.MINI_KIND, null);
				item.setThumbnail(bitmap);
			}
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	/**
	 * Runs loadThumbnail on each item in list order, so every item costs several provider queries
	 * on the calling thread.
	 */
	public static void loadThumbnails(Context context, List<MediaItem> list){
		
		for(MediaItem tempItem : list){
			loadThumbnail(context, tempItem);
		}
	}

	/**
	 * Reads every row of the external video table, in the provider's default order, into one
	 * CommonData per row. Any exception is printed, and the rows gathered before it are returned,
	 * so callers get an empty or partial list instead of an error.
	 */
	public static ArrayList<CommonData> getVideoList(Activity activity, String[] projection) {
		ArrayList<CommonData> arrData = new ArrayList<CommonData>();
		
		String[] select =
		{
			MediaStore.Video.Media._ID,
			MediaStore.Video.Media.DATA,
			MediaStore.Video.Media.DISPLAY_NAME,
			MediaStore.Video.Media.SIZE,
			MediaStore.Video.Media.TITLE,
			MediaStore.Video.Media.DURATION,
			MediaStore.Video.Media.DATE_ADDED,
			MediaStore.Video.Media.RESOLUTION,		
			MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT
		};	
		Cursor videoCursor = null;
		try
		{
			videoCursor = activity.getContentResolver().query(
			MediaStore.Video.Media.EXTERNAL_CONTENT_URI, select, null, null, null);

			int count = videoCursor.getCount();
			Log.d(TAG,"동영상의 개수는 :"+count+"입니다");

			if(videoCursor!=null)
			{
				if(videoCursor.moveToFirst())
				{
					// Column indexes are looked up once before the loop because they are the same
					// for every row.
					int idIndex = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
					int DisplayNameIndex =videoCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
					int sizeIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE);
					int titleIndex =videoCursor.getColumnIndex(MediaStore.Video.Media.TITLE);
					int dataIndex =videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
					int durationIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
					int addedDateIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
					int resolutionIndex =videoCursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);
					int widthIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.WIDTH);
					int heightIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.HEIGHT);

					do
					{
						CommonData cData = new CommonData();
						Log.d(TAG,"동영상의 ID는 :"+videoCursor.getLong(idIndex)+"입니다");
						Log.d(TAG,"동영상의 이름은 :"+videoCursor.getString(DisplayNameIndex)+"입니다");
						Log.d(TAG,"동영상의 크기는 :"+videoCursor.getLong(sizeIndex)+"입니다");
						Log.d(TAG,"동영상의 타이틀은 :"+videoCursor.getString(titleIndex)+"입니다");
						Log.d(TAG,"동영상의 길이 :"+videoCursor.getLong(durationIndex)+"입니다");
						Log.d(TAG,"동영상의 추가날짜초기준 :"+videoCursor.getLong(addedDateIndex)+"입니다");
						Log.d(TAG,"동영상의 해상도 :"+videoCursor.getString(resolutionIndex)+"입니다");
						String path = videoCursor.getString(dataIndex);
						Log.d(TAG,"동영상의 파일이름은 :"+path+"입니다");

						// DATE_ADDED holds seconds since the epoch, but Date takes milliseconds,
						// so 1500000000 becomes 1500000000000.
						long added = videoCursor.getLong(addedDateIndex)*1000;
						Date addDateTime = new Date(added);
						Log.d(TAG,"동영상의 추가날짜  :"+addDateTime+"입니다");
						cData.mVideoId = videoCursor.getLong(idIndex);
						cData.mVideoFilePath = path;
						// The add date is kept as Date.toString() text in the device's default
						// time zone, not as a number, so sorting by it sorts text.
						cData.mVideoAddDate = addDateTime.toString();
						cData.mVideoDuration = videoCursor.getLong(durationIndex);
						cData.mVideoSize = videoCursor.getLong(sizeIndex);
						cData.mVideoTitle = videoCursor.getString(titleIndex);
						cData.mVideoWidth = videoCursor.getInt(widthIndex);
						cData.mVideoHeight = videoCursor.getInt(heightIndex);
						arrData.add(cData);
					} while(videoCursor.moveToNext());
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (videoCursor != null)
				videoCursor.close();
		}

		return arrData;
	}

	/**
	 * Runs the same query and the same row mapping as the two-argument overload, so both return
	 * equal lists for the same device state.
	 */
	public static ArrayList<CommonData> getVideoList(Activity activity) {
		ArrayList<CommonData> arrData = new ArrayList<CommonData>();
		
		String[] select =
		{
			MediaStore.Video.Media._ID,
			MediaStore.Video.Media.DATA,
			MediaStore.Video.Media.DISPLAY_NAME,
			MediaStore.Video.Media.SIZE,
			MediaStore.Video.Media.TITLE,
			MediaStore.Video.Media.DURATION,
			MediaStore.Video.Media.DATE_ADDED,
			MediaStore.Video.Media.RESOLUTION,		
			MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT
		};	
		Cursor videoCursor = null;
		try
		{
			videoCursor = activity.getContentResolver().query(
			MediaStore.Video.Media.EXTERNAL_CONTENT_URI, select, null, null, null);

			int count = videoCursor.getCount();
			Log.d(TAG,"동영상의 개수는 :"+count+"입니다");

			if(videoCursor!=null)
			{
				if(videoCursor.moveToFirst())
				{
					int idIndex = videoCursor.getColumnIndex(MediaStore.Video.Media._ID);
					int DisplayNameIndex =videoCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
					int sizeIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.SIZE);
					int titleIndex =videoCursor.getColumnIndex(MediaStore.Video.Media.TITLE);
					int dataIndex =videoCursor.getColumnIndex(MediaStore.Video.Media.DATA);
					int durationIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
					int addedDateIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
					int resolutionIndex =videoCursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION);
					int widthIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.WIDTH);
					int heightIndex = videoCursor.getColumnIndex(MediaStore.Video.Media.HEIGHT);

					do
					{
						CommonData cData = new CommonData();
						Log.d(TAG,"동영상의 ID는 :"+videoCursor.getLong(idIndex)+"입니다");
						Log.d(TAG,"동영상의 이름은 :"+videoCursor.getString(DisplayNameIndex)+"입니다");
						Log.d(TAG,"동영상의 크기는 :"+videoCursor.getLong(sizeIndex)+"입니다");
						Log.d(TAG,"동영상의 타이틀은 :"+videoCursor.getString(titleIndex)+"입니다");
						Log.d(TAG,"동영상의 길이 :"+videoCursor.getLong(durationIndex)+"입니다");
						Log.d(TAG,"동영상의 추가날짜초기준 :"+videoCursor.getLong(addedDateIndex)+"입니다");
						Log.d(TAG,"동영상의 해상도 :"+videoCursor.getString(resolutionIndex)+"입니다");
						String path = videoCursor.getString(dataIndex);
						Log.d(TAG,"동영상의 파일이름은 :"+path+"입니다");

						// Converts seconds to milliseconds before building the Date, as in the
						// other overload.
						long added = videoCursor.getLong(addedDateIndex)*1000;
						Date addDateTime = new Date(added);
						Log.d(TAG,"동영상의 추가날짜  :"+addDateTime+"입니다");
						cData.mVideoId = videoCursor.getLong(idIndex);
						cData.mVideoFilePath = path;
						cData.mVideoAddDate = addDateTime.toString();
						cData.mVideoDuration = videoCursor.getLong(durationIndex);
						cData.mVideoSize = videoCursor.getLong(sizeIndex);
						cData.mVideoTitle = videoCursor.getString(titleIndex);
						cData.mVideoWidth = videoCursor.getInt(widthIndex);
						cData.mVideoHeight = videoCursor.getInt(heightIndex);
						arrData.add(cData);
					} while(videoCursor.moveToNext());
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (videoCursor != null)
				videoCursor.close();
		}

		return arrData;
	}

	/**
	 * Returns the file path of the mini thumbnail for the image whose DATA equals path. The lookup
	 * takes two queries: first the image's _ID, then the thumbnail row for that id. If either step
	 * finds nothing or throws, path itself is returned.
	 */
	public static String getThumbnailPath(Context context, String path) {
		String thumbnailPath = null;

		try{
			String where = MediaStore.Images.Media.DATA + "=?";
			String[] selectionArgs = {path};
			
			Cursor videoCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] {MediaStore.Images.Media._ID},
					where,
					selectionArgs,
					null);
			
			// -1 marks that no image row matched; it is still passed on to queryMiniThumbnail
			// below.
			long media_id = -1;
			if(videoCursor!= null && videoCursor.moveToFirst()){
				int columnIndex = videoCursor.getColumnIndex(MediaStore.Images.Media._ID);
				media_id = videoCursor.getInt(columnIndex);
			}
			videoCursor.close();
			
			Cursor cr = MediaStore.Images.Thumbnails.queryMiniThumbnail(context.getContentResolver(),
	        		media_id, MediaStore.Images.Thumbnails.MINI_KIND, null);
			
			// getCount() > 0 ensures moveToFirst lands on a row, and only that first thumbnail row
			// is read.
			if(cr != null && cr.getCount() > 0){
				cr.moveToFirst();
	            
	            thumbnailPath = cr.getString(cr.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA));
			}
			cr.close();
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Fall back to the original path when no thumbnail exists
		if(StringUtils.isEmpty(thumbnailPath)){
			// Returning the source path lets callers fall back to the full image file when no
			// thumbnail file is known.
			thumbnailPath = path;
		}
		
		return thumbnailPath;
	}

}
