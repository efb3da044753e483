package com.norvilor.nurum.action;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;

import com.norvilor.nurum.execution.ExecutionManager;
import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

/**
 * Plays the default ringtone on a loop and forces normal ringer mode and maximum music volume. A
 * trigger that arrives while it is playing stops it instead.
 */
public class ActionFindMyPhone extends Action {

	public static String TAG = "com.norvilor.nurum.action.ActionFindMyPhone";

	private MediaPlayer mMP = null;

	public ActionFindMyPhone( Context context, Trigger trigger , ResourceData.ActionType type ) {
		super(context, trigger ,type );
	}

	@Override
	public int getConfigCount() {
		return 0;
	}

	@Override
	public String getConfigKey(int position) {

		return null;
	}

	@Override
	public String getConfigValue( String key ) {

		return null;
	}

	@Override
	public String getConfigDefault(String key) {

		return null;
	}

	@Override
	public void setConfigValue(String key, String value) {

	}

	@Override
	public void genConfigFrame(Activity activity, LinearLayout frame) {

		addDesc( frame, R.drawable.click_01, R.string.msg_find_myphone );
	}

	@Override
	public void applyEditData() {

	}

	@Override
	public void run( String address, ResourceData.ClickType clickType ) {

		//When the find my phone receive a trigger, call the playAlarmSound function
		//that plays a sound
		playAlarmSound();
	}

	/**
	 * Function to play a sound for a specified amount of time,
	 * or stop it if it is already playing.
	 * */
	private void playAlarmSound() {

		Log.d(TAG, "AudioManager.RINGER_MODE_NORMAL" );

		// Registers this action with ExecutionManager while the alarm runs. stopAlarmSound clears
		// it in its finally block, even if stopping throws.
		ExecutionManager.getInstance(  null ).setClickOffAction( this );

		// Get instance of AudioManager from current Context
		AudioManager audioManager = (AudioManager) getContext().getSystemService( Context.AUDIO_SERVICE );

		// The ringer mode is not restored after the sound stops.
		audioManager.setRingerMode( AudioManager.RINGER_MODE_NORMAL );

		// FLAG_PLAY_SOUND makes the volume change play its own feedback tone.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC ), AudioManager.FLAG_PLAY_SOUND );

		Uri notification = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_RINGTONE );

		// The player is reused across triggers until stopAlarmSound resets it and sets it to null.
		if( mMP == null ) {
			mMP = MediaPlayer.create( getContext(), notification );
		}
		// A phone with no default ringtone gives no player: the app's own alarm sound plays instead.
		if( mMP == null ) {
			mMP = MediaPlayer.create( getContext(), R.raw.alarm );
		}

		//alarm is playing now
		if( mMP.isPlaying() )
		{
			Log.d( TAG, "싸이렌 종료.0");

			// The stop is posted to the main looper with zero delay, so it runs on the main thread
			// after the current message.
			Handler handler = new Handler( Looper.getMainLooper() );

			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					stopAlarmSound();
				}
			};

			//stop the sound right away
			handler.postDelayed(runnable, 0 );
			return;
		}

		//start playing sound in loop
		mMP.setLooping( true );
		// Restart from the beginning, since a reused player may have been left part-way through.
		mMP.seekTo( 0 );
		mMP.start();

		// The timeout stops only the player started here, not one a later trigger starts after a
		// manual stop.
		final MediaPlayer player = mMP;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if( mMP == player ) stopAlarmSound();
			}
		};

		//Stop sound after timeout
		Handler handler_stop = new Handler( Looper.getMainLooper() );
		// Stops the sound after INCOMING_RING_DURATION, which is 20 s.
		handler_stop.postDelayed( runnable, ActionDefault.INCOMING_RING_DURATION );

	}

	/**
	 * Function to stop the sound.
	 * */
	private void stopAlarmSound() {
		try {
			Log.d( TAG, "싸이렌 종료.1");

			if( mMP != null ) {
				if( mMP.isPlaying() ) {
					mMP.stop();
				}

				// The player is released and the reference dropped, so the next trigger creates a
				// new one.
				mMP.reset();
				mMP.release();
				mMP = null;
			}
		}
		catch( Exception e) {
			e.printStackTrace();
		}
		finally {
			ExecutionManager.getInstance( null ).setClickOffAction( null );
		}
	}

}
