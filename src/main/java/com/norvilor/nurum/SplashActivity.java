/*
 * Shows the splash layout, then closes itself: a Handler created on the main thread delivers an
 * empty message after 3000 ms and its handleMessage calls finish().
 */
package com.norvilor.nurum;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nurum.library.R;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initialize();
    }

    private void initialize(){
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        }.sendEmptyMessageDelayed(0,3000);
    }
}
