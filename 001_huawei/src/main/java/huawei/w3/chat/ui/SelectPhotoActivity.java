/*
 * Shows a grid of device images and returns the paths the user picks. onCreate builds the grid and
 * adapter, then starts a background thread that asks the media scanner to rescan external storage,
 * queries the media store and posts the resulting Photo list to a main-thread Handler, which fills
 * the adapter and hides the progress bar. The same Handler turns a selected-count message into the
 * badge text, and it is handed to the adapter. Thumbnail work in the shared ImageResizer is paused
 * while the grid flings, told to exit early while the activity is paused, and its cache is closed
 * on destroy.
 */
package huawei.w3.chat.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.widget.MPImageButton;
import com.huawei.mjet.widget.MPNavigationBar;

import huawei.w3.R;
import huawei.w3.chat.ui.adapter.PhotoAdapter;
import huawei.w3.chat.vo.Photo;
import huawei.w3.common.ImageResizer;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.utility.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片界面
 */
@SuppressLint("HandlerLeak")
public class SelectPhotoActivity extends W3SBaseFragmentActivity implements AdapterView.OnItemClickListener {
    
    /**
     * Thumbnail edge in pixels, used both as the ImageResizer target size and to work out how many
     * columns fit the grid width.
     */
    private int mImageThumbSize;
    private int mImageThumbSpacing;
    private PhotoAdapter mAdapter;
    /**
     * Shared with the adapter; the scroll listener and the lifecycle methods switch its pause and
     * exit-early flags.
     */
    private ImageResizer mImageFetcher;
    
    private GridView gvPhoto;
    private TextView tvSelectedCount;
    private ProgressBar pbLoading;
    /**
     * Kept so onDestroy can interrupt the loader.
     */
    private Thread loadThread;
    
    public static final int WHAT_LOAD_DONE = 0x100;
    public static final int WHAT_UPDATE_SELECTED_COUNT = 0x101;
    
    /**
     * Only the file path column is projected, so column 0 of each cursor row is the image path.
     */
    private static final String[] STORE_IMAGES = { MediaStore.Images.Media.DATA };
    
