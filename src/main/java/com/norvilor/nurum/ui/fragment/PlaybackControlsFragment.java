/*
 * Only inflates the playback controls layout and sets up no listeners or state of its own.
 */
package com.norvilor.nurum.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.android.uamp.utils.LogHelper;
import com.nurum.library.R;

/**
 * Shows the playback controls layout.
 */
public class PlaybackControlsFragment extends Fragment{

    private static final String TAG = LogHelper.makeLogTag(PlaybackControlsFragment.class);

    /**
     * The view is inflated without attaching it to the container, so the fragment manager attaches
     * the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //인플레이션
        View rootView = inflater.inflate(R.layout.fragment_playback_controls, container, false);
        
        
        return rootView;
    }

}
