package com.norvilor.nurum.action.qr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.nurum.library.R;

/**
 * QR Code 스캔 기능을 위한 Activity
 */
public class QRScannerActivity extends Activity {

    public QRResultHandler findQRHandler(String strContent) {
        if (strContent.startsWith("http://") || strContent.startsWith("https://")) {
            return new QR_UrlHandler();
        } else if (strContent.startsWith("mailto:")) {
            return new QR_MailHandler();
        } else if (strContent.startsWith("tel:")) {
            return new QR_TelHandler();
        } else if (strContent.regionMatches(true, 0, "smsto:", 0, 6)) {
            return new QR_SMSHandler();
        } else if (strContent.startsWith("MECARD:")) {
            return new QR_MECardHandler();
        } else {
            return new QR_EtcHandler();
        }
    }

    /**
     * parseActivityResult returns null for results that did not come from the scan, and those go
     * to super. A null content means the scan was cancelled, so the activity closes without
     * showing a dialog.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            String strContent = scanResult.getContents();
            if (strContent == null) {
                // Nothing to do, cancel button is pressed.
                finish();
            } else {
                showQRResultDlg(strContent);
            }
            return;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscanner);

        // 잠금화면 위에 표시 및 화면 켜기
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // The scan starts as soon as the activity is created. Its result comes back through
        // onActivityResult.
        scanBarcode(null); // Start QR Scan Activity
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_qrscanner, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();


        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * v is not read, so onCreate can pass null.
     */
    public void scanBarcode(View v) {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(QRCaptureActivity.class);
        // The scanner screen follows device rotation instead of staying in one orientation.
        integrator.setOrientationLocked(false);
        integrator.initiateScan();
    }

    public void showQRResultDlg(String strContent) {
        // parse must run before getTitle and getMessage, because the handlers build their text
        // from the fields that parse sets.
        final QRResultHandler qrHandler = findQRHandler(strContent);
        qrHandler.parse(strContent);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(qrHandler.getTitle());
        builder.setMessage(qrHandler.getMessage());
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                qrHandler.execute(QRScannerActivity.this);
                finish();
            }
        });

        // When the handler allows no cancel button, OK is the only button. Both buttons end by
        // finishing this activity, as does cancelling the dialog with the back key.
        if (qrHandler.canShowCancelBtn()) {
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        AlertDialog dlg = builder.create();
        // Touching outside the dialog does not dismiss it, so the user has to choose a button.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }
}
