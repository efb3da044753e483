package com.norvilor.nurum;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.norvilor.nurum.service.SensorService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Plays Android's part for the app's tests: the service binding, and waiting for background work. */
public final class AppTestHelper {
    private AppTestHelper() {
    }

    /**
     * Robolectric starts no service on bindService: create SensorService as Android would and hand
     * its binder to whoever binds it. The phone has Bluetooth LE.
     */
    public static SensorService prepareService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        SensorService service = Robolectric.buildService(SensorService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SensorService.class), service.onBind(null));
        return service;
    }

    public static <T extends Activity> T startActivity(Class<T> activityClass) throws InterruptedException {
        T activity = Robolectric.buildActivity(activityClass).setup().get();
        settle();
        return activity;
    }

    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
