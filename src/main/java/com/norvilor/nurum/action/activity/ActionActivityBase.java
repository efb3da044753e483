/*
 * Base activity that takes a serialized Action from the launching intent's "action" extra and
 * registers itself on it. It also wires a close button that stops the action and finishes, and
 * lets the window show over the lock screen and wake the display.
 */
package com.norvilor.nurum.action.activity;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norvilor.nurum.action.Action;
import com.nurum.library.R;

public abstract class ActionActivityBase extends Activity implements ActionActivity {
	private Action action = null;

	protected void initActivity() {
		// Needs an intent carrying an "action" extra; without one the cast gives null and the next
		// line throws.
		action = (Action)getIntent().getSerializableExtra("action");
		action.setActionActivity(this);
	}
	
	public void setBackbutton() {
		// Expects a layout with btnOK already set through setContentView, or btn is null.
		ImageView btn = (ImageView) findViewById(R.id.btnOK);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				stopAction();
				finish();				
			}
		});
		
		Window win = getWindow();
		
		win.addFlags( WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | 
				WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}
}
