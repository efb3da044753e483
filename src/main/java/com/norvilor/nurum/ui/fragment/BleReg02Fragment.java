/*
 * Second step of device registration: it collects a name and one of four colour choices for a
 * device and hands them back to the calling activity as a result. An argument command of "edit"
 * looks up the existing sensor by address and pre-fills its name and colour; any other value, or
 * none, is treated as adding. The four RadioButtons are not grouped, so onCheckedChanged and the
 * layout onClick keep at most one checked. The bottom button packs address, add or edit command,
 * colour index and name into a RESULT_OK intent and finishes the activity. addDevClick counts
 * rapid taps to switch the application's debug flag.
 */
package com.norvilor.nurum.ui.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.norvilor.nurum.NurumApplicationBase;
import com.norvilor.nurum.service.Sensor;
import com.nurum.library.R;

import java.util.Calendar;
import java.util.Date;

/** 기기등록 2단계 */
public class BleReg02Fragment extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private static String TAG = "com.norvilor.nurum.ui.fragment.BleReg02Fragment";

    private ImageView nurum_button_pink = null;
    private EditText txtBleName = null;
    /**
     * Taps counted in the current window; a window starts at devClickTime.
     */
    private int devClick = 0;
    private Date devClickTime = null;

    /**
     * Stays null in add mode; set only when edit mode finds the sensor, and its presence selects
     * "edit" in the result.
     */
    private Sensor mSensor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_reg_02, container, false);
        // Views must exist before the edit-mode pre-fill below writes into txtBleName and
        // checkboxs.
        setComponent(v);

        // 수정모드 확인
        final String command = getArguments().getString("command");
        if( command != null && command.equals("edit") ) {
            final NurumApplicationBase app = (NurumApplicationBase) getActivity().getApplication();
            // Looks the sensor up by the address BleReg01Fragment put under "device_address"; if
            // none is found, a toast is shown and the form keeps its defaults.
            mSensor = app.getService().findSensor(getArguments().getString("device_address"));
            if( mSensor != null ) {
                // 이름
                Log.d(TAG, "color = "+mSensor.getBleColor());
                txtBleName.setText(mSensor.getBleName());

                // 색상 설정
                int selColor = -1;
                // Maps the stored colour string to a button index: "2" gives 2, so only
                // checkboxs[2] ends up checked; an unmatched string leaves -1, which no index
                // equals, so every button is unchecked.
                if( mSensor.getBleColor().equals("0") ) {
                    selColor = 0;
                }
                else if( mSensor.getBleColor().equals("1") ) {
                    selColor = 1;
                }
                else if( mSensor.getBleColor().equals("2") ) {
                    selColor = 2;
                }
                else if( mSensor.getBleColor().equals("3") ) {
                    selColor = 3;
                }
                else if( mSensor.getBleColor().equals("4") ) {
                    selColor = 4;
                }

                // Checking the chosen button also fires onCheckedChanged, which unchecks the
                // others.
                for( int i = 0; i < checkboxs.length; i++ ) {
                    checkboxs[i].setChecked( (i == selColor) );
                }
            }
            else {
                // 정보가 없을때
                Toast.makeText(getContext(), R.string.nurum_not_found, Toast.LENGTH_SHORT).show();
            }
        }

        return v;
    }

    /**
     * Same key that BleReg01Fragment sets before switching to this step.
     */
    private String getDeviceAddress() {
        return getArguments().getString("device_address");
    }

    /** 개발자용 색상버튼 */
    private RadioButton[] checkboxs = new RadioButton[4];
    /**
     * Index i of checkboxLayouts must match index i of checkboxs; onClick relies on that pairing.
     */
    private LinearLayout[] checkboxLayouts = new LinearLayout[4];


    private void setComponent(View v) {
        checkboxs[0] = (RadioButton)v.findViewById(R.id.checkbox1);
        checkboxs[1] = (RadioButton)v.findViewById(R.id.checkbox2);
        checkboxs[2] = (RadioButton)v.findViewById(R.id.checkbox3);
        checkboxs[3] = (RadioButton)v.findViewById(R.id.checkbox4);
        // Index 0 is the default colour when adding.
        checkboxs[0].setChecked(true);

        checkboxLayouts[0] = (LinearLayout)v.findViewById(R.id.checkbox1Layout);
        checkboxLayouts[1] = (LinearLayout)v.findViewById(R.id.checkbox2Layout);
        checkboxLayouts[2] = (LinearLayout)v.findViewById(R.id.checkbox3Layout);
        checkboxLayouts[3] = (LinearLayout)v.findViewById(R.id.checkbox4Layout);

        // 옵션버튼 이벤트 설정
        for( RadioButton chk : checkboxs ) {
            chk.setOnCheckedChangeListener(this);
        }

        // 개발자 단추를 누르기 위해 레이프 영역을 클릭하면 버튼체크가 되도록함
        for( LinearLayout l : checkboxLayouts ) {
            // A tap anywhere in a row's layout selects that row's button through onClick.
            l.setOnClickListener(this);
        }

        txtBleName = (EditText)v.findViewById(R.id.txtBleName);

        // 다음버튼 처리
        Button btn_cancel = (Button)v.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 다음화면으로 이동
                Bundle b = new Bundle();
                // The address is stored as a string under the BluetoothDevice.EXTRA_DEVICE key.
                b.putString(BluetoothDevice.EXTRA_DEVICE, getDeviceAddress());

                // 선택된 색상
                int selcolor = -1;
                // Takes the first checked index, so checkbox3 checked yields "2"; with nothing
                // checked the colour sent is "-1".
                for(int i = 0; i < checkboxs.length; i++ ) {
                    if( checkboxs[i].isChecked() ) {
                        selcolor = i;
                        break;
                    }
                }

                b.putString("command", mSensor == null ? "add" : "edit");
                b.putString("COLOR", String.valueOf(selcolor));
                b.putString("NAME", txtBleName.getText().toString());


                Intent i = new Intent();
                i.putExtras(b);
                // The result goes to whichever activity started this one for a result, and
                // finishing delivers it.
                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();
            }
        });


        // 텍스트필드로 포커스를 변경
        txtBleName.requestFocus();

        // 분홍색 버튼 이미지를 누르면 세 번째 색상을 선택
        nurum_button_pink = (ImageView)v.findViewById(R.id.nurum_button_pink);
        nurum_button_pink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selects index 2; onCheckedChanged then clears the other three.
                checkboxs[2].setChecked(true);
            }
        });
    }

    /** 개발자용 색상선택 */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked events return at once, so the setChecked(false) calls below do not trigger
        // further unchecking.
        if( isChecked ) {
            for(RadioButton rb : checkboxs ) {
                // Buttons are told apart by view id, so the four ids must differ.
                if( rb.getId() != buttonView.getId() ) {
                    rb.setChecked(false);
                }
            }
        }
    }

    /** 개발자용 색상선택 */
    @Override
    public void onClick(View v) {
        for( int i = 0; i < checkboxLayouts.length; i++ ) {
            LinearLayout lo = checkboxLayouts[i];
            // Clicking checkbox2Layout checks checkboxs[1] and unchecks the other three.
            checkboxs[i].setChecked(lo.getId() == v.getId());
        }
    }

    /** 디버깅모드 */
    public void addDevClick() {
        // The comparison uses the value before increment: the first tap opens a window and resets
        // the count to 0, so the 12th tap within 4000 ms of it switches debug on, and every later
        // call keeps it on.
        if( devClick++ >= 10 ) {
            Toast.makeText(getContext(), "?", Toast.LENGTH_SHORT).show();

            // 디버깅모드
            NurumApplicationBase.get(getContext()).setDebug(true);
        }
        else {
            Date now = Calendar.getInstance().getTime();
            // A tap more than 4000 ms after the window start, or the first tap ever, starts a new
            // window and turns debug off.
            if( (devClickTime == null) || (now.getTime() - devClickTime.getTime()) > (4000) ) {
                devClick = 0;
                devClickTime = now;
                // 일반모드
                NurumApplicationBase.get(getContext()).setDebug(false);
            }
        }
    }
}
