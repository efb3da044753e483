/*
 * Turns a MECARD scan into contact fields and opens the contacts app with them. parse must run
 * first: it fills the six string fields from the field/value pairs, getMessage lists them in the
 * confirmation dialog, and execute copies them into a contact intent. Fields the card does not
 * contain stay null.
 */
package com.norvilor.nurum.action.qr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.StringTokenizer;

/**
 * 명함 QR 을 위한 Handler
 */
public class QR_MECardHandler implements QRResultHandler {
    private static String TAG = "com.norvilor.nurum.action.qr.QR_MECardHandler";

    String m_strName;   // 이름
    String m_strPhone;  // 전화번호
    String m_strAddr;   // 주소
    String m_strMail;   // 이메일
    String m_strUrl;    // URL
    String m_strMemo;   // 메모

    /**
     * Picks the action from the parsed data: a phone or email makes a show-or-create request keyed
     * on that URI, otherwise the insert editor opens; the URL field is not sent.
     */
    public void execute(Context context) {
        Intent intent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT);

        // 이름
        intent.putExtra(ContactsContract.Intents.Insert.NAME, m_strName);

        // 전화번호
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, m_strPhone);
        // Phone and email types are fixed as mobile and work, whatever the card holds.
        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        // The setData call below replaces this tel: URI, so the intent that is sent carries the
        // mailto: URI when the card has an email.
        if (m_strPhone != null)
            intent.setData(Uri.fromParts("tel", m_strPhone, null));

        // 이메일
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, m_strMail);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        if (m_strMail != null)
            intent.setData(Uri.fromParts("mailto", m_strMail, null));
        // A card with neither a phone nor an email opens the new contact editor instead.
        if (intent.getData() == null)
            intent.setAction(ContactsContract.Intents.Insert.ACTION).setType(ContactsContract.RawContacts.CONTENT_TYPE);

        // 주소
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, m_strAddr);

        // 메모
        intent.putExtra(ContactsContract.Intents.Insert.NOTES, m_strMemo);

        context.startActivity(intent);
    }

    public String getMessage() {
        String msg = "이름 : " + m_strName + "\n";
        msg += "연락처 : " + m_strPhone + "\n";
        msg += "이메일 : " + m_strMail + "\n";
        msg += "주소 : " + m_strAddr + "\n";
        msg += "홈페이지 : " + m_strUrl + "\n";
        msg += "메모 : " + m_strMemo + "\n";
        msg += "연락처에 추가하시겠습니까?";
        return msg;
    }

    /**
     * Splits on both ':' and ';' and reads tokens two at a time, so "MECARD:N:Ann;TEL:123;;" gives
     * tokens MECARD, N, Ann, TEL, 123 and sets name Ann and phone 123; an unknown field name
     * consumes its value and is ignored.
     */
    public void parse(String strContent) {
        StringTokenizer tokens = new StringTokenizer(strContent, ":;");
        // skip the "MECARD" prefix so that the remaining tokens form field/value pairs
        if (tokens.hasMoreTokens()) {
            tokens.nextToken();
        }
        while(tokens.hasMoreElements()) {
            String field = tokens.nextToken();
            if(field == null || field.length() == 0) {
                continue;
            }
            // A trailing field with no value ends parsing without setting anything.
            if(!tokens.hasMoreTokens()) {
                break;
            }
            String value = tokens.nextToken();

            // Field names match case-insensitively, and a repeated field keeps its last value.
            if(field.equalsIgnoreCase("N")) {
                m_strName = value;
            } else if(field.equalsIgnoreCase("TEL")) {
                m_strPhone = value;
            } else if(field.equalsIgnoreCase("URL")) {
                m_strUrl = value;
            } else if(field.equalsIgnoreCase("EMAIL")) {
                m_strMail = value;
            } else if(field.equalsIgnoreCase("ADR")) {
                m_strAddr = value;
            } else if(field.equalsIgnoreCase("NOTE")) {
                m_strMemo = value;
            }
        }
        Log.d(TAG,  "m_strName = " + m_strName + "/m_strPhone = " + m_strPhone + "/m_strUrl = " + m_strUrl
                + "/m_strMail = " + m_strMail + "/m_strAddr = " + m_strAddr + "/m_strMemo = " + m_strMemo);
    }

    /**
     * Cancel is offered so the user can decline adding the contact.
     */
    public boolean canShowCancelBtn() {
        return true;
    }

    public String getTitle() {
        return "연락처";
    }
}
