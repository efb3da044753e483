/*
 * Launches another installed app, chosen by package name. The two settings are app_name and
 * app_package. genConfigFrame builds two read-only fields and at once opens AppExecuteActivity for
 * a result. The map form of setConfigValue writes the picked values into those fields, and
 * applyEditData then copies the fields into the stored values. run asks the package manager for
 * that package's launch intent and starts it.
 */
package com.norvilor.nurum.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvilor.nurum.action.activity.AppExecuteActivity;
import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import java.util.Map;

public class ActionAppExecute extends Action {
    private String TAG = ActionFakeCall.class.getName();

    private String config_value_app_name;
    private String config_value_app_package;

    private EditText txtAppName;
    private EditText txtAppPackage;


    public ActionAppExecute(Context context, Trigger trigger, ResourceData.ActionType action_type) {
        super(context, trigger, action_type);
    }

    public int getConfigCount() {
        return 2;
    }

    /**
     * Index 0 maps to app_name and 1 to app_package, matching the count of 2; any other index
     * gives null.
     */
    public String getConfigKey(int index) {
        switch (index) {
            case 0:
                return "app_name";
            case 1:
                return "app_package";
            default:
                return null;
        }
    }

    @Override
    public String getConfigValue(String key) {
        if (key.equals("app_name"))
            return config_value_app_name;
        else if (key.equals("app_package"))
            return config_value_app_package;

        return null;
    }

    @Override
    public String getConfigDefault(String key) {
        return null;
    }

    /**
     * Fills only the on-screen fields; the stored values change when applyEditData runs. The
     * fields are assigned in genConfigFrame, so that must run first.
     */
    @Override
    public void setConfigValue(Map<String, String> settings, boolean isBoot) {
        String app_name = settings.get("app_name");
        String app_package = settings.get("app_package");

        txtAppName.setText(app_name);
        txtAppPackage.setText(app_package);
    }

    @Override
    public void setConfigValue(String key, String value) {
        if (key.equals("app_name"))
            config_value_app_name = value;
        else if (key.equals("app_package"))
            config_value_app_package = value;
    }

    public void genConfigFrame(Activity activity, LinearLayout frame) {

        txtAppName = addLableEditText(frame, getContext().getResources().getString(R.string.app_execute), config_value_app_name, null);
        // Disabled so the values can only come from the picker activity, not from typing.
        txtAppName.setEnabled(false);

        txtAppPackage = addLableEditText(frame, getContext().getResources().getString(R.string.app_package), config_value_app_package, null);
        txtAppPackage.setEnabled(false);

        Intent intent = new Intent(getContext(), AppExecuteActivity.class);
        // The picker opens as soon as the frame is built. Its result reaches the host activity
        // under REQUEST_SELECT_ACTIVITY.
        activity.startActivityForResult(intent, REQUEST_SELECT_ACTIVITY);

        addDesc(frame, -1, R.string.msg_app_execute);
    }

    @Override
    public void applyEditData() {
        // A null field means the frame was never built, so the stored values are kept as they are.
        if (txtAppName != null) {
            config_value_app_name = txtAppName.getText().toString();
            config_value_app_package = txtAppPackage.getText().toString();
        }
    }

    public String getExecutionActionName(int nameType) {
        // With app name "Maps" the result is the app_execute label followed by " : Maps". A null
        // or blank name gives the label alone.
        return getContext().getResources().getString(R.string.app_execute) + (config_value_app_name != null && config_value_app_name.trim().length() > 0 ? (" : " + config_value_app_name) : "");
    }

    public void run(String address, ResourceData.ClickType click_type) {
        // With no package set, running does nothing.
        if (config_value_app_package != null && config_value_app_package.length() > 0) {
            Intent launch_intent = getContext().getPackageManager().getLaunchIntentForPackage(config_value_app_package);
            // The package may have been uninstalled or have no launcher activity
            if (launch_intent != null)
                getContext().startActivity(launch_intent);
        }
    }

}
