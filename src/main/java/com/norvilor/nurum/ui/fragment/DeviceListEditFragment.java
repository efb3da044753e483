/*
 * Detail screen for one registered sensor, found in the service by the "device_address" argument.
 * It shows the sensor's name, a colour icon, a Bluetooth connection icon, and an expandable list
 * of its triggers. The back image, the hardware back key (through a listener registered on the
 * main activity) and both check controls each switch the main activity back to the DeviceList
 * fragment. setBleStatus redraws the connection icon from the sensor's current state and can be
 * called again after the view exists.
 */
package com.norvilor.nurum.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvilor.nurum.MainActivityBase;
import com.norvilor.nurum.NurumApplicationBase;
import com.norvilor.nurum.service.Sensor;
import com.norvilor.nurum.service.SensorService;
import com.norvilor.nurum.ui.adapter.TriggerExpandableListAdapter;
import com.nurum.library.R;

/** 기기목록 */
public class DeviceListEditFragment extends Fragment implements View.OnClickListener {
    private static String TAG = "DeviceListEditFragment";

    /**
     * Shared sensor service taken from the application; sensor lookups go through it.
     */
    private SensorService mService;
    private String ble_address;
    private Sensor sensor;
    /**
     * Created in onCreateView; setBleStatus writes to it, so it must not be called before the view
     * is built.
     */
    private ImageView imgBleStatus;

    /** APPLICATION */
    private NurumApplicationBase app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_device_list_edit, container, false);

        app = (NurumApplicationBase)getActivity().getApplication();
        mService = app.getService();

        // 정보를 가지고 있는 트리거 연결정보를 획득한다
        ble_address = getArguments().getString("device_address");
        Log.d(TAG, "mService = "+mService);
        // The sensor is used below without a null branch, so this screen expects the address to
        // belong to a registered sensor.
        sensor = mService.findSensor(ble_address);

        TextView txtActionName = (TextView)v.findViewById(R.id.txtActionName);
        txtActionName.setText(sensor.getBleName());

        imgBleStatus = (ImageView)v.findViewById(R.id.imgBleStatus);

        ImageView imgActionIcon = (ImageView)v.findViewById(R.id.imgActionIcon);
        TextView txtTitle = (TextView)v.findViewById(R.id.textView1);
        if( sensor.getBleColor() != null ) {

            // "1" white, "2" pink, "3" black; any other value, including "0", keeps the icon set
            // by the layout.
            if( sensor.getBleColor().equals("1") ) {
                imgActionIcon.setImageResource(R.drawable.nurum_white_640);
            }
            else if( sensor.getBleColor().equals("2") ) {
                imgActionIcon.setImageResource(R.drawable.nurum_pink_640);
            }
            else if( sensor.getBleColor().equals("3") ) {
                imgActionIcon.setImageResource(R.drawable.nurum_black_640);
            }
        }
        txtTitle.setText(sensor.getBleName());

        setListView(v);
        setBackbutton(v);

        // 스캐닝 없는 상태로 블루투스 상태를 표시한다
        setBleStatus(null);
        return v;
    }

    private void setListView(View v) {
        final ExpandableListView lv = (ExpandableListView) v.findViewById(R.id.expandableListView1);
        // The adapter is given the sensor's own trigger list, not a copy made here.
        final TriggerExpandableListAdapter adapter = new TriggerExpandableListAdapter(getActivity(),
                getActivity().getApplicationContext(),
                sensor.triggers,
                ble_address);
        lv.setAdapter(adapter);

        // 트리거 정보가 있으면 그룹을 확장한다
        for( int i = 0; i <sensor.triggers.size(); i++ ) {
            // Only groups with at least one action start expanded: action counts [0, 2] expand
            // group 1 only.
            if( sensor.triggers.get(i).actionList.size() > 0 ) {
                lv.expandGroup(i);
            }
        }
    }

    private void setBackbutton(View v) {
        // 백버튼 처리
        ImageView imgback = (ImageView)v.findViewById(R.id.img_back);
        imgback.setVisibility(View.VISIBLE);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.DeviceList, null);
            }
        });

        // check버튼 처리
        ImageView txtCheck = (ImageView)v.findViewById(R.id.txtCheck);
        txtCheck.setOnClickListener(this);

        TextView txtCheck2 = (TextView)v.findViewById(R.id.txtCheck2);
        txtCheck2.setOnClickListener(this);

        // 백버튼 처리
        MainActivityBase.mainActivity.setMonKeyBackPressedListener(new MainActivityBase.onKeyBackPressedListener() {
            @Override
            public void onBack() {
                MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.DeviceList, null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Shared by both check controls; each returns to the device list.
        MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.DeviceList, null);
    }

    /** bluetooth 아이콘 상태를 변경한다 */
    public void setBleStatus(final String ble_address ) {

        // 연결확인
        if( sensor.getCurConnState() == Sensor.CONN_STATE.CONNECTED ) {
            // 연결된 상태
            imgBleStatus.setImageResource(R.drawable.btn_bluetooth_on2);
        }
        else {
            // Any state other than CONNECTED shows the off icon.
            imgBleStatus.setImageResource(R.drawable.btn_bluetooth_off2);
        }
    }
}
