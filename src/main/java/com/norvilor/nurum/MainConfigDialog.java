/*
 * A menu popup pinned to the top-left of the screen over a dimmed background; each of its five
 * entries closes the dialog. Help, affiliate and logout only show a short toast first. Setting and
 * cart switch the main activity to another fragment through the static
 * MainActivityBase.mainActivity.
 */
package com.norvilor.nurum;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

public class MainConfigDialog extends Dialog {

    public MainConfigDialog(Context context) {
        super(context, R.style.ConfigDialogStyle);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams with FLAG_DIM_BEHIND and dimAmount 0.8 darkens what lies behind the
        // dialog at 0.8 on the 0-to-1 scale; it is applied before setContentView.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; // dim : 투명도
        params.dimAmount = 0.8f;
        getWindow().setAttributes(params);

        setContentView(R.layout.config_main_dialog);

        // Pins the dialog to the top-left corner instead of the default centre.
        getWindow().setGravity(Gravity.TOP | Gravity.LEFT);

        findViewById(R.id.menu_config_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "준비중  입니다.", Toast.LENGTH_SHORT).show();

                dismiss();
            }
        });
        findViewById(R.id.menu_config_affiliate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "준비중  입니다.", Toast.LENGTH_SHORT).show();

                dismiss();
            }
        });
        findViewById(R.id.menu_config_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the fragment switch, and
                // MainActivityBase.mainActivity must be set by then, or the call fails on a null
                // reference.
                dismiss();

                MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.Setting, null);
            }
        });
        findViewById(R.id.menu_config_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                // The WebView fragment gets the menu kind as a Serializable under "menu_type",
                // here ResourceData.MenuType.cart; the setting entry passes a null bundle instead.
                Bundle bundle = new Bundle();
                bundle.putSerializable("menu_type", ResourceData.MenuType.cart);
                MainActivityBase.mainActivity.changeFragment(MainActivityBase.FragmentNames.WebView, bundle);
            }
        });

        findViewById(R.id.menu_config_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "준비중  입니다.", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });



    }

}
