/*
 * Records audio from a trigger, with different behaviour during a call. While the phone is
 * off-hook, it toggles a recording through the RecordVoiceManager singleton. Otherwise it opens
 * RecordVoiceActivity, or forwards the click to it when it is already running. It has no settings,
 * and its form only shows click descriptions.
 */
package com.norvilor.nurum.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.LinearLayout;

import com.norvilor.nurum.NurumApplicationBase;
import com.norvilor.nurum.action.activity.RecordVoiceActivity;
import com.norvilor.nurum.action.activity.RecordVoiceManager;
import com.norvilor.nurum.execution.ExecutionManager;
import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

public class ActionRecordVoice extends Action {
	private static String TAG = "ActionRecordVoice";

	public ActionRecordVoice(Context context, Trigger trigger, ResourceData.ActionType type) {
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
		public void setConfigValue(String key, String val) {
		}
	
	@Override
	public void applyEditData() {
		
	}
	
	
	@Override
	public void genConfigFrame(final Activity activity, LinearLayout parent) {
		
		addDesc(parent, R.drawable.click_01,  R.string.voice_one_desc);
		addDesc(parent, R.drawable.click_hold,  R.string.voice_long_desc);
	 
	}

	@Override
	public void run(String address, ResourceData.ClickType click_type) {

		Log.d(TAG, "녹음버튼" + NurumApplicationBase.getApplication(getContext()).getPhoneState());		
		/**
		 * 통화 중에는 녹음을 시작/중지하고, 그 외에는 녹음 화면을 열거나 동작을 전달한다.
		 */
		if(NurumApplicationBase.getApplication(getContext()).getPhoneState() == TelephonyManager.CALL_STATE_OFFHOOK)
		{
			// A null recorder is taken to mean nothing is recording, so one trigger starts and the
			// next stops. The click type is not consulted in this branch.
			if(RecordVoiceManager.getInstance(getContext()).getRecorder() == null)
			{
				RecordVoiceManager.getInstance(getContext()).startRec();
			}
			else
			{
				RecordVoiceManager.getInstance(getContext()).stopRec();
			}
		}
		else
		{
			// Outside a call, no running activity launches the recording screen, and a running
			// RecordVoiceActivity receives the click type. Any other running activity leaves the
			// click unhandled.
			if(ExecutionManager.getInstance(null).getRunningActivity() == null){
				Intent i = new Intent(getContext(), RecordVoiceActivity.class);
				i.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
				getContext().startActivity(i);
			}
			else if(ExecutionManager.getInstance(null).getRunningActivity() instanceof RecordVoiceActivity)
			{
				((RecordVoiceActivity)ExecutionManager.getInstance(null).getRunningActivity()).sendAction(click_type);
			}
		}
	}

}
