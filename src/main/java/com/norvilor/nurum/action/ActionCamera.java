/*
 * Configures and triggers a camera screen. It holds two settings: save_directory, which defaults
 * to the external storage root, and camera_access, an index string that defaults to "0".
 * genConfigFrame builds a folder field with a button that opens a directory chooser and a spinner
 * for the camera choice. The chooser callbacks and the spinner only fill editing state, which
 * applyEditData commits. run then either starts CameraActivity with the committed settings or
 * forwards the click to a CameraActivity that is already open.
 */
package com.norvilor.nurum.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvilor.nurum.action.activity.CameraActivity;
import com.norvilor.nurum.execution.ExecutionManager;
import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import net.rdrei.android.dirchooser.DirectoryChooserConfig;
import net.rdrei.android.dirchooser.DirectoryChooserFragment;

/**
 * Opens CameraActivity, or forwards later clicks to it while it is the running activity. Also
 * receives the directory chooser's callbacks.
 */
public class ActionCamera extends Action implements DirectoryChooserFragment.OnFragmentInteractionListener {
    private String TAG = ActionCamera.class.getName();
    /**
     * Set to the default in the constructor and replaced only by setConfigValue or applyEditData.
     */
    private String save_directory = null;
    private String camera_access = null;

    /**
     * Pending spinner choice. It stays null until the spinner reports a selection, and
     * applyEditData copies it into camera_access.
     */
    private String camera_access_edit = null;
    private TextView mDirectoryTextView;
    private DirectoryChooserFragment mDialog;

    /**
     * Index 0 is the default both for camera_access and for the key camera_count.
     */
    private int default_camera_access = 0;


    public ActionCamera(Context context, Trigger trigger, ResourceData.ActionType action_type) {
        super(context, trigger, action_type);

        save_directory = getConfigDefault("save_directory");


        camera_access = getConfigDefault("camera_access");


        // One chooser fragment is built per action and reused on every button press. New folders
        // created from it are offered the name DialogSample.
        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName("DialogSample")
                .build();

        // Configure directory chooser dialog
        mDialog = DirectoryChooserFragment.newInstance(config);
    }

    @Override
    public void onSelectDirectory(@NonNull String path) {
        // Updates only the text field; save_directory changes when applyEditData reads the field.
        // It relies on genConfigFrame having set mDirectoryTextView.
        mDirectoryTextView.setText(path);
        mDialog.dismiss();
    }

    @Override
    public void onCancelChooser() {
        mDialog.dismiss();
    }

    public int getConfigCount() {
        return 2;
    }

    public String getConfigKey(int index) {
        switch (index) {
            case 0:
                return "save_directory";
            case 1:
                return "camera_access";
            default:
                return null;
        }
    }

    @Override
    public String getConfigValue(String key) {
        if (key.equals("save_directory"))
            return save_directory;
        else if (key.equals("camera_access"))
            return camera_access;

        return null;
    }

    @Override
    public String getConfigDefault(String key) {
        // camera_count gets a default here although getConfigKey never returns it.
        if (key.equals("save_directory"))
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        else if (key.equals("camera_access") || key.equals("camera_count"))
            return String.valueOf(default_camera_access);

        return null;
    }

    @Override
    public void setConfigValue(String key, String value) {
        if (key.equals("save_directory"))
            save_directory = value;
        else if (key.equals("camera_access"))
            camera_access = value;
    }

    public void genConfigFrame(final Activity activity, LinearLayout frame) {
        Button button = new Button(getContext());
        button.setText(R.string.select_folder);
        // The select-folder button is placed next to the labelled field, and the returned view is
        // kept so the chooser result and applyEditData can reach it.
        mDirectoryTextView = addLableEditText(frame, getContext().getResources().getString(R.string.save_folder), save_directory, button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached just before showing, so onSelectDirectory and
                // onCancelChooser come back to this action and close the dialog.
                mDialog.setDirectoryChooserListener(ActionCamera.this);
                // Show the directory chooser
                mDialog.show(activity.getFragmentManager(), null);
            }
        });

        Spinner spinner = addLableComboBox(frame, getContext().getResources().getString(R.string.camera_direction));
        // Spinner positions are stored as the camera_access index, so position 1 is saved as "1".
        spinner.setAdapter(ArrayAdapter.createFromResource(getContext(), R.array.camera_access_type, R.layout.spinner_item));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                camera_access_edit = String.valueOf(position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Shows the saved index as the current choice. A non-numeric stored value would make
        // parseInt throw.
        String tmp = this.getConfigValue("camera_access");
        if (tmp != null)
            spinner.setSelection(Integer.parseInt(tmp));


        addDesc(frame, R.drawable.click_01, R.string.camera_one_desc);
        addDesc(frame, R.drawable.click_02, R.string.camera_two_desc);
        addDesc(frame, R.drawable.click_hold, R.string.camera_long_desc);
    }

    @Override
    public void run(String address, ResourceData.ClickType click_type) {
        Intent intent = new Intent(getContext(), CameraActivity.class);

        // While an action screen is running, the click goes to it instead of launching a new one.
        // FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity context.
        if (ExecutionManager.getInstance(null).getRunningActivity() == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("save_directory", save_directory);
            // A null camera_access is sent as 0, the same as the default index.
            intent.putExtra("camera_access", camera_access == null ? 0 : Integer.parseInt(camera_access));
            getContext().startActivity(intent);
        } else {
            // If the running activity is some other kind of screen, the click is dropped.
            if (ExecutionManager.getInstance(null).getRunningActivity() instanceof CameraActivity)
                ((CameraActivity) ExecutionManager.getInstance(null).getRunningActivity()).sendAction(click_type);
        }
    }

    @Override
    public void applyEditData() {
        // A null field means the frame was never built, so the directory is left unchanged.
        if (mDirectoryTextView != null)
            save_directory = mDirectoryTextView.getText().toString();
        // The value is taken as is. If the spinner never reported a selection, camera_access
        // becomes null, and run then sends 0.
        camera_access = camera_access_edit;
    }

}
