package huawei.w3.secure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.huawei.anyoffice.sdk.doc.SecReader;
import com.huawei.anyoffice.sdk.doc.ui.SDKDocViewer;
import com.huawei.anyoffice.sdk.sandbox.FileSecurity;
import com.huawei.anyoffice.sdk.ui.SDKStrings;

import huawei.w3.HostTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * J34 secure reader: a document kept in the SDK's sandbox opens through SecReader in the SDK's own
 * viewer, which shows its text; a document that is not in the sandbox is refused.
 */
public class SecureReaderTest extends HostTestCase {

    @Test
    public void sandboxDocumentOpensInTheSecureViewerAndAMissingOneIsRefused() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        File doc = new File(screen.getFilesDir(), "secure/minutes.txt");
        FileSecurity sandbox = new FileSecurity();
        assertTrue(sandbox.fsCreateDir(doc.getParent()));
        assertTrue(sandbox.fsOpenFile(doc.getPath(), "w"));
        assertTrue(sandbox.fsWriteFile("Budget review: approved <final>.".getBytes(StandardCharsets.UTF_8)));
        assertTrue(sandbox.fsCloseFile());

        assertTrue(new SecReader().openDocWithSDK(screen, doc.getPath(), screen.getPackageName(), "Normal"));
        Intent intent = null;
        for (long end = System.currentTimeMillis() + 10000; intent == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            intent = nextStartedActivity();
        }
        assertNotNull("the secure viewer is started", intent);
        assertEquals(SDKDocViewer.class.getName(), intent.getComponent().getClassName());
        SDKDocViewer viewer = Robolectric.buildActivity(SDKDocViewer.class, intent).setup().get();
        assertFalse(viewer.isFinishing());
        WebView page = find(viewer.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Budget review: approved &lt;final&gt;."));

        assertFalse(new SecReader().openDocWithSDK(screen, new File(doc.getParent(), "gone.txt").getPath(),
                screen.getPackageName(), "Normal"));
        ShadowLooper.idleMainLooper();
        assertEquals(SDKStrings.getInstance().get_anyoffice_doc_open_failed(), ShadowToast.getTextOfLatestToast());
    }

    private static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
