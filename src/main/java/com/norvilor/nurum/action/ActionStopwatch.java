/*
 * Opens or drives the stopwatch screen when its trigger fires, and has no settings. run checks
 * ExecutionManager for a running activity. With none, it launches StopwatchActivity. If the
 * stopwatch is already up, it passes the click type on through sendAction. The form shows three
 * click descriptions.
 */
package com.norvilor.nurum.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.norvilor.nurum.action.activity.StopwatchActivity;
import com.norvilor.nurum.execution.ExecutionManager;
import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

public class ActionStopwatch extends Action {

   public ActionStopwatch(Context context, Trigger trigger, ResourceData.ActionType type) {
        super(context, trigger, type);
    }

    @Override
    public int getConfigCount() {
        return 0;
    }

    @Override
    public String getConfigKey(int ix) {
        return null;
    }

    @Override
    public String getConfigValue(String key) {
        return null;
    }

    @Override
    public String getConfigDefault(String key) {
        return null;
    }

    @Override
    public void setConfigValue(String key, String val) {

    }

    @Override
    public void genConfigFrame(Activity activity, LinearLayout parent) {
        addDesc(parent, R.drawable.click_01, R.string.stopwatch_one_desc);
        addDesc(parent, R.drawable.click_02, R.string.stopwatch_two_desc);
        addDesc(parent, R.drawable.click_hold, R.string.stopwatch_long_desc);
    }


    @Override
    public void run(String address, ResourceData.ClickType click_type) {

        // Any running activity other than StopwatchActivity makes this click do nothing.
        // SINGLE_TOP keeps a second copy from stacking on top, and NEW_TASK allows starting from a
        // non-Activity context.
        if(ExecutionManager.getInstance(null).getRunningActivity() == null){

            Intent i = new Intent(getContext(), StopwatchActivity.class);
            i.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
            getContext().startActivity(i);
        }
        else if(ExecutionManager.getInstance(null).getRunningActivity() instanceof StopwatchActivity)
        {
            ((StopwatchActivity)ExecutionManager.getInstance(null).getRunningActivity()).sendAction(click_type);
        }
    }


    @Override
    public void applyEditData() {
    }

}
