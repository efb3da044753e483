/*
 * Maps an action type to the Action subclass that handles it. A null type yields a vibe action,
 * KID_LOCK yields null, and every type without its own case gets the generic ActionDefault, which
 * configures and runs itself by type.
 */
package com.norvilor.nurum.action;

import android.content.Context;

import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;

public class ActionFactory {

	public static Action getAction( Context context, Trigger trigger, ResourceData.ActionType type ) {

		Action action;

		// This check must come before the switch, because switching on a null enum throws
		// NullPointerException. The null type is passed on to the vibe action as it is.
		if ( type == null ) {
			return new ActionVibe( context, trigger, type );
		}

		switch ( type ) {
			case VIBE:
				action = new ActionVibe( context, trigger, type );
				break;
			case KID_LOCK:
				// Callers must handle a null result for this type.
				action = null;
				break;
			case CALL:
				action = new ActionPhoneCall( context, trigger, type );
				break;
			case FAKE_CALL:
				action = new ActionFakeCall( context, trigger, type );
				break;
			case EMERGENCY_SMS:
				action = new ActionEmergencySMS( context, trigger, type );
				break;
			case SIREN:
				action = new ActionSiren( context, trigger, type );
				break;
			case VOLUME:
				action = new ActionVolume( context, trigger, type );
				break;
			case FIND_MY_PHONE:
				action = new ActionFindMyPhone( context, trigger, type );
				break;
			case APP_EXE:
				action = new ActionAppExecute( context, trigger, type );
				break;
			case WEB_VIEW:
				action = new ActionWebView( context, trigger, type );
				break;
			case REC_VOICE:
				action = new ActionRecordVoice( context, trigger, type );
				break;
			case TIMER:
				action = new ActionStopwatch( context, trigger, type );
				break;
			case LIGHT:
				action = new ActionToggleFlash( context, trigger, type );
				break;
			case HOME:
				action = new ActionHomeButton( context, trigger, type );
				break;
			case CAMERA:
				action = new ActionCamera( context, trigger, type );
				break;
			case VIDEO:
				action = new ActionRecordVideo( context, trigger, type );
				break;
			case WIFI:
				action = new ActionToggleWiFi( context, trigger, type );
				break;
			case BLUETOOTH:
				action = new ActionToggleBluetooth( context, trigger, type );
				break;
			case COMPASS:
				action = new ActionCompass( context, trigger, type );
				break;
			case LOTTO_GEN_NUMBER:
				action = new ActionLottoGenNumber( context, trigger, type );
				break;
			default:
				// Types without their own case, such as VOICE and QR_CODE, are handled inside
				// ActionDefault according to their type.
				action = new ActionDefault( context, trigger, type );
				break;
		}

		return action;
	}
}
