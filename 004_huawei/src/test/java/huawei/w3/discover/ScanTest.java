package huawei.w3.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.huawei.w3.plugin.PluginUtils;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.discover.qrcode.camera.CameraManager;
import huawei.w3.discover.qrcode.ui.CaptureActivity;
import huawei.w3.plugin.PluginTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** D2: the Discover tab's scan row opens the scanner; a QR code of plain text is shown on the result screen. */
public class ScanTest extends PluginTestCase {

    @Test
    public void scanAQrCode() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("Meeting room 5B", BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        CameraManager.setPicture(picture);

        firstLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ((ViewGroup) main.findViewById(R.id.w3_tab_content_layout)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor("the Discover page", () -> main.findViewById(R.id.scan_layout) != null);
        main.findViewById(R.id.scan_layout).performClick();
        CaptureActivity.class.cast(startProxy(waitForStartedActivity()));
        Intent[] result = new Intent[1];
        waitFor("the result screen", () -> {
            Intent started = nextStartedActivity();
            // a bundle activity starts through the plug-in proxy, the bundle's intent in its extras
            if (started != null && started.hasExtra(PluginUtils.INTENT_FLAG_BUNDLE_INTENT)) {
                Intent bundleIntent = started.getParcelableExtra(PluginUtils.INTENT_FLAG_BUNDLE_INTENT);
                if (bundleIntent.getComponent().getClassName().endsWith(".ScanResultActivity")) {
                    result[0] = bundleIntent;
                }
            }
            return result[0] != null;
        });
        assertEquals("Meeting room 5B", result[0].getStringExtra("scanResult"));
    }
}
