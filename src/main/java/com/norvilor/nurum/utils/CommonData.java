/*
 * Holds one video's metadata as public mutable fields with zero or null defaults; no method reads
 * or checks them.
 */
package com.norvilor.nurum.utils;

public class CommonData {
	// DB관련한 변수(MediaStore.Video.Media)
	public int mVideoWidth = 0;
	public int mVideoHeight = 0;
	public long mVideoId = 0;
	public long mVideoSize = 0;
	public long mVideoDuration = 0;
	public String mVideoFilePath = null;
	public String mVideoTitle = null;
	
	public String mVideoAddDate;
	
}
