/*
 * Holds a notification's id, package name and text in public fields.
 */
package com.norvilor.nurum.contents.objects;

public class NotificationObject {
	public int mId;
	public String mPackageName = null;
	public String mText = null;
	
	public NotificationObject(int id, String packageName, String text) {
		mId = id;
		mPackageName = packageName;
		
		// A null text is replaced by a fixed placeholder string.
		if (text == null) {
			mText = "No description";
		} else {
			mText = text;
		}
	}
}
