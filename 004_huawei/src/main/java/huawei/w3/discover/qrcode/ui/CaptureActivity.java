package huawei.w3.discover.qrcode.ui;

import com.google.zxing.Result;

import huawei.w3.discover.qrcode.ScanResultHandler;

/**
 * Scans a QR code or barcode as the host's scanner does, and hands its text to ScanResultHandler.
 * With the extra "needResult" = 1 the text goes back to the caller as the "result" extra instead of
 * being routed.
 */
public class CaptureActivity extends huawei.w3.barcode.CaptureActivity {

    @Override
    protected void handleDecode(Result result) {
        new ScanResultHandler(this, getIntent().getIntExtra("needResult", 0)).handleResult(result.getText());
    }
}
