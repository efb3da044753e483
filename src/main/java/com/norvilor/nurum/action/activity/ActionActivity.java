package com.norvilor.nurum.action.activity;

import com.norvilor.nurum.utils.ResourceData;

/**
 * 액션을 수행하는 액티비티
 */
public interface ActionActivity {
    /** 버튼 이벤트 보냄  */
	public void sendAction(ResourceData.ClickType event);
	
	/** 액션 중지  */
	public void stopAction();
}
