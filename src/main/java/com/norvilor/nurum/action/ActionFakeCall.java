/*
 * Shows a simulated incoming call from a configured name and number. Its two settings live in
 * fields. genConfigFrame shows one contact panel prefilled from them, and applyEditData copies the
 * panel's text back into them. The map-based setConfigValue writes only into the panel, so it
 * needs the frame built first. run() passes both values as extras to FakeCallActivity.
 */
package com.norvilor.nurum.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.norvilor.nurum.action.activity.FakeCallActivity;
import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import java.util.Map;

public class ActionFakeCall extends Action {

	private String TAG = ActionFakeCall.class.getName();

	/**
	 * Null until genConfigFrame runs; both applyEditData and the map-based setter do nothing while
	 * it is null.
	 */
	private PanelContact panelContact = null;

	/**
	 * Both values stay null until set, and run() passes them on even if null.
	 */
	private String config_value_tel;
	private String config_value_name;

	public ActionFakeCall( Context context, Trigger trigger , ResourceData.ActionType type ) {
		super( context, trigger ,type );
	}

	@Override
	public int getConfigCount() {
		return 2;
	}

	@Override
	public String getConfigKey( int position ) {
		// Position 0 is the number and 1 the name; any other position has no key.
		switch ( position ) {
			case 0:
				return "phone_number";
			case 1:
				return "name";
			default:
				break;
		}
		return null;
	}

	@Override
	public String getConfigValue( String key ) {
		if( key.equals( "phone_number" ) ) {
			return config_value_tel;
		} else if( key.equals(  "name")  ) {
			return config_value_name;
		}

		return null;
	}

	@Override
	public String getConfigDefault( String key ) {
		return null;
	}

	/**
	 * Only the panel is updated. The values reach the fields once applyEditData reads the panel
	 * back, and they are dropped if no frame has been built.
	 */
	@Override
	public void setConfigValue(Map<String,String> data, boolean updated) {
		String name = data.get("name");
		String phone = data.get("phone_number");
		if( panelContact != null ) {
			panelContact.setPhoneNum(name, phone);
		}
	}

	@Override
	public void setConfigValue(String key, String value) {
		if( key.equals( "phone_number" ) ) {
			config_value_tel = value;
		} else if( key.equals( "name" ) ) {
			config_value_name = value;
		}
	}

	@Override
	public void genConfigFrame(Activity current, LinearLayout frame) {

		int paddingDP = ( int ) getContext().getResources().getDimension( R.dimen._20dp );

		frame.setPadding( paddingDP, 0, paddingDP, 0);

		addLable( frame, getContext().getResources().getString( R.string.contact ) );

		LinearLayout ll = new LinearLayout( getContext() );
		ll.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
		ll.setOrientation( LinearLayout.HORIZONTAL );

		frame.addView( ll );

		// A single panel at index 0 holds both the name and the number.
		panelContact = new PanelContact( current, frame,  getContext(), 0 );

		panelContact.getTxtName().setText( config_value_name );
		panelContact.getTxtTel().setText( config_value_tel );

		addDesc( frame, -1, R.string.msg_fake_call);
	}

	@Override
	public void applyEditData() {

		// Empty fields are stored as empty strings, not null.
		if( panelContact != null) {
			config_value_tel = panelContact.getTxtTel().getText().toString();
			config_value_name = panelContact.getTxtName().getText().toString();
		}
	}

	@Override
	public String getExecutionActionName( int nameType ) {
		// Only the title name is exposed; the execution name is null.
		return ( nameType == TYPE_ACTION_NAME_TITLE ? super.getExecutionActionName( nameType ) : null );
	}

	@Override
	public void run( String address, ResourceData.ClickType clickType ) {

		Intent intentCallReceiver = new Intent( getContext(), FakeCallActivity.class );

		// FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity; SINGLE_TOP
		// reuses a call screen already on top.
		intentCallReceiver.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
		// The extras use the same keys as the settings.
		intentCallReceiver.putExtra( "phone_number" , config_value_tel );
		intentCallReceiver.putExtra( "name" , config_value_name );
		getContext().startActivity( intentCallReceiver );
	}

}
