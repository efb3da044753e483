package com.norvilor.nurum.ui.dialog;

/**
 * Codes are grouped: settings 1–3, macro list 101–103, macro layout 111, close 1000. New codes
 * must not collide with these.
 */
public interface IDialogListener {
    /* 닫기 */
    int CALLBACK_CLOSE = 1000;

    /** 설정1. 테스트 버튼 on/off 설정 */
    int CALLBACK_ENABLE_MESSAGE = 1;
    /** 설정2. 패키지 사용설정 */
    int CALLBACK_ENABLE_PACKAGE = 2;
    /** 설정3. 패키지 사용금지 */
    int CALLBACK_DISABLE_PACKAGE = 3;

    /** 매크로설정. 패키지명 toggle버튼 선택 */
    int CALLBACK_MACRO_TOGGLE = 101;
    /** 매크로설정. 수정버튼 선택 */
    int CALLBACK_MACRO_EDIT = 102;
    /** 매크로설정. 삭제버튼 선택 */
    int CALLBACK_MACRO_DELETE = 103;

    /** 매크로설정. 레이아웃 설정 탭 */
    int CALLBACK_MACRO_LAYOUT_EDIT = 111;


    /**
     * 다이얼로그에서 발생한 인터페이스를 받아 추가 처리를 한다
     * @param what
     *  CALLBACK_CLOSE  : 닫기
     */
    void OnDialogCallback(int what, int arg0, int arg1, String arg2, String arg3, Object param);
}
