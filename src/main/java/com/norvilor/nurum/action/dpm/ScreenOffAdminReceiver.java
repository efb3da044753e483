package com.norvilor.nurum.action.dpm;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvilor.nurum.action.Globals;

/**
 * Device administrator that lets the app lock the screen (force-lock policy in
 * res/xml/device_admin.xml). Keeps Globals.m_bDeviceAdmin in step with the system.
 */
public class ScreenOffAdminReceiver extends DeviceAdminReceiver {

	@Override
	public void onEnabled(Context context, Intent intent) {
		Globals.m_bDeviceAdmin = true;
	}

	@Override
	public void onDisabled(Context context, Intent intent) {
		Globals.m_bDeviceAdmin = false;
	}
}
