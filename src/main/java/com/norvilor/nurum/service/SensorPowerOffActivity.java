/*
 * Shows a small window with no title bar and two buttons, and reports the user's choice to whoever
 * started it. The restart button finishes with RESULT_OK and an empty intent. The cancel button
 * finishes without setting a result.
 */
package com.norvilor.nurum.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.nurum.library.R;

public class SensorPowerOffActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_sensor_power_off);
		
		// The width is 90% of the frame that is visible to the window, so a frame 1080 px wide
		// gives 972. Gravity centres the window on screen.
		Rect displayRectangle = new Rect();
		Window window = this.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = (int)(displayRectangle.width() * 0.9f);		

		Button btn_restart = (Button) findViewById(R.id.btn_restart);
		btn_restart.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// The empty intent carries no extras, so the caller can only check that the result
				// code is RESULT_OK.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				// No setResult call is made here, so the caller gets Android's default of
				// RESULT_CANCELED.
				finish();
			}
		});
	}
}
