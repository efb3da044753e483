/*
 * Places a phone call to a stored number when its trigger fires. The number and a display name
 * live in two string fields, read and written by the keys "phone_number" and "name".
 * genConfigFrame builds edit boxes holding those values plus a contact-picker button, and
 * applyEditData copies the boxes back into the fields. run dials the stored number.
 */
package com.norvilor.nurum.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import java.util.Map;

public class ActionPhoneCall extends Action
{
  private String TAG = ActionFakeCall.class.getName();
  private EditText txtName;
  private EditText txtTel;
  private String config_value_name;
  private String config_value_tel;

  public ActionPhoneCall(Context context, Trigger trigger, ResourceData.ActionType type)
  {
    super(context, trigger, type);
  }

  /**
   * Keys are matched exactly, so any other key gives null, and a null key throws
   * NullPointerException.
   */
  public String getConfigValue(String key)
  {
	if (key.equals("phone_number"))
    return this.config_value_tel;
	else if(key.equals("name"))
      return this.config_value_name;
	else
		return null;
  }

  /**
   * Writes straight into the edit boxes, not the stored fields, so genConfigFrame must have run
   * first or txtName is null. The values reach the fields only on applyEditData.
   */
  public void setConfigValue(Map<String, String> map, boolean edit) {
	  String name = map.get("name") ;
	  String phone_number = map.get("phone_number") ;
	  
	  txtName.setText(name);
	  txtTel.setText(phone_number);
	  
  }
  
  public void setConfigValue(String key, String value)
  {
    if (key.equals("phone_number")) {
    	this.config_value_tel = value;
    }
    else if (key.equals("name")){
      this.config_value_name = value;
    }
  }
  
  private void showContactlist(Activity activity)
  {
	  // ACTION_PICK on the phone content URI lets the user choose one phone entry. The choice
	  // comes back to the activity's onActivityResult under REQUEST_SELECT_CONTRACT.
	  Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
      contactPickerIntent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
      activity.startActivityForResult(contactPickerIntent, REQUEST_SELECT_CONTRACT);     
  }  

  @Override
  public void genConfigFrame(final Activity activity, LinearLayout layout)
  {
	 	txtName = addLableEditText(layout, this.getContext().getResources().getString(R.string.txt_name), config_value_name, null);
	 	
	 	Button btn = new Button(this.getContext());
	 	btn.setText(this.getContext().getResources().getString(R.string.btn_contact));
	 	txtTel = addLableEditText(layout, this.getContext().getResources().getString(R.string.phone_number2), config_value_tel, btn);
	 	
	 	btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showContactlist(activity);
			}
		});
	 	 
	 	addDesc(layout, -1,  R.string.msg_phonecall);
  }

  @Override
  public void applyEditData()
  {
	  // txtTel stays null until genConfigFrame has built the form, so without a form the stored
	  // values are kept.
	  if(txtTel!=null){
		  config_value_tel = txtTel.getText().toString();
		  config_value_name =  txtName.getText().toString();
	  }
  }
  
  
  @Override
  public String getExecutionActionName(int nameType)
  {
    // Example: the name "Mom" gives the lable_call text followed by " : Mom". A null or
    // whitespace-only name gives the label alone.
    return getContext().getResources().getString(R.string.lable_call) + ((config_value_name != null) && (config_value_name.trim().length() > 0) ? " : " + config_value_name : "");
  }

  public void run(String address, ResourceData.ClickType click_type)
  {
    // ACTION_CALL dials at once without showing the dialer and needs the CALL_PHONE permission.
    // With no number set, the URI becomes "tel:null".
    Intent callIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + this.config_value_tel));
    callIntent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
    getContext().startActivity(callIntent);
  }

  public int getConfigCount()
  {
    return 2;
  }

  public String getConfigKey(int index)
  {
    switch (index) {
    case 0:
        return "phone_number";
    case 1:
        return "name";
    default:
    	return null;
    }
  }

  public String getConfigDefault(String key)
  {
    return null;
  }
}
