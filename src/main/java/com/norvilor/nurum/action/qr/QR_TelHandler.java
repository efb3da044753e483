/*
 * Handles tel: scans by opening the dialer with the number; the user still has to press call.
 */
package com.norvilor.nurum.action.qr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 전화 QR Handler (tel:xxx)
 */
public class QR_TelHandler implements QRResultHandler {

    String m_strPhone;  // 핸드폰 번호

    public void execute(Context context) {
        Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + m_strPhone));
        context.startActivity(it);
    }

    public String getMessage() {
        return m_strPhone + "로 전화걸기 하시겠습니까?";
    }

    public void parse(String strContent) {
        // Keeps everything after the first colon, so "tel:0101234" gives 0101234, and execute adds
        // the tel: prefix back.
        m_strPhone = strContent.substring(strContent.indexOf(":") + 1);
    }

    public boolean canShowCancelBtn() {
        return true;
    }

    public String getTitle() {
        return "전화걸기";
    }
}
