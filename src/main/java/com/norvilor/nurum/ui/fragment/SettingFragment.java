/*
 * Shows a settings screen whose one switch grants or revokes device-admin rights for
 * ScreenOffAdminReceiver, and whose check views return to the device list. The switch starts from
 * Globals.m_bDeviceAdmin. On each toggle the listener reads that same global, not the new switch
 * position, to choose between releasing admin and asking the system to add it.
 * Globals.m_bIgnoreAdminSw lets other code make the listener skip exactly one change event, such
 * as a programmatic setChecked.
 */
package com.norvilor.nurum.ui.fragment;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.norvilor.nurum.MainActivityBase;
import com.norvilor.nurum.action.Globals;
import com.norvilor.nurum.action.dpm.ScreenOffAdminReceiver;
import com.nurum.library.R;

public class SettingFragment extends FragmentBase implements View.OnClickListener {

    SwitchCompat m_swLockAuth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container,false);
        setBackbutton(view, R.string.txt_setting);

        setComponent(view);

        return view;
    }

    @Override
    public MainActivityBase.FragmentNames getBackFragment() {
        return MainActivityBase.FragmentNames.DeviceList;
    }

    public void setComponent(View v){

        m_swLockAuth = (SwitchCompat)v.findViewById(R.id.sw_auth_lock);

        //최초화면 기기 등록여부 확인
        m_swLockAuth.setChecked(Globals.m_bDeviceAdmin);

        m_swLockAuth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            // SwitchCompat 스위치가 감지되었을 때
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){

                // The flag is cleared before returning, so only the next change event is skipped
                // and the one after it acts normally.
                if(Globals.m_bIgnoreAdminSw)
                {
                    Globals.m_bIgnoreAdminSw = false;
                    return;
                }

                // The action follows the stored admin state rather than isChecked: admin is
                // released when it is held and requested when it is not.
                if(Globals.m_bDeviceAdmin)
                {
                    releaseDeviceAdmin();
                }
                else
                {
                    takeDeviceAdmin();
                }
            }
        });

        v.findViewById(R.id.txtCheck).setOnClickListener(this);
        v.findViewById(R.id.txtCheck2).setOnClickListener(this);
    }

    public void releaseDeviceAdmin()
    {
        DevicePolicyManager lDPM = (DevicePolicyManager) MainActivityBase.mainActivity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName cn = new ComponentName(MainActivityBase.mainActivity, ScreenOffAdminReceiver.class);

        // removeActiveAdmin is only called while the receiver is active, so a release when it is
        // not active does nothing.
        if (!lDPM.isAdminActive(cn))
            return;

        lDPM.removeActiveAdmin(cn);
    }

    public void takeDeviceAdmin()
    {
        DevicePolicyManager lDPM = (DevicePolicyManager) MainActivityBase.mainActivity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName cn = new ComponentName(MainActivityBase.mainActivity, ScreenOffAdminReceiver.class);

        // When the receiver is already active there is nothing to ask. Otherwise the system
        // consent screen opens with the explanation text, and its answer comes back to this
        // fragment's onActivityResult with request code 3.
        if (lDPM.isAdminActive(cn))
            return;

        Intent llIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        llIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, cn);
        llIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.rurum_stmt_07));

        startActivityForResult(llIntent, 3);
    }

    public void onClick(View v) {

        MainActivityBase.mainActivity.changeFragment(getBackFragment(), null);
    }
}
