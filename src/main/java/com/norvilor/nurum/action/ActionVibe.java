/*
 * Ringer-mode action with one setting, "mode", stored as a string index that serves at once as the
 * spinner position, the index into the action_phone_mode labels and the AudioManager RINGER_MODE
 * constant. genConfigFrame shows a spinner whose selection lands in mode_edit, applyEditData
 * copies it into mode, and run parses mode and hands it to setRingerMode. Silent mode on API 23
 * and up goes through a helper that needs notification policy access.
 */
package com.norvilor.nurum.action;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

public class ActionVibe extends Action {
	private static final String TAG = ActionVibe.class.getName();
	
	private String mode = null; // mode : 0 (무음), 1 (진동), 2 (벨소리)
	private String mode_edit = null;
	String[] actionModes = null;

	public ActionVibe(Context context, Trigger tg, ResourceData.ActionType tp) {
		super(context, tg, tp);
		// Loaded from the same array the spinner uses, so a stored mode index picks the matching
		// label in getExecutionActionName.
		actionModes = context.getResources().getStringArray(R.array.action_phone_mode);
		// Starts as "1", vibrate, the same value getConfigDefault returns.
		mode = String.valueOf(1);
	}

	@Override
	public int getConfigCount() {
		return 1;
	}

	@Override
	public  String getConfigKey(int id) {
		// Every id maps to the single key "mode", matching getConfigCount of 1.
		return "mode";
	}
	
	@Override
	public String getConfigDefault(String key) {
		String value = null;
		if (key.equals("mode")) {
			value = String.valueOf(1);
		}
		return value;
	}
	
	@Override
	public String getConfigValue(String key) {
		return mode;
	}

	@Override
	public void setConfigValue(String key, String value) {
		// A null for "mode" restores the default "1"; any other combination writes value into
		// mode, whatever the key.
		if (key.equals("mode") && value == null) {
			mode = getConfigDefault(key);
		} else this.mode = value;
	}
	
	@Override
	public void genConfigFrame(Activity activity, LinearLayout ll) {
		
		//spinner 추가
		Spinner actionModeSpinner = new Spinner(getContext());
		actionModeSpinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT));

		//spinnert adapter 연결
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				getContext(), R.array.action_phone_mode, R.layout.spinner_item);
		actionModeSpinner.setAdapter(adapter);
		actionModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mode_edit = String.valueOf(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		//mode값이 있으면 spinner에 표시
		if (mode != null) {
			// parseInt throws NumberFormatException if the stored mode is not numeric text.
			actionModeSpinner.setSelection(Integer.parseInt(mode));
		}
		ll.addView(actionModeSpinner);
		
		//현재 action의 description 표시
		addDesc(ll, -1, R.string.msg_vibe);
	}

	@Override
	public void run(String address, ResourceData.ClickType clickType) {
		if (mode != null) {
			// The parsed index is passed straight through as the ringer constant, e.g. "2" selects
			// RINGER_MODE_NORMAL.
			setRingerMode(Integer.parseInt(mode));
		} else {
			setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.FROYO) 
	private void setRingerMode(int mode) {
		if(getContext() == null) return;

		AudioManager audiomanager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
		switch(mode) {
		case AudioManager.RINGER_MODE_SILENT:/*
				 * 무음
				 */
			try {
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					audiomanager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					return;
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					// On API 23 and later, without notification policy access, control falls
					// through to case 1 and the ringer ends in vibrate mode. A caught
					// SecurityException falls through the same way.
					if (requestDoNotDisturbPermissionOrSetDoNotDisturbApi23AndUp()) return;
				}
			} catch (SecurityException exp) {
				exp.printStackTrace();
			}
			// 이어서 진동 모드 설정
		case AudioManager.RINGER_MODE_VIBRATE:/*
				 * 진동
				 */
			audiomanager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
			break;
		case AudioManager.RINGER_MODE_NORMAL:/*
				 * 벨소리
				 */
			audiomanager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			break;
		default:
			// Any other int, such as 3, leaves the ringer unchanged.
			break;
		}		
	}

	@TargetApi(Build.VERSION_CODES.M)
	private boolean requestDoNotDisturbPermissionOrSetDoNotDisturbApi23AndUp() {
		// Check if the notification policy access has been granted for the app.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// Returns false below API 23 without touching the ringer.
			return false;
		}

		NotificationManager mNotificationManager = (NotificationManager) getContext().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

		// With policy access granted the ringer is set silent through the application context and
		// true tells setRingerMode to stop; otherwise false lets it fall through to vibrate.
		if (mNotificationManager.isNotificationPolicyAccessGranted()) {
			AudioManager audiomanager = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
			audiomanager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			return true;
		} else {
			Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
		}
		return false;
	}
	
	@Override
	public String getExecutionActionName(int nameType) {
		if (mode != null) {
			// A null mode shows label 1, vibrate, consistent with run's fallback.
			return actionModes[Integer.parseInt(mode)];
		} else return actionModes[1];
	}

	@Override
	public void applyEditData() {
		Log.d(TAG, "반영 / " + mode + "/" + mode_edit);
		// Copied without a null check: if the spinner listener never fired, mode becomes null, and
		// run then vibrates while getExecutionActionName shows the vibrate label.
		mode = mode_edit;
	}
}
