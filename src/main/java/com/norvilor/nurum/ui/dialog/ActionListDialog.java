package com.norvilor.nurum.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvilor.nurum.action.Action;
import com.nurum.library.R;

/**
 * Menu dialog for one action of a trigger: edit or delete. The choice goes back to the listener
 * as CALLBACK_MACRO_EDIT or CALLBACK_MACRO_DELETE with the action as param; every item closes
 * the dialog.
 */
public class ActionListDialog extends Dialog {

    private IDialogListener mListener;
    private String mTitle;
    private Action mAction;

    public ActionListDialog(Activity activity) {
        super(activity, R.style.ConfigDialogStyle);
    }

    /**
     * Must be called before show(). A null title shows the action's name.
     */
    public void setDialogParams(IDialogListener listener, String title, Action action) {
        mListener = listener;
        mTitle = title;
        mAction = action;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.action_list_dialog);
        getWindow().setGravity(Gravity.CENTER);

        TextView txtTitle = (TextView) findViewById(R.id.txtActionTitle);
        if (mTitle != null)
            txtTitle.setText(mTitle);
        else if (mAction != null)
            txtTitle.setText(mAction.getExecutionActionName(Action.TYPE_ACTION_NAME_TITLE));

        findViewById(R.id.mnuActionEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed first, since the listener switches to another screen.
                dismiss();
                if (mListener != null)
                    mListener.OnDialogCallback(IDialogListener.CALLBACK_MACRO_EDIT, 0, 0, null, null, mAction);
            }
        });
        findViewById(R.id.mnuActionDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null)
                    mListener.OnDialogCallback(IDialogListener.CALLBACK_MACRO_DELETE, 0, 0, null, null, mAction);
            }
        });
    }
}
