/*
 * Pairs a service type with a checked flag, both readable and replaceable through getters and
 * setters. The constructor stores both values exactly as given, without validation, so a null
 * service type is kept.
 */
package com.norvilor.nurum.ui.model;

import com.norvilor.nurum.utils.ResourceData;

public class ServiceInfo {
	
	private ResourceData.ServiceType serviceType;
	private boolean isCheck;
	
	public ServiceInfo(ResourceData.ServiceType serviceType, boolean isCheck) {
		this.serviceType = serviceType;
		this.isCheck = isCheck;
	}

	public ResourceData.ServiceType getServiceType() {
		return serviceType;
	}

	public void setServiceType(ResourceData.ServiceType serviceType) {
		this.serviceType = serviceType;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	
}
