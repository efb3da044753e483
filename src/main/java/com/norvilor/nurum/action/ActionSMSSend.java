/*
 * Sends a text message to a stored number when its trigger fires. The number and message text are
 * kept in two string fields reached by the keys "phone_number" and "content". genConfigFrame
 * builds a labelled edit box for each, and applyEditData copies the boxes back into the fields.
 * run sends the message with SmsManager and reports the outcome in a toast.
 */
package com.norvilor.nurum.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

public class ActionSMSSend extends Action {

	private EditText txtMessage;
	private EditText txtTel;
	private String config_value_message;
	private String config_value_tel;
	private String TAG = ActionFakeCall.class.getName();

	public ActionSMSSend(Context context, Trigger trigger, ResourceData.ActionType type) {
		super(context, trigger, type);
		}

	@Override
	public int getConfigCount() {
		return 2;
	}

	@Override
	public String getConfigKey(int idx) {
		switch (idx) {
		case 0:
			return "phone_number";
		case 1:
			return "content";
		}
		return null;
	}

	@Override
	public String getConfigValue(String key) {
		// Keys are matched exactly, so unknown keys give null, and a null key throws
		// NullPointerException.
		if (key.equals("phone_number"))
			return this.config_value_tel;
		else if (key.equals("content"))
			return this.config_value_message;
		else
			return null;
	}

	@Override
	public String getConfigDefault(String key) {
		return null;
	}

	@Override
	public void setConfigValue(String key, String val) {
		if (key.equals("phone_number")) {
			this.config_value_tel = val;
		} else if (key.equals("content")) {
			this.config_value_message = val;
		}
	}

	@Override
	public void genConfigFrame(Activity activity, LinearLayout parent) {

		// The form is built by hand. Each field is a 20sp black label TextView followed by a
		// full-width EditText prefilled from the stored value, added to parent with the message
		// first and the number second.
		TextView tv = new TextView(this.getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.append(this.getContext().getResources().getString(R.string.txt_name));
		tv.setTextSize(20);
		tv.setTextColor(Color.BLACK);
		parent.addView(tv);

		TextView txtView = null;

		txtMessage = new EditText(this.getContext());
		txtMessage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		txtMessage.setText(config_value_message);
		txtMessage.setTextColor(Color.BLACK);
		parent.addView(txtMessage);

		txtView = new TextView(this.getContext());
		txtView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		txtView.append(this.getContext().getResources().getString(R.string.phone_number2));
		txtView.setTextSize(20);
		txtView.setTextColor(Color.BLACK);
		parent.addView(txtView);

		txtTel = new EditText(this.getContext());
		txtTel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		txtTel.setText(config_value_tel);
		txtTel.setTextColor(Color.BLACK);
		parent.addView(txtTel);

	}

	@Override
	public void applyEditData() {
		// Both boxes are created together in genConfigFrame, so checking txtTel is enough. Without
		// a form, the stored values stay as they are.
		if (txtTel != null) {
			this.config_value_tel = txtTel.getText().toString();
			this.config_value_message = txtMessage.getText().toString();
		}
	}

	@Override
	public void run(String address, ResourceData.ClickType click_type) {
		
		try{
			Log.d("sms", "응급 문자가 전송되었습니다.");
			// Sends the message, in parts when it is longer than one text, and needs the SEND_SMS
			// permission. No sent or delivery intents are given, so the toast only means the request
			// was handed to SmsManager. An empty number or text throws IllegalArgumentException.
			SmsManager.getDefault().sendMultipartTextMessage(config_value_tel, null, SmsManager.getDefault().divideMessage(config_value_message), null, null);
			Toast.makeText(getContext(), R.string.rurum_stmt_09, Toast.LENGTH_LONG).show();
		}
		catch(Exception e){
			Toast.makeText(getContext(), "SMS faild, please try again later!", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

}
