/*
 * Bare dialog subclass whose constructor only passes the context to Dialog.
 */
package com.norvilor.nurum.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class LoginDialog extends Dialog {

    public LoginDialog(Context context) {
        super(context);
    }
}