    /**
     * Created with the default constructor on the UI thread, so messages posted by the loader
     * thread are handled on the UI thread, where views may be touched.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case WHAT_LOAD_DONE:
                @SuppressWarnings("unchecked")
                List<Photo> photos = (List<Photo>) msg.obj;
                // msg.obj is the List<Photo> built by the loader; it is never null, since the
                // empty case also posts a list.
                mAdapter.addAllData(photos);
                pbLoading.setVisibility(View.GONE);
                break;
            case WHAT_UPDATE_SELECTED_COUNT:
                // arg1 holds the count; for example 3 shows the badge with text "3", and 0 or less
                // hides it.
                int count = msg.arg1;
                if (count > 0) {
                    tvSelectedCount.setVisibility(View.VISIBLE);
                    tvSelectedCount.setText(count + "");
                } else {
                    tvSelectedCount.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.select_photo_activity);
        setupViews();
        
        // Must follow setupViews, because the Handler that receives the result uses mAdapter and
        // pbLoading.
        getPhotos();
    }
    
    private void setupViews() {
        gvPhoto = (GridView) findViewById(R.id.gv_photo);
        tvSelectedCount = (TextView) findViewById(R.id.tv_selected_count);
        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        pbLoading.setVisibility(View.VISIBLE);
        
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        
        mImageFetcher = new ImageResizer(this, mImageThumbSize);
        mImageFetcher.setLoadingImage(R.drawable.empty_photo);
        mImageFetcher.addImageCache(this, 0.25f);
        
        mAdapter = new PhotoAdapter(this, mHandler, mImageFetcher);
        
        gvPhoto.setAdapter(mAdapter);
        gvPhoto.setOnItemClickListener(this);
        gvPhoto.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Thumbnail loading stops only during a fling and resumes on idle or touch
                // scrolling, so skimming through the grid does not decode images.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    mImageFetcher.setPauseWork(true);
                } else {
                    mImageFetcher.setPauseWork(false);
                }
            }
            
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });
        
        ViewTreeObserver observer = gvPhoto.getViewTreeObserver();
        // Global layout fires on every layout pass, so the column count is computed once, while
        // the adapter still reports 0 columns.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            
            @Override
            public void onGlobalLayout() {
                if (mAdapter.getNumColumns() == 0) {
                    // Integer division is already truncated; for example width 720, size 100 and
                    // spacing 20 give 720/120 = 6 columns and a column width of 720/6 - 20 = 100.
                    final int numColumns = (int) Math.floor(gvPhoto.getWidth()
                            / (mImageThumbSize + mImageThumbSpacing));
                    // Before layout the width is 0, which gives 0 columns, so nothing is set and a
                    // later pass retries.
                    if (numColumns > 0) {
                        final int columnWidth = (gvPhoto.getWidth() / numColumns) - mImageThumbSpacing;
                        mAdapter.setNumColumns(numColumns);
                        mAdapter.setItemHeight(columnWidth);
                    }
                }
            }
        });
    }
    
    /**
     * Runs on the loader thread. It broadcasts a scan request for the storage root and then sleeps
     * 1250 ms, so the scanner has time before the query. An interrupt only ends the wait early,
     * and the query still runs.
     */
    private void preScan() {
        if (FileUtils.isSDCardAvailable()) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            sendBroadcast(intent);
            try {
                Thread.sleep(1250);
            } catch (InterruptedException ignore) {
            }
        }
    }
    
    private void getPhotos() {
        loadThread = new Thread(new Runnable() {
            
            @Override
            public void run() {
                preScan();
                Cursor cursor = null;
                try {
                    // Keeps only files of at least 30720 bytes, newest modified first.
                    cursor = MediaStore.Images.Media.query(getContentResolver(),
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, "_size>=30720",
                            "date_modified DESC");
                    // A null or empty cursor sends an empty list, so the loading bar is still hidden.
                    if (cursor != null && cursor.moveToFirst()) {
                        List<Photo> photos = new ArrayList<Photo>(cursor.getCount());
                        while (!cursor.isAfterLast()) {
                            String path = cursor.getString(0);
                            photos.add(new Photo(path));
                            cursor.moveToNext();
                        }
                        // The list is handed to the UI thread; the loader keeps no reference to
                        // it.
                        mHandler.obtainMessage(WHAT_LOAD_DONE, photos).sendToTarget();
                    } else {
                        mHandler.obtainMessage(WHAT_LOAD_DONE, new ArrayList<Photo>()).sendToTarget();
                    }
                } finally {
                    // Runs even if the query throws, so the cursor is released on every path.
                    Utils.closeCursor(cursor);
                }
            }
        }, "LoadImage");
        loadThread.start();
    }
    
    /**
     * 设置导航栏
     */
    @Override
    protected void initNavigationResource(MPNavigationBar bar) {
        // Replaces the right navigation button with black "cancel" text that finishes without
        // setting a result.
        super.initNavigationResource(bar);
        
        showRightBarButton(true);
        setBarTitleText(getString(R.string.chat_photo));
        
        MPImageButton rightBtn = bar.getRightNaviButton();
        rightBtn.setBackgroundDrawable(null);
        rightBtn.setText(getString(R.string.cancel));
        bar.setPadding(0, 0, 20, 0);
        rightBtn.setTextColor(0xff000000);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    /**
     * Does nothing while no photo is selected; otherwise returns RESULT_OK with the selected paths
     * under the "selected" extra.
     */
    public void doSend(View v) {
        if (!mAdapter.getSelectedPhotos().isEmpty()) {
            Intent data = new Intent();
            data.putStringArrayListExtra("selected", mAdapter.getSelectedPhotos());
            setResult(RESULT_OK, data);
            finish();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a cell only previews it in ViewPhotoActivity by path; selection is handled
        // inside the adapter.
        Photo photo = (Photo) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, ViewPhotoActivity.class);
        intent.putExtra("img_path", photo.getPath());
        startActivity(intent);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the fetcher and redraws, so thumbnails skipped while paused get loaded.
        mImageFetcher.setExitTasksEarly(false);
        mAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // The pause flag is cleared here because onResume does not reset it, so a fling in
        // progress at pause time would otherwise leave loading stopped.
        mImageFetcher.setPauseWork(false);
        mImageFetcher.setExitTasksEarly(true);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mImageFetcher.closeCache();
        if (loadThread != null) {
            // Interrupting ends preScan's sleep early if the loader is still waiting there.
            loadThread.interrupt();
            loadThread = null;
        }
    }
}
