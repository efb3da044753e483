/*
 * Called with the SensorControl whose thumb translate animation has ended.
 */
package com.norvilor.nurum.service;

public interface ControlActionListener {
	void onAnimationEnd(SensorControl control);
}
