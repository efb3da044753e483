/*
 * Fallback for scanned text that matches no known prefix: the dialog shows the raw text with only
 * an OK button, and OK does nothing.
 */
package com.norvilor.nurum.action.qr;

import android.content.Context;

/**
 * 기타 QR Handler
 */
public class QR_EtcHandler implements QRResultHandler {

    String m_text;

    public String getMessage() {
        return m_text;
    }

    public void parse(String strText) {
        m_text = strText;
    }

    public boolean canShowCancelBtn() {
        return false;
    }

    public void execute(Context context) {
        // Nothing to do
    }

    public String getTitle() {
        return "기타";
    }
}
