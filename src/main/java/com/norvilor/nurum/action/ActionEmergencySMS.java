/*
 * Sends one text message to a list of up to 20 stored contacts when the action runs. Names and
 * numbers are kept in parallel arrays, and the message in a string. These are exposed to the
 * generic settings interface as 41 flat keys. genConfigFrame builds panels for the first three
 * contacts plus a message editor. applyEditData copies what was typed back into the arrays, and
 * run() sends to every non-blank number, reporting failures in a toast.
 */
package com.norvilor.nurum.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import java.util.ArrayList;
import java.util.Map;

public class ActionEmergencySMS extends Action {

	private static String TAG = "ActionEmergencySMS";

	private String sms_message = "";

	/**
	 * Slot i of both arrays describes contact i; the 20 slots line up with panelContact.
	 */
	private String contact_name[]  = new String[ 20 ];
	private String contact_phone[] = new String[ 20 ];

	/**
	 * genConfigFrame fills only slots 0 to 2; the rest stay null and are skipped by applyEditData.
	 */
	private PanelContact panelContact[] = new PanelContact[20];

	private EditText txtSMSMsg = null;

	public ActionEmergencySMS( Context context, Trigger trigger, ResourceData.ActionType type ){
		super( context, trigger, type );
		// The message starts as the localized default text.
		sms_message = getConfigDefault("content");
	}

	@Override
	public int getConfigCount() {

		// 20 contacts times two keys each, plus "content", gives 41.
		return 41;
	}

	@Override
	public String getConfigKey( int position ) {

		if( position == 40 ) {
			return "content";
		}

		// Even positions map to a name key and odd ones to a phone key, suffixed with the contact
		// index. For example, position 7 gives index 3 and remainder 1, so "phone_number3";
		// position 40 is "content".
		int index = position / 2;
		int gubun = position % 2;

		return ( gubun == 0 ? "name" : "phone_number" ) + index;
	}

	@Override
	public String getConfigValue( String key ) {

		Log.d( TAG, "getConfigValue.key = " + key );

		if ( key.equals( "content" ) ) {
			return sms_message;
		}

		// The digits after the prefix are the slot, e.g. "name12" gives substring(4) = "12". The
		// slot must be 0 to 19, or the array access throws; non-digits make parseInt throw.
		if( key.indexOf( "name" ) == 0 ) {
			int index = Integer.parseInt( key.substring(4) );
			System.out.println("index.00 = " + index);
			return contact_name[ index];
		}
		if( key.indexOf( "phone_number" ) == 0 ) {
			// 12 is the length of "phone_number".
			int index = Integer.parseInt( key.substring(12) );
			System.out.println("index.11 = " + index);
			return contact_phone[ index];
		}

		return null;
	}

	@Override
	public String getConfigDefault( String key ) {

		if ( key.equals("content") ) {
			return getContext().getResources().getString( R.string.txt_emergency_sms );
		}

		return null;
	}

	/**
	 * Fills only the panel at the current contact index; the arrays change later, when
	 * applyEditData reads the panel back. An index outside the array is ignored, and the panel at
	 * that index must already exist.
	 */
	@Override
	public void setConfigValue(Map<String,String> data, boolean updated) {

		if (getCurrent_Contract_index() >= 0 && getCurrent_Contract_index() < panelContact.length) {

			String name = data.get("name");
			String phone = data.get("phone_number");
			panelContact[getCurrent_Contract_index()].setPhoneNum(name, phone);
		}
	}

	@Override
	public void setConfigValue( String key, String value )
	{
		if( key.equals( "content" ) ) {
			sms_message = value;
		}

		// The checks are not chained with else, but "content" starts with neither prefix, so at
		// most one branch matches.
		if( key.indexOf( "name" ) == 0  )
		{
			int index = Integer.parseInt( key.substring(4) );
			System.out.println("index.00 = " + index);
			contact_name[ index ]   = value;
		}
		if( key.indexOf( "phone_number" ) == 0 )
		{
			int index = Integer.parseInt( key.substring(12) );
			System.out.println("index.11 = " + index);
			contact_phone[ index ]  = value;
		}
	}

