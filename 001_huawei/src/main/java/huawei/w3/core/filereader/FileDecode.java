/*
 * Downloads a key from a remote decrypt service and uses it to rebuild a readable copy of an
 * encrypted local file, next to the original as "<name>_tmp.<ext>". The public entry point shows a
 * spinner dialog and starts a worker thread. The worker sends the file URL to the service and
 * checks the reply for errors. It then passes the reply to decode(), which picks an output path
 * based on whether the file sits directly in the app's files directory. Each outcome reaches the
 * caller's Handler as one of the DECODE_* codes, and getTmpFile()/deleteTmpFile() act on the
 * output of the last decode.
 */
package huawei.w3.core.filereader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.utility.RLContant;

import it.sauronsoftware.base64.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FileDecode {

    /**
     * The only decode type either decode path handles; any other value makes them return false
     * after preparing the temporary file.
     */
    public static final String DECODE_TYPE_WEIBO = "1";
    /**
     * Message codes the caller's Handler receives as msg.what; only the failure sent from the
     * errorInfo branch carries an object, the server's errorInfo value.
     */
    public static final int DECODE_BEGIN = 0;

    public static final int DECODE_END_SUCCESS = 1;

    public static final int DECODE_END_FAILED = 2;

    public static final int DECODE_CANCEL = 3;

    public static final int DECODE_NEEDLOGIN = 4;

    /**
     * Created by showDialog() and dismissed from the worker thread through
     * dismissProgressDialog(), or directly by cancel().
     */
    private ProgressDialog mProgressDialog;

    /**
     * Stored by decodeWeiboFile(); decode() needs it to find the files directory and to open
     * private output, so decode() must not run before that call.
     */
    private Activity activity;

    /**
     * Set by both decode paths before any decoding starts, so it names the intended output even
     * when decoding fails; null until a decode has run.
     */
    private File tmpFile = null;

    public Handler mHandler = null;

    /**
     * Only assigned in decodeWeiboFile(), so cancel() depends on that method having run first.
     */
    private Thread weiboDecodeThread;

    /**
     * Handles one download-decrypt request asynchronously; all results, including failures, come
     * back only through the given handler, and the call itself returns as soon as the thread
     * starts.
     */
    public void decodeWeiboFile(final Activity activity, final String url, final File localFile, Handler handler) {
        mHandler = handler;
        this.activity = activity;
        showDialog(activity);
        weiboDecodeThread = new Thread() {
            public void run() {
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    String uri = "";
                    // RLContant.DEBUG picks between the test and production service endpoints; the
                    // request is otherwise identical.
                    if (RLContant.DEBUG)
                        uri = "https://decrypt-beta.example/cn/wap/t/rest/fileDecrypt";
                    else
                        uri = "https://decrypt.example/t3g/rest/fileDecrypt";

                    map.put("fileUrl", url);
                    // The service reply is read from the "result" entry of the response map; if
                    // that entry is missing, rst is null and the indexOf below throws, which the
                    // catch reports as DECODE_END_FAILED.
                    String rst = (String) MPHttpRequest
                            .requestGet(activity, uri, map, null).get("result");
                    // The login check must come first, because any reply containing "errorInfo"
                    // would otherwise take the general failure branch; a reply needs both
                    // "errorInfo" and "1000" anywhere in its text to count as needing login.
                    if (rst.indexOf("errorInfo") != -1 && rst.indexOf("1000") != -1) {
                        dismissProgressDialog(activity);
                        mHandler.sendEmptyMessage(DECODE_NEEDLOGIN);
                        return;
                    } else if (rst.indexOf("errorInfo") != -1) {
                        dismissProgressDialog(activity);
                        Message msg = new Message();
                        msg.what = DECODE_END_FAILED;
                        // The reply is parsed as JSON only here; if parsing fails, the exception
                        // goes to the catch below and the caller receives DECODE_END_FAILED with
                        // no object.
                        JSONObject jb = new JSONObject(rst);
                        if (jb.has("errorInfo")) {
                            msg.obj = jb.get("errorInfo");
                        }
                        mHandler.dispatchMessage(msg);
                        return;
                    }
                    // The whole service reply is used as the Base64 key material that decode()
                    // writes at the start of the output.
                    boolean decodeSuccess = decode(localFile, DECODE_TYPE_WEIBO, rst);
                    if (decodeSuccess) {
                        dismissProgressDialog(activity);
                        mHandler.sendEmptyMessage(DECODE_END_SUCCESS);
                    } else {
                        dismissProgressDialog(activity);
                        mHandler.sendEmptyMessage(DECODE_END_FAILED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(DECODE_END_FAILED);
                }
            }
        };
        weiboDecodeThread.start();
    }

    /**
     * Called from the worker thread, so the dismiss itself is posted to the UI thread; the
     * isShowing check happens before posting.
     */
    private void dismissProgressDialog(Activity activity) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                }
            });

        }
    }

    /**
     * 解密文件
     * 
     * @param file
     * @param decodeType
     * @param extraInfo
     *            解密所需的必要信息
     */
    public boolean decode(File file, String decodeType, String extraInfo) {
        // Picks the output route: a file that lies directly in getFilesDir() is written through
        // openFileOutput, and any other location through RandomAccessFile next to the file.
        boolean isClassdir = false;

        String filepath = file.getAbsolutePath();
        // For example, with files dir "/data/data/pkg/files", the file
        // "/data/data/pkg/files/a.pdf" matches but "/data/data/pkg/files/sub/a.pdf" does not.
        if (filepath.equals(activity.getFilesDir() + "/" + file.getName())) {
            isClassdir = true;
        }

        if (isClassdir) {
            return decodeFileFromFilesDir(file, decodeType, extraInfo);
        } else {
            return decodeFileFromAppSelfDir(file, decodeType, extraInfo);
        }
    }

    @SuppressWarnings("resource")
    private boolean decodeFileFromAppSelfDir(File file, String decodeType, String extraInfo) {
        String path = file.toString();
        // Splits at the last dot, so "/sdcard/docs/a.pdf" gives the output
        // "/sdcard/docs/a_tmp.pdf"; a path with no dot throws here, outside the try, and the
        // worker reports DECODE_END_FAILED.
        String nameWithoutExtention = path.substring(0, path.lastIndexOf('.'));
        String extention = path.substring(path.lastIndexOf('.') + 1);

        tmpFile = new File(nameWithoutExtention + "_tmp." + extention);

        if (!tmpFile.exists()) {
            try {
                tmpFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        if (DECODE_TYPE_WEIBO.equals(decodeType)) {
            RandomAccessFile raft = null;
            RandomAccessFile raf = null;
            try {
                raft = new RandomAccessFile(tmpFile, "rws");
                raf = new RandomAccessFile(file, "rws");

                // The first 136 bytes of the source are a Base64 block, so shorter files are
                // rejected before anything is written.
                if (raf.length() < 136) {
                    return false;
                }

                // Output layout: the Base64-decoded reply, then the decoded 136-byte header, then
                // the rest of the source copied verbatim.
                byte[] encryptionKey = extraInfo.getBytes("UTF-8");
                byte[] decrypted = Base64.decode(encryptionKey);
                raft.write(decrypted, 0, decrypted.length);

                // 136 Base64 characters decode to at most 136 / 4 * 3 = 102 bytes, so the header
                // shrinks in the output.
                byte[] encryptionIV = new byte[136];
                raf.read(encryptionIV, 0, encryptionIV.length);
                byte[] decryptedIV = Base64.decode(encryptionIV);
                raft.write(decryptedIV, 0, decryptedIV.length);

                byte[] buffer = new byte[1024];

                int len = 0;
                // Reading continues from offset 136, where the header read left the file pointer,
                // so the header is not copied twice.
                while ((len = raf.read(buffer)) > 0) {
                    raft.write(buffer, 0, len);
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                // Both files are closed on every exit after opening, including the early return
                // for short files.
                if (raf != null)
                    closeRandomAccessFile(raf);
                if (raft != null)
                    closeRandomAccessFile(raft);
            }
        }

        return false;
    }

    /**
     * A close failure is only printed and never changes the result the caller already returned.
     */
    private void closeRandomAccessFile(RandomAccessFile accessFile) {
        try {
            accessFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WorldReadableFiles")
    @SuppressWarnings("resource")
    private boolean decodeFileFromFilesDir(File file, String decodeType, String extraInfo) {
        String path = file.toString();
        String nameWithoutExtention = path.substring(0, path.lastIndexOf('.'));
        String extention = path.substring(path.lastIndexOf('.') + 1);

        tmpFile = new File(nameWithoutExtention + "_tmp." + extention);

        OutputStream raft = null;
        try {
            // Because the source sits directly in the files directory, this name resolves to the
            // same path as tmpFile; MODE_PRIVATE without append starts the output empty.
            raft = activity.openFileOutput(
                    file.getName().substring(0, file.getName().lastIndexOf(".")) + "_tmp." + extention,
                    Context.MODE_PRIVATE);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        // The file is normally created by openFileOutput already, so this only runs if opening it
        // failed.
        if (!tmpFile.exists()) {
            try {
                tmpFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }

        if (DECODE_TYPE_WEIBO.equals(decodeType)) {
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(file, "rws");

                if (raf.length() < 136) {
                    return false;
                }

                byte[] encryptionKey = extraInfo.getBytes("UTF-8");
                byte[] decrypted = Base64.decode(encryptionKey);
                raft.write(decrypted, 0, decrypted.length);

                byte[] encryptionIV = new byte[136];
                raf.read(encryptionIV, 0, encryptionIV.length);
                byte[] decryptedIV = Base64.decode(encryptionIV);

                raft.write(decryptedIV, 0, decryptedIV.length);

                byte[] buffer = new byte[1024];

                int len = 0;
                while ((len = raf.read(buffer)) > 0) {
                    raft.write(buffer, 0, len);
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (raf != null)
                    closeRandomAccessFile(raf);

                if (raft != null)
                    closeOutputStream(raft);
            }
        }

        return false;
    }

    /**
     * Only logs on failure, matching the swallow-and-continue handling used for the random access
     * files.
     */
    private void closeOutputStream(OutputStream raft) {
        try {
            raft.close();
        } catch (IOException e) {
            LogTools.e(e);
        }
    }

    /**
     * The dialog is modal but cancelable: the back key closes it without any message, while the
     * cancel button sends DECODE_CANCEL and leaves the worker thread running.
     */
    private void showDialog(Context context) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setMessage(context.getText(CR.getStringsId(context, "select_dialog_text")));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setButton2(context.getText(CR.getStringsId(context, "alert_dialog_cancel")),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The check is needed because the dialog can outlive the request that set
                        // mHandler.
                        if (mHandler != null)
                            mHandler.sendEmptyMessage(DECODE_CANCEL);
                    }
                });
        mProgressDialog.show();
    }

    /**
     * Must follow decodeWeiboFile(), since the thread field is null before that; the interrupt is
     * only a request to the worker thread.
     */
    public void cancel() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if (weiboDecodeThread.isAlive()) {
            weiboDecodeThread.interrupt();
        }
    }

    /**
     * 获得解密文件
     * 
     * @return
     */
    public File getTmpFile() {
        // Returns the output of the most recent decode, which may be incomplete or missing if that
        // decode failed.
        return this.tmpFile;
    }

    /**
     * 删除解密文件
     * 
     * @return
     */
    public boolean deleteTmpFile() {
        // Always returns true, whether or not the file existed or was actually deleted.
        if (tmpFile != null && tmpFile.exists()) {
            tmpFile.delete();
        }

        return true;
    }
}
