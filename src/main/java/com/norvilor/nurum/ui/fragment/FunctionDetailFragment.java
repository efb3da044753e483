/*
 * Shows and edits the configuration of one action attached to one trigger of a sensor.
 * onCreateView takes a device address and a trigger index and an action index from the arguments
 * and follows them through the sensor service to an Action. That action then builds its own input
 * widgets inside the detail layout. setConfig pushes values into the action, and either confirm
 * view stores it through the database manager before returning to the device edit screen. The back
 * arrow and back key return to that screen without saving.
 */
package com.norvilor.nurum.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvilor.nurum.MainActivityBase;
import com.norvilor.nurum.NurumApplicationBase;
import com.norvilor.nurum.action.Action;
import com.norvilor.nurum.database.NurumDBManager;
import com.norvilor.nurum.service.Sensor;
import com.norvilor.nurum.service.SensorService;
import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import java.util.ArrayList;
import java.util.Map;

public class FunctionDetailFragment extends Fragment implements View.OnClickListener
{
	private static final String TAG = FunctionDetailFragment.class.getName();

    // data members.
    private Action action;
    private NurumApplicationBase app;
    private SensorService mService;
    private Sensor sensor;

    /**
     * These are read once in onCreateView and kept so that the confirm and back handlers can reach
     * the same sensor, trigger and action, and can pass the address back to the edit screen.
     */
    private String ble_address;
    private int triggerIndex;
    private int actionIndex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_function_detail, container,
				false);
		app = (NurumApplicationBase) getActivity().getApplication();
        mService = app.getService();

        // Expects "device_address", "index2" (the trigger position) and "index3" (the action
        // position). A missing index key reads as 0, and an index past the end of its list throws
        // in the get calls below.
        Bundle bundle = getArguments();
        ble_address = bundle.getString("device_address");
        triggerIndex = bundle.getInt("index2");
        actionIndex = bundle.getInt("index3");

        // The action is the element stored in the trigger's list, because ArrayList.get returns
        // the stored reference. Edits made through it therefore act on the sensor's own trigger
        // data.
        sensor = mService.findSensor(ble_address);
        ArrayList<Trigger> triggers = sensor.triggers;
        Trigger trigger = triggers.get(triggerIndex);
        ArrayList<Action> actionList = trigger.actionList;
        action = actionList.get(actionIndex);

        // The action must be resolved before these calls, because both the header and the config
        // widgets read it.
        setActionView(v);
		setBackbutton(v);
        setInputView(v);

		return v;
	}

    private void setInputView(View v) {
        LinearLayout ll = (LinearLayout)v.findViewById(R.id.linearLayoutDetail);
        action.genConfigFrame(MainActivityBase.mainActivity, ll);

        v.findViewById(R.id.txtCheck).setOnClickListener(this);
        v.findViewById(R.id.txtCheck2).setOnClickListener(this);
    }

    private void setActionView(View v)
    {
        TextView txtActionName = (TextView)v.findViewById(R.id.txtActionName);
        TextView txtDesc = (TextView)v.findViewById(R.id.txtDesc);
        ImageView imgActionIcon = (ImageView)v.findViewById(R.id.imgActionIcon);

        // The action type's ordinal indexes the name array, the description array and the big icon
        // table. All three must therefore follow the enum's order; for example, the third type
        // reads element 2 of each.
        txtActionName.setText(getActivity().getResources().getStringArray(R.array.action_array)[action.getActionType().ordinal()]);
        txtDesc.setText(getActivity().getResources().getStringArray(R.array.action_desc_array)[action.getActionType().ordinal()]);
        imgActionIcon.setImageResource(ResourceData.actionImgBig[action.getActionType().ordinal()]);
    }

    /**
     * Both exits return to the device edit screen for the same address. Neither writes the action
     * to the database.
     */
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
     * Updates the action in place with the given key/value pairs, passing false through to
     * setConfigValue. Before onCreateView has resolved the action, the call does nothing.
     */
    public void setConfig(Map<String, String> configMap) {
        if(action != null)
            action.setConfigValue(configMap, false);
    }
	
	@Override
	public void onClick(View v) {
        // Puts the edited action back into its slot. List.set returns the element that was there
        // before, which is the same object read in onCreateView if the list has not changed.
        action = sensor.getTrigger(triggerIndex).actionList.set(actionIndex, action);
        // Stores the action's config, then goes to the device edit screen. The back paths go there
        // too, but this is the only path that writes.
        NurumDBManager.getInstance(null).applyActionConfig(action);

		Bundle bundle = new Bundle();
        bundle.putString("device_address", ble_address);
		MainActivityBase.mainActivity.changeFragment(
				MainActivityBase.FragmentNames.DeviceListEdit,
                bundle);
	}
}
