package com.norvilor.nurum.action.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

/**
 * Compass screen that rotates a dial image from orientation sensor readings. It ignores button
 * events.
 */
public class ActionActivityCompass extends ActionActivityBase implements
		SensorEventListener {
	
    private SensorManager mSensorManager;
    private ImageView image;
    private float currentDegree = 0f;
    TextView tvHeading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        image = (ImageView) findViewById(R.id.imageViewCompass);
        tvHeading = (TextView) findViewById(R.id.tvHeading);
 
        // 나침판 heading 값을 가져오기 위해서 이다.
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        
 
    }
    
    /**
     * The listener is registered here and removed in onPause, so readings arrive only while the
     * screen is visible.
     */
    @Override
	protected void onResume() {
        super.onResume();
        // for the system's orientation sensor registered listeners
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
            SensorManager.SENSOR_DELAY_GAME);
    }
 
    @Override
	protected void onPause() {
        super.onPause();
        // to stop the listener and save battery
        mSensorManager.unregisterListener(this);
    }
 
	// 오리엔테이션 값이 변화했을때.
	public void onSensorChanged(SensorEvent event) {
	    
        // 현재 sensor(aka heading) 를 반올림해서 가져온다
	    float head = Math.round(event.values[0]);
	    
	    // 현재 방향값을 label 에 표시한다.
	    tvHeading.setText("Heading: " + Float.toString(head) + " degrees");

	    // values[0] is the heading in degrees. For example, a heading of 90 rotates the image to
	    // -90 so the dial keeps pointing the same way.
	    int deg = Math.round(event.values[0]);
	    
	    // 이미지는 방향의 반대로 회전한다
	    float newDegree = -deg;
	    
	    
        // 현재 각도에서 새 각도로 이미지 중심을 기준으로 회전한다.
	    RotateAnimation rotateAnimation = new RotateAnimation(currentDegree, newDegree,
	            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
	            RotateAnimation.RELATIVE_TO_SELF,
	            0.5f);
	    // 애니메이션 한싸이클이 도는 시간.
	    // 에니매이션이 끝난 이후를 그대로 둔다.
	    rotateAnimation.setDuration(210);
	    // Without fill-after, the image would snap back to 0 when each 210 ms animation ends.
	    rotateAnimation.setFillAfter(true);
	    
	    
	    // 나침판 이미지 애니메이션을 시작한다.
	    image.startAnimation(rotateAnimation);

        // The next reading animates from this angle, so consecutive readings chain smoothly
        // instead of restarting at 0.
        currentDegree = newDegree;  // 현재각도를 일치화 시켜 놓는다.
	}
 
	/**
	 * Accuracy changes are not used.
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

	/**
	 * This screen reacts to no button events and has nothing to stop.
	 */
	@Override
	public void sendAction(ResourceData.ClickType event) {
		
	}

	@Override
	public void stopAction() {
		
	}
}
