/*
 * Defines the base for configurable actions tied to a Trigger: it holds the context, trigger and
 * action type, and declares the key/value configuration contract and run(address, clickType) that
 * subclasses implement. It also supplies builders that add labelled rows, edit boxes, combo boxes
 * and description lines to a LinearLayout for a settings screen. Each builder creates its row,
 * attaches it to the given parent and returns the input view so the subclass can read it later.
 * Contact picking goes through PanelContact: its button records the panel index in
 * current_Contract_index and then starts the phone-contact picker with REQUEST_SELECT_CONTRACT on
 * the supplied activity.
 */
package com.norvilor.nurum.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvilor.nurum.action.activity.ActionActivity;
import com.norvilor.nurum.ui.model.Trigger;
import com.norvilor.nurum.utils.ResourceData;
import com.nurum.library.R;

import java.util.Iterator;
import java.util.Map;

 /**
  * Subclasses supply the configuration contract and run; the helpers below build their settings UI
  * and the accessors locate the action within its trigger and device.
  */
 public abstract class Action {

    public static final int TYPE_ACTION_NAME_TITLE = 0;
    public static final int TYPE_ACTION_NAME_EXECUTE = 1;

    /**
     * Set once by the constructor and read through the getters; the context also supplies every
     * view and resource the builder methods create.
     */
    private Context context;
    private Trigger trigger;
    private ResourceData.ActionType actionType;

    /**
     * Key names used in the string maps passed to setConfigValue; the contract keys come in
     * numbered name and phone pairs, 1 to 3.
     */
    public static final String AKEY_MESSAGE = "content";
    public static final String AKEY_NAME = "name";
    public static final String AKEY_PHONE_NUMBER = "phone_number";
    public static final String AKEY_APP_NAME = "app_name";
    public static final String AKEY_APP_PACKAGE = "app_package";
    public static final String AKEY_CAMERA_COUNT_TYPE = "camera_count";
    public static final String AKEY_CAMERA_ACCESS_TYPE = "camera_access";
    public static final String AKEY_SAVE_DIRECTORY = "save_directory";
    public static final String AKEY_VOLUMN = "volume";
    public static final String AKEY_VOLUMN_TYPE = "volume_type";
    public static final String AKEY_CONTRACT_NAME1 = "contract_name1";
    public static final String AKEY_CONTRACT_PHONE1 = "contract_phone1";
    public static final String AKEY_CONTRACT_NAME2 = "contract_name2";
    public static final String AKEY_CONTRACT_PHONE2 = "contract_phone2";
    public static final String AKEY_CONTRACT_NAME3 = "contract_name3";
    public static final String AKEY_CONTRACT_PHONE3 = "contract_phone3";
    public static final String AKEY_CALL_STATUS = "bo_call_status";

    public static final String AKEY_URL = "url";

    /**
     * Request codes for startActivityForResult; showContactlist uses 102, so the host activity
     * receives the picked contact under REQUEST_SELECT_CONTRACT.
     */
    public static final int REQUEST_SELECT_ACTIVITY = 101;
    public static final int REQUEST_SELECT_CONTRACT = 102;

    /**
     * Extra names and values ScanningActivity reads: "command" set to "edit" together with
     * "device_address" opens its edit step.
     */
    public static final String COMMAND = "command";
    public static final String COMMAND_ADD = "add";
    public static final String COMMAND_EDIT = "edit";
    public static final String DEVICE_ADDRESS = "device_address";

    /**
     * Null until setActionActivity is called.
     */
    private ActionActivity action_activity = null;
    private ResourceData.ClickType last_clicktype;
    private String tmp_address;

    private LayerDrawable composite;
    /**
     * Index of the PanelContact whose button started the latest contact pick; -1 until any button
     * is pressed.
     */
    private int current_Contract_index =-1;

    /**
     * Besides storing the three values, builds composite, a three-layer LayerDrawable; layers draw
     * in array order, sh first and highlightBtn on top.
     */
    public Action(Context context, Trigger trigger, ResourceData.ActionType actionType) {
        this.context = context;
        this.trigger = trigger;
        this.actionType = actionType;

        GradientDrawable chromeBtn = new GradientDrawable();
        chromeBtn.setShape(GradientDrawable.RECTANGLE);
        chromeBtn.setColor(Color.WHITE);

        GradientDrawable sh = new GradientDrawable();
        sh.setShape(GradientDrawable.RECTANGLE);
        sh.setColor(Color.WHITE);

        GradientDrawable highlightBtn = new GradientDrawable();
        highlightBtn.setShape(GradientDrawable.RECTANGLE);
        chromeBtn.setColor(Color.WHITE);

        Drawable[] drawables = new Drawable[]{sh, chromeBtn, highlightBtn};
        composite = new LayerDrawable(drawables);
        composite.setLayerInset(0, 0,0, 0, 0);
        // setLayerInset takes index, left, top, right, bottom in pixels: layer 1 sits 1px in from
        // the left, right and bottom edges, and layer 2 stops 10px above the bottom.
        composite.setLayerInset(1, 1, 0, 1, 1);
        composite.setLayerInset(2, 0,0, 0, 10);
    }

    /**
     * Gives a button the nurum_button drawable and 14sp text.
     */
    public void setButtonBackground(Button t) {
        t.setTextSize(14);
        // View.setBackground only exists from API 16 (JELLY_BEAN), so older devices use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            t.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.nurum_button));
        } else {
            t.setBackground(getContext().getResources().getDrawable(R.drawable.nurum_button));
        }
    }

    public Context getContext() {
        return context;
    }

    public Trigger getTrigger() {
        return trigger;
    }

    public ResourceData.ActionType getActionType() {
        return actionType;
    }

    /**
     * Subclasses add their settings views to l; a PanelContact built there needs the activity to
     * start the contact picker.
     */
    public abstract void genConfigFrame(Activity activity, LinearLayout l);

    /**
     * getConfigCount and getConfigKey let callers walk the keys by index, and the value, default
     * and setter methods then work by key.
     */
    public abstract int getConfigCount();

    public abstract String getConfigKey(int i);

    public abstract String getConfigValue(String k);

    public abstract String getConfigDefault(String k);

    public abstract void setConfigValue(String k, String v);

    /**
     * Passes each entry of datas to the single-key overload in the map's iteration order; an empty
     * map changes nothing.
     */
    public void setConfigValue(Map<String, String> datas, boolean isBoot) {
        Iterator<String> ik = datas.keySet().iterator();
        while (ik.hasNext()) {
            String k = ik.next();
            String v = datas.get(k);
            setConfigValue(k, v);
        }
    }

    public abstract void applyEditData();

    /**
     * Carries out the action; address and clickType identify the device and the kind of click that
     * fired it.
     */
    public abstract void run(String address, ResourceData.ClickType clickType);

    /**
     * Same as the four-argument form with bLeft true, so the row gets 20dp side margins.
     */
    protected void addDesc(LinearLayout lr, int iconID, int descID) {
        addDesc(lr, iconID, descID, true);
    }

    /**
     * Adds one horizontal row to lr with an optional icon and a white, multi-line text taken from
     * the string resource descID.
     */
    protected void addDesc(LinearLayout lr, int iconID, int descID, boolean bLeft) {
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin_20 = (int) getContext().getResources().getDimension(R.dimen._20dp);
        // Left and right margins are 20dp when bLeft is true and 0 otherwise; top and bottom are
        // always 5dp.
        layoutParam.setMargins(bLeft ? margin_20 : 0, (int) getContext().getResources().getDimension(R.dimen._5dp) , bLeft ? margin_20 : 0, (int) getContext().getResources().getDimension(R.dimen._5dp));
        layout.setLayoutParams(layoutParam);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        lr.addView(layout);

        ImageView icon = new ImageView(getContext());
        // An iconID of 0 or less hides the icon with GONE, so it takes no room and the text starts
        // at the row's edge.
        if(iconID >0 ) {
            icon.setImageResource(iconID);
            icon.setAdjustViewBounds(true);
        }else{
            icon.setVisibility(View.GONE);
        }

        // The icon box is 100 by 100 raw pixels, not dp, with a 10dp gap before the text.
        LinearLayout.LayoutParams icLayout = new LinearLayout.LayoutParams(100, 100);
        icLayout.setMargins(0, 0, (int) getContext().getResources().getDimension(R.dimen._10dp), 0);
        icon.setLayoutParams(icLayout);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);

        layout.addView(icon);

        TextView oFt = new TextView(getContext());
        // Weight 1 lets the text take all width left after the icon.
        oFt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        oFt.setTextSize(14);
        // The string resource is parsed as HTML, so it can carry markup such as bold tags.
        oFt.setText(Html.fromHtml(getContext().getString(descID)));
        oFt.setTextColor(Color.WHITE);
        oFt.setSingleLine(false);
        oFt.setEllipsize(TextUtils.TruncateAt.END);
        oFt.setGravity(Gravity.CENTER);
        oFt.setGravity(Gravity.CENTER_VERTICAL); /* vertical */
        layout.addView(oFt);
    }

    /**
     * Adds a single white 14sp text line with a 3dp bottom margin; s is appended to the empty
     * TextView.
     */
    public void addLable(LinearLayout lr, String s) {
        TextView oFt = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,0, (int)getContext().getResources().getDimension(R.dimen._3dp));
        oFt.setLayoutParams(layoutParams);
        oFt.append(s);
        oFt.setTextSize(14);
        oFt.setTextColor(Color.WHITE);
        lr.addView(oFt);
    }

    /**
     * Adds a disabled, transparent EditText that shows value as read-only text filling the
     * remaining width; the view is returned so the caller can change its text later.
     */
    public EditText addEditText(LinearLayout lr, String value) {
        EditText oFt = new EditText(getContext());
        oFt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        oFt.setTextSize(14);
        oFt.setText(value);
        oFt.setTextColor(Color.WHITE);
        oFt.setBackgroundColor(Color.TRANSPARENT);
        oFt.setEnabled(false);
        lr.addView(oFt);
        return oFt;
    }

    public EditText addLableEditText(LinearLayout lr, String s, String value, Button btn) {
        return addLableEditText(lr,s,value,btn, 0);                            //default lableWidth is 90dp
    }

    /**
     * Builds a row of a right-aligned label, a single-line rounded edit box holding value and,
     * when btn is not null, that button; the edit box is returned for reading the user's input.
     */
    public EditText addLableEditText(LinearLayout lr , String lable, String value, Button btn, int dpLableWidth) {
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin_20dp = (int)getContext().getResources().getDimension(R.dimen._20dp);
        int _3dp = (int)getContext().getResources().getDimension(R.dimen._3dp);
        layoutParam.setMargins(0, (int)getContext().getResources().getDimension(R.dimen._5dp), 0, (int)getContext().getResources().getDimension(R.dimen._5dp));
        layout.setLayoutParams(layoutParam);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        lr.addView(layout);

        TextView textLable = new TextView(getContext());
        // dpLableWidth decides the label width: 0 or any positive value gives 90dp converted to
        // pixels (e.g. 180px at density 2.0), while a negative value such as WRAP_CONTENT (-2) is
        // used directly as the layout width and adds a 20dp left margin.
        int lableWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getContext().getResources().getDisplayMetrics());
        if( dpLableWidth < 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpLableWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin_20dp,0,0,0);
            textLable.setLayoutParams(params);
        }else{
            textLable.setLayoutParams(new LinearLayout.LayoutParams(lableWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        textLable.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        textLable.setGravity(Gravity.RIGHT);

        // A trailing space is appended to the label, and the 3dp right padding keeps it off the
        // edit box.
        textLable.append(lable+" ");
        textLable.setTextSize(14);
        textLable.setTextColor(Color.WHITE);
        textLable.setPadding(0,0,_3dp,0);
        layout.addView(textLable);

        EditText oFt = new EditText(getContext());
        // The edit box is 140px high and, with weight 1, fills the width between label and button.
        oFt.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 140, 1.0f));

        oFt.setTextSize(14);
        oFt.setText(value);
        oFt.setTextColor(Color.WHITE);
        oFt.setBackgroundResource(R.drawable.edittext_rounded_corners);
        oFt.setSingleLine(true);
        oFt.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(oFt);
        // The button is 150px high, 3dp right of the edit box, with white, non-capitalised text
        // and the shared button background.
        if( btn != null) {
            btn.setAllCaps(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 150);
            params.setMargins(_3dp,0,0,0);
            btn.setLayoutParams(params);
            btn.setTextColor(Color.WHITE);
            setButtonBackground(btn);
            layout.addView(btn);
        }
        return oFt;
    }

    /* lableWidth is 90dp */
    public Spinner addLableComboBox(LinearLayout lr , String lable) {
        // The row has 5dp top and 10dp bottom margins; the label gets 3dp right padding and no
        // trailing space, unlike addLableEditText.
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin_3 = (int)getContext().getResources().getDimension(R.dimen._3dp);
        layoutParam.setMargins(0, (int) getContext().getResources().getDimension(R.dimen._5dp), 0, (int) getContext().getResources().getDimension(R.dimen._10dp));
        layout.setLayoutParams(layoutParam);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        lr.addView(layout);
        //--- lable ----------------------------------------------
        TextView textLable = new TextView(getContext());
        int lableWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getContext().getResources().getDisplayMetrics());
        textLable.setLayoutParams(new LinearLayout.LayoutParams(lableWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        textLable.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        textLable.setGravity(Gravity.RIGHT);

        textLable.append(lable);
        textLable.setTextSize(14);
        textLable.setTextColor(Color.WHITE);
        textLable.setPadding(0,0,margin_3,0);

        layout.addView(textLable);
        //--- combos ---------------------------------------------
        Spinner oFt = new Spinner(getContext());
        // The Spinner is returned without an adapter, so the caller must supply its entries.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        oFt.setLayoutParams(params);


        layout.addView(oFt);
        return oFt;
    }


    public ResourceData.ClickType getLast_clicktype() {
        return last_clicktype;
    }

    /**
     * Returns this so the call can be chained.
     */
    public Action setLast_clicktype(ResourceData.ClickType c) {
        this.last_clicktype = c;
        return this;
    }

    /**
     * Looks up the display name by the action type's ordinal in action_array, so the array must
     * list names in ActionType declaration order; e.g. ordinal 2 gives the third string.
     */
    public String getExecutionActionName(int nameType) {
        return getContext().getResources().getStringArray(R.array.action_array)[getActionType().ordinal()];
    }

    /**
     * Position of this action's trigger among its device's triggers.
     */
    public int getGroupPosition() {
        return getTrigger().getDeviceInfo().triggers.indexOf(getTrigger());
    }

    /**
     * Position of this action within its trigger, as the trigger reports it.
     */
    public int getChildPosition() {
        return getTrigger().getActionIndex(this);
    }

    public void setActionActivity(ActionActivity a) {
        action_activity = a;
    }

    public ActionActivity getActionActivity() {
        return action_activity;
    }

    public String getTmp_address() {
        return tmp_address;
    }

    public void setTmp_address(String address) {
        this.tmp_address = address;
    }

    public int getCurrent_Contract_index() { return current_Contract_index; }

    //region [ Simple Contract ]
    private void showContactlist(Activity activity) {
        // ACTION_PICK on the phone CONTENT_URI opens the contact picker limited to phone-number
        // entries; the result comes back to the activity's onActivityResult with request code 102.
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        activity.startActivityForResult(i, REQUEST_SELECT_CONTRACT);
    }

    /**
     * One editable contact row: a 100dp name box, a phone box filling the rest and a button that
     * starts a contact pick. As an inner class it needs an Action instance, which it uses for
     * setButtonBackground, current_Contract_index and showContactlist.
     */
    class PanelContact extends LinearLayout{
        private EditText txtName, txtTel;
        private Button bt_get_contact;

        /**
         * The panel adds itself to parent at construction, so rows appear in the order they are
         * built; index is what the button records for the pick.
         */
        public PanelContact(final Activity activity, LinearLayout parent, Context context, final int index ) {
            super(context);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params;
            int margin_3 = (int)getContext().getResources().getDimension(R.dimen._3dp);

            layoutParam.setMargins(0,0,0, (int)getContext().getResources().getDimension(R.dimen._5dp));
            setLayoutParams(layoutParam);
            setOrientation(LinearLayout.HORIZONTAL);
            parent.addView(this);

            txtName = new EditText(getContext());
            int nameWidth = (int)getContext().getResources().getDimension(R.dimen._100dp);
            // The name box is 100dp wide and 140px high, matching the edit boxes of
            // addLableEditText.
            txtName.setLayoutParams(new LinearLayout.LayoutParams(nameWidth, 140));
            txtName.setTextSize(14);
            txtName.setTextColor(Color.WHITE);
            txtName.setBackgroundResource(R.drawable.edittext_rounded_corners);
            txtName.setSingleLine(true);
            txtName.setEllipsize(TextUtils.TruncateAt.END);
            addView(txtName);

            txtTel = new EditText(getContext());
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 140, 1.0f);
            params.setMargins(margin_3,0,margin_3,0);
            txtTel.setLayoutParams(params);
            txtTel.setTextSize(14);
            txtTel.setTextColor(Color.WHITE);
            txtTel.setBackgroundResource(R.drawable.edittext_rounded_corners);
            txtTel.setSingleLine(true);
            txtTel.setEllipsize(TextUtils.TruncateAt.END);
            addView(txtTel);

            bt_get_contact = new Button(getContext());
            bt_get_contact.setText(getContext().getResources().getString(R.string.btn_contact));
            setButtonBackground(bt_get_contact);
            bt_get_contact.setAllCaps(false);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 150);
            params.setMargins(margin_3,0,0,0);
            bt_get_contact.setLayoutParams(params);
            bt_get_contact.setTextColor(Color.WHITE);
            addView(bt_get_contact);

            bt_get_contact.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is stored before the picker opens so the result for
                    // REQUEST_SELECT_CONTRACT can be matched to this panel through
                    // getCurrent_Contract_index.
                    current_Contract_index = index;
                    showContactlist(activity);
                }
            });
        }

        /**
         * Fills both boxes at once, e.g. with the name and number of a picked contact.
         */
        public void setPhoneNum(String uName, String tel) {
            txtName.setText(uName);
            txtTel.setText(tel);
        }

        public EditText getTxtName() {
            return txtName;
        }

        public void setTxtName(EditText txtName) {
            this.txtName = txtName;
        }

        public EditText getTxtTel() {
            return txtTel;
        }

        public void setTxtTel(EditText txtTel) {
            this.txtTel = txtTel;
        }

        public Button getBt_get_contact() {
            return bt_get_contact;
        }

        public void setBt_get_contact(Button bt_get_contact) {
            this.bt_get_contact = bt_get_contact;
        }
    }
    //endregion
}