	@Override
	public void genConfigFrame( Activity current, LinearLayout frame ) {

		// getDimension returns pixels; the cast drops the fraction.
		int paddingDP = ( int ) getContext().getResources().getDimension( R.dimen._20dp );

		frame.setPadding( paddingDP, 0, paddingDP, 0);

		addLable( frame, getContext().getResources().getString( R.string.contact ) );

		LinearLayout ll = new LinearLayout( getContext() );
		ll.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
		ll.setOrientation( LinearLayout.HORIZONTAL );

		frame.addView( ll );

		// Only three contacts can be edited. Each panel is prefilled from the stored arrays, so
		// null slots show as empty.
		for ( int inx = 0;  inx < 3; inx++ ) {

			panelContact[inx] = new PanelContact( current, frame,  getContext(), inx );

			panelContact[inx].setPhoneNum( contact_name[ inx ], contact_phone[ inx ] );

		}
		addLable( frame, getContext().getResources().getString( R.string.emergency_msg ) );

		// A blank message is replaced by the default before it is shown, so the editor never opens
		// empty.
		if ( sms_message == null || sms_message.trim().length() == 0 ) {
			sms_message = getConfigDefault("content");
		}
		txtSMSMsg = new EditText( getContext() );
		txtSMSMsg.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
		txtSMSMsg.setTextSize( 14 );
		txtSMSMsg.setTextColor( Color.WHITE );
		txtSMSMsg.setBackgroundResource( R.drawable.edittext_rounded_corners );
		txtSMSMsg.setEllipsize(TextUtils.TruncateAt.END);
		txtSMSMsg.setLines(2);
		txtSMSMsg.setText( sms_message );
		frame.addView( txtSMSMsg );
		addDesc( frame, -1, R.string.msg_vibe, false );
	}

	@Override
	public void run( String address, ResourceData.ClickType clickType ) {

		// All 20 slots are passed; sendSMS skips the null and blank ones.
		sendSMS( contact_phone, sms_message );

	}

	private void sendSMS( String[] phoneNumber, String message ) {

		SmsManager manager = SmsManager.getDefault();
		final ArrayList<String> failed = new ArrayList<String>();

		//Send the message to every stored number
		for ( int inx = 0; inx < phoneNumber.length; inx++ ) {
			try {
				// Each send has its own try, so one failing number does not stop the remaining
				// ones. A message longer than one text goes in parts.
				if ( phoneNumber[inx] !=null && phoneNumber[inx].trim().length() > 0 ) {
					// The sent and delivery intents are null, so only exceptions thrown during
					// this call are counted as failures.
					manager.sendMultipartTextMessage( phoneNumber[inx], null, manager.divideMessage( message ), null, null );
				}
			} catch (Exception e) {
				e.printStackTrace();
				failed.add( phoneNumber[inx] );
			}
		}

		// The numbers that could not be sent to are shown to the user, on the main thread.
		if ( !failed.isEmpty() ) {
			new Handler( Looper.getMainLooper() ).post( new Runnable() {
				@Override
				public void run() {
					Toast.makeText( getContext(), getContext().getResources().getString( R.string.emergency_sms_failed, TextUtils.join( ", ", failed ) ), Toast.LENGTH_LONG ).show();
				}
			} );
		}
	}

	/**
	 * Only has an effect after genConfigFrame has built the widgets. Panel text overwrites the
	 * stored arrays, so a cleared field becomes an empty string, which sendSMS then skips.
	 */
	@Override
	public void applyEditData() {

		if ( txtSMSMsg != null ) {
			sms_message = txtSMSMsg.getText().toString();
		}

		for ( int inx = 0; inx < panelContact.length; inx++ ) {
			if ( panelContact[inx] != null ) {
				contact_name[inx]  = panelContact[inx].getTxtName().getText().toString();
				contact_phone[inx] = panelContact[inx].getTxtTel().getText().toString();
			}
		}
	}
}
