/*
 * Main device grid with a toolbar. The grid is bound to the main activity's adapter, so
 * notifyChangeData redraws whatever that shared adapter holds. A connection-message listener
 * registered on the main activity shows the latest text in txtLog on the UI thread. On creation it
 * removes any back-key listener a previous screen left, and the toolbar buttons open the config
 * dialog or switch the main activity to another fragment.
 */
package com.norvilor.nurum.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.norvilor.nurum.MainActivityBase;
import com.norvilor.nurum.MainConfigDialog;
import com.norvilor.nurum.ui.adapter.DeviceGridAdapter;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

/** 기기목록 */
public class DeviceListFragment extends Fragment implements View.OnClickListener {
    private static String TAG = "com.norvilor.nurum.ui.fragment.DeviceListFragment";

    /**
     * Same object as MainActivityBase.mainActivity.mAdapter, owned by the activity, so other
     * screens' changes to its data show here.
     */
    DeviceGridAdapter adapter;

    TextView txtLog;
    /**
     * Latest message kept by the listener; the posted runnable reads it, so a quick second message
     * shows its own text.
     */
    String mMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_device_list, container, false);

        // 그리드 뷰 설정
        setGridView(v);
        // Each toolbar button is routed to this fragment's onClick.
        setMenu(v);

        // 백버튼 처리
        setBackKey();

        txtLog = (TextView)v.findViewById(R.id.txtLog);
        // The listener is only registered while a main activity instance exists.
        if( MainActivityBase.mainActivity != null )
        {
            MainActivityBase.mainActivity.setBlueConnectionMsgListener(new MainActivityBase.BlueConnectionMsgListener() {
                @Override
                public void onSendMsg(String msg) {
                    mMsg = msg;
                    // No activity means the fragment is detached; the text is still kept in mMsg
                    // but not shown.
                    if( getActivity() != null ) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if( txtLog != null ) {
                                    txtLog.setText(mMsg);
                                }
                            }
                        });
                    }
                }
            });
        }

        return v;
    }

    /** 백버튼 처리 */
    private void setBackKey() {
        // 백버튼 처리
        if( MainActivityBase.mainActivity != null ) {
            // Passing null removes a back listener left by a previous screen, such as the one
            // DeviceListEditFragment registers.
            MainActivityBase.mainActivity.setMonKeyBackPressedListener(null);
        }
    }

    /** 그리드 설정 */
    private void setGridView(View v) {
        GridView gv = (GridView)v.findViewById(R.id.gridView1);
        adapter = MainActivityBase.mainActivity.mAdapter;
        gv.setAdapter(adapter);
    }

    /** 화면 변화 */
    public void notifyChangeData() {
        // Requires onCreateView to have run, since adapter is assigned in setGridView.
        adapter.notifyDataSetChanged();
    }

    /**
     * 메뉴
     */
    private void setMenu(View v) {
        // 메뉴버튼 리스너
        v.findViewById(R.id.toolbar_btn_menu).setOnClickListener(this);            // 메뉴
        v.findViewById(R.id.toolbar_btn_mypage).setOnClickListener(this);          // 마이페이지
        v.findViewById(R.id.toolbar_btn_setting).setOnClickListener(this);         // 설정
        v.findViewById(R.id.toolbar_btn_shop).setOnClickListener(this);            // 쇼핑몰
        v.findViewById(R.id.toolbar_btn_help).setOnClickListener(this);            // 도움말
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id; the help button has no action.
        if( v.getId() == R.id.toolbar_btn_menu ) {
            // 메뉴
            MainConfigDialog dlg = new MainConfigDialog(getActivity());
            // A touch outside the dialog closes it.
            dlg.setCanceledOnTouchOutside(true);
            dlg.show();
        }
        else if( v.getId() == R.id.toolbar_btn_mypage ) {
            // 마이페이지
            MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.MediaBox, null);
        }
        else if( v.getId() == R.id.toolbar_btn_setting ) {
            // 설정
            MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.Setting, null);
        }
        else if( v.getId() == R.id.toolbar_btn_shop ) {
            // 장바구니
            Bundle b = new Bundle();
            // The web view fragment receives the cart menu type under "menu_type".
            b.putSerializable("menu_type", ResourceData.MenuType.cart);
            MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.WebView, b);
        }
        else if( v.getId() == R.id.toolbar_btn_help ) {
            // 도움말
        }
    }


}
