/*
 * Runs a camera screen that opens the chosen camera when its preview surface exists and takes a
 * photo right after creation. It then saves the photo, rotated according to how the device is
 * held. A shutter press only starts autofocus, and mAutoFocus then calls takePicture. mPicture
 * decodes the JPEG, picks a rotation from the accelerometer values that onSensorChanged keeps
 * updating, re-encodes it into save_directory, records it in the database and asks the media
 * scanner to index it. surfaceCreated must open the camera before surfaceChanged can size and
 * start the preview. shootOnPreview carries an early shutter press across that gap. sendAction
 * maps click types to shooting, switching between front and back camera, or closing.
 */
package com.norvilor.nurum.action.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvilor.nurum.database.NurumDBManager;
import com.norvilor.nurum.execution.ExecutionManager;
import com.norvilor.nurum.utils.FileUtils;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import edu.mit.media.funf.util.CameraUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraActivity extends ActionActivityBase implements SurfaceHolder.Callback, SensorEventListener{
	public static final String TAG=CameraActivity.class.getName();
	private static final String PICFOLDER = "photo";

	/**
	 * Taken from the "save_directory" intent extra; a null or blank value falls back to the
	 * external storage root, and photos are written directly into this folder.
	 */
	private String save_directory = null;
	/**
	 * A CameraInfo facing constant, read from the "camera_access" extra and flipped between back
	 * and front by sendAction TWO.
	 */
	private int selectedCamera=CameraInfo.CAMERA_FACING_BACK;
	private Camera mCamera = null;
	private SurfaceView mSurface;
	private Button mShutter;
	SurfaceHolder mHolder;
	/**
	 * Quality used when the rotated bitmap is re-encoded, separate from the "jpeg-quality" of 100
	 * set on the camera itself.
	 */
	private int jpegQuality = 90;
	private Sensor mGyroscope;
	private Sensor accSensor;
	private SensorManager mSensorManager;
	/**
	 * Gyroscope readings times 1000, rounded; they are only shown in txtInfo and logged.
	 */
	private int gyroX,gyroY,gyroZ;
	private WindowManager mWindowManager;
	private boolean isSave = true;
	private TextView txtInfo = null;
	/**
	 * Accelerometer readings truncated to whole numbers; onPictureTaken uses them to choose the
	 * rotation.
	 */
	private int accelYValue,accelXValue,accelZValue;
	/**
	 * Set when the auto-shot fires before the camera is open, so that surfaceChanged presses the
	 * shutter once the preview has started.
	 */
	private boolean shootOnPreview = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
		mGyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		accSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		setBackbutton();
		
		Intent intent = getIntent();
		save_directory = intent.getStringExtra("save_directory");
		selectedCamera = intent.getIntExtra("camera_access", CameraInfo.CAMERA_FACING_BACK);
		Log.d(TAG,"selectedCamera.1 = "+selectedCamera);
		mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		// Registers this activity with ExecutionManager; onDestroy clears it again.
		ExecutionManager.getInstance(null).setRunningActivity(this);

		mSurface = (SurfaceView) findViewById(R.id.previewFrame);
		mHolder = mSurface.getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		txtInfo = (TextView)findViewById(R.id.txtInfo);
		mShutter = (Button) findViewById(R.id.button1);
		mShutter.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Focuses first; the picture itself is taken in mAutoFocus. Nothing happens while
				// the camera is not open.
				if (mCamera != null) {
					mCamera.autoFocus(mAutoFocus);
				}
			}
		});

		// 저장할 경로 설정.
		if (save_directory == null || save_directory.trim().length() == 0)
			save_directory = Environment.getExternalStorageDirectory().getAbsolutePath();
		
		// mkdir creates only the last folder of the path, so a missing parent makes it fail, and
		// the activity closes before the auto-shot is scheduled.
		File path = new File(save_directory);
		if (!path.exists()) {
			if (!path.mkdir())	{
				Toast.makeText(this, "사진을 저장할 폴더가 없습니다.", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}
		
		// 바로 사진찍기.
		android.os.Handler handler = new android.os.Handler();
	    // Auto-shoots 50 ms after creation. If the surface has not opened the camera by then, the
	    // click is a no-op and surfaceChanged takes the picture once the preview runs.
	    handler.postDelayed(
	       new Runnable() {
	           public void run() {
				shootOnPreview = mCamera == null;
				mShutter.callOnClick();
	           }
	       }, 50);
	}
	
	@Override
	public void onDestroy() {
		// Clears the registration made in onCreate.
		ExecutionManager.getInstance(null).setRunningActivity(null);
		super.onDestroy();
	}
	
	// focuses the camera and then takes the photo
	public void doShutter() {
		Log.d(TAG, "doShutter");
		try {
			isSave = true;
			// Any exception here, including one thrown when no camera is open, is only printed.
			mCamera.autoFocus(mAutoFocus);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void shootSound() {
		// Posts to the main looper so the sound is started on the main thread whatever thread
		// calls this; each call builds a new MediaActionSound.
		android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
            	MediaActionSound sound = new MediaActionSound();
    			sound.play(MediaActionSound.SHUTTER_CLICK);
            }
        });
	}

	// takes the picture once focusing has finished
	AutoFocusCallback mAutoFocus = new AutoFocusCallback(){
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// A failed focus disables the shutter button, but the picture is taken either way.
			mShutter.setEnabled(success);
			mCamera.takePicture(null,null,mPicture);
		}
	};

	PictureCallback mPicture = new PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// decode the captured JPEG data
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			
			 System.out.println("gyroX =" + gyroX);
			 System.out.println("gyroY =" + gyroY);
			 System.out.println("gyroZ =" + gyroZ);
			 System.out.println("accelXValue="+accelXValue);
			 System.out.println("accelYValue="+accelYValue);
			 System.out.println("accelZValue="+accelZValue);
			 
			 // Worked cases: with accelXValue 0 and accelYValue 9 on the back camera, the result
			 // is 0. With the front camera it becomes 180. A wider-than-tall bitmap adds 90 more
			 // to either, giving 90 or 270.
			 int imgOrientation=270;
			 Log.d(TAG, "mBmp.width.0 = "+bitmap.getWidth()+"/"+bitmap.getHeight()+"/"+CameraUtil.getCameraId());
			 if(accelYValue==0){
				 Log.d(TAG, "0. 180도");
				 if(accelXValue<0){
					 imgOrientation=90;
				 }
			 }
			 if(accelXValue==0){
				 Log.d(TAG, "90. 270도");
				 if(accelYValue>0){
					 imgOrientation=0;
				 }else{
					 imgOrientation=180;
				 }
				 if(CameraUtil.getCameraId()==Camera.CameraInfo.CAMERA_FACING_FRONT){
					 imgOrientation=imgOrientation+180;
				 }
			 }
			 // A landscape-shaped bitmap gets an extra quarter turn.
			 if(bitmap.getWidth() > bitmap.getHeight()){ // 가로길이가 세로길이 보다 길면(원본) 
				 imgOrientation+=90;
			 }
			
			 // The largest possible sum is 180+180+90=450, so one subtraction always brings it
			 // below 360, e.g. 450 becomes 90.
			 if(imgOrientation>=360){
				 imgOrientation-=360;
			 }
			// Zero returns the same bitmap. 90 and 270 swap its width and height.
			bitmap = rotate(bitmap, imgOrientation);
			Log.d(TAG, "mBmp.width = "+bitmap.getWidth()+"/"+bitmap.getHeight()+"/");
			try {
				shootSound();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Log.d(TAG, "Rotation = " + display.getRotation());
			CameraInfo info =new CameraInfo();
			Log.d(TAG, "info.orientation = " +info.orientation +"/"+info.facing);
			
			// The file name comes from FileUtils.genFilenameDate with the "photo" prefix and a jpg
			// extension.
			String photoPath = save_directory + "/" + FileUtils.genFilenameDate(PICFOLDER, "jpg");
			File photo = new File(photoPath);
			FileOutputStream out = null;
			
			try {
				out = new FileOutputStream(photo);
				// Re-encodes the rotated bitmap at jpegQuality (90), replacing the camera's own
				// JPEG bytes.
				bitmap.compress(CompressFormat.JPEG, jpegQuality, out);

				out.flush();
				out.close();
			} catch (Exception e) {
				// On a write failure the photo is not recorded, broadcast or announced.
				// The stream is closed and the preview restarted for the next picture.
				try {
					if (out != null) out.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				camera.startPreview();
				return;
			}
			
			// DB 저장.
			NurumDBManager.getInstance(null).addMedia(ResourceData.MediaType.Photo, "",photoPath);

			// 갤러리 갱신.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			// A file URI for the saved photo so that the media scanner adds it to the gallery.
			intent.setData(Uri.parse("file://" + photoPath));
			sendBroadcast(intent);

			Toast.makeText(getApplicationContext(), R.string.rurum_stmt_08, Toast.LENGTH_SHORT).show();

			// restart the camera to take another picture
			camera.startPreview();
			// isSave is set to true again by the next doShutter.
			isSave = false;
		}
	};

	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.d(TAG, "selectedCamera.2 = "+selectedCamera);
		// CameraUtil opens the camera with the selected facing; getCamera returns that instance,
		// or null when the open failed.
		CameraUtil.safeCameraOpen(selectedCamera);
		mCamera = CameraUtil.getCamera();
		// Null when the camera could not be opened, e.g. while another app holds it.
		if (mCamera == null)
			return;
		
		try {
			// Rotates the preview a quarter turn to suit a portrait screen.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException e) {
			// On failure the camera is closed and the reference dropped.
			CameraUtil.safeCameraClose();
			mCamera = null;
		}
	}

	// Sets the camera preview size and a few of its other properties
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera == null)
			return;
		// The preview size may only change while the preview is stopped.
		mCamera.stopPreview();
		Camera.Parameters parameters = mCamera.getParameters();
		// Null when no supported size fits inside the surface.
		// The size is then left as it is.
		Camera.Size bestSize = getBestPreviewSize(width, height);
		if (bestSize != null)
			parameters.setPreviewSize(bestSize.width, bestSize.height);

		// These camera-side settings shape the JPEG handed to mPicture, which still applies its
		// own sensor-based rotation afterwards.
		parameters.set("jpeg-quality", 100);  // 화질.
		parameters.setRotation(90);
		parameters.setPictureFormat(ImageFormat.JPEG);
		mCamera.setParameters(parameters);

		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
			// The flag is cleared before the click so that later surface changes do not shoot
			// again.
			if (shootOnPreview) {
				shootOnPreview = false;
				mShutter.callOnClick();
			}
		}
		catch (Exception e) {
			Log.d(TAG, "Error starting camera preview: " + e.getMessage()); 
		}
	}

	// get the best preview size of the camera
	private Size getBestPreviewSize(int width, int height) {
		// Picks the largest-area supported size that fits inside the surface. For a 1080x1920
		// surface, 1920x1080 and 1280x720 are too wide, and 640x480 beats 320x240.
		Size result = null;
		Camera.Parameters p = mCamera.getParameters();
		for (Camera.Size size : p.getSupportedPreviewSizes()) {
			if (size.width <= width && size.height <= height) {
				if (result == null) {
					result = size;
				} else {
					int resultArea = result.width * result.height;
					int newArea = size.width * size.height;

					// On equal areas the size listed first is kept.
					if (newArea > resultArea)
						result = size;
				}
			}
		}
		return result;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		CameraUtil.safeCameraClose();
	}

	@Override
	public void sendAction(ResourceData.ClickType type) {
		// ONE takes a photo, TWO switches cameras, LONG closes the screen, and other types are
		// ignored.
		switch(type) {
		case ONE:
			doShutter();
			break;
		case TWO:
			if(selectedCamera == CameraInfo.CAMERA_FACING_BACK) {
				selectedCamera = CameraInfo.CAMERA_FACING_FRONT;
			}
			else {
				selectedCamera = CameraInfo.CAMERA_FACING_BACK;
			}
			// The current camera is released before the other one is opened, then the new one gets
			// the same orientation and preview surface.
			CameraUtil.safeCameraClose();
			CameraUtil.safeCameraOpen(selectedCamera);
			mCamera = CameraUtil.getCamera();
			if (mCamera == null)
				break;
			mCamera.setDisplayOrientation(90);
			startContinuousAutoFocus();
			try {
				mCamera.setPreviewDisplay(mHolder);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mCamera.startPreview();
			
			break;
		case LONG:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void stopAction() {
	}
	
	/**
	 * Uses continuous-picture focus if the camera supports it, otherwise continuous-video. When
	 * neither is listed, mode stays empty, no parameters are changed and false is returned.
	 */
	boolean startContinuousAutoFocus() {
		Camera.Parameters params = CameraUtil.getCamera().getParameters();
		List<String> focusModes = params.getSupportedFocusModes();
		String mode = "";
		if(focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			mode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
		} else if(focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			mode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
		}
		if (!mode.equals("")) {
			params.setFocusMode(mode);

			// Re-applies the JPEG and rotation settings from surfaceChanged along with the focus
			// mode.
			params.set("jpeg-quality", 100);  // 화질.
			params.setRotation(90);
			params.setPictureFormat(ImageFormat.JPEG);
			CameraUtil.getCamera().setParameters(params);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 비트맵 회전.
	 * 
	 * @param bm
	 * @param degree
	 * @return
	 */
	private static Bitmap rotate(Bitmap bm, int degree) {
		if (degree == 0)
			return bm;
		int w = bm.getWidth();
		int h = bm.getHeight();
		
		Matrix mtx = new Matrix();
		mtx.setRotate(degree);

		// Filtering smooths the resampled pixels; the source bitmap is not changed.
		return Bitmap.createBitmap(bm, 0, 0, w, h, mtx, true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both sensors are delivered at the fastest rate while the activity is in the foreground.
		mSensorManager.registerListener(this, mGyroscope, SensorManager.SENSOR_DELAY_FASTEST);
		mSensorManager.registerListener(this, accSensor, SensorManager.SENSOR_DELAY_FASTEST);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Removes this listener from every sensor at once.
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
			// Example: a rate of 0.0123 becomes 12.
			gyroX = Math.round(event.values[0] * 1000);
			gyroY = Math.round(event.values[1] * 1000);
			gyroZ = Math.round(event.values[2] * 1000);
			txtInfo.setText("gyroX =" + gyroX + "gyroY =" + gyroY + "gyroZ =" + gyroZ);
				
			}
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// The int cast truncates toward zero: 9.78 becomes 9 and -0.6 becomes 0, so the
				// ==0 checks in onPictureTaken mean a reading below 1 in size.
				accelXValue = (int) event.values[0];
				accelYValue = (int) event.values[1];
				accelZValue = (int) event.values[2];
			}
		}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
		
	}
	
}
