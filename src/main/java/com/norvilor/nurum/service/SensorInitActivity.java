/*
 * Shows a restart prompt as a centred activity with no title bar, sized to 90% of the visible
 * display width. The restart button returns RESULT_OK with an empty intent. The cancel button
 * finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.norvilor.nurum.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.nurum.library.R;

public class SensorInitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView; requesting one afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sensor_restart);
        Rect sizeRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(sizeRect);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        // On a visible frame 1080 px wide, the window is 972 px wide.
        lp.width = (int) (sizeRect.width() * 0.9f);

        Button btn_SensorRestart = (Button) findViewById(R.id.btn_restart);
        btn_SensorRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resultIntent = new Intent();
                // The caller receives an empty intent.
                setResult(RESULT_OK, resultIntent);
                finish();
            }
        });

        Button btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
                finish();
            }
        });

    }
}
