package com.norvilor.nurum.action.qr;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * QR Code 스캔 기능을 위한 QR Capture Activity
 */
public class QRCaptureActivity extends CaptureActivity {
}
