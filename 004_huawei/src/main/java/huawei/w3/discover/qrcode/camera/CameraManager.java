package huawei.w3.discover.qrcode.camera;

import android.content.Context;

/**
 * The scanner's camera, as the host's scanner has it (huawei.w3.barcode.camera.CameraManager):
 * opens the back camera, shows its preview, and hands single preview frames to the decoder.
 */
public class CameraManager extends huawei.w3.barcode.camera.CameraManager {

    public CameraManager(Context context) {
        super(context);
    }
}
