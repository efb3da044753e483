/*
 * Process-wide mutable state held in public static fields with no methods, so any class can read
 * or replace them; nothing here is volatile or synchronized, and the only constant is the
 * broadcast action string.
 */
package com.norvilor.nurum.action;

import android.hardware.Camera;
import android.view.View;

public class Globals {
    public static int m_nSingleAct = 0;
    public static boolean m_bDeviceAdmin = false;
	public static boolean m_bSOSCarrierLoc = false;
    public static boolean m_bReqCellLoc = false;
    public static boolean m_bShowNoti = true;
    public static boolean m_bIgnoreAdminSw = false;
    public static boolean m_bLocked_KidsLock = false;
    public static View m_viewKidsLock = null;
    public static View m_viewKidsLockNumPad = null;
    public static String m_strKidsLockInputPwd;
    public static long m_nLastKidsLockPressTime = 0;

	public static boolean is_antiloss_message = true;

	//Camera flash
	public static Camera m_camera = null;
	public static Camera.Parameters cameraParameters = null;
	public static String previousFlashMode = null;


	public static String m_strPwdKidsLock;
    public static int m_nNumPadPos = 0;
    public static int m_nKidsLockClick = 0;
    public static long m_nLastKidsLockClickTime = 0;

    public static final String CLICKGO_LONGKEY_ACTION = "nurum.action.longkey";
}
