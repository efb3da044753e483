package com.norvilor.nurum.action.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.norvilor.nurum.database.NurumDBManager;
import com.norvilor.nurum.utils.FileUtils;
import com.norvilor.nurum.utils.ResourceData;

import java.io.File;
import java.io.IOException;

/**
 * Single voice recorder shared by RecordVoiceActivity and the in-call recording of
 * ActionRecordVoice. A recorder exists only while recording, so getRecorder() is null when idle.
 * Each finished recording is saved as an AAC file in external storage and added to the voice box.
 */
public class RecordVoiceManager {
	private static final String TAG = RecordVoiceManager.class.getName();
	private static final String VOICEFOLDER = "voice";

	private static RecordVoiceManager instance = null;

	private Context mContext;
	private MediaRecorder mRecorder = null;
	private String mRecordPath = null;

	private RecordVoiceManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static RecordVoiceManager getInstance(Context context) {
		if (instance == null) {
			instance = new RecordVoiceManager(context);
		}
		return instance;
	}

	public MediaRecorder getRecorder() {
		return mRecorder;
	}

	/**
	 * Starts recording from the microphone into a new dated file. Does nothing while a recording
	 * is running. If the recorder cannot start, it is released and getRecorder() stays null.
	 */
	public synchronized void startRec() {
		if (mRecorder != null) {
			return;
		}
		String save_directory = Environment.getExternalStorageDirectory().getAbsolutePath();
		mRecordPath = save_directory + "/" + FileUtils.genFilenameDate(VOICEFOLDER, "m4a");

		MediaRecorder recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(mRecordPath);
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "startRec failed", e);
			recorder.release();
			return;
		}
		mRecorder = recorder;
		Log.d(TAG, "startRec = " + mRecordPath);
	}

	/**
	 * Stops the running recording and adds its file to the voice box. A recording stopped before
	 * any audio was written (stop throws) is deleted instead. Does nothing when idle. Returns
	 * whether a recording was saved.
	 */
	public synchronized boolean stopRec() {
		if (mRecorder == null) {
			return false;
		}
		boolean saved = true;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			Log.e(TAG, "stopRec failed", e);
			saved = false;
		}
		mRecorder.release();
		mRecorder = null;

		if (!saved) {
			new File(mRecordPath).delete();
			return false;
		}

		// DB 저장.
		NurumDBManager.getInstance(mContext).addMedia(ResourceData.MediaType.Audio, "", mRecordPath);

		// Asks the media scanner to index the new file, as CameraActivity does for photos.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.parse("file://" + mRecordPath));
		mContext.sendBroadcast(intent);
		Log.d(TAG, "stopRec = " + mRecordPath);
		return true;
	}
}
