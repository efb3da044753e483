package com.norvilor.nurum.action.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.norvilor.nurum.execution.ExecutionManager;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

/**
 * Voice recording screen over RecordVoiceManager. Recording starts as soon as the screen opens;
 * one click stops or restarts it, a long press closes the screen. Each stopped recording goes to
 * the voice box.
 */
public class RecordVoiceActivity extends ActionActivityBase {
	public static final String TAG = RecordVoiceActivity.class.getName();

	private TextView txtStatus;
	private Chronometer recordTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_voice);
		setBackbutton();

		txtStatus = (TextView) findViewById(R.id.txtStatus);
		recordTimer = (Chronometer) findViewById(R.id.recordTimer);
		// Registers this activity with the execution manager; onDestroy clears it so the manager
		// does not keep a destroyed activity.
		ExecutionManager.getInstance(null).setRunningActivity(this);

		// 바로 녹음 시작.
		startRecording();
	}

	@Override
	public void onDestroy() {
		// A recording still running when the screen goes is stopped and kept.
		stopRecording();
		ExecutionManager.getInstance(null).setRunningActivity(null);
		super.onDestroy();
	}

	private boolean isRecording() {
		return RecordVoiceManager.getInstance(this).getRecorder() != null;
	}

	private void startRecording() {
		RecordVoiceManager.getInstance(this).startRec();
		if (isRecording()) {
			txtStatus.setText(R.string.record_recording);
			recordTimer.setBase(SystemClock.elapsedRealtime());
			recordTimer.start();
		}
	}

	private void stopRecording() {
		if (!isRecording()) {
			return;
		}
		boolean saved = RecordVoiceManager.getInstance(this).stopRec();
		recordTimer.stop();
		txtStatus.setText(R.string.record_ready);
		if (saved) {
			Toast.makeText(getApplicationContext(), R.string.record_saved, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Called from the action's worker thread, so the work is moved to the UI thread.
	 */
	@Override
	public void sendAction(final ResourceData.ClickType type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (type) {
				case ONE:
					if (isRecording()) {
						stopRecording();
					} else {
						startRecording();
					}
					break;
				case LONG:
					finish();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void stopAction() {
		stopRecording();
	}
}
