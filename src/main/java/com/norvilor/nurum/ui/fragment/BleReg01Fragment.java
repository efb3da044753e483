/*
 * First step of device registration: scans for Bluetooth LE devices, lists them, and passes the
 * chosen device's address to the next step. onCreateView calls setComponent, which builds the
 * BleWrapper, wires the list and cancel button, and starts a scan. Each found device is handed to
 * handleFoundDevice, which adds it to the list adapter on the main looper. A scan ends after the
 * timeout, on cancel, on item selection, or through stopBleScanning; mScanning records whether one
 * is believed to be running. If Bluetooth is off, the system is asked to enable it and
 * onActivityResult starts a new scan.
 */
package com.norvilor.nurum.ui.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.norvilor.nurum.BleWrapper;
import com.norvilor.nurum.BleWrapperUiCallbacks;
import com.norvilor.nurum.DeviceListAdapter;
import com.norvilor.nurum.ScanningActivity;
import com.nurum.library.R;

/** 기기등록 1단계 */
public class BleReg01Fragment extends Fragment  implements AdapterView.OnItemClickListener {
    // 블루투스 사용을 위한 리퀘스트 수신자
    private static final int ENABLE_BT_REQUEST_ID = 1;

    // 블루투스 연결 정보
    private final static long SCANNING_TIMEOUT = 5 * 1000; /* 5 seconds */
    /**
     * True from each scan start until the timeout, an item click or stopBleScanning clears it;
     * onItemClick reads it before stopping the scan.
     */
    private boolean mScanning = false;
    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the delayed
     * scan-timeout runnables.
     */
    private Handler mHandler = new Handler();
    private ListView new_devices;

    /* 디바이스 관리자 */
    private DeviceListAdapter mDevicesListAdapter = null;
    // BLE 도구
    private BleWrapper mBleWrapper = null;

    /** 화면 생성시 레이아웃지정 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("SCAN", "BleReg01Fragment.onCreateView");
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_reg_01, container, false);
        // setComponent both wires the views and starts the first scan, so a scan begins each time
        // this view is created.
        setComponent(v);

        return v;
    }

    private void setComponent(View v) {
        new_devices = (ListView) v.findViewById(R.id.new_devices);

        // 블루투스 장치지원 여부를 체크
        mBleWrapper = new BleWrapper(getActivity(), new BleWrapperUiCallbacks.Null() {
            @Override
            public void uiDeviceFound(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                // Only the device-found callback is overridden; every other callback keeps the
                // behaviour of BleWrapperUiCallbacks.Null.
                handleFoundDevice(device, rssi, scanRecord);
            }
        });

        // BLE 장치지원에 실패시
        if (!mBleWrapper.checkBleHardwareAvailable()) {
            // bleMissing shows a long toast and finishes the host activity.
            bleMissing();
        }

        // 취소버튼
        Button btn_cancel = (Button)v.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 스캔중지
                mBleWrapper.stopScanning();
                // The scan is stopped before finishing so the wrapper is not left scanning once
                // the screen is gone.
                getActivity().finish();
            }
        });


        // 블루투스 사용 여부를 확인
        if (!mBleWrapper.isBtEnabled()) {
            // Asks the system to prompt the user to enable Bluetooth; setup continues without
            // waiting for the answer, and onActivityResult scans again once it is on.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), ENABLE_BT_REQUEST_ID);
        }

        mBleWrapper.initialize();

        mDevicesListAdapter = new DeviceListAdapter(getActivity());
        new_devices.setAdapter(mDevicesListAdapter);
        // The fragment itself handles taps; a row position is resolved through the adapter's
        // getDevice.
        new_devices.setOnItemClickListener(this);

        // 스캔 시작
        mScanning = true;
        // The timeout is queued before scanning starts; 5000 ms later its runnable clears
        // mScanning and stops the scan.
        addScanningTimeout();
        mBleWrapper.startScanning();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Bluetooth was off when setComponent scanned, so nothing was found: scan now it is on.
        if (requestCode == ENABLE_BT_REQUEST_ID && resultCode == Activity.RESULT_OK) {
            // Only this fragment's request code with RESULT_OK restarts scanning; if the user
            // declines, no scan runs and the list stays empty.
            mScanning = true;
            addScanningTimeout();
            mBleWrapper.startScanning();
        }
    }

    /** 스캔 시간 초과 처리 */
    private void addScanningTimeout() {
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // Guards against a wrapper that was never created when the delayed runnable fires.
                if (mBleWrapper == null) {
                    return;
                }

                mScanning = false;
                mBleWrapper.stopScanning();
            }
        };
        // SCANNING_TIMEOUT is 5 * 1000 = 5000 ms.
        mHandler.postDelayed(r, SCANNING_TIMEOUT);
    }

    /** BLE 전용 핸들러 */
    private void handleFoundDevice(final BluetoothDevice device,
                                   final int rssi,
                                   final byte[] scanRecord) {
        // 결과를 리스트로 표시
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // Adapter changes are made on the main looper because the ListView bound to it
                // must be updated on the UI thread.
                mDevicesListAdapter.addDevice(device, rssi, scanRecord);
                mDevicesListAdapter.notifyDataSetChanged();
            }
        });
    }

    /** 디버깅용 메세지박스 */
    private void btDisabled() {
        // Shows a long toast, then closes the host activity.
        Toast.makeText(getContext(), "Sorry, BT has to be turned ON for us to work!", Toast.LENGTH_LONG)
                .show();
        // 화면종료
        getActivity().finish();
    }

    private void bleMissing() {
        Toast.makeText(getContext(), "BLE Hardware is required but not available!", Toast.LENGTH_LONG)
                .show();
        // 화면종료
        getActivity().finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null device for the tapped position means the tap is ignored.
        final BluetoothDevice device = mDevicesListAdapter.getDevice(position);
        if (device == null)
            return;

        Log.d("SCAN", "디바이스 선택 = " + device.getAddress());

        // 스캔중지
        if( mScanning ) {
            mScanning = false;
            mBleWrapper.stopScanning();
        }

        Bundle bundle = new Bundle();
        // BleReg02Fragment reads this same "device_address" key to find the device again.
        bundle.putString("device_address", device.getAddress());

        // 스캔중지
        mScanning = false;
        mBleWrapper.stopScanning();
        // Emptying the list means a return to this step starts from no entries.
        mDevicesListAdapter.clearList();

        // 다음화면으로 이동
        ((ScanningActivity)getActivity()).changeFragment(ScanningActivity.FragmentRegs.reg_022, bundle);

    }

    /**
     * Lets the host stop scanning from outside: clears the flag, stops the wrapper and empties the
     * list; setComponent must have run first, since the wrapper and adapter are created there.
     */
    public void stopBleScanning() {
        mScanning = false;
        mBleWrapper.stopScanning();
        mDevicesListAdapter.clearList();

    }
}
