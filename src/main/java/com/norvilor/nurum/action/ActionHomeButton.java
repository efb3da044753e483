/*
 * Sends the user to the home screen when its trigger fires, and has no settings of its own. The
 * config getters report zero keys and nulls, and the setup form shows only a description.
 */
package com.norvilor.nurum.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.LinearLayout;

import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

public class ActionHomeButton extends Action {
	
	private String TAG = ActionHomeButton.class.getName();
	public ActionHomeButton(Context context, Trigger trigger, ResourceData.ActionType type) {
		super(context, trigger, type);
	}

	@Override
	public void run(String address, ResourceData.ClickType click_type) {
		Log.d(TAG, "onBackPressed Called");
	    // ACTION_MAIN with CATEGORY_HOME resolves to the launcher, so this acts like the home key.
	    // NEW_TASK is needed because getContext() need not be an Activity.
	    Intent startMain = new Intent(Intent.ACTION_MAIN);
	    startMain.addCategory(Intent.CATEGORY_HOME);
	    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    getContext().startActivity(startMain);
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
	public void setConfigValue(String key, String val) {
	}

	
	
	@Override
	public void genConfigFrame(Activity activity, LinearLayout parent) {
		addDesc(parent, -1,  R.string.msg_home);
	}


	@Override
	public void applyEditData() {
	}

}
