/*
 * Plays a looping siren at full media volume when its trigger fires, and stops it on the next run
 * or after a fixed time. playAlarmSound registers the action with ExecutionManager as the
 * click-off action and forces normal ringer mode and maximum music volume. It then starts or stops
 * the single MediaPlayer held in mMP. stopAlarmSound tears the player down and clears that
 * registration.
 */
package com.norvilor.nurum.action;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;

import com.norvilor.nurum.execution.ExecutionManager;
import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

public class ActionSiren extends Action {

	public static String TAG = ActionSiren.class.getName();
	/**
	 * Non-null while a player exists. stopAlarmSound sets it back to null, so each new start gets
	 * a fresh player.
	 */
	private MediaPlayer mMP = null;

	public ActionSiren(Context context, Trigger trigger, ResourceData.ActionType type) {
		super(context, trigger, type);
	}

	@Override
	public int getConfigCount() {
		return 0;
	}

	@Override
	public String getConfigKey(int ix) {
		return null;
	}

	@Override
	public String getConfigValue(String key) {
		return null;
	}

	@Override
	public String getConfigDefault(String key) {
		return null;
	}


	@Override
	public void run(String address, ResourceData.ClickType click_type) {
		playAlarmSound();
	}

	private void playAlarmSound() {

		Log.d(TAG, "AudioManager.RINGER_MODE_NORMAL");
		
		// Registered on every call, including the one that stops the sound; stopAlarmSound clears
		// it again.
		ExecutionManager.getInstance(null).setClickOffAction(this);
		
		AudioManager audioManager = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		
		int defaultMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Volume is set to the stream's own maximum, whatever the device's scale. FLAG_PLAY_SOUND
		// asks the system to play its volume-change tone.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, defaultMaxVolume, AudioManager.FLAG_PLAY_SOUND);
		
		RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

		if (mMP == null) {
			mMP = MediaPlayer.create(getContext(), R.raw.police);
		}
		
		// A second run while the siren plays acts as the off switch. The stop is posted to the
		// main looper with no delay rather than called directly.
		if(mMP.isPlaying())
		{
			// 끄기.
			Log.d(TAG, "싸이렌 종료.0");
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
			   @Override
			   public void run() {
				   stopAlarmSound();
			   }
			}, 0);
			
			return;
		}
		
		mMP.setLooping(true);
		// Rewinds so each start plays from the beginning.
		mMP.seekTo(0);
		mMP.start();

		// The timer stops only the player started here, not one a later run starts after a manual
		// stop.
		final MediaPlayer player = mMP;
		final Runnable stopRunnable = new Runnable() {
			@Override
			public void run() {
				if(mMP == player) stopAlarmSound();
			}
		};

		// 20초 후에 자동 종료한다.
		Handler handler = new Handler(Looper.getMainLooper());
		// postDelayed takes milliseconds, so the siren stops after
		// ActionDefault.INCOMING_RING_DURATION milliseconds unless stopped earlier.
		handler.postDelayed(stopRunnable, ActionDefault.INCOMING_RING_DURATION);

	}
	
	private void stopAlarmSound()
	{
		try {
			Log.d(TAG, "싸이렌 종료.1");
			if(mMP!=null){
				if(mMP.isPlaying()){
					mMP.stop();
				}
				// Resetting, releasing and dropping the player makes the next playAlarmSound create
				// a fresh one. The finally block clears the registration even if stopping throws.
				mMP.reset();
				mMP.release();
				mMP = null;
			}
	    } catch (Exception e) {
    		e.printStackTrace();
	    }
		finally
		{
			ExecutionManager.getInstance(null).setClickOffAction(null);
		}
	}

	@Override
	public void genConfigFrame(Activity activity, LinearLayout parent) {

		addDesc(parent, R.drawable.click_01, R.string.msg_siren_off);

	}

	@Override
	public void applyEditData() {

	}

	@Override
	public void setConfigValue(String key, String val) {

	}

}
