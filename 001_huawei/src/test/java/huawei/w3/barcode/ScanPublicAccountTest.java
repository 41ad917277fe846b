/*
 * Each stage of the test feeds the next one. The menu's scan item must start an intent for
 * CaptureActivity. That intent builds the capture screen, whose camera gets a fake preview frame
 * showing a public account's code. The capture screen's result intent goes back to the chat list's
 * activity, which has to start W3PubSubDetailsActivity. The same result is then delivered again
 * just before the fragment is removed. The stub server's hit count for pubsub.getAllServiceNoInfo
 * is the shared state used to tell when each lookup has been made.
 */
package huawei.w3.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import huawei.w3.R;
import huawei.w3.barcode.camera.CameraManager;
import huawei.w3.chat.ui.fragment.ChatListFragment;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.pubsub.PublicAccountTest;
import huawei.w3.pubsub.ui.W3PubSubDetailsActivity;
import huawei.w3.start.StartPathTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The Messages tab's "+" menu opens the scanner; the camera sees the QR code of a public
 * account ("HX..."), and the scan opens that account's page with the server's data; a scan whose
 * answer comes after the tab has left the screen opens nothing.
 */
public class ScanPublicAccountTest extends StartPathTestCase {

    @Test
    public void scanAPublicAccountsCode() throws Exception {
        // The Messages tab is position 2 on the main screen.
        ChatListFragment chats = tab(PublicAccountTest.mainScreen(false), 2, ChatListFragment.class);
        chats.getRightBarButton().performClick();
        ((PopupWindow) field(chats, ChatListFragment.class, "popupWin")).getContentView().findViewById(R.id.start_scan).performClick();
        Intent scan = waitForStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup();
        // The surface is the first child of the first child of the content view. If
        // CaptureActivity's layout nests differently, this cast fails.
        SurfaceView surface = (SurfaceView) ((ViewGroup) ((ViewGroup) capture.get().findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The callbacks are copied to an array first, so one that adds or removes callbacks during
        // surfaceCreated cannot break the loop.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            // Calling surfaceCreated by hand stands for the surface appearing. The activity's
            // cameraManager and its camera are read after this.
            callback.surfaceCreated(holder);
        }
        CameraManager cameras = (CameraManager) field(capture.get(), CaptureActivity.class, "cameraManager");
        Camera camera = (Camera) field(cameras, CameraManager.class, "camera");
        // previewFrame gets the preview size, the framing rectangle in preview coordinates and the
        // text HXCANTEEN. The frame it builds reaches the preview callback as if the camera had
        // delivered it.
        shadowOf(camera).invokePreviewCallback(previewFrame(camera.getParameters().getPreviewSize(), cameras.getFramingRectInPreview(), "HXCANTEEN"));
        waitFor("the scan result", () -> capture.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture.get()).getResultCode());

        // the result goes back through the instrumentation that recorded the request
        restoreInstrumentation();
        // The result is matched against the intent that asked for it, scan.
        shadowOf(chats.getActivity()).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture.get()).getResultIntent());
        Intent page = waitForStartedActivity();
        assertEquals(W3PubSubDetailsActivity.class.getName(), page.getComponent().getClassName());
        // The account arrives as a serializable extra under PUBSUB_OBJECT_VALUE.
        W3SPubsubVO account = (W3SPubsubVO) page.getSerializableExtra("PUBSUB_OBJECT_VALUE");
        assertEquals("Canteen Menu", account.getName());
        assertTrue(server.data().hits("pubsub.getAllServiceNoInfo") > 0);

        // a scan whose answer comes once the Messages tab has left the screen opens nothing
        int asked = server.data().hits("pubsub.getAllServiceNoInfo");
        // The result is delivered before the fragment is removed, so the lookup starts while the
        // fragment is attached and its answer comes after the removal.
        shadowOf(chats.getActivity()).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture.get()).getResultIntent());
        chats.getFragmentManager().beginTransaction().remove(chats).commit();
        chats.getFragmentManager().executePendingTransactions();
        // Waiting for the hit count to pass asked shows that the second lookup reached the server
        // before the timing starts.
        waitFor("the second lookup", () -> server.data().hits("pubsub.getAllServiceNoInfo") > asked);
        // The answer is given one more second to arrive. A null at the end means that no screen
        // was started for it.
        long answered = System.currentTimeMillis() + 1000;
        waitFor("its answer", () -> System.currentTimeMillis() > answered);
        assertNull(nextStartedActivity());
    }
}
