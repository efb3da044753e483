/*
 * Shows a staged incoming call with the caller name and number from the intent extras. It rings or
 * vibrates according to the ringer mode while the incoming layout is visible. Sliding the tab left
 * switches to an in-call view with a running timer. Sliding right, the hang-up button or the 20
 * second timeout closes the screen. Ringing stops on pause and starts again on resume until the
 * call is answered. A real incoming call, reported through PhoneStateCheckListener, also closes
 * it.
 */
package com.norvilor.nurum.action.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.TextView;

import com.norvilor.nurum.MainActivityBase;
import com.norvilor.nurum.execution.ExecutionManager;
import com.nurum.library.R;

import java.io.IOException;

public class FakeCallActivity extends Activity implements SlidingTab.OnTriggerListener, View.OnClickListener {
	private static final String TAG = FakeCallActivity.class.getName();
	/**
	 * Milliseconds, so 20 seconds.
	 */
	private static final int INCOMING_RING_DURATION = 20000;								/* 전화 벨소리 표시 시간 */

	private SlidingTab mIncomingCallWidget;
	private View m_incallLayout;
	private View m_callButtonsLayout;
	private View m_btnCallOff;
	private TextView m_textCallingMsg;
	private Chronometer m_callTimerView;

	private MediaPlayer m_mediaPlayer;
	private Vibrator m_vibrator;
	private Runnable mExpireRunnable;
	private Handler mExpireHandler;

