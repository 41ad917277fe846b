/*
 * Drives the scanner end to end. After sign-in the test opens the Discover tab, clicks the scan
 * row and starts the scanner through the plug-in proxy. It then reads private fields of the host's
 * scanner to start the preview surface and feed it one camera frame holding a QR code of plain
 * text. Finally it waits for the result screen, which must show that text.
 */
package huawei.w3.discover;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.huawei.w3.plugin.PluginUtils;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.barcode.camera.CameraManager;
import huawei.w3.discover.qrcode.ui.CaptureActivity;
import huawei.w3.plugin.PluginTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;

/** The Discover tab's scan row opens the scanner; a QR code of plain text is shown on the result screen. */
public class ScanTest extends PluginTestCase {

    @Test
    public void scanAQrCode() throws Exception {
        firstLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main looper runs ten seconds ahead so that delayed setup finishes before the tab at
        // index 4 is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ((ViewGroup) main.findViewById(R.id.w3_tab_content_layout)).getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor("the Discover page", () -> main.findViewById(R.id.scan_layout) != null);
        main.findViewById(R.id.scan_layout).performClick();
        CaptureActivity capture = CaptureActivity.class.cast(startProxy(waitForStartedActivity()));
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) field(capture, huawei.w3.barcode.CaptureActivity.class, "surfaceView")).getFakeSurfaceHolder();
        // The fake holder creates no surface by itself, so each registered callback is told of
        // one. This lets the scanner open the camera that the next lines read.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        CameraManager cameras = (CameraManager) field(capture, huawei.w3.barcode.CaptureActivity.class, "cameraManager");
        Camera camera = (Camera) field(cameras, CameraManager.class, "camera");
        // The frame is built from the camera's preview size and the framing rectangle in preview
        // coordinates, so the code lies where the decoder looks.
        shadowOf(camera).invokePreviewCallback(previewFrame(camera.getParameters().getPreviewSize(), cameras.getFramingRectInPreview(), "Meeting room 5B"));
        Intent[] result = new Intent[1];
        waitFor("the result screen", () -> {
            // Each poll takes the next started intent. Intents that are not the proxy for
            // ScanResultActivity are dropped, and polling goes on.
            Intent started = nextStartedActivity();
            // a bundle activity starts through the plug-in proxy, the bundle's intent in its extras
            if (started != null && started.hasExtra(PluginUtils.INTENT_FLAG_BUNDLE_INTENT)) {
                Intent bundleIntent = started.getParcelableExtra(PluginUtils.INTENT_FLAG_BUNDLE_INTENT);
                if (bundleIntent.getComponent().getClassName().endsWith(".ScanResultActivity")) {
                    result[0] = started;
                }
            }
            return result[0] != null;
        });
        // The result screen is created through the proxy, and its views are searched for the
        // scanned text.
        assertNotNull(text(startProxy(result[0]).getWindow().getDecorView(), "Meeting room 5B"));
    }
}
