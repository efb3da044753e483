/*
 * Handles smsto: scans by splitting out a phone number and a message body, then opening an SMS
 * compose screen with both.
 */
package com.norvilor.nurum.action.qr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.StringTokenizer;

/**
 * SMS QR Handler (smsto:xxx:yyy)
 */
public class QR_SMSHandler implements QRResultHandler {

    String m_strPhone;      // 핸드폰 번호
    String m_strContent;    // 메시지 내용

    public void execute(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + m_strPhone));
        intent.putExtra("sms_body", m_strContent);
        context.startActivity(intent);
    }

    public String getMessage() {
        return "휴대폰 : " + m_strPhone + "\n내용 : " + m_strContent + "\n해당 내용으로 SMS 전송하시겠습니까?";
    }

    public void parse(String strContent) {
        // Tokens split on ':', so "smsto:123:hi" yields prefix smsto, phone 123 and body hi; only
        // the third token becomes the body.
        StringTokenizer tokenizer = new StringTokenizer(strContent, ":");
        tokenizer.nextToken();
        m_strPhone = tokenizer.nextToken();
        // A missing body becomes an empty string, so the dialog and the sms_body extra show no
        // null.
        m_strContent = tokenizer.hasMoreTokens() ? tokenizer.nextToken() : null;
        if (m_strContent == null)
            m_strContent = "";
    }

    public boolean canShowCancelBtn() {
        return true;
    }

    public String getTitle() {
        return "SMS 발송";
    }
}
