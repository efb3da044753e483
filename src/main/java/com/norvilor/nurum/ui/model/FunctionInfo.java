/*
 * Pairs an action type with a checked flag, both readable and replaceable through getters and
 * setters. The constructor stores both values as given, with no validation, so a null action type
 * is kept.
 */
package com.norvilor.nurum.ui.model;

import com.norvilor.nurum.utils.ResourceData;

public class FunctionInfo {
	
	private ResourceData.ActionType actionType;
	private boolean isCheck;
	
	public FunctionInfo(ResourceData.ActionType actionType, boolean isCheck) {
		this.actionType = actionType;
		this.isCheck = isCheck;
	}

	public ResourceData.ActionType getActionType() {
		return actionType;
	}

	public void setActionType(ResourceData.ActionType actionType) {
		this.actionType = actionType;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	
}
