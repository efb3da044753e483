/*
 * Drives the QR scanner screen with one scanned text per case and checks the confirm dialog it
 * shows and the intent it starts after OK. The helper `scanned` builds a fresh screen, answers
 * that screen's own scan request with a zxing result, and drains the main looper so the dialog
 * exists before it is read. Because each case builds its own screen, no scan state carries from
 * one case to the next.
 */
package com.norvilor.nurum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.provider.ContactsContract;

import com.google.zxing.client.android.Intents;
import com.norvilor.nurum.action.qr.QRScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules the action screens rest on: what a scanned QR code leads to. */
@RunWith(RobolectricTestRunner.class)
public class ActionScreenRulesTest {

    /** The scanner screen given one scanned text by zxing's scanner, then OK on its dialog. */
    private static Intent scanned(String content, String message, boolean cancel) {
        // `setup()` runs create, start and resume; the next line relies on the screen having
        // started its scan request during that setup.
        QRScannerActivity screen = Robolectric.buildActivity(QRScannerActivity.class).setup().get();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        // Answering with `RESULT_OK` and the zxing `RESULT` extra feeds the text into the screen's
        // result handling, as the scanner would.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, content));
        // Idling runs the posted work, so the dialog is shown before the latest one is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        // A visible negative button means the dialog offers a cancel. Texts with a handler expect
        // true; plain text expects an OK-only dialog.
        assertEquals(cancel, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        // OK is pressed and the looper idled again, so the screen can start its handler and
        // finish. The started intent is then read from the screen's own queue, which gives null
        // when nothing was started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void qrTextGoesToTheHandlerOfItsKind() {
        // http:// is the button test's case (ActionScreensTest)
        Intent web = scanned("https://nurum.example/", "https://nurum.example/로 접속하시겠습니까?", true);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://nurum.example/", web.getDataString());

        Intent mail = scanned("mailto:kim@nurum.example", "kim@nurum.example로 이메일을 전송하시겠습니까?", true);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:kim@nurum.example", mail.getDataString());

        Intent dial = scanned("tel:0101234567", "0101234567로 전화걸기 하시겠습니까?", true);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0101234567", dial.getDataString());

        // The number and body are split at the second colon: `smsto:N:hello` gives data `smsto:N`
        // and `sms_body` "hello". With no body, the extra is the empty string, not null.
        Intent sms = scanned("smsto:0101234567:hello", "휴대폰 : 0101234567\n내용 : hello\n해당 내용으로 SMS 전송하시겠습니까?", true);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:0101234567", sms.getDataString());
        assertEquals("hello", sms.getStringExtra("sms_body"));
        assertEquals("", scanned("smsto:0101234567", "휴대폰 : 0101234567\n내용 : \n해당 내용으로 SMS 전송하시겠습니까?", true)
                .getStringExtra("sms_body"));

        // The card's N, TEL and EMAIL fields become contact insert extras. Fields the card lacks
        // show as the literal text null in the message.
        Intent card = scanned("MECARD:N:Kim;TEL:0101234567;EMAIL:kim@nurum.example;NOTE:friend;;",
                "이름 : Kim\n연락처 : 0101234567\n이메일 : kim@nurum.example\n주소 : null\n홈페이지 : null\n메모 : friend\n"
                        + "연락처에 추가하시겠습니까?", true);
        assertEquals(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, card.getAction());
        assertEquals("Kim", card.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("0101234567", card.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        // With only a name and number, the intent's data is a `tel:` URI of that number.
        Intent phoneOnly = scanned("MECARD:N:Lee;TEL:0107654321;;", "이름 : Lee\n연락처 : 0107654321\n이메일 : null\n"
                + "주소 : null\n홈페이지 : null\n메모 : null\n연락처에 추가하시겠습니까?", true);
        assertEquals("tel:0107654321", phoneOnly.getDataString());

        // Text with no known prefix gets an OK-only dialog that echoes it and starts nothing, so
        // `scanned` returns null.
        assertNull(scanned("just some words", "just some words", false));
    }
}
