/*
 * Action that opens a configured address in whatever activity handles ACTION_VIEW. The "url"
 * setting is edited through a labelled text field from genConfigFrame, committed by applyEditData
 * and read by run, which adds an http scheme when needed.
 */
package com.norvilor.nurum.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

public class ActionWebView extends Action {

	private String TAG = ActionWebView.class.getName();

	private String config_value_url = null;
	private EditText txtUrl;

	public ActionWebView(Context context, Trigger tg, ResourceData.ActionType tp) {
		super(context, tg, tp);		
	}

	@Override
	public int getConfigCount() {
		return 1;
	}
	
	@Override
	public String getConfigKey(int id) {
		String key = null;
		switch (id) {
		case 0:
			key = "url";
			break;
		}
		return key;
	}
	
	@Override
	public String getConfigDefault(String key) {
		// No default, so a new action has a null url and run does nothing until one is set.
		return null;
	}

	@Override
	public String getConfigValue(String key)  {
		String value = null;
		
		if (key.equals("url")) {
			value = config_value_url;
		}
		
		return value;
	}

	@Override
	public void setConfigValue(String key, String value) {
		
		if (key.equals("url"))
			config_value_url = value;
	}

	@Override
	public void genConfigFrame(Activity activity, LinearLayout ll) {
		txtUrl = addLableEditText(ll, "URL", config_value_url, null, LinearLayout.LayoutParams.WRAP_CONTENT);
		addDesc(ll, -1, R.string.msg_web_browser);
	}

	@Override
	public void applyEditData() {
		// txtUrl exists only after genConfigFrame; a cleared field stores an empty string, which
		// run skips.
		if (txtUrl != null) {
			config_value_url = txtUrl.getText().toString();
		}
	}

	@Override
	public void run(String address, ResourceData.ClickType clickType) {
		if (config_value_url != null && config_value_url.length() > 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
		    // NEW_TASK is required because getContext() need not be an Activity.
		    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP );
		    
		    if (config_value_url.indexOf("http") == 0) intent.setData(Uri.parse(config_value_url));
		    else intent.setData(Uri.parse("http://" + config_value_url));

	        getContext().startActivity(intent);
		}
	}

}
