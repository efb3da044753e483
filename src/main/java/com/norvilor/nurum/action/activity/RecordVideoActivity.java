package com.norvilor.nurum.action.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Chronometer;
import android.widget.TextView;
import android.widget.Toast;

import com.norvilor.nurum.database.NurumDBManager;
import com.norvilor.nurum.execution.ExecutionManager;
import com.norvilor.nurum.utils.FileUtils;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import edu.mit.media.funf.util.CameraUtil;

import java.io.File;
import java.io.IOException;

/**
 * Full-screen video activity: opens the camera given by the "camera_access" extra and starts
 * recording as soon as the preview runs, into an MPEG-4 file under "save_directory". One click
 * stops or restarts the recording, two clicks switch between the back and front cameras (stopping
 * a running recording), a long press closes the screen. Each finished video goes to the video box.
 */
public class RecordVideoActivity extends ActionActivityBase implements SurfaceHolder.Callback {
	public static final String TAG = RecordVideoActivity.class.getName();
	private static final String VIDEOFOLDER = "video";

	private String save_directory = null;
	private int selectedCamera = CameraInfo.CAMERA_FACING_BACK;
	private Camera mCamera = null;
	private SurfaceView mSurface;
	SurfaceHolder mHolder;
	private TextView txtStatus;
	private Chronometer recordTimer;

	private MediaRecorder mRecorder = null;
	private String videoPath = null;
	/** Recording starts by itself only the first time the preview runs. */
	private boolean autoStart = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_video);
		setBackbutton();

		Intent intent = getIntent();
		save_directory = intent.getStringExtra("save_directory");
		// Defaults to the back camera when the extra is absent.
		selectedCamera = intent.getIntExtra("camera_access", CameraInfo.CAMERA_FACING_BACK);
		// Registers this activity with the execution manager; onDestroy clears it so the manager
		// does not keep a destroyed activity.
		ExecutionManager.getInstance(null).setRunningActivity(this);

		mSurface = (SurfaceView) findViewById(R.id.previewFrame);
		mHolder = mSurface.getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		txtStatus = (TextView) findViewById(R.id.txtStatus);
		recordTimer = (Chronometer) findViewById(R.id.recordTimer);

		// 저장할 경로 설정.
		if (save_directory == null || save_directory.trim().length() == 0)
			save_directory = Environment.getExternalStorageDirectory().getAbsolutePath();

		File path = new File(save_directory);
		if (!path.exists()) {
			if (!path.mkdir()) {
				Toast.makeText(this, R.string.record_no_folder, Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}
	}

	@Override
	public void onDestroy() {
		ExecutionManager.getInstance(null).setRunningActivity(null);
		super.onDestroy();
	}

	private void openCamera() {
		CameraUtil.safeCameraOpen(selectedCamera);
		mCamera = CameraUtil.getCamera();
		if (mCamera == null) {
			return;
		}
		// Portrait preview.
		mCamera.setDisplayOrientation(90);
		try {
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException e) {
			Log.d(TAG, "Error setting camera preview: " + e.getMessage());
		}
		mCamera.startPreview();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// 바로 녹화 시작.
		if (autoStart) {
			autoStart = false;
			startRecording();
		}
	}

	/**
	 * The surface goes away when the screen is left, so a running recording is stopped and kept
	 * before the camera is released.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopRecording();
		CameraUtil.safeCameraClose();
		mCamera = null;
	}

	private boolean isRecording() {
		return mRecorder != null;
	}

	/**
	 * Records camera video and microphone sound at the camera's high-quality profile. If the
	 * recorder cannot start, it is released and the camera keeps previewing.
	 */
	private void startRecording() {
		if (mCamera == null || isRecording()) {
			return;
		}
		videoPath = save_directory + "/" + FileUtils.genFilenameDate(VIDEOFOLDER, "mp4");

		// The recorder takes the camera over until it is released.
		mCamera.unlock();
		MediaRecorder recorder = new MediaRecorder();
		recorder.setCamera(mCamera);
		recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		recorder.setProfile(CamcorderProfile.get(CameraUtil.getCameraId(), CamcorderProfile.QUALITY_HIGH));
		recorder.setOutputFile(videoPath);
		recorder.setPreviewDisplay(mHolder.getSurface());
		// Matches the portrait preview; the front camera is mirrored, so it turns the other way.
		recorder.setOrientationHint(selectedCamera == CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
		try {
			recorder.prepare();
			recorder.start();
		} catch (IOException | RuntimeException e) {
			Log.d(TAG, "Error starting video recording: " + e.getMessage());
			recorder.release();
			mCamera.lock();
			return;
		}
		mRecorder = recorder;

		txtStatus.setText(R.string.record_recording);
		recordTimer.setBase(SystemClock.elapsedRealtime());
		recordTimer.start();
	}

	/**
	 * Stops the recorder, gives the camera back and records the video in the video box. A
	 * recording stopped before any frame was written (stop throws) is deleted instead.
	 */
	private void stopRecording() {
		if (!isRecording()) {
			return;
		}
		boolean saved = true;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			Log.d(TAG, "Error stopping video recording: " + e.getMessage());
			saved = false;
		}
		mRecorder.release();
		mRecorder = null;
		mCamera.lock();

		recordTimer.stop();
		txtStatus.setText(R.string.record_ready);

		if (!saved) {
			new File(videoPath).delete();
			return;
		}

		// DB 저장.
		NurumDBManager.getInstance(null).addMedia(ResourceData.MediaType.Video, "", videoPath);

		// 갤러리 갱신.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.parse("file://" + videoPath));
		sendBroadcast(intent);

		Toast.makeText(getApplicationContext(), R.string.record_saved, Toast.LENGTH_SHORT).show();
	}

	private void switchCamera() {
		if (selectedCamera == CameraInfo.CAMERA_FACING_BACK) {
			selectedCamera = CameraInfo.CAMERA_FACING_FRONT;
		} else {
			selectedCamera = CameraInfo.CAMERA_FACING_BACK;
		}
		// The current camera is closed before the other one is opened.
		CameraUtil.safeCameraClose();
		openCamera();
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
				case TWO:
					// The recorder holds the camera, so a running recording is stopped and kept first.
					stopRecording();
					switchCamera();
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
