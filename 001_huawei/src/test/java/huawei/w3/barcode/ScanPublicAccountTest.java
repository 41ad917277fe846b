package huawei.w3.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import huawei.w3.R;
import huawei.w3.barcode.camera.CameraManager;
import huawei.w3.chat.ui.fragment.ChatListFragment;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.pubsub.PublicAccountTest;
import huawei.w3.pubsub.ui.W3PubSubDetailsActivity;
import huawei.w3.start.StartPathTestCase;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * J27: the Messages tab's "+" menu opens the scanner; the camera sees the QR code of a public
 * account ("HX..."), and the scan opens that account's page with the server's data.
 */
public class ScanPublicAccountTest extends StartPathTestCase {

    @Test
    public void scanAPublicAccountsCode() throws Exception {
        ChatListFragment chats = tab(PublicAccountTest.mainScreen(false), 2, ChatListFragment.class);
        chats.getRightBarButton().performClick();
        ((PopupWindow) field(chats, ChatListFragment.class, "popupWin")).getContentView().findViewById(R.id.start_scan).performClick();
        Intent scan = waitForStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup();
        SurfaceView surface = (SurfaceView) ((ViewGroup) ((ViewGroup) capture.get().findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        CameraManager cameras = (CameraManager) field(capture.get(), CaptureActivity.class, "cameraManager");
        Camera camera = (Camera) field(cameras, CameraManager.class, "camera");
        shadowOf(camera).invokePreviewCallback(frame(camera.getParameters().getPreviewSize(), cameras.getFramingRectInPreview(), "HXCANTEEN"));
        waitFor("the scan result", () -> capture.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture.get()).getResultCode());

        // the result goes back through the instrumentation that recorded the request
        restoreInstrumentation();
        shadowOf(chats.getActivity()).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture.get()).getResultIntent());
        Intent page = waitForStartedActivity();
        assertEquals(W3PubSubDetailsActivity.class.getName(), page.getComponent().getClassName());
        W3SPubsubVO account = (W3SPubsubVO) page.getSerializableExtra("PUBSUB_OBJECT_VALUE");
        assertEquals("Canteen Menu", account.getName());
        assertTrue(server.data().hits("pubsub.getAllServiceNoInfo") > 0);
    }

    /** A preview frame (NV21) showing the QR code of the text inside the scan square. */
    private static byte[] frame(Camera.Size size, Rect square, String text) throws Exception {
        int side = Math.min(square.width(), square.height()) * 9 / 10;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] data = new byte[size.width * size.height * 3 / 2];
        int left = square.centerX() - side / 2;
        int top = square.centerY() - side / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
                data[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return data;
    }

    private static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
