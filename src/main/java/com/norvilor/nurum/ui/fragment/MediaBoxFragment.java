/*
 * Home screen of the media box. It shows one list row per media type, a toolbar menu that opens
 * the main settings dialog, and back navigation to the device list. The rows come from every
 * MediaType value in enum order, all unchecked, so adding a type to the enum adds a row here.
 */
package com.norvilor.nurum.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvilor.nurum.MainActivityBase;
import com.norvilor.nurum.MainConfigDialog;
import com.norvilor.nurum.ui.adapter.MediaListViewadapter;
import com.norvilor.nurum.ui.model.MediaInfo;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import java.util.ArrayList;

public class MediaBoxFragment extends Fragment {
	  @Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
	    // The service layout is reused here. It must contain listView1, toolbar_btn_menu and
	    // img_back for the lookups below.
	    View v = inflater.inflate(R.layout.fragment_service, container, false);
	    setMenu(v);
	    setBackbutton(v);
	    setListView(v);
	    
	    return v;
	  }
	  
    private void setListView(View v) {
      ListView lv = (ListView) v.findViewById(R.id.listView1);
      ArrayList<MediaInfo> aImgs = new ArrayList<MediaInfo>();

      // values() returns the constants in declaration order, so the rows follow the enum.
      ResourceData.MediaType[] type = ResourceData.MediaType.values();
      for (int i = 0; i < type.length; i++) {
	         aImgs.add(new MediaInfo(type[i], false));
      }

      lv.setAdapter(new MediaListViewadapter(getActivity().getApplicationContext(),
	                                       aImgs));
	}

	private void setMenu(View v) {
        ImageView img = (ImageView)v.findViewById(R.id.toolbar_btn_menu);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on each tap, and touching outside it closes it.
                MainConfigDialog mainConfigDialog = new MainConfigDialog(getActivity());
                mainConfigDialog.setCanceledOnTouchOutside(true);
                mainConfigDialog.show();
            }
        });
	  }
	
	/**
	 * The arrow and the hardware back key both open the device list with no arguments.
	 */
	private void setBackbutton(View v) {
		ImageView imgBack = (ImageView)v.findViewById(R.id.img_back);
		imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.DeviceList, null);
            }
        });
		
		MainActivityBase.mainActivity.setMonKeyBackPressedListener(new MainActivityBase.onKeyBackPressedListener() {
            @Override
            public void onBack() {
                MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.DeviceList, null);
            }
        });
	}
}
