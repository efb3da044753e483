/*
 * Lets the user choose which action types a sensor trigger runs, with one checkable row per action
 * type. onCreateView finds the trigger from the "device_address" and "index2" arguments, and marks
 * each type the trigger already holds. The adapter and the onClick handler share the same
 * FunctionInfo rows. Either confirm view replaces the trigger's actions with new ones for the
 * checked rows. Every exit goes to the device edit screen with the address.
 */
package com.norvilor.nurum.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvilor.nurum.MainActivityBase;
import com.norvilor.nurum.NurumApplicationBase;
import com.norvilor.nurum.action.Action;
import com.norvilor.nurum.action.ActionFactory;
import com.norvilor.nurum.service.SensorService;
import com.norvilor.nurum.ui.adapter.FunctionListViewadapter;
import com.norvilor.nurum.ui.model.FunctionInfo;
import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import java.util.ArrayList;

public class FunctionFragment extends Fragment implements View.OnClickListener {

	/**
	 * One row per ActionType in enum order. The adapter is given this same list, so onClick reads
	 * the check state the user set.
	 */
	private ArrayList<FunctionInfo> infos;
	private FunctionListViewadapter adapter;
    private String ble_address;
    private int triggerIndex;
    private NurumApplicationBase app = null;
    private SensorService service = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_function, container, false);
        app = (NurumApplicationBase) getActivity().getApplication();
        service = app.getService();
		setListView(v);
		setBackbutton(v);

		return v;
	}

	private void setListView(View v) {
		ListView lv = (ListView) v.findViewById(R.id.listView1);
		infos = new ArrayList<FunctionInfo>();

		ResourceData.ActionType[] type = ResourceData.ActionType.values();
        Bundle bundle = getArguments();
        ble_address = bundle.getString("device_address");
        triggerIndex = bundle.getInt("index2");

        // An unknown address or a trigger index past the end of the list fails here, before any
        // row is built.
        ArrayList<Trigger> triggers = service.findSensor(ble_address).triggers;
        Trigger trigger = triggers.get(triggerIndex);
        ArrayList<Action> actionList = trigger.actionList;

        // mark each action type that is already assigned to the trigger
        for(int j = 0; j < type.length; j++) {
            // A type is checked if any action in the trigger has it. For example, a trigger
            // holding one VOLUME action gives a checked VOLUME row and unchecked rows for all
            // other types.
            boolean bFound = false;
            for(int i = 0; i < actionList.size(); i++) {
                Action action = actionList.get(i);
                if(action.getActionType() == type[j]) {
                    bFound = true;
                    break;
                }
            }
			infos.add(new FunctionInfo(type[j], bFound));
        }

		adapter = new FunctionListViewadapter(getActivity()
				.getApplicationContext(), infos);
		lv.setAdapter(adapter);
		
		v.findViewById(R.id.txtCheck).setOnClickListener(this);
		v.findViewById(R.id.txtCheck2).setOnClickListener(this);
	}

	private void setBackbutton(View v) {
        v.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("device_address", ble_address);
                MainActivityBase.mainActivity.changeFragment(
                        MainActivityBase.FragmentNames.DeviceListEdit,
                        bundle);
            }
        });
		
		MainActivityBase.mainActivity.setMonKeyBackPressedListener(new MainActivityBase.onKeyBackPressedListener() {
            @Override
            public void onBack() {
                Bundle bundle = new Bundle();
                bundle.putString("device_address", ble_address);
                MainActivityBase.mainActivity.changeFragment(
                        MainActivityBase.FragmentNames.DeviceListEdit,
                        bundle);
            }
        });
	}

	/**
	 * Rebuilds the trigger from scratch. It clears the in-memory action list and deletes the
	 * trigger's stored record by address and click type value, then adds a new action for each
	 * checked row. A type that was unchecked is therefore dropped.
	 */
	@Override
	public void onClick(View v) {
        Trigger trigger = service.findSensor(ble_address).triggers.get(triggerIndex);
        trigger.actionList.clear();
        NurumApplicationBase.get(getActivity()).getDB().deleteTrigger(ble_address, trigger.getClickType().getValue());
        for(int i = 0; i < infos.size(); i++) {
            FunctionInfo info = infos.get(i);

            if(info.isCheck() == true) {
                System.out.println("info : " + info.getActionType().toString());
                Action action = ActionFactory.getAction(getActivity().getApplicationContext(), trigger, info.getActionType());
                if (action == null) continue; // KID_LOCK has no action

                // A newly added VOLUME action starts with its "volume" config set to "0".
                switch(action.getActionType()) {
                    case VOLUME:
                        action.setConfigValue("volume", "0");
                        break;
                }
                // This looks the sensor up again by address, and adds the action to the same
                // trigger that was cleared above.
                service.findSensor(ble_address).getTrigger(triggerIndex).addAction(action);
            }
        }

        adapter.notifyData();

        Bundle bundle = new Bundle();
        bundle.putString("device_address", ble_address);
        MainActivityBase.mainActivity.changeFragment(
                MainActivityBase.FragmentNames.DeviceListEdit,
                bundle);
	}
}
