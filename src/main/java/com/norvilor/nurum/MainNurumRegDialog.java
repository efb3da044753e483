/*
 * A centred, dimmed dialog that steps through the pages of a ViewFlipper: tapping nurum_reg_01 or
 * nurum_reg_02 moves to the next page, and tapping nurum_reg_03 closes the dialog. The dialog
 * itself is the click listener for all three views.
 */
package com.norvilor.nurum;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.nurum.library.R;

public class MainNurumRegDialog extends Dialog implements View.OnClickListener {
    Animation slide_out_right;
    ViewFlipper vf;

    public MainNurumRegDialog(Context context) {
        super(context, R.style.ConfigDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND; // dim : 투명도
        params.dimAmount = 0.8f;
        getWindow().setAttributes(params);

        setContentView(R.layout.dialog_nurum_reg_desc);

        getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        findViewById(R.id.nurum_reg_01).setOnClickListener(this);
        findViewById(R.id.nurum_reg_02).setOnClickListener(this);
        findViewById(R.id.nurum_reg_03).setOnClickListener(this);

        vf = (ViewFlipper)findViewById(R.id.viewflipper);
        // Only the outgoing page is animated, sliding off to the right; no in-animation is set, so
        // the next page appears without one.
        slide_out_right = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_out_right);
        vf.setOutAnimation(slide_out_right);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nurum_reg_03) {
            dismiss();
            return;
        }
        // Any clicked view other than nurum_reg_03 advances exactly one page.
        vf.showNext();
    }
}
