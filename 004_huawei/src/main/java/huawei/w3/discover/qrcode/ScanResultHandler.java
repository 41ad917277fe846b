/*
 * Takes a decoded scan string and decides what happens to it. An empty string closes the capture
 * activity. When the mode flag is 0, the string is classified by ScanResultManager.parseResult and
 * sent to the matching ScanRouterUtils opener. Unknown types, parse exceptions and bundle error -3
 * fall back to showing the raw text in ScanResultActivity. With any other flag value, the string
 * goes back to the launching activity as a "result" extra with RESULT_OK. After handling, the
 * capture activity is finished.
 */
package huawei.w3.discover.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.w3.appmanager.OpenResult;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.discover.qrcode.ui.CaptureActivity;
import huawei.w3.discover.qrcode.ui.ScanResultActivity;

public class ScanResultHandler {
    private CaptureActivity activity;
    /**
     * Zero means parse and route the result here; any other value returns the raw string to the
     * caller unchanged.
     */
    private int isHandleResult = 0;

    public ScanResultHandler(CaptureActivity activity, int isHandleResult) {
        this.activity = activity;
        this.isHandleResult = isHandleResult;
    }

    public void handleResult(String result) {
        if(TextUtils.isEmpty(result)) {
            LogTools.p("ScanResultHandler", "scan result is empty.");
            activity.finish();
            return;
        }
        LogTools.p("ScanResultHandler", "scan result: " + result);

        // Routing path: the capture activity is finished after the chosen opener or fallback
        // screen has been started.
        if(isHandleResult == 0) {
            try {
                LogTools.p("ScanResultHandler", "handle reuslt.");
                ScanResultManager.ScanMessage scanMessage = ScanResultManager.parseResult(result);
                if(scanMessage.androidUri != null) {
                    switch (scanMessage.type) {
                        case BUNDLE: {
                            Object object = ScanRouterUtils.openBundle(activity, scanMessage.androidUri);
                            if (object != null && object instanceof OpenResult) {
                                OpenResult openResult = (OpenResult) object;
                                // Only errorCode -3 falls back to the text screen; any other
                                // failed OpenResult shows nothing before the capture activity
                                // finishes.
                                if (openResult.errorCode == -3) {
                                    goScanResultActivity(result);
                                }
                            }
                        }
                        break;

                        case PUBSUB:
                            ScanRouterUtils.openPubsub(activity, scanMessage.androidUri);
                            break;

                        case H5_IN:
                            ScanRouterUtils.openIntranetUrl(activity, scanMessage.androidUri.toString());
                            break;

                        case H5_OUT:
                            ScanRouterUtils.openExtranetUrl(activity, scanMessage.androidUri.toString(), "");
                            break;

                        default:
                            goScanResultActivity(result);
                            break;

                    }
                } else {
                    goScanResultActivity(result);
                }
            } catch (Exception e) {
                // Reached, for example, when URI.create in parseResult throws
                // IllegalArgumentException on text that is not valid URI syntax, such as a string
                // with spaces; the user still sees the scanned text.
                goScanResultActivity(result);
            }
            // Skips a second finish() when the activity is already finishing.
            if(!activity.isFinishing()) {
                activity.finish();
            }
        } else {
            LogTools.p("ScanResultHandler", "Do not handler the scan result and set result back to caller.");
            Intent i = new Intent();
            i.putExtra("result", result);
            // The caller reads the string from the "result" key of the returned Intent.
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();

        }

    }

    /**
     * Opens the text screen on top; it reads the string back from the "scanResult" extra, so both
     * keys must match.
     */
    private void goScanResultActivity(String scanResult) {
        Intent resultIntent = new Intent(activity, ScanResultActivity.class);
        resultIntent.putExtra("scanResult", scanResult);
        activity.startActivity(resultIntent);
    }
}
