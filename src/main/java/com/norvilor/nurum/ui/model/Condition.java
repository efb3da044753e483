/*
 * Holds a mutable list of click types that starts empty, so callers can add entries without a null
 * check.
 */
package com.norvilor.nurum.ui.model;

import com.norvilor.nurum.utils.ResourceData;

import java.util.ArrayList;

public class Condition {
	
	public ArrayList<ResourceData.ClickType> clickTypes;
	
	public Condition() {
		clickTypes = new ArrayList<ResourceData.ClickType>();
	}
	
}
