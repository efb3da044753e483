/*
 * Minimal dialog subclass that only forwards the context to Dialog.
 */
package com.norvilor.nurum.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class HelpDialog extends Dialog {
    public HelpDialog(Context context) {
        super(context);
    }
}
