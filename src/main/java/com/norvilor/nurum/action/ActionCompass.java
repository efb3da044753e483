/*
 * Opens a compass screen when triggered, or hands the click to a compass screen that is already
 * open. There are no settings: the config methods return null or zero, and the config frame shows
 * only a single-click description.
 */
package com.norvilor.nurum.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.norvilor.nurum.action.activity.ActionActivityCompass;
import com.norvilor.nurum.execution.ExecutionManager;
import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

public class ActionCompass extends Action {
    public static String TAG = ActionCompass.class.getName();

    public ActionCompass(Context context, Trigger trigger, ResourceData.ActionType action_type) {
        super(context, trigger, action_type);
    }

    public int getConfigCount() {
        return 0;
    }

    public String getConfigKey(int index) {
        return null;
    }

    public String getConfigValue(String key) {
        return null;
    }

    public String getConfigDefault(String key) {
        return null;
    }

    public void setConfigValue(String key, String value) {
    }

    public void genConfigFrame(Activity activity, LinearLayout frame) {
        // The only content of the config frame is a description tied to the single-click image.
        addDesc(frame, R.drawable.click_01, R.string.msg_compass);
    }

    public void applyEditData() {
    }

    /**
     * Launches only when ExecutionManager holds no running activity. If a different kind is
     * running, such as the camera screen, the click is dropped.
     */
    public void run(String address, ResourceData.ClickType click_type) {
        if (ExecutionManager.getInstance(null).getRunningActivity() == null) {
            Intent intent = new Intent(this.getContext(), ActionActivityCompass.class);
            // A new task is needed because the context may not be an Activity. SINGLE_TOP reuses
            // the screen instead of stacking a copy when it is already on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getContext().startActivity(intent);
        } else {
            // The click type, such as single or long press, is passed on so the open compass
            // screen can respond to it.
            if (ExecutionManager.getInstance(null).getRunningActivity() instanceof ActionActivityCompass) {
                ((ActionActivityCompass) ExecutionManager.getInstance(null).getRunningActivity()).sendAction(click_type);
            }
        }

    }
}
