package huawei.w3.discover.qrcode.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

/**
 * Stand-in for the camera device: the program runs without a camera, so the "camera" sees the
 * picture that the test or the caller puts in front of it (setPicture). Every preview frame is that
 * picture; the whole picture goes to the decoder. The framing rectangle, which the viewfinder draws,
 * is a centred square of the screen as with a real preview.
 */
public final class CameraManager {

    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 720;

    /** The picture in front of the camera; null when there is nothing to see. */
    private static Bitmap picture;

    private final Context context;
    private Rect framingRect;
    private boolean open;

    public CameraManager(Context context) {
        this.context = context;
    }

    /** Puts a picture in front of the camera (null takes it away). */
    public static synchronized void setPicture(Bitmap bitmap) {
        picture = bitmap;
    }

    public synchronized void openDriver() {
        open = true;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void closeDriver() {
        open = false;
        framingRect = null;
    }

    /** @return the current preview frame, or null when the camera is closed or sees nothing */
    public Bitmap getPreviewFrame() {
        synchronized (CameraManager.class) {
            return isOpen() ? picture : null;
        }
    }

    /** Luminance of a preview frame, for the decoder. */
    public LuminanceSource buildLuminanceSource(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        return new RGBLuminanceSource(width, height, pixels);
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
}
