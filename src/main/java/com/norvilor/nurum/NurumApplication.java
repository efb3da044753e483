/*
 * Runs the base application setup, then turns off Sensor's anti-loss flag, and answers null for
 * every config key.
 */
package com.norvilor.nurum;

import com.norvilor.nurum.service.Sensor;

public class NurumApplication extends NurumApplicationBase {
    @Override
    public void onCreate() {
        super.onCreate();

        Sensor.is_enable_anti_loss = false;
    }

    @Override
    public String getConfig(String key) {
        return null;
    }
}
