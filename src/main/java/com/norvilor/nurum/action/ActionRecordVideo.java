/*
 * Configures and drives video recording from a trigger. Two settings, a save folder and a camera
 * choice, are kept as strings and seeded with defaults in the constructor. They are edited through
 * a form with a folder picker and a camera spinner. Form edits are held in the text view and
 * camera_access_edit until applyEditData copies them into the stored fields. run either launches
 * RecordVideoActivity with those settings as extras or forwards the click to the recording screen
 * already running.
 */
package com.norvilor.nurum.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvilor.nurum.action.activity.RecordVideoActivity;
import com.norvilor.nurum.execution.ExecutionManager;
import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import net.rdrei.android.dirchooser.DirectoryChooserConfig;
import net.rdrei.android.dirchooser.DirectoryChooserFragment;

public class ActionRecordVideo extends Action implements DirectoryChooserFragment.OnFragmentInteractionListener {
	private String TAG = ActionRecordVideo.class.getName();

	private String save_directory = null;
	private String camera_access  = null;
	
	/**
	 * Spinner position picked in the form, kept apart from camera_access so an edit takes effect
	 * only on applyEditData.
	 */
	private String camera_access_edit = null;

	/**
	 * CAMERA_FACING_BACK is 0, so the default camera setting is the string "0", which is also the
	 * first spinner position.
	 */
	private int default_camera_access = Camera.CameraInfo.CAMERA_FACING_BACK;
	
    private TextView mDirectoryTextView;
    private DirectoryChooserFragment mDialog;


	public ActionRecordVideo(Context context, Trigger trigger, ResourceData.ActionType type) {
		super(context, trigger, type);
	  	save_directory = this.getConfigDefault("save_directory");
	  	camera_access = this.getConfigDefault("camera_access");
        // The chooser dialog is built once here and reused each time the folder button is pressed.
        // newDirectoryName sets the name offered when the user creates a new folder.
        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName("DialogSample")
                .build();
        mDialog = DirectoryChooserFragment.newInstance(config);
   }

    @Override
    public void onSelectDirectory(@NonNull String path) {
        // The chosen path only goes into the form's text view; save_directory changes on
        // applyEditData.
        mDirectoryTextView.setText(path);
        mDialog.dismiss();
    }

    @Override
    public void onCancelChooser() {
        mDialog.dismiss();
    }
	
	
	@Override
	public int getConfigCount() {
		return 2;
	}

	@Override
	public String getConfigKey(int idx) {
		switch(idx)
		{
		case 0:
			return "save_directory";
		case 1:
			return "camera_access";
		}
		return null;
	}

	@Override
	public String getConfigValue(String key) {
		
		if(key.equals("save_directory"))
		{
			return save_directory;
		}
		else  if(key.equals("camera_access"))
		{
			return camera_access;
		}
		
		return null;
	}

	@Override
	public String getConfigDefault(String key) {
		if(key.equals("save_directory"))
		{
			// The default folder is the root of shared external storage.
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		else  if(key.equals("camera_access"))
		{
			return String.valueOf(default_camera_access);
		}
		
		return null;
	}

	@Override
	public void setConfigValue(String key, String val) {
		if(key.equals("save_directory"))
		{
			save_directory =  val;
		}
		else if(key.equals("camera_access"))
		{
			camera_access = val;
		}
	}
	

	
	@Override
	public void genConfigFrame(final Activity activity, LinearLayout parent) {
		
	 	Button btn = new Button(this.getContext());
	 	btn.setText(R.string.select_folder);
	 	mDirectoryTextView = addLableEditText(parent, this.getContext().getResources().getString(R.string.save_folder), save_directory, btn);
	 	
	 	btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        mDialog.setDirectoryChooserListener(ActionRecordVideo.this);
		        mDialog.show(activity.getFragmentManager(), null);
			}
		});
	 	 
	 	
		Spinner spiner = addLableComboBox(parent, this.getContext().getResources().getString(R.string.camera_direction));
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.camera_access_type, R.layout.spinner_item);
		spiner.setAdapter(adapter);
		spiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(final AdapterView<?> arg0, final View arg1, final int position, final long arg3) {
				camera_access_edit = String.valueOf(position);
			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
			}
		});
		// The stored value is used directly as the spinner position, so it must be a whole number
		// within the camera_access_type array. A non-numeric value throws NumberFormatException.
		String camera_access_rs =getConfigValue("camera_access");
		if(camera_access_rs!=null){
			spiner.setSelection(Integer.parseInt(camera_access_rs));
		}
		
		addDesc(parent, R.drawable.click_01,  R.string.video_one_desc);
		addDesc(parent, R.drawable.click_02,  R.string.video_two_desc);
		addDesc(parent, R.drawable.click_hold,  R.string.video_long_desc);
	 
	 
	}

	@Override
	public void applyEditData() {
		Log.d(TAG, "반영 / " +  camera_access + "/" + camera_access_edit);

		// The text view exists only once the form has been built; otherwise the stored folder is
		// kept.
		if(mDirectoryTextView!=null){
			save_directory = mDirectoryTextView.getText().toString();
		}
		
		// camera_access takes whatever position the spinner last reported. If onItemSelected never
		// fired, this sets it to null, which run treats as 0.
		camera_access = camera_access_edit;
		
	}

	@Override
	public void run(String address, ResourceData.ClickType click_type) {
		
		// With no running activity, the recorder screen is started. A running RecordVideoActivity
		// gets the click type, and with any other running activity nothing happens.
		if(ExecutionManager.getInstance(null).getRunningActivity() == null){
			Intent i = new Intent(getContext(), RecordVideoActivity.class);
			i.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
			
			i.putExtra("save_directory", save_directory);
			// A null camera setting is sent as 0. Otherwise the string is parsed, so it must hold
			// a number.
			i.putExtra("camera_access", camera_access==null?0:Integer.parseInt(camera_access));
			getContext().startActivity(i);
			
		}
		else if(ExecutionManager.getInstance(null).getRunningActivity() instanceof RecordVideoActivity)
		{
			((RecordVideoActivity)ExecutionManager.getInstance(null).getRunningActivity()).sendAction(click_type);
		}
		
		
	}
}
