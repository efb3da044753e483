/*
 * Shows one unchecked row per ServiceType value, in enum order, in a plain list that has no click
 * handling or navigation of its own.
 */
package com.norvilor.nurum.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvilor.nurum.ui.adapter.ServiceListViewadapter;
import com.norvilor.nurum.ui.model.ServiceInfo;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import java.util.ArrayList;

public class ServiceFragment extends Fragment {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_service, container, false);
    setListView(v);
    return v;
  }
  
  private void setListView(View v) {
    ListView lv = (ListView) v.findViewById(R.id.listView1);
    ArrayList<ServiceInfo> aImgs = new ArrayList<ServiceInfo>();

    // values() returns the constants in declaration order, so adding a ServiceType adds a row in
    // the same position. The adapter is given the application context, not the activity.
    ResourceData.ServiceType[] type = ResourceData.ServiceType.values();
    for (int i = 0; i < type.length; i++) {
      aImgs.add(new ServiceInfo(type[i], false));

    }

    ServiceListViewadapter adapter = new ServiceListViewadapter(
                                       getActivity().getApplicationContext(),
                                       aImgs);
		lv.setAdapter(adapter);
	}
}
