// Stand-in for the iDesk SDK (com.huawei.idesk.sdk.fsm.IFileViewUtil), which no registry serves.
package com.huawei.idesk.sdk.fsm;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.huawei.idesk.sdk.exception.NoRMSAppFoundException;
import com.huawei.idesk.sdk.exception.NoWPSAppFoundException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/** Opens secure documents in the office apps installed on the device. */
public class IFileViewUtil {
    public static final String WPS_PACKAGE = "com.kingsoft.moffice_pro_hw";
    public static final String RMS_PACKAGE = "com.gigatrust.GTAndroidClient";

    /** Rights-protected documents: the ".p*" wrappers, or an OLE file holding a DRM data space. */
    public boolean isRMSDoc(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ENGLISH);
        if (lower.endsWith(".pfile") || lower.endsWith(".ppdf") || lower.endsWith(".ptxt") || lower.endsWith(".pjpg")
                || lower.endsWith(".ppng")) {
            return true;
        }
        byte[] marker = "DRMEncryptedDataSpace".getBytes();
        byte[] wide = new byte[marker.length * 2];
        for (int i = 0; i < marker.length; i++) {
            wide[i * 2] = marker[i];
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] buf = new byte[64 * 1024];
            int n = in.read(buf);
            return n > 0 && (indexOf(buf, n, marker) >= 0 || indexOf(buf, n, wide) >= 0);
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing more to do
                }
            }
        }
    }

    private static int indexOf(byte[] data, int len, byte[] pattern) {
        outer:
        for (int i = 0; i + pattern.length <= len; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Intent viewIntent(String path, String pkg) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ENGLISH));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (pkg != null) {
            intent.setPackage(pkg);
        }
        return intent;
    }

    private static boolean start(Context context, Intent intent) {
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public void openRMSFile(Context context, String path) throws NoRMSAppFoundException {
        if (!start(context, viewIntent(path, RMS_PACKAGE))) {
            throw new NoRMSAppFoundException(RMS_PACKAGE);
        }
    }

    /** Rights-protected documents go to the RMS viewer, the others to any viewer of their type. */
    public void openEncryptedFile(Context context, String path, String callerPackage)
            throws NoWPSAppFoundException, NoRMSAppFoundException {
        if (isRMSDoc(path)) {
            openRMSFile(context, path);
        } else if (!start(context, viewIntent(path, null))) {
            throw new NoWPSAppFoundException(path);
        }
    }

    public void openEncryptedFileInWPS(Context context, String path, String callerPackage)
            throws NoWPSAppFoundException {
        Intent intent = viewIntent(path, WPS_PACKAGE);
        intent.putExtra("ThirdPackage", callerPackage);
        if (!start(context, intent)) {
            throw new NoWPSAppFoundException(WPS_PACKAGE);
        }
    }
}
