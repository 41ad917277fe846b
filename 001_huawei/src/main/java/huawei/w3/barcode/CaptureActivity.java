/*
 * Shows a live camera preview under a viewfinder overlay and decodes frames with ZXing on a
 * background HandlerThread, one at a time, until a frame holds a code. The camera, the decode
 * thread and the frame loop are set up in onResume and torn down in onPause. The camera opens only
 * once the preview surface exists, either at once or from surfaceCreated. Each frame goes to the
 * decode thread and its result comes back to the main thread, where a hit returns the text and a
 * miss requests the next frame. The scanning flag ends the loop.
 */
package huawei.w3.barcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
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
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.barcode.camera.CameraManager;
import huawei.w3.barcode.view.ViewfinderView;

import java.io.IOException;

/**
 * Scans a QR code or barcode with the camera. The decoded text goes back to the caller as the
 * "result" extra with RESULT_OK; backing out gives RESULT_CANCELED.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    private static final String TAG = "CaptureActivity";
    /**
     * Key of the decoded text in the result Intent.
     */
    public static final String EXTRA_RESULT = "result";

    private CameraManager cameraManager;
    private ViewfinderView viewfinderView;
    private SurfaceView surfaceView;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume reads it to open the camera
     * at once or to wait for the surface.
     */
    private boolean hasSurface;
    /**
     * Created in onResume and quit in onPause, so decoding never runs on the main thread.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Created with the activity on the main thread, so anything posted through it runs on the main
     * looper.
     */
    private final Handler mainHandler = new Handler();
    /**
     * One reader is shared by all decode calls, which run one after another on the decode thread.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * False after a pause or a hit until the camera starts again; results that arrive in that time
     * are dropped.
     */
    private volatile boolean scanning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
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
        // A fresh CameraManager is made on each resume because onPause closed the previous driver.
        cameraManager = new CameraManager(getApplication());
        viewfinderView.setCameraManager(cameraManager);
        // Tells the overlay whether an active network is connected at resume time.
        viewfinderView.setNetWorking(isNetworkAvailable());
        decodeThread = new HandlerThread("barcode-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            // Opening the camera waits for surfaceCreated.
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Cleared first so that a decode result already posted to the main thread is ignored and
        // requests no new frame.
        scanning = false;
        if (cameraManager != null) {
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
        }
        // While the surface exists the callback stays registered, so surfaceDestroyed can still
        // clear hasSurface; only when there is no surface is it removed, and onResume adds it
        // again.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated creation callback from opening the camera twice.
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
        // Returns early if the driver is already open.
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(holder);
            cameraManager.startPreview();
            scanning = true;
            viewfinderView.drawViewfinder();
            // Starts the frame loop: one frame is requested at a time, and the next one only after
            // the previous decode found nothing.
            requestFrame();
        } catch (IOException e) {
            LogTools.e(TAG, e);
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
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
                // The preview size is read along with each frame, because the byte array carries
                // no dimensions.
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
        LuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No code in this frame.
        } finally {
            // reset runs in finally and clears the reader's per-image state after hits and misses
            // alike.
            reader.reset();
        }
        final Result found = result;
        // Handling of the result moves back to the main thread, where the scanning flag and the
        // camera are used.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!scanning) {
                    return;
                }
                if (found != null) {
                    handleDecode(found);
                } else {
                    requestFrame();
                }
            }
        });
    }

    protected void handleDecode(Result result) {
        // Cleared first so that any result posted later is dropped.
        scanning = false;
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, result.getText());
        setResult(RESULT_OK, data);
        finish();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected; with no network it
        // returns false.
        return info != null && info.isConnected();
    }
}
