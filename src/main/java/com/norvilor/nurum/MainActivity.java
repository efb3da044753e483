/*
 * Sets up the full-screen main screen on top of MainActivityBase and asks the user for every
 * permission in PERMISSIONS in one request at startup.
 */
package com.norvilor.nurum;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.WindowManager;

public class MainActivity extends MainActivityBase {

    static final String[] PERMISSIONS
        = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NOTIFICATION_POLICY
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // onCreateBefore runs ahead of super.onCreate, while onCreateAfter runs only after
        // setContentView, so the activity_main views are in place by then.
        this.onCreateBefore(savedInstanceState);
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        this.onCreateAfter(savedInstanceState);

        // All permissions are asked for in one prompt, under the request code the result handler
        // matches.
        ActivityCompat.requestPermissions(this,PERMISSIONS, REQUEST_PERMISSIONS);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only REQUEST_PERMISSIONS is matched; any other request code falls through the switch
            // untouched.
            case REQUEST_PERMISSIONS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {

                }
                return;
            }
        }
    }

    /**
     * Shared by the request in onCreate and the match in onRequestPermissionsResult, so changing
     * it here changes both.
     */
    final static int REQUEST_PERMISSIONS = 1;

}
