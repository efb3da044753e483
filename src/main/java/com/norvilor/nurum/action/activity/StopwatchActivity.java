package com.norvilor.nurum.action.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.TextView;

import com.norvilor.nurum.execution.ExecutionManager;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import java.util.Locale;

/**
 * Stopwatch screen driven by button clicks. It starts counting as soon as it opens; one click
 * stops or restarts it, two clicks take a lap while running or reset it while stopped, a long
 * press closes the screen.
 */
public class StopwatchActivity extends ActionActivityBase {
	public static final String TAG = StopwatchActivity.class.getName();
	/** Display refresh period while running, in milliseconds. */
	private static final int TICK_MS = 30;

	private TextView txtTime;
	private TextView txtLaps;

	private boolean isRunning = false;
	/** elapsedRealtime when the current run started. */
	private long startTime = 0;
	/** Time gathered by earlier runs since the last reset. */
	private long elapsedBefore = 0;
	private int lapCount = 0;

	private Handler mHandler = new Handler();
	private Runnable mTick = new Runnable() {
		@Override
		public void run() {
			showTime();
			if (isRunning) {
				mHandler.postDelayed(this, TICK_MS);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stopwatch);
		setBackbutton();

		txtTime = (TextView) findViewById(R.id.txtTime);
		txtLaps = (TextView) findViewById(R.id.txtLaps);
		// Registers this activity with the execution manager; onDestroy clears it so the manager
		// does not keep a destroyed activity.
		ExecutionManager.getInstance(null).setRunningActivity(this);

		// 바로 시작.
		startStop();
	}

	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mTick);
		ExecutionManager.getInstance(null).setRunningActivity(null);
		super.onDestroy();
	}

	private long getElapsed() {
		if (isRunning) {
			return elapsedBefore + SystemClock.elapsedRealtime() - startTime;
		}
		return elapsedBefore;
	}

	/**
	 * Minutes, seconds and hundredths: 83,456 ms gives "01:23.45".
	 */
	private static String formatTime(long ms) {
		return String.format(Locale.US, "%02d:%02d.%02d", ms / 60000, (ms / 1000) % 60, (ms / 10) % 100);
	}

	private void showTime() {
		txtTime.setText(formatTime(getElapsed()));
	}

	private void startStop() {
		if (isRunning) {
			elapsedBefore = getElapsed();
			isRunning = false;
			mHandler.removeCallbacks(mTick);
			showTime();
		} else {
			startTime = SystemClock.elapsedRealtime();
			isRunning = true;
			mHandler.post(mTick);
		}
	}

	private void lapOrReset() {
		if (isRunning) {
			lapCount++;
			// The newest lap is listed first.
			txtLaps.setText(lapCount + ".  " + formatTime(getElapsed()) + "\n" + txtLaps.getText());
		} else {
			elapsedBefore = 0;
			lapCount = 0;
			txtLaps.setText("");
			showTime();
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
					startStop();
					break;
				case TWO:
					lapOrReset();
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

	/**
	 * Stops the count, keeping the time shown.
	 */
	@Override
	public void stopAction() {
		if (isRunning) {
			startStop();
		}
	}
}
