/*
 * Generic action that keeps its settings in a string map and acts according to its action type.
 * For VIBE, VOLUME and EMERGENCY_SMS, genConfigFrame builds input widgets whose listeners write
 * each change straight into the map, so there is nothing left for applyEditData to collect. For
 * VOICE and QR_CODE the frame shows only a description. run() ignores its arguments and starts an
 * activity chosen by the action type. The rest of the class reads or switches mobile data through
 * hidden platform methods found by reflection, or reads the "mobile_data" system setting.
 */
package com.norvilor.nurum.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvilor.nurum.action.activity.ActionActivityCompass;
import com.norvilor.nurum.action.activity.FakeCallActivity;
import com.norvilor.nurum.action.qr.QRScannerActivity;
import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActionDefault extends Action {

	/**
	 * Milliseconds. ActionFindMyPhone posts its alarm stop this long after playback starts.
	 */
	public static final int INCOMING_RING_DURATION = 20000; // = 20 sec

	private static final String TAG = FakeCallActivity.class.getName();

	/**
	 * The only store of this class's settings; entries are added or overwritten but never removed.
	 */
	private Map<String,String> parameters = null;

	public ActionDefault(Context context, Trigger trigger , ResourceData.ActionType type) {
		super(context, trigger ,type );
		parameters = new HashMap<String,String>();
	}

	@Override
	public int getConfigCount() {

		return parameters.size();
	}

	/**
	 * The key set is copied into a new list on every call, so a position follows HashMap iteration
	 * order, which can change when a new key is added. position must lie in 0..getConfigCount()-1,
	 * or get() throws IndexOutOfBoundsException.
	 */
	@Override
	public String getConfigKey(int position) {

		return new ArrayList<String>(parameters.keySet()).get(position);
	}

	@Override
	public String getConfigValue(String key) {
		return parameters.get(key);
	}

	/**
	 * No key has a default, so callers always get null here.
	 */
	@Override
	public String getConfigDefault(String key) {
		return null;
	}

	@Override
	public void setConfigValue(String key, String value) {
		parameters.put(key, value);
	}

	@Override
	public void genConfigFrame(final Activity activity, LinearLayout frame) {

		// VIBE and VOLUME get a spinner, VOICE and QR_CODE only a description, EMERGENCY_SMS a
		// number field; every other type adds nothing to the frame.
		switch ( getActionType() ) {
			case VIBE:
				Spinner spinner_mode = new Spinner( getContext() );

				ArrayAdapter<CharSequence> adapter_mode =
						ArrayAdapter.createFromResource( getContext(),
														R.array.action_phone_mode,
														android.R.layout.simple_spinner_dropdown_item );

				spinner_mode.setAdapter( adapter_mode );
				// The selected position is stored as a decimal string, e.g. the third entry is
				// stored as "2".
				spinner_mode.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected( AdapterView<?> arg0, View arg1, int position, long arg3 ) {
						setConfigValue( "mode", String.valueOf( position ) );
					}

					@Override
					public void onNothingSelected( AdapterView<?> arg0 ) { }
				} );
				// The stored value is read back as an index, so it must be a decimal position as
				// the listener writes it; anything else makes parseInt throw
				// NumberFormatException.
				String mode = getConfigValue("mode");
				if ( mode != null ) {
					spinner_mode.setSelection( Integer.parseInt( mode ) );
				}
				frame.addView( spinner_mode );
				break;
			case VOLUME:
				Spinner spinner_volume = new Spinner( getContext() );
				ArrayAdapter<CharSequence> adapter_volume =
						ArrayAdapter.createFromResource( getContext(),
														R.array.action_volume,
														android.R.layout.simple_spinner_dropdown_item );

				spinner_volume.setAdapter(adapter_volume);
				spinner_volume.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected( AdapterView<?> arg0, View arg1, int position, long arg3 ) {
						setConfigValue( "volume", String.valueOf( position ) );
					}

					@Override
					public void onNothingSelected( AdapterView<?> arg0 ) { }
				} );

				String volume = getConfigValue("volume");
				if ( volume != null ) {
					spinner_volume.setSelection( Integer.parseInt( volume ) );
				}
				frame.addView( spinner_volume );
				break;
			case VOICE:
				addDesc( frame, -1, R.string.msg_voice_service );
				break;
			case QR_CODE:
				addDesc( frame, -1, R.string.msg_qr_code );
				break;
			case EMERGENCY_SMS:
				TextView description = new TextView( getContext() );
				description.setText( getContext().getResources().getString( R.string.hint_type_number ) );
				frame.addView( description);

				EditText txtPhoneNumber = new EditText( getContext() );
				txtPhoneNumber.setInputType( InputType.TYPE_CLASS_NUMBER );

				// The saved number is put into the field before the watcher is attached, so
				// prefilling does not call setConfigValue.
				String tel = getConfigValue( "phone_number" );
				if ( tel != null ) {
					txtPhoneNumber.setText( tel );
				}

				txtPhoneNumber.addTextChangedListener( new TextWatcher() {
					@Override
					public void onTextChanged( CharSequence s, int start, int before, int count ) { }

					@Override
					public void beforeTextChanged( CharSequence s, int start, int count, int after ) { }

					@Override
					public void afterTextChanged( Editable s ) {
						String phone = s.toString();
						// Every change is stored, so a cleared or shortened field does not keep the
						// previous number.
						setConfigValue( "phone_number", phone );
					}
				});

				txtPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if ( !hasFocus ) {
							// hide the soft keyboard once the field loses focus
							InputMethodManager imm = (InputMethodManager) getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						}
					}
				});

				frame.addView( txtPhoneNumber );
				break;
			default:
				break;
		}

	}

	/**
	 * Nothing to copy here, because every widget built in genConfigFrame already writes into the
	 * map as the user edits.
	 */
	@Override
	public void applyEditData() {

	}

	@Override
	public void run(String address , ResourceData.ClickType clickType) {

		Log.d(TAG, "action = " + getActionType());

		// Each launch needs FLAG_ACTIVITY_NEW_TASK because the context may not be an Activity.
		// SINGLE_TOP reuses an instance already on top instead of stacking a copy. VIBE, VOLUME
		// and EMERGENCY_SMS fall to the default branch and do nothing here.
		switch( getActionType() ) {
			case VOICE:
				// VOICE is resolved by an implicit action string, so whichever installed app
				// handles voice commands opens; the other cases name a class in this app.
				Intent intent = new Intent( "android.intent.action.VOICE_COMMAND" );
				intent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP  |  Intent.FLAG_ACTIVITY_NEW_TASK );
				getContext().startActivity( intent );
				break;
			case QR_CODE:
				Intent cameraIntent = new Intent( getContext(), QRScannerActivity.class );
				cameraIntent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP  |  Intent.FLAG_ACTIVITY_NEW_TASK );
				getContext().startActivity( cameraIntent );
				break;
			case COMPASS:
				Intent compassIntent = new Intent( getContext(), ActionActivityCompass.class );
				compassIntent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP  | Intent.FLAG_ACTIVITY_NEW_TASK );
				getContext().startActivity( compassIntent );
				break;
			case LOTTO_GEN_NUMBER:
				Intent lottoIntent = new Intent( getContext(), ActionLottoGenNumber.class );
				lottoIntent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP  | Intent.FLAG_ACTIVITY_NEW_TASK );
				getContext().startActivity( lottoIntent );
				break;
			default:
				break;
		}
	}

	/**
	 * Calls a setDataEnabled(boolean) method declared on the runtime TelephonyManager class. Any
	 * failure, such as a missing method or a refused permission, is logged and ignored, so the
	 * caller gets no signal that nothing changed.
	 */
	public void setMobileDataState( Context context, boolean ON ) {

		try {
			TelephonyManager telephonyService = ( TelephonyManager ) context.getSystemService( Context.TELEPHONY_SERVICE );
			Method setDataEnabled = telephonyService.getClass().getDeclaredMethod( "setDataEnabled", boolean.class );

			if( null != setDataEnabled ){
				setDataEnabled.invoke( telephonyService, ON );
			}
		} catch (Exception ex) {
			Log.e( TAG, "Error setting mobile data state", ex);
		}
	}
	/**
	 * Returns false both when data is off and when the reflective call fails, so the two cases
	 * cannot be told apart.
	 */
	public boolean getMobileDataState( Context context ) {

		try {
			TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			Method getDataEnabled = telephonyService.getClass().getDeclaredMethod("getDataEnabled");

			if (null != getDataEnabled) {
				return (Boolean) getDataEnabled.invoke(telephonyService);
			}
		} catch (Exception ex) {
			Log.e(TAG, "Error getting mobile data state", ex);
		}

		return false;
	}

	/**
	 * Returns true unless any reflective step throws; the exception is logged and turned into
	 * false rather than passed on.
	 */
	private boolean setMobileDataEnabled( Context context, boolean enabled ) throws Exception {

		Log.d(TAG, "Repair Data Connection work");

		boolean result  = true;

		try {

			// Only exactly API 8 takes the ITelephony path; every other version, older or newer,
			// goes through ConnectivityManager.
			if ( Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO ) {

				// For API Level 8 Service:ITelephony

				//Context.TELEPHONY_SERVICE = phone;
				TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				// Get the hidden ITelephony accessor
				Method m1   = Class.forName(telephonyService.getClass().getName()).getDeclaredMethod("getITelephony");

				// setAccessible is needed because getITelephony is not public; without it, invoke
				// throws IllegalAccessException.
				m1.setAccessible(true);

				//system class invoke
				Object iTelephony = m1.invoke(telephonyService);

				Method m3;

				Class<?> classITelphony = Class.forName(iTelephony.getClass().getName());

				// enabled picks which of the two no-argument ITelephony methods is looked up and
				// called.
				if ( enabled == true ) {
					m3  = classITelphony.getDeclaredMethod("enableDataConnectivity");
				} else {
					m3  = classITelphony.getDeclaredMethod("disableDataConnectivity");
				}

				m3.setAccessible(true);

				m3.invoke(iTelephony);

			} else {

				//Context.CONNECTIVITY_SERVICE = connectivity
				ConnectivityManager conman  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

				// The private mService field holds the manager's backing service object, whose
				// setMobileDataEnabled(boolean) does the switch.
				Field iConnectivityManagerField  = Class.forName(conman.getClass().getName()).getDeclaredField("mService");

				iConnectivityManagerField.setAccessible(true);

				Object iConnectivityManager = iConnectivityManagerField.get( conman );

				Method m1   = Class.forName(iConnectivityManager.getClass().getName()).getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);

				m1.setAccessible(true);

				m1.invoke(iConnectivityManager, enabled);

			}

		} catch( Exception  localException1 ) {
			Log.e(TAG, "Exception...." + localException1, localException1);
			result = false;
		}

		return result;
	}
	/**
	 * On API 17 and later the setting lives in Settings.Global, below that in Settings.Secure. The
	 * default of 1 makes a missing setting read as enabled; any stored value other than 1 reads as
	 * disabled.
	 */
	private boolean mobileDataEnabled(Context context) {

		boolean mobileDataEnabled;

		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ) {

			mobileDataEnabled = Settings.Global.getInt( context.getContentResolver(), "mobile_data", 1 ) == 1;

		} else {

			mobileDataEnabled = Settings.Secure.getInt(context.getContentResolver(), "mobile_data", 1) == 1;
		}

		return mobileDataEnabled;
	}
}
