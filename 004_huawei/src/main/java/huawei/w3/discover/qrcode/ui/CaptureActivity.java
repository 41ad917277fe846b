package huawei.w3.discover.qrcode.ui;

import android.app.Activity;
import android.hardware.Camera;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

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

import java.io.IOException;

/**
 * Scans a QR code or barcode: shows the camera preview under the viewfinder, decodes preview
 * frames until one holds a code, and hands its text to ScanResultHandler. With the extra
 * "needResult" = 1 the text goes back to the caller as the "result" extra instead of being routed.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    private static final String TAG = "CaptureActivity";

    private CameraManager cameraManager;
    private ViewfinderView viewfinderView;
    private SurfaceView surfaceView;
    private boolean hasSurface;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final Handler mainHandler = new Handler();
    private final MultiFormatReader reader = new MultiFormatReader();
    private volatile boolean scanning;
    private int isHandleResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        isHandleResult = getIntent().getIntExtra("needResult", 0);

        FrameLayout root = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        viewfinderView = new ViewfinderView(this, null);
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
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
        decodeThread = new HandlerThread("qrcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        scanning = false;
        if (cameraManager != null) {
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
        }
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void initCamera(SurfaceHolder holder) {
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(holder);
            cameraManager.startPreview();
            scanning = true;
            viewfinderView.drawViewfinder();
            requestFrame();
        } catch (IOException e) {
            LogTools.e(TAG, e);
            finish();
        } catch (RuntimeException e) {
            // The camera is in use or not allowed.
            LogTools.e(TAG, e);
            finish();
        }
    }

    private void requestFrame() {
        cameraManager.requestPreviewFrame(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(final byte[] data, Camera camera) {
                final Camera.Size size = camera.getParameters().getPreviewSize();
                if (decodeHandler == null) {
                    return;
                }
                decodeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        decode(data, size.width, size.height);
                    }
                });
            }
        });
    }

    /** Runs on the decode thread; a hit ends the scan, a miss asks for the next frame. */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    cameraManager.buildLuminanceSource(data, width, height))));
        } catch (ReaderException e) {
            // No code in this frame.
        } finally {
            reader.reset();
        }
        final Result found = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!scanning) {
                    return;
                }
                if (found != null) {
                    scanning = false;
                    LogTools.p(TAG, "decoded " + found.getBarcodeFormat());
                    new ScanResultHandler(CaptureActivity.this, isHandleResult).handleResult(found.getText());
                } else {
                    requestFrame();
                }
            }
        });
    }
}
