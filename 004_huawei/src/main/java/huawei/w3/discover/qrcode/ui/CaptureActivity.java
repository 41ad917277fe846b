package huawei.w3.discover.qrcode.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.discover.qrcode.ScanResultHandler;
import huawei.w3.discover.qrcode.camera.CameraManager;
import huawei.w3.discover.qrcode.widget.ViewfinderView;

/**
 * Scans a QR code or barcode: shows the camera preview under the viewfinder, decodes preview
 * frames until one holds a code, and hands its text to ScanResultHandler. With the extra
 * "needResult" = 1 the text goes back to the caller as the "result" extra instead of being routed.
 */
public class CaptureActivity extends Activity {

    private static final String TAG = "CaptureActivity";
    /** Time between two preview frames. */
    private static final long FRAME_INTERVAL = 200L;

    private CameraManager cameraManager;
    private ViewfinderView viewfinderView;
    private ImageView previewView;
    private final Handler handler = new Handler();
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean scanning;
    private int isHandleResult;

    private final Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            decodeFrame();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        isHandleResult = getIntent().getIntExtra("needResult", 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        previewView = new ImageView(this);
        previewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        viewfinderView = new ViewfinderView(this, null);
        root.addView(previewView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(viewfinderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraManager = new CameraManager(this);
        viewfinderView.setCameraManager(cameraManager);
        NetworkInfo networkInfo = Commons.getNetworkInfo();
        viewfinderView.setNetWorking(networkInfo != null && networkInfo.isConnected());
        cameraManager.openDriver();
        viewfinderView.drawViewfinder();
        scanning = true;
        handler.post(frameRunnable);
    }

    @Override
    protected void onPause() {
        scanning = false;
        handler.removeCallbacks(frameRunnable);
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        super.onPause();
    }

    /** Decodes the current preview frame; a hit ends the scan, a miss waits for the next frame. */
    private void decodeFrame() {
        if (!scanning) {
            return;
        }
        Bitmap frame = cameraManager.getPreviewFrame();
        previewView.setImageBitmap(frame);
        Result result = null;
        if (frame != null) {
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                        cameraManager.buildLuminanceSource(frame))));
            } catch (ReaderException e) {
                // No code in this frame.
            } finally {
                reader.reset();
            }
        }
        if (result != null) {
            scanning = false;
            LogTools.p(TAG, "decoded " + result.getBarcodeFormat());
            new ScanResultHandler(this, isHandleResult).handleResult(result.getText());
        } else {
            handler.postDelayed(frameRunnable, FRAME_INTERVAL);
        }
    }
}
