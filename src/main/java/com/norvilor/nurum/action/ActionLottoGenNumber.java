/*
 * Opens or drives the lotto number screen when its trigger fires, and has no settings. run asks
 * the ExecutionManager singleton which activity is running. With none, it launches
 * ActionActivityLottoGenNumber. If that screen is already up, it hands it the click type through
 * sendAction.
 */
package com.norvilor.nurum.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.norvilor.nurum.action.activity.ActionActivityLottoGenNumber;
import com.norvilor.nurum.execution.ExecutionManager;
import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

public class ActionLottoGenNumber extends Action {

	public static String TAG = ActionCompass.class.getName();
	public ActionLottoGenNumber(Context context, Trigger trigger, ResourceData.ActionType type) {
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
		
		// There are three outcomes. No running activity starts the screen, and a running
		// ActionActivityLottoGenNumber gets the click. Any other running activity means the click
		// is dropped here.
		if(ExecutionManager.getInstance(null).getRunningActivity() == null){
			
			Intent i = new Intent(getContext(), ActionActivityLottoGenNumber.class);
			// SINGLE_TOP reuses the screen when it is already on top instead of stacking another
			// copy. NEW_TASK allows starting from a non-Activity context.
			i.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
			getContext().startActivity(i);
		}
		else if(ExecutionManager.getInstance(null).getRunningActivity() instanceof ActionActivityLottoGenNumber)
		{
			((ActionActivityLottoGenNumber)ExecutionManager.getInstance(null).getRunningActivity()).sendAction(click_type);
		}
	}



	@Override
	public void genConfigFrame(Activity activity, LinearLayout parent) {
		addDesc(parent, R.drawable.click_01,  R.string.msg_lotto_gen_number);
	}

	
	@Override
	public void setConfigValue(String key, String val) {
		
	}

	@Override
	public void applyEditData() {
		
	}
	
}
