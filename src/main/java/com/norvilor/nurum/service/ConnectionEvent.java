/*
 * Callbacks for a detected sensor and for a change in a sensor's connection state.
 */
package com.norvilor.nurum.service;

public interface ConnectionEvent {
	void onDetect(Sensor sensor);
	void onStatusChanged(Sensor.CONN_STATE state);
}
