/*
 * Alarm screen that vibrates for 500 ms and plays a raw sound from the start when it is created.
 * On destroy it stops the sound, prepares the player again and releases it.
 */
package com.norvilor.nurum.action.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;

import com.nurum.library.R;

import java.io.IOException;

public class AntiLossActivity extends Activity {
	private MediaPlayer mMP = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anti_loss);
		
		Vibrator vibrator = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(500);
		
		AudioManager mAudioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.getStreamVolume( AudioManager.STREAM_NOTIFICATION );
		
		if ( mMP == null ) {
			mMP = MediaPlayer.create( this, R.raw.anti_loss );
		}
		
		if (mMP.isPlaying()) {
			stopAlarmSound();
		}
		
		// Rewinds to the start, so playback always begins at zero.
		mMP.seekTo( 0 );
		mMP.start();
	}
	
	/**
	 * Stopping moves the player to its stopped state, and prepare brings it back to prepared so it
	 * could be started again. Failures are only logged.
	 */
	private void stopAlarmSound() {
		if ( mMP == null ) return;
		
		if (mMP.isPlaying()) {
			mMP.stop();
		}
		
		try {
			mMP.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    @Override
   	public void onDestroy() {
    	stopAlarmSound();
    	// Releasing frees the player; setting mMP to null lets stopAlarmSound's null check skip a
    	// released player.
    	mMP.release();
    	mMP = null;
       	super.onDestroy();
       
    }
}
