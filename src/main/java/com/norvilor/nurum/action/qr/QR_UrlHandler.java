/*
 * Handles http and https scans by opening the scanned address with a view intent, usually in a
 * browser, after the user confirms.
 */
package com.norvilor.nurum.action.qr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * URL QR Handler (http://xxx)
 */
public class QR_UrlHandler implements QRResultHandler {

    String m_strUrl;

    public void execute(Context context) {
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(m_strUrl));
        context.startActivity(it);
    }

    public String getMessage() {
        return m_strUrl + "로 접속하시겠습니까?";
    }

    public void parse(String strContent) {
        // The URL is stored unchanged, scheme included, because Uri.parse needs it.
        m_strUrl = strContent;
    }

    public boolean canShowCancelBtn() {
        return true;
    }

    public String getTitle() {
        return "웹페이지";
    }
}
