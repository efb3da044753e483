/*
 * Hosts the device registration screen and swaps one of two fragments into R.id.fragment_place. A
 * launch with command "edit" shows the reg_022 fragment with the command and device_address as
 * arguments; any other launch, including one without a command, shows reg_011. Fragments are
 * created on first request and kept in a map, so returning to a step reuses the same instance.
 * Pausing the activity stops BLE scanning on the reg_011 fragment if it was ever created.
 */
package com.norvilor.nurum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.norvilor.nurum.ui.fragment.BleReg01Fragment;
import com.norvilor.nurum.ui.fragment.BleReg02Fragment;
import com.nurum.library.R;

import java.util.HashMap;
import java.util.Map;

public class ScanningActivity extends FragmentActivity {
    private static String TAG = ScanningActivity.class.getName();

    public Fragment currentFragment = null;
    /**
     * Keys for the two registration steps: reg_011 maps to BleReg01Fragment and reg_022 to
     * BleReg02Fragment.
     */
    public enum FragmentRegs{
        reg_011,
        reg_022
    }
    /**
     * Fragments created so far, one per step; getFragment fills it and onPause reads it.
     */
    Map<FragmentRegs, Fragment> fragments = new HashMap<FragmentRegs, Fragment>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_registration);
        String command = getIntent().getStringExtra("command");
        Log.d(TAG,"command = "+command);

        findViewById(R.id.xclose).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The null check comes first so a launch without a command extra falls to the first step
        // instead of throwing.
        if( command != null && command.equals("edit") ){
            Bundle args = new Bundle();
            args.putString("command",command);
            args.putString("device_address",  getIntent().getStringExtra("device_address"));
            changeFragment( FragmentRegs.reg_022 , args );
        }else {
            setFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Fragment f = fragments.get(FragmentRegs.reg_011);
        // instanceof is false for null, so nothing is stopped when the first step was never
        // created.
        if( f instanceof  BleReg01Fragment) {
            ((BleReg01Fragment) f).stopBleScanning();
        }
    }

    private void  setFragment(){
        changeFragment( FragmentRegs.reg_011 , null );
    }

    /**
     * Puts the cached or new fragment for the step in the container; args may be null, as
     * setFragment passes. replace removes whatever fragment is shown, and commit runs the change
     * later, so currentFragment already points at the new fragment before it is attached.
     */
    public void changeFragment(FragmentRegs fragmentName, Bundle args) {
        Fragment newFragment = getFragment(fragmentName);
        // this is the fragment instance I want to add which can be any
        // fragment
        newFragment.setArguments(args);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = newFragment;
        transaction.replace(R.id.fragment_place, newFragment);
        transaction.commit();
    }

    private Fragment getFragment(FragmentRegs fragmentNames) {
        // The map is checked first; a new instance is only created when it holds none for this
        // step.
        Fragment newFragment = fragments.get(fragmentNames);
        Log.d(TAG,"fragmentNames = "+fragmentNames+" / newFragment = "+newFragment);
        if (newFragment == null) {
            switch (fragmentNames) {
                case reg_011:
                    Log.d(TAG,"1.fragmentNames = "+fragmentNames+" / newFragment = "+newFragment);
                    newFragment = new BleReg01Fragment();
                    break;
                case reg_022:
                    Log.d(TAG,"2.fragmentNames = "+fragmentNames+" / newFragment = "+newFragment);
                    newFragment = new BleReg02Fragment();
                    break;
            }
        }

        // 그래도 없으면 BleReg01Fragment 생성
        if (newFragment == null) {
            Log.d(TAG,"3.fragmentNames = "+fragmentNames+" / newFragment = "+newFragment);
            newFragment = new BleReg01Fragment();
        }

        // 최신 fragment 저장
        fragments.put(fragmentNames, newFragment);

        // this is instance of class which I want to add
        return newFragment;
    }

}
