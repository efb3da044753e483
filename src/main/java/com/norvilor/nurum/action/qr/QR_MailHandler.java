/*
 * Handles mailto: scans by keeping the whole string as the URI for a compose-mail intent.
 */
package com.norvilor.nurum.action.qr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 메일 QR Handler (mailto:<xxx>@<xxx>)
 */
public class QR_MailHandler implements QRResultHandler {

    String m_addr;

    public void execute(Context context) {
        Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse(m_addr));
        context.startActivity(it);
    }

    public String getMessage() {
        return m_addr.substring(7) + "로 이메일을 전송하시겠습니까?";
    }

    public void parse(String strContent) {
        m_addr = strContent;
    }

    public boolean canShowCancelBtn() {
        return true;
    }

    public String getTitle() {
        return "이메일 전송";
    }
}
