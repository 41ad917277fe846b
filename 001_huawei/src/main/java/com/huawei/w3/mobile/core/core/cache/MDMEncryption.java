/*
 * Implements IEncryption over the iDesk SDK file streams. Strings are written as UTF-8 bytes and
 * bitmaps as PNG through an iDesk output stream, and both are read back by draining an iDesk input
 * stream into memory. Each public method first attempts an iDesk login, remembered in a static
 * flag shared by all instances. The login is retried on later calls only while it keeps failing.
 * Errors are logged instead of thrown: string reads fall back to the caller's data, and bitmap
 * reads return null.
 */
package com.huawei.w3.mobile.core.core.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.huawei.idesk.sdk.IDeskService;
import com.huawei.idesk.sdk.fsm.IFile;
import com.huawei.idesk.sdk.fsm.IFileInputStream;
import com.huawei.idesk.sdk.fsm.IFileOutputStream;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.IDeskUtils;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;

public class MDMEncryption implements IEncryption {

    private final String LOG_TAG = MDMEncryption.class.getSimpleName();

    /**
     * Shared by every instance; it stays false after a failed login, so the next public call tries
     * initLogin again.
     */
    private static boolean isLogin = false;

    /**
     * [MDM encrypt and save string]
     * 
     * @param context
     * @param data
     * @param outputFile
     */
    public void encryptAndSave(Context context, String data, File outputFile) {
        // The login attempt runs before any iDesk file or stream is opened; once it succeeds, the
        // static flag skips it on later calls.
        if (!isLogin) {
            isLogin = initLogin(context);
        }
        ByteArrayOutputStream out = null;
        IFileOutputStream iFileOutput = null;
        try {
            IFile iDeskFile = IDeskService.iDeskFile(outputFile.getAbsolutePath());
            iFileOutput = IDeskService.iDeskOutputStream(iDeskFile);
            // A null data string throws here and, like any failure in this block, is only logged
            // and not rethrown.
            byte[] bt = data.getBytes("utf-8");
            iFileOutput.write(bt);
            iFileOutput.flush();
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e);
        } finally {
            MPCache.closeOutputStream(out);
            closeIFileOutputStream(iFileOutput);
        }

    }

    /**
     * [MDM decrypt string]
     * 
     * @param context
     * @param data
     * @param file
     * @return
     */
    public String decrypt(Context context, String data, File file) {
        if (!isLogin) {
            isLogin = initLogin(context);
        }
        String result = null;
        // A null file returns null without logging in to read or opening any iDesk stream.
        if (file == null) {
            result = null;
        } else {
            IFileInputStream iFileInput = null;
            String p;
            try {
                IFile iDeskFile = IDeskService.iDeskFile(file.getAbsolutePath());
                iFileInput = IDeskService.iDeskInputStream(iDeskFile);
                p = MDMDecryptString(iFileInput);
            } catch (Exception e) {
                LogTools.e(e);
                // On any read failure the caller's data string is returned in place of the file
                // contents.
                p = data;
            } finally {
                closeIFileInputStream(iFileInput);
            }
            result = p;
        }
        return result;
    }

    /**
     * Reads until read returns -1 and holds the whole file in memory before decoding it as UTF-8.
     */
    private String MDMDecryptString(IFileInputStream iFileInput) {
        byte[] cbuf = new byte[1024];
        // collect all bytes first so multi-byte characters are not split between reads
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int rc = 0;
        while ((rc = iFileInput.read(cbuf)) > -1) {
            out.write(cbuf, 0, rc);
        }
        try {
            return new String(out.toByteArray(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogTools.e(LOG_TAG, "stream unsupport encoding to utf-8", e);
            return "";
        }
    }

    /**
     * [MDM encrypt and save bitmap]
     * 
     * @param context
     * @param bitmap
     * @param imgFile
     */
    public void encryptAndSaveBitmap(Context context, final Bitmap bitmap, File imgFile) {
        if (!isLogin) {
            isLogin = initLogin(context);
        }
        ByteArrayOutputStream out = null;
        IFileOutputStream iFileOutput = null;
        try {
            IFile iDeskFile = IDeskService.iDeskFile(imgFile.getAbsolutePath());
            iFileOutput = IDeskService.iDeskOutputStream(iDeskFile);
            out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect; compressing into memory
            // first lets the iDesk stream receive the image in a single write.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            byte[] bs = out.toByteArray();
            iFileOutput.write(bs);
            iFileOutput.flush();
        } catch (Exception e) {
            LogTools.e(LOG_TAG, e);
        } finally {
            // Both streams are closed even when compression or writing throws.
            MPCache.closeOutputStream(out);
            closeIFileOutputStream(iFileOutput);
        }

    }

    /**
     * [MDM decrypt bitmap]
     * 
     * @param context
     * @param file
     * @return
     */
    public Object decryptBitmap(Context context, File file) {
        if (!isLogin) {
            isLogin = initLogin(context);
        }
        Object result = null;
        if (file == null) {
            result = null;
        } else {
            IFileInputStream iFileInput = null;
            try {
                IFile iDeskFile = IDeskService.iDeskFile(file.getAbsolutePath());
                iFileInput = IDeskService.iDeskInputStream(iDeskFile);
                Object p = MDMDecryptBitmap(iFileInput);
                result = p;
            } catch (Exception e) {
                // Any exception gives null, so callers cannot tell a read error from a missing or
                // undecodable image.
                LogTools.e(e);
                result = null;
            } finally {
                if (iFileInput != null) {
                    iFileInput.close();
                }
            }
        }
        return result;
    }

    /**
     * Tolerates null so the finally blocks can run even when opening the stream threw first.
     */
    private void closeIFileOutputStream(IFileOutputStream iFileOutput) {
        if (iFileOutput != null) {
            iFileOutput.close();
        }
    }

    private void closeIFileInputStream(IFileInputStream iFileInput) {
        if (iFileInput != null) {
            iFileInput.close();
        }
    }

    /**
     * Copies the stream in 1024-byte chunks, then decodes it; BitmapFactory returns null rather
     * than throwing for bytes that are not a decodable image, so this can also return null.
     */
    private Object MDMDecryptBitmap(IFileInputStream iFileInput) {
        byte[] cbuf = new byte[1024];
        int rc = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while ((rc = iFileInput.read(cbuf)) > -1) {
            out.write(cbuf, 0, rc);
        }
        byte[] data = out.toByteArray();
        MPCache.closeOutputStream(out);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Logs in using the cache directory path with a trailing separator and the current user name.
     * Only result code 1 counts as failure; any other code, for example 0 or an unexpected value,
     * returns true and stops further login attempts.
     */
    private boolean initLogin(Context context) {
        IDeskUtils iDeskUtils = new IDeskUtils();
        int code = iDeskUtils.getLoginIDeskResult(context, context.getCacheDir().getAbsolutePath()
                + File.separator, Commons.getUserName());
        boolean flag = true;
        if (code == 1) {
            LogTools.e(LOG_TAG, "IDesk login failed");
            flag = false;
        }
        return flag;

    }
}
