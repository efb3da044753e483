package com.norvilor.nurum.action;

/**
 * One running app: its package name and its label (null when the label could not be found).
 */
public class RunningAppEntity {

	private String packageName;
	private String appName;

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
}
