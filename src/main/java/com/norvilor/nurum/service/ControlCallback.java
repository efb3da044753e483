/*
 * Receives SensorControl events: readiness, swipe actions, state changes that need a refresh,
 * touches and confirmed single taps.
 */
package com.norvilor.nurum.service;

public interface ControlCallback {
       void onControlReady(SensorControl control);
       void onControlAction(SensorControl control, SensorControl.CONTROL_ACTION action);
       void onControlNeedUpdate(SensorControl control);
       void onControlTouch(SensorControl control);
       void onControlClick(SensorControl control);
};