	/**
	 * Kept so that onDestroy can unregister the same listener.
	 */
	PhoneStateCheckListener m_phoneCheckListener;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fakecall_as_call_off)  {
			finish();
		}
	}

	// closes the fake call when a real call comes in
	public class PhoneStateCheckListener extends PhoneStateListener {
		FakeCallActivity m_parent;
		PhoneStateCheckListener(FakeCallActivity parent) {
			m_parent = parent;
		}

		/**
		 * Only CALL_STATE_RINGING acts; off-hook and idle states are ignored.
		 */
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
					m_parent.finish();
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					break;
			}

		}
	}

	/**
	 * On a locked screen the window goes full screen, dismisses the keyguard, shows above the lock
	 * and turns and keeps the screen on; otherwise it only drops the title and keeps the screen
	 * on.
	 */
	public static void enableActivityOnLock(Activity activity, boolean transparent) {
		KeyguardManager km = (KeyguardManager)activity.getSystemService(android.content.Context.KEYGUARD_SERVICE);
		if (km.inKeyguardRestrictedInputMode()) {
			// The theme is set here, before any content view, with an optional transparent
			// background.
			activity.setTheme(android.R.style.Theme_NoTitleBar);
			if (transparent) {
				// A fully transparent background.
				activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			return;
		}
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses MainActivityBase's helper, with an opaque background.
		MainActivityBase.enableActivityOnLock(FakeCallActivity.this, false);
		setContentView(R.layout.activity_fake_call);

		mIncomingCallWidget = (SlidingTab) findViewById(R.id.incomingCallWidget);
		mIncomingCallWidget.setLeftTabResources(
				R.drawable.action_fakecall_dial_answer,
				R.drawable.action_fakecall_tab_target_green,
				R.drawable.action_fakecall_tab_bar_left_answer,
				R.drawable.action_fakecall_tab_left_answer);
		mIncomingCallWidget.setRightTabResources(
				R.drawable.action_fakecall_dial_decline,
				R.drawable.action_fakecall_tab_target_red,
				R.drawable.action_fakecall_tab_bar_right_decline,
				R.drawable.action_fakecall_tab_right_decline);
		mIncomingCallWidget.setOnTriggerListener(this);
		m_incallLayout = findViewById(R.id.fakecall_incall_layout);
		m_callButtonsLayout = findViewById(R.id.fakecall_callbuttons_layout);
		m_textCallingMsg = (TextView)findViewById(R.id.fakecall_calling_text);
		m_callTimerView = (Chronometer)findViewById(R.id.fakecall_as_timer);
		m_btnCallOff = findViewById(R.id.fakecall_as_call_off);
		m_btnCallOff.setOnClickListener(this);

		Intent newIntent = getIntent();

		TextView textName = (TextView)findViewById(R.id.fakecall_caller_name);
		TextView textPhoneNumber = (TextView)findViewById(R.id.fakecall_caller_number);
		textName.setText(newIntent.getStringExtra("name"));
		textPhoneNumber.setText(newIntent.getStringExtra("phone_number"));

		// Fired by mExpireHandler when nobody answers in time; it stops the sound and closes the
		// screen.
		mExpireRunnable = new Runnable() {
			@Override
			public void run() {
				stopCallRinger();
				finish();
			}
		};

		mExpireHandler = new Handler();

		m_phoneCheckListener = new PhoneStateCheckListener(this);
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// Starts call-state callbacks so that a real call ends this screen.
		tm.listen(m_phoneCheckListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_fake_call, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d("dev_user", "FakeCallActivity Paused");
		// Stops sound, vibration and the pending timeout whenever the screen leaves the
		// foreground.
		stopCallRinger();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("dev_user", "FakeCallActivity Resume");
		// Rings again on every resume until the call is answered, and onPause stops it; each
		// such resume also restarts the 20 second timeout.
		if (m_incallLayout.getVisibility() == View.VISIBLE)
			startCallRinger();
	}

	@Override
	public void onTrigger(View v, int whichHandle) {
		// The left handle answers, the right one declines; other values are ignored.
		switch (whichHandle) {
			case SlidingTab.LEFT_HANDLE:		/* accept */
				stopCallRinger();
				showCallingUI();
				break;
			case SlidingTab.RIGHT_HANDLE:		/* decline */
				stopCallRinger();
				finish();
				break;
		}
	}

	@Override
	public void onGrabbedStateChange(View v, int grabbedState) {

	}

	public void showCallingUI()
	{
		// Hides the incoming layout, which also keeps onResume from ringing again.
		m_incallLayout.setVisibility(View.GONE);
		m_callButtonsLayout.setVisibility(View.VISIBLE);
		m_textCallingMsg.setVisibility(View.GONE);
		m_callTimerView.setVisibility(View.VISIBLE);
		// A base of now makes the timer start from zero.
		m_callTimerView.setBase(SystemClock.elapsedRealtime());
		m_callTimerView.start();
	}

	public void startCallRinger() {

		/* 재생중인 오디오 Pause */
		AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Playing music gets a pause command broadcast before the ringer starts.
		if(mgr.isMusicActive()) {
			Intent intentMusicPause = new Intent();
			intentMusicPause.setAction("com.android.music.musicservicecommand");
			intentMusicPause.putExtra("command", "pause");
			sendBroadcast(intentMusicPause);
		}

		int styleRinger = mgr.getRingerMode();
		if (styleRinger == AudioManager.RINGER_MODE_VIBRATE) {
			Log.d(TAG, "AudioManager.RINGER_MODE_VIBRATE");
			m_vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
			// Vibration alternates off and on: 800 ms off, 150 on, then from index 2 it repeats
			// 400 off and 130 on until cancelled.
			long[] pattern = new long[] {
					800, 150, 400, 130
			};
			m_vibrator.vibrate(pattern, 2);
		} else if (styleRinger == AudioManager.RINGER_MODE_NORMAL) {
			Log.d(TAG, "AudioManager.RINGER_MODE_NORMAL");
			Uri incomingRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			m_mediaPlayer = new MediaPlayer();
			try {
				// Loops the default ringtone on the ring stream until stopCallRinger.
				m_mediaPlayer.setDataSource(this, incomingRingtoneUri);
				m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				m_mediaPlayer.setLooping(true);
				m_mediaPlayer.prepare();
				m_mediaPlayer.start();
			} catch (IOException e) {
				// On failure the player stays assigned, so stopCallRinger still releases it.
				e.printStackTrace();
			}

			// Only normal ringer mode schedules the timeout. Vibrate mode runs until the user or
			// onPause stops it, and silent mode plays nothing.
			mExpireHandler.postDelayed(mExpireRunnable, INCOMING_RING_DURATION);
		}
	}

	public void stopCallRinger() {
		// Null checks let this run repeatedly. Later calls only remove the timeout, which is
		// harmless when none is pending.
		if (m_mediaPlayer != null) {
			if (m_mediaPlayer.isPlaying())
				m_mediaPlayer.stop();
			m_mediaPlayer.release();
			m_mediaPlayer = null;
		}

		if (m_vibrator != null) {
			m_vibrator.cancel();
			m_vibrator = null;
		}

		mExpireHandler.removeCallbacks(mExpireRunnable);
	}

	/**
	 * Ends the call-state callbacks with LISTEN_NONE and clears the running activity held by
	 * ExecutionManager.
	 */
	@Override
	protected void onDestroy() {
		((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(m_phoneCheckListener, PhoneStateListener.LISTEN_NONE);
		ExecutionManager.getInstance(null).setRunningActivity(null);
		super.onDestroy();
	}
}
