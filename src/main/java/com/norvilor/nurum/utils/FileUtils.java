/*
 * Builds timestamped file names and strips a path and extension to recover a bare name.
 */
package com.norvilor.nurum.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FileUtils {
	
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh-mm-ss");
	
	public static String genFilenameDate(String home, String format) {
		Calendar calendar = Calendar.getInstance();
		String dateFormat = "-%02d-%02d-%02d %02dh%02dm%02ds";

		// Year keeps its last two digits and month is shifted by one because Calendar.MONTH starts
		// at 0; hour uses 24-hour HOUR_OF_DAY.
		int year = calendar.get(Calendar.YEAR) % 100;
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
			
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		
		// the prefix is appended as-is so that '%' in it is not read as a format specifier
		String result = home;
		result += String.format(dateFormat, 
				year, month, day, 
				hour, minute, second);
		
		result += "." + format;
		
		return result;
	}
	
	/**
	 * Takes the text after the last '/' (all of it when there is none), then cuts at the last '.'.
	 * For example, "/a/b/clip.v1.mp4" gives "clip.v1". The name must contain a '.', since
	 * lastIndexOf returns -1 otherwise and substring throws.
	 */
	public static CharSequence extractFilename(String source) {
		int indexA = source.lastIndexOf('/');
		int indexB = source.length();
		
		String filename = source.substring(indexA + 1, indexB);
		
		indexA = 0;
		indexB = filename.lastIndexOf('.');
		
		return filename.substring(indexA, indexB);
	}
}
