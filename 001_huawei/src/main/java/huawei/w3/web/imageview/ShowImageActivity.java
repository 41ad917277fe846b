/*
 * Shows an image passed in by URL: first the medium version in a plain ImageView, then, after the
 * look button, the large version in a zoomable view. showImage derives a cache file under the app
 * data directory from the URL. If that file exists it is shown at once; otherwise a background
 * Downloader writes the HTTP body to it and posts success or failure to mHandler. On the main
 * thread the file is decoded and shown, and any failure shows a toast and finishes the activity.
 * The isOriginal flag is set by onClick, read to pick the URL, file name and views, and reset once
 * the large image is shown.
 */
package huawei.w3.web.imageview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.IProgressDialog;

import huawei.w3.common.BaseActivity;
import huawei.w3.utility.BitmapUtility;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.ToastFactory;
import huawei.w3.utility.ViewFinder;
import huawei.w3.widget.ImageZoomView;
import huawei.w3.widget.SimpleZoomListener;
import huawei.w3.widget.ZoomState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public class ShowImageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Never started as a thread: it is only posted to mHandler as a Runnable, so showImage runs on
     * the main thread, and onClick needs this same instance for removeCallbacks to match.
     */
    final Thread showThread = new Thread() {
        @Override
        public void run() {
            showImage();
        }
    };
    private Context context;
    private Button btnClose;
    private Button btnLook;
    private ImageView ivTarget;
    private Thread downloadThread;
    private ImageZoomView izvContainer;
    private ViewFinder finder;
    private ZoomState zoomState;
    private SimpleZoomListener zoomListener;
    // URL of resource
    private String midImgUrl;
    private String largeImgUrl;
    /**
     * Written by showImage and read back by onDownloadSucceeded to rebuild the path of the file
     * the Downloader saved.
     */
    private String cacheImgFileName;
    private String dataPath;
    /**
     * False until the look button is pressed; when true, showImage uses largeImgUrl and the zoom
     * view, and showOriginalImage sets it back to false.
     */
    private boolean isOriginal;
    /**
     * True when the intent carries no "isCache" extra; when false, a freshly downloaded file is
     * deleted right after it is decoded and shown.
     */
    private boolean isCache;
    private IProgressDialog downloadDialog;

    @Override
    protected void onCreate(final Bundle savedState) {
        super.onCreate(savedState);
        context = this;

        // Order matters: init sets the layout that setupViews searches, and fillDataFromIntent
        // must fill the URLs before launch can reach showImage.
        init();
        fillDataFromIntent();
        setupViews();
        launch();
    }

    // initialise member resource
    private void init() {
        // Android requires window features to be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(CR.getLayoutId(context, "activity_show_image"));
        // All cached images live under this directory; large versions go into its "original"
        // subdirectory.
        dataPath = getApplicationInfo().dataDir + File.separator + "weibo_cache_image";

        // register some resource object
        finder = new ViewFinder(this);

        /**
         * Init ZoomState instance; set pan to be at dead center of the
         * image, set zoom to be 1 (i.e., 100%)
         */
        zoomState = new ZoomState();
        zoomState.setPanX(0.5f);
        zoomState.setPanY(0.5f);
        zoomState.setZoom(1.0f);
        // Pushes the centred pan and 100% zoom to any observers.
        zoomState.notifyObservers();

        zoomListener = new SimpleZoomListener();
    }

    // fill data from previous interface
    private void fillDataFromIntent() {
        final Intent intent = getIntent();
        midImgUrl = intent.getStringExtra("midimgurl");
        largeImgUrl = intent.getStringExtra("largeimgurl");
        isCache = intent.getBooleanExtra("isCache", true);
    }

    private void setupViews() {
        // relies on the views registered first
        izvContainer = (ImageZoomView) finder.find(CR.getIdId(context, "izv_container"));
        izvContainer.setZoomState(zoomState);
        zoomListener.setZoomState(zoomState, izvContainer);
        izvContainer.setOnTouchListener(zoomListener);

        btnClose = (Button) finder.find(CR.getIdId(context, "btn_close"));
        btnLook = (Button) finder.find(CR.getIdId(context, "btn_look"));
        ivTarget = finder.imageView(CR.getIdId(context, "iv_target"));

        // Registers this activity as the click listener of both buttons; onClick tells them apart
        // by id.
        finder.onClick(this, CR.getIdId(context, "btn_close"), CR.getIdId(this, "btn_look"));
    }

    // ---------------------operation---------------------//

    private void launch() {
        // The image is loaded only when RLUtility.getAlertOfNetWork returns true; otherwise the
        // screen stays empty.
        if (RLUtility.getAlertOfNetWork(this)) {
            mHandler.post(showThread);
        }
    }

    private void showImage() {

        String downLoadUrl = isOriginal ? largeImgUrl : midImgUrl;

        // Cache file name is the text after the last "/", e.g. ".../pics/a1.jpg" gives "a1.jpg";
        // with no "/" the whole string is used. Originals are kept in an "original" subdirectory.
        cacheImgFileName = (isOriginal ? "original" + File.separator : "")
                + downLoadUrl.substring(downLoadUrl.lastIndexOf("/") + 1);

        // A file already on disk is shown without any network access, whatever the isCache
        // setting.
        File cacheImgFile = new File(dataPath, cacheImgFileName);
        if (cacheImgFile.exists()) {
            doShowImage(cacheImgFile);
        } else {
            downloadImageFromNet(downLoadUrl, cacheImgFile);
        }
    }

    private void doShowImage(File cacheImgFile) {

        closeDownloadDialog();

        // File.length() is 0 both for an empty file and for a missing one, so both take the
        // bad_file branch below.
        long fileLength = cacheImgFile.length();
        if (fileLength > 0) {
            // 0x2000000 is 33,554,432 bytes (32 MiB); a larger file is reported as oversize and
            // left on disk.
            if (fileLength < 0x2000000) {
                Bitmap bitmap = BitmapUtility.getbitmap(cacheImgFile.getAbsolutePath(), ShowImageActivity.this,
                        cacheImgFile.length());
                if (null == bitmap) {
                    // A file that cannot be decoded is deleted so the next attempt downloads it
                    // again instead of hitting the same cache entry.
                    deleteTree(cacheImgFile, true);
                    onDownloadFailed(getString(CR.getStringsId(context, "bad_file")));
                } else {
                    if (isOriginal) {
                        showOriginalImage(bitmap);
                    } else {
                        showThumbnailImage(bitmap);
                    }
                }
            } else {
                onDownloadFailed(getString(CR.getStringsId(context, "oversize_file")));
            }
        } else {
            deleteTree(cacheImgFile, true);
            onDownloadFailed(getString(CR.getStringsId(context, "bad_file")));
        }
    }

    private void showDownloadDialog() {
        downloadDialog = getDialogFactory().createMJetProgressDialog(this, 12);
    }

    private void closeDownloadDialog() {
        // On a cache hit no dialog has been created yet, so downloadDialog can still be null here.
        if (null != downloadDialog) {
            if (downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
        }
    }

    /**
     * show Thumbnail Image
     */
    private void showThumbnailImage(Bitmap bitmap) {
        updateViewVisibility();
        ivTarget.setImageBitmap(bitmap);

    }

    /**
     * show Original Image
     */
    private void showOriginalImage(Bitmap bitmap) {
        updateViewVisibility();
        startAnim();
        izvContainer.setImage(bitmap);
        // Resetting the flag makes a later showImage use the medium URL again unless the look
        // button sets it once more.
        isOriginal = false;
    }

    private void startAnim() {
        // Slides the zoom view up from twice its own height below into place over 500 ms; with a
        // height of 400 px it starts 800 px down.
        final TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, izvContainer.getHeight() * 2, 0);
        translateAnimation.setDuration(500);
        izvContainer.startAnimation(translateAnimation);
    }

    /**
     * update views visibility according to the isOriginal flag.
     */
    private void updateViewVisibility() {
        // With isOriginal true, the medium image and look button hide while the zoom view and
        // close button show; with false it is the reverse.
        ivTarget.setVisibility(isOriginal ? View.GONE : View.VISIBLE);
        btnLook.setVisibility(isOriginal ? View.GONE : View.VISIBLE);
        izvContainer.setVisibility(isOriginal ? View.VISIBLE : View.GONE);
        btnClose.setVisibility(isOriginal ? View.VISIBLE : View.GONE);
    }

    private void downloadImageFromNet(String urlStr, File cacheImgFile) {
        prepareDownload();

        // Each download gets its own Downloader and thread; NORM_PRIORITY - 1 is 4, just below the
        // default.
        downloadThread = new Thread(new Downloader(urlStr, cacheImgFile), "Downloader");
        downloadThread.setPriority(Thread.NORM_PRIORITY - 1);
        downloadThread.start();
    }

    private void prepareDownload() {
        // Interrupts a still-running previous download before a new one starts and a new progress
        // dialog is shown.
        cancelThread();
        showDownloadDialog();
    }

    // Delete the resource and its sub resource
    private boolean deleteTree(File bTarget, boolean bSelf) {
        boolean bResult = true;
        if (bTarget.isDirectory()) {
            File[] each = bTarget.listFiles();
            for (File i : each) {
                bResult &= deleteTree(i, true);
            }
        }
        if (bSelf) {
            bResult &= bTarget.delete();
        }
        return bResult;
    }

    // widget click listener
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Ids are resolved by resource name through CR on every click rather than stored.
        if (id == CR.getIdId(context, "btn_close")) {
            finish();
        } else if (id == CR.getIdId(context, "btn_look")) {
            isOriginal = true;
            // Drops any still-queued post of showThread so the image is not loaded twice.
            mHandler.removeCallbacks(showThread);
            mHandler.post(showThread);
        }
    }

    private void cancelThread() {
        if (null != downloadThread) {
            if (downloadThread.isAlive()) {
                downloadThread.interrupt();
                // The reference is cleared only for a live thread; a finished thread stays
                // referenced until the next download replaces it.
                downloadThread = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a running download and closes the dialog before the activity is torn down.
        cancelThread();
        closeDownloadDialog();
        super.onDestroy();
    }

    /**
     * Message codes 4096 and 4097, sent by the Downloader and dispatched by mHandler.
     */
    private static final int MSG_DOWNLOAD_FAILED = 1024 * 4;
    private static final int MSG_DOWNLOAD_SUCCEEDED = 1024 * 4 + 1;

    /**
     * Created while the activity is constructed on the main thread, so the Downloader's messages
     * and the posted showThread run there, where views may be touched.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_DOWNLOAD_FAILED:
                onDownloadFailed((String) msg.obj);
                break;
            case MSG_DOWNLOAD_SUCCEEDED:
                onDownloadSucceeded();
                break;
            default:
                break;
            }
        }
    };

    private void onDownloadFailed(String msg) {
        Log.d("+++ onDownloadFailed +++", "" + msg);
        ToastFactory.showToast(this, msg, Toast.LENGTH_SHORT);
        // Every failure, whether from download, decoding or size, ends the activity after the
        // toast.
        finish();
    }

    private void onDownloadSucceeded() {
        // Rebuilt from cacheImgFileName, which showImage set when the download started.
        File cacheImgFile = new File(dataPath, cacheImgFileName);
        if (cacheImgFile.exists()) {
            doShowImage(cacheImgFile);
            // The bitmap is already decoded and set on a view, so deleting the file now does not
            // affect what is shown.
            if (!isCache) {
                deleteTree(cacheImgFile, true);
            }
        } else {
            // Reached when the saved file is gone between the Downloader finishing and this
            // message being handled.
            onDownloadFailed(getString(CR.getStringsId(context, "deleted_file")));
        }
    }

    /**
     * Serves as both the download task and the retry policy of its own HTTP client, so
     * retryRequest decides retries for this download only.
     */
    private final class Downloader implements Runnable, HttpRequestRetryHandler {
        private static final int CONN_TIME_OUT = 30 * 1000;
        private static final int READ_TIME_OUT = 30 * 1000;
        private static final int BUFFER_SIZE = 8 * 1024;
        private static final int CHUNK_SIZE = 2 * 1024;
        /**
         * Each read copies up to 2 KB; the 8 KB value above only sizes the socket buffer.
         */
        private final byte[] FILE_IOBUFFER = new byte[CHUNK_SIZE];
        private HttpResponse httpResponse;
        private HttpGet httpGet;
        private DefaultHttpClient httpClient;
        private String downlaodUrl;
        private File saveFile;

        protected Downloader(String addr, File cacheImgFile) {
            this.downlaodUrl = addr;
            this.saveFile = cacheImgFile;

            // Create different client according to the network is WIFI or Mobile Net
            httpClient = createHttpClient();
            // Registers retryRequest below as the policy for failed executions of this client.
            httpClient.setHttpRequestRetryHandler(this);
        }

        /**
         * create HttpCilent with special connection properties
         */
        private DefaultHttpClient createHttpClient() {
            final HttpParams httpParams = new BasicHttpParams();

            HttpConnectionParams.setConnectionTimeout(httpParams, CONN_TIME_OUT);
            HttpConnectionParams.setSoTimeout(httpParams, READ_TIME_OUT);
            HttpConnectionParams.setSocketBufferSize(httpParams, BUFFER_SIZE);

            HttpClientParams.setRedirecting(httpParams, true);

            // get mobile net proxy info
            String proxyHost = Proxy.getDefaultHost();
            int proxyPort = Proxy.getDefaultPort();
            // Keep 3gnet proxy if present
            if (isMobileConnected() && !TextUtils.isEmpty(proxyHost)) {
                final HttpHost host = new HttpHost(proxyHost, proxyPort);
                httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, host);
            }

            // Sends the GET without an Expect: 100-continue handshake.
            HttpProtocolParams.setUseExpectContinue(httpParams, false);

            return new DefaultHttpClient(httpParams);
        }

        private boolean isMobileConnected() {
            final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo ni = cm.getActiveNetworkInfo();
            // True only for an available active network of mobile type; no active network gives
            // false.
            return null != ni && ni.isAvailable() && ni.getType() == ConnectivityManager.TYPE_MOBILE;
        }

        @Override
        public void run() {
            try {
                download();
                // Success is reported only when download returns without throwing.
                reportSuccess();
            } catch (Exception e) {
                Log.d("+++ DOWNLOAD +++", e.toString() + "\n" + Log.getStackTraceString(e));
                // Removes the partly written file so a later showImage does not mistake it for a
                // complete cached image.
                saveFile.delete();

                reportFailure(getString(CR.getStringsId(context, "file_download_failure")));
            }
        }

        private void download() throws ClientProtocolException, IOException {
            FileOutputStream fos = null;
            InputStream is = null;

            try {

                // The file is opened before the request is sent; run() deletes it when the
                // download fails.
                fos = getOutputStream();
                is = getInputStream();

                writeStream(is, fos);
            } finally {
                // cleanup
                if (null != httpGet) {
                    httpGet.abort();
                    httpGet = null;
                }
                if (null != httpResponse) {
                    try {
                        // If the response was successful, ensure the content
                        // is fully consumed and closed
                        final HttpEntity entity = httpResponse.getEntity();
                        if (null != entity) {
                            entity.consumeContent();
                        }
                    } catch (final IOException e) {
                        // ignored
                    }
                }
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (final IOException e) {
                        LogTools.e(e);
                    }
                }
                if (null != is) {
                    try {
                        is.close();
                    } catch (final IOException e) {
                        LogTools.e(e);
                    }
                }

            }
        }

        private FileOutputStream getOutputStream() throws FileNotFoundException {
            // create the parent folds of the save file
            final File parentFold = saveFile.getParentFile();
            // Creates the data directory and, for large images, its "original" subdirectory on
            // first use.
            parentFold.mkdirs();

            final FileOutputStream fos = new FileOutputStream(saveFile);

            return fos;
        }

        /**
         * return a stream on the remote resource which need to be downloaded
         */
        private InputStream getInputStream() throws ClientProtocolException, NumberFormatException, IOException {

            InputStream is = null;

            httpGet = new HttpGet(downlaodUrl);
            httpGet.addHeader("Accept", "*/*");
            // Asking for identity encoding means the body is written to disk exactly as the image
            // bytes, with no compression to undo.
            httpGet.addHeader("Accept-Encoding", "identity");

            httpResponse = httpClient.execute(httpGet);

            final int status = httpResponse.getStatusLine().getStatusCode();

            // Any status other than 200 throws, and run then deletes the file; redirects are
            // followed first because redirecting is enabled.
            if (status != HttpStatus.SC_OK) {

                throw new IOException("Unexpected Http status code ");
            }

            // get the input stream
            final HttpEntity entity = httpResponse.getEntity();
            is = entity.getContent();

            return is;
        }

        /**
         * copy 'is' to 'os'
         */
        private void writeStream(InputStream is, FileOutputStream os) throws IOException {
            int readNum;
            // read returns -1 at end of stream, which ends the loop; each pass writes exactly the
            // bytes just read.
            while ((readNum = is.read(FILE_IOBUFFER)) > 0) {

                os.write(FILE_IOBUFFER, 0, readNum);
            }
            os.flush();
        }

        private void reportSuccess() {
            mHandler.sendMessage(Message.obtain(mHandler, MSG_DOWNLOAD_SUCCEEDED));
        }

        /**
         * @param msg
         *            failure message shown to the user
         */
        private void reportFailure(String msg) {
            mHandler.sendMessage(Message.obtain(mHandler, MSG_DOWNLOAD_FAILED, msg));
        }

        @Override
        public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
            Log.d("retryRequest", "+++ msg +++" + exception.toString());
            // Gives up once executionCount exceeds 3. Otherwise it retries only when the server
            // sent no response or on a client protocol error; every other IOException fails at
            // once.
            if (executionCount > 3) {
                return false;
            }
            if (exception instanceof NoHttpResponseException) {
                return true;
            }
            if (exception instanceof ClientProtocolException) {
                return true;
            }
            return false;
        }
    }

}
