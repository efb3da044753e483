/*
 * Inflates the service detail layout and has FragmentBase's setBackbutton put the detail title
 * into its back bar before the view is returned.
 */
package com.norvilor.nurum.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvilor.nurum.MainActivityBase;
import com.nurum.library.R;

/**
 * Detail screen of a service. Back goes to the Service list.
 */
public class ServiceDetailFragment extends FragmentBase {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_detail, container, false);
        setBackbutton(view, R.string.service_detail_title);
        return view;
    }

    @Override
    public MainActivityBase.FragmentNames getBackFragment() {
        // The screen navigation opens the Service list when back is pressed here.
        return MainActivityBase.FragmentNames.Service;
    }
}
