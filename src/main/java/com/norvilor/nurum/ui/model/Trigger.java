/*
 * Loads, holds and saves the ordered list of actions bound to one sensor address and one click
 * type. The constructor and refresh both query NurumDBManager for action rows, build each Action
 * through ActionFactory and apply its stored key/value config rows. addAction and removeAction
 * change the in-memory list first, then delete every stored row for this trigger and rewrite the
 * whole list. After either call, stored sequence numbers equal list positions 0 to n-1.
 */
package com.norvilor.nurum.ui.model;

import android.database.Cursor;
import android.util.Log;

import com.norvilor.nurum.action.Action;
import com.norvilor.nurum.action.ActionFactory;
import com.norvilor.nurum.database.NurumDBManager;
import com.norvilor.nurum.service.Sensor;
import com.norvilor.nurum.utils.ResourceData;

import java.util.ArrayList;

public class Trigger {

	public static final String TAG = Trigger.class.getName();
	
	private Sensor deviceInfo;
	public ResourceData.ClickType clickType;
	public ArrayList<Action> actionList;
	
	public Trigger (Sensor device, ResourceData.ClickType clickType) {
		this.deviceInfo = device;
		this.clickType = clickType;
		actionList = new ArrayList<Action>();
		
		
		// Column 1 is read as t_inx, column 2 as seq and column 3 as the action type value;
		// actionList keeps the order in which listAction returns the rows.
		Cursor cursor = NurumDBManager.getInstance(null).listAction(deviceInfo.getAddress(), clickType.getValue());
		while (cursor != null && cursor.moveToNext()) {
			int t_inx = cursor.getInt(1);
			int seq = cursor.getInt(2);
			int action = cursor.getInt(3);
			
			Log.d("Nurum", "t_inx = " + t_inx + " / seq = " + seq + " / action = " + action);
			
			Action a = ActionFactory.getAction(
					NurumDBManager.getInstance(null).getContext(),
					this, 
					ResourceData.ActionType.forValue(action));
			
			actionList.add(a);
			
			// Each action's config rows are looked up by its seq and applied as key/value strings
			// taken from columns 0 and 1.
			Cursor c2 = NurumDBManager.getInstance(null).listActionConfig(deviceInfo.getAddress(), clickType.getValue(), seq);
			while (c2.moveToNext()) {
				a.setConfigValue(c2.getString(0),c2.getString(1));
			}
			c2.close();
		}
		if (cursor != null) {
			cursor.close();
		}
		
	}
	
	/**
	 * Clears the list and repeats the constructor's load. Earlier Action objects are dropped, so
	 * references held by callers no longer match in getActionIndex, which compares by identity.
	 */
	public void refresh() {
		actionList.clear();
		Cursor cursor = NurumDBManager.getInstance(null).listAction(deviceInfo.getAddress(), clickType.getValue());
		while (cursor != null && cursor.moveToNext()) {
			int t_inx = cursor.getInt(1);
			int seq = cursor.getInt(2);
			int action = cursor.getInt(3);
			
			Log.d("Nurum", "t_inx = " + t_inx + " / seq = " + seq + " / action = " + action);
			
			Action a = ActionFactory.getAction(
					NurumDBManager.getInstance(null).getContext(),
					this, 
					ResourceData.ActionType.forValue(action));
			
			actionList.add(a);
			
			Cursor c2 = NurumDBManager.getInstance(null).listActionConfig(deviceInfo.getAddress(), clickType.getValue(), seq);
			while (c2.moveToNext()) {
				a.setConfigValue(c2.getString(0),c2.getString(1));
			}
			c2.close();
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	public void addAction(Action func) {
		NurumDBManager db = NurumDBManager.getInstance(null);
		
		actionList.add(func);
		// Every row for this trigger is deleted and then rewritten with i as seq; for example,
		// adding to a list of 2 writes seq 0, 1 and 2.
		db.deleteTrigger(deviceInfo.getAddress(), clickType.getValue());
		
		for (int i=0; i<actionList.size(); i++) {
			Action action = actionList.get(i);
			db.addAction(deviceInfo.getAddress(), clickType.getValue(), i, action);
		}
	}
	
	public Sensor getDeviceInfo() {
		return deviceInfo;
	}

	public ResourceData.ClickType getClickType() {
		return clickType;
	}
	
	public void removeAction(Action action) {
		NurumDBManager db = NurumDBManager.getInstance(null);
		// ArrayList.remove(Object) drops the first element that is equal to the argument. When
		// none matches, the list is unchanged, but the rows are still deleted and rewritten.
		boolean isDeleted = actionList.remove(action);
		Log.d(TAG, "삭제됨 = " + isDeleted);
		
		db.deleteTrigger(deviceInfo.getAddress(), clickType.getValue());
		
		for (int i=0; i<actionList.size(); i++) {
			Action f = actionList.get(i);
			db.addAction(deviceInfo.getAddress(), clickType.getValue(), i, f);
		}
		
	}
	
	/**
	 * Compares by reference, not equals, and returns -1 when that exact object is absent; for
	 * example, the third element yields 2.
	 */
	public int getActionIndex(Action action) {
		for (int i=0; i<actionList.size(); i++) {
			Action a = actionList.get(i);
			if (a == action) {
				return i;
			}
		}
		
		return -1;
	}
	
}
