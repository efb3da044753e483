package com.norvilor.nurum.action.qr;

import android.content.Context;

/**
 * QR 결과 값을 위한 인터페이스
 */
public interface QRResultHandler {

    // QR Content 를 이용하여 파싱
    public void parse(String strContent);

    // QR 종류에 따라 Title 변경
    public String getTitle();

    // QR 종류에 따라 다른 메시지 보내기
    public String getMessage();

    // 경우에 따라 Cancel 버튼을 표시
    public boolean canShowCancelBtn();

    // QR 결과에 따른 해당 Intent 실행
    public void execute(Context context);
}
