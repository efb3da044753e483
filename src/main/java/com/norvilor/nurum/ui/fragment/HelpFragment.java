/*
 * Shows the help layout under a back bar titled with help_title, wired by FragmentBase's
 * setBackbutton on the inflated view before it is returned, and names the device list as the
 * screen that back returns to.
 */
package com.norvilor.nurum.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvilor.nurum.MainActivityBase;
import com.nurum.library.R;

/**
 * Help screen. Back goes to DeviceList.
 */
public class HelpFragment extends FragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        setBackbutton(view, R.string.help_title);
        return view;
    }

    @Override
    public MainActivityBase.FragmentNames getBackFragment() {
        return MainActivityBase.FragmentNames.DeviceList;
    }
}
