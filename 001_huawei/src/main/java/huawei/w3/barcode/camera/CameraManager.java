package huawei.w3.barcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Opens the back camera, shows its preview in a surface, and hands single preview frames to the
 * scanner. The framing rectangle is a centred square of the screen; only that part of a frame is
 * decoded.
 */
@SuppressWarnings("deprecation")
public class CameraManager {

    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 720;

    private final Context context;
    private Camera camera;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private Point previewSize;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    /** Opens the camera and binds its preview to the surface. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
        }
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(90);
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize = size == null ? null : new Point(size.width, size.height);
        framingRectInPreview = null;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Asks for the next preview frame; it goes to the callback. */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /** The scan square on the screen, centred, 5/8 of the shorter side. */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
            side = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, side));
            int left = (dm.widthPixels - side) / 2;
            int top = (dm.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The scan square in preview frame coordinates. The preview is landscape while the screen is
     * portrait, so x and y swap.
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect rect = new Rect(getFramingRect());
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (previewSize == null || dm.widthPixels == 0 || dm.heightPixels == 0) {
                return null;
            }
            Rect result = new Rect();
            result.left = rect.top * previewSize.x / dm.heightPixels;
            result.right = rect.bottom * previewSize.x / dm.heightPixels;
            result.top = rect.left * previewSize.y / dm.widthPixels;
            result.bottom = rect.right * previewSize.y / dm.widthPixels;
            framingRectInPreview = result;
        }
        return framingRectInPreview;
    }

    /** Luminance of the scan square of a preview frame, for the decoder. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        }
        int right = Math.min(rect.right, width);
        int bottom = Math.min(rect.bottom, height);
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, right - rect.left,
                bottom - rect.top, false);
    }
}
