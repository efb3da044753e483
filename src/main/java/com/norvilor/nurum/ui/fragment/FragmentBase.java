/*
 * Abstract base for screens that send both the on-screen back arrow and the hardware back key to
 * the same screen, which each subclass names through getBackFragment. setBackbutton also fills in
 * an optional title and initializes app settings, so a subclass calls it once its view has been
 * inflated.
 */
package com.norvilor.nurum.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.norvilor.nurum.MainActivityBase;
import com.norvilor.nurum.utils.AppSettings;
import com.nurum.library.R;

public abstract class FragmentBase extends Fragment {
	public void setBackbutton(View v, int nTitleResID) {
		v.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivityBase.mainActivity.changeFragment(getBackFragment(), null);
            }
        });
		
		MainActivityBase.mainActivity.setMonKeyBackPressedListener(new MainActivityBase.onKeyBackPressedListener() {
            @Override
            public void onBack() {
                MainActivityBase.mainActivity.changeFragment(getBackFragment(), null);
            }
        });

		// A title resource ID of zero or less is skipped, so the layout's own text stays.
		if (nTitleResID > 0)
			((TextView)v.findViewById(R.id.txtActionName)).setText(getContext().getString(nTitleResID));

		AppSettings.initializeAppSettings(getActivity());
	}

	public abstract MainActivityBase.FragmentNames getBackFragment();
}
