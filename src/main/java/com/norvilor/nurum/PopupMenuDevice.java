/*
 * Shows a dimmed, centered menu dialog for one sensor and carries out the chosen item: edit,
 * delete, power toggle or anti-loss toggle. The toggle labels are picked from the sensor's current
 * state, so each names the change a tap will make. Edit reopens ScanningActivity in edit mode
 * through the host, which must be a FragmentActivity for the cast; the other items go through the
 * SensorService, and delete also refreshes the grid adapter. Every item dismisses the dialog after
 * acting.
 */
package com.norvilor.nurum;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvilor.nurum.service.Sensor;
import com.norvilor.nurum.service.SensorService;
import com.norvilor.nurum.ui.adapter.DeviceGridAdapter;
import com.norvilor.nurum.utils.Constants;
import com.nurum.library.R;

public class PopupMenuDevice extends Dialog {

    /**
     * The host context is kept because the edit item starts ScanningActivity for a result on it,
     * so that result returns to this host.
     */
    private Context mContext;
    private DeviceGridAdapter mAdapter;
    private Sensor sensor;
    private SensorService mService = null;

    public PopupMenuDevice(Context context, SensorService svr, DeviceGridAdapter adapter, Sensor sen) {
        super(context, R.style.ConfigDialogStyle);
        mContext = context;
        mAdapter = adapter;
        sensor = sen;
        mService = svr;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // dimAmount runs from 0 (no dim) to 1 (black); 0.8 strongly darkens what lies behind the
        // dialog.
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        // The layout must be set before findViewById is used; an enabled sensor gets the
        // device_off label and a disabled one device_on, and the anti-loss label follows the same
        // rule.
        setContentView(R.layout.popupmenu_device_dialog);
        ((TextView)findViewById(R.id.txtDeviceOnOff)).setText(getContext().getString( sensor.isEnable() ? R.string.device_off : R.string.device_on));
        ((TextView)findViewById(R.id.txtAntiLossOnOff)).setText(getContext().getString( sensor.isAnti_loss() ? R.string.anti_loss_off : R.string.anti_loss_on));

        getWindow().setGravity(Gravity.CENTER);

        TextView txtTitle = ((TextView)findViewById(R.id.txtNurumName));
        if( sensor != null) txtTitle.setText(sensor.getBleName());

        findViewById(R.id.mnuDeviceEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ScanningActivity opens its edit step when "command" is "edit" and it gets
                // "device_address". REQUEST_SCAN_DEVICE is the request code the host activity
                // receives in onActivityResult.
                Intent intent = new Intent(getContext(), ScanningActivity.class);
                intent.putExtra("device_address",sensor.getAddress());
                intent.putExtra("command","edit");
                ((FragmentActivity)mContext).startActivityForResult(intent,Constants.REQUEST_SCAN_DEVICE );
                dismiss();
            }
        });
        findViewById(R.id.mnuDeviceDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sensor is removed through the service before notifyDataSetChanged, so the
                // grid rebinds after the removal.
                mService.removeSensor(sensor);
                mAdapter.notifyDataSetChanged();
                dismiss();
            }
        });

        findViewById(R.id.mnuDeviceOnOff).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is flipped first because sensorPowerOnOff receives the updated sensor;
                // e.g. an enabled sensor becomes disabled and is then sent.
                sensor.setEnable(!sensor.isEnable());
                mService.sensorPowerOnOff(sensor);
                dismiss();
            }
        });
        findViewById(R.id.mnuAntiLossOnOff).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same order as the power item: flip anti-loss on the sensor, then pass it to the
                // service.
                sensor.setAntiLoss(!sensor.isAnti_loss());
                mService.sensorAntiLossOnOff(sensor);
                dismiss();
            }
        });
    }
}
