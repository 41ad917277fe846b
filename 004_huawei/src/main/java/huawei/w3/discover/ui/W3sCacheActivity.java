/*
 * Lets the user pick how long content is cached (none, an hour, a day, a week or a month, coded 0
 * to 4) and run two clearing tasks. The stored choice from Utils.getCacheConfig is loaded into
 * mSelected. It is shown by making only the chosen entry's next-view visible. A tap goes through
 * doSelectCache, which updates mSelected, the markers and the stored config together. Cache
 * clearing and attachment clearing each run in their own task held in a field. Each asks for the
 * previous instance to be cancelled before starting a new one, and reports its result with a
 * toast.
 */
package huawei.w3.discover.ui;

import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.w3.mobile.core.activity.MPFragmentActivity;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.widget.MPImageButton;

import huawei.w3.discover.R;
import huawei.w3.discover.common.IW3SRequestCallBack;
import huawei.w3.discover.task.W3sClearCacheTask;
import huawei.w3.discover.task.W3sClearTodoCacheTask;
import huawei.w3.discover.ui.widget.W3SEntryView;
import huawei.w3.discover.utility.Utils;

public class W3sCacheActivity extends MPFragmentActivity implements View.OnClickListener {
    
    /**
     * Codes 0 to 4 are the values written by Utils.saveCacheConfig and read back by
     * Utils.getCacheConfig. Changing a number would change what an already stored choice means.
     */
    private static final int CACHE_NONE = 0;
    
    private static final int CACHE_HOUR = 1;
    
    private static final int CACHE_DAY = 2;
    
    private static final int CACHE_WEEK = 3;
    
    private static final int CACHE_MONTH = 4;
    
    /**
     * Current cache choice code. It starts at CACHE_NONE until initData loads the stored value.
     */
    private int mSelected = 0;
    
    private RelativeLayout mTitleBar;
    
    private MPImageButton mLeftButton;
    
    private TextView mTitleText;
    
    private W3SEntryView noCacheView;
    
    private W3SEntryView hourCacheView;
    
    private W3SEntryView dayCacheView;
    
    private W3SEntryView weekCacheView;
    
    private W3SEntryView monthCacheView;
    
    private TextView clearCache;
    
    private TextView clearAttachment;
    
    private W3sClearCacheTask clearCacheTask;
    
    private W3sClearTodoCacheTask clearTodoCacheTask;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w3s_cache_activity);
        
        initTitleBar();
        // initView must run before initData, because setCacheSelectItem dereferences the entry
        // view fields.
        initView();
        initData();
        setListeners();
    }
    
    private void initTitleBar() {
        mTitleBar = (RelativeLayout) this.findViewById(R.id.titleBar);
        mLeftButton = (MPImageButton) mTitleBar.findViewById(R.id.w3_left_button);
        mLeftButton.setVisibility(View.VISIBLE);
        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                W3sCacheActivity.this.onBackPressed();
            }
        });
        mTitleText = (TextView) mTitleBar.findViewById(R.id.w3_title);
        mTitleText.setText(getString(R.string.w3s_setting_cache));
    }
    
    private void initData() {
        mSelected = Utils.getCacheConfig(this);
        setCacheSelectItem(mSelected);
    }
    
    /**
     * Shows the marker only on the entry matching selected and hides the other four with
     * INVISIBLE, which keeps their space in the layout. For example, selected 2 shows only the day
     * entry's marker. A value outside 0 to 4 falls to default and leaves the markers unchanged.
     */
    private void setCacheSelectItem(int selected) {
        switch (selected) {
            case CACHE_NONE:
                noCacheView.getEntryNextView().setVisibility(View.VISIBLE);
                hourCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
                dayCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
                weekCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
                monthCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
                break;
            case CACHE_HOUR:
                noCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
                hourCacheView.getEntryNextView().setVisibility(View.VISIBLE);
                dayCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
                weekCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
                monthCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
                break;
            case CACHE_DAY:
                noCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
                hourCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
                dayCacheView.getEntryNextView().setVisibility(View.VISIBLE);
                weekCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
                monthCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
                break;
            case CACHE_WEEK:
                noCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
                hourCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
                dayCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
                weekCacheView.getEntryNextView().setVisibility(View.VISIBLE);
                monthCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
                break;
            case CACHE_MONTH:
                noCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
                hourCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
                dayCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
                weekCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
                monthCacheView.getEntryNextView().setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
    
    /**
     * Add listeners to the View.
     */
    private void setListeners() {
        noCacheView.setOnClickListener(this);
        hourCacheView.setOnClickListener(this);
        dayCacheView.setOnClickListener(this);
        weekCacheView.setOnClickListener(this);
        monthCacheView.setOnClickListener(this);
        
        clearCache.setOnClickListener(this);
        clearAttachment.setOnClickListener(this);
    }
    
    /**
     * Initialize the View.
     */
    private void initView() {
        noCacheView = (W3SEntryView) this.findViewById(R.id.w3s_nocache);
        hourCacheView = (W3SEntryView) this.findViewById(R.id.w3s_hour);
        dayCacheView = (W3SEntryView) this.findViewById(R.id.w3s_day);
        weekCacheView = (W3SEntryView) this.findViewById(R.id.w3s_week);
        monthCacheView = (W3SEntryView) this.findViewById(R.id.w3s_month);
        // Default marker state matching CACHE_NONE, shown until initData applies the stored
        // choice.
        noCacheView.getEntryNextView().setVisibility(View.VISIBLE);
        hourCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
        dayCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
        weekCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
        monthCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
        clearCache = (TextView) this.findViewById(R.id.w3s_clear_cache);
        clearAttachment = (TextView) this.findViewById(R.id.w3s_clear_attachment);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.w3s_nocache:
                doSelectCache(CACHE_NONE);
                break;
            case R.id.w3s_hour:
                doSelectCache(CACHE_HOUR);
                break;
            case R.id.w3s_day:
                doSelectCache(CACHE_DAY);
                break;
            case R.id.w3s_week:
                doSelectCache(CACHE_WEEK);
                break;
            case R.id.w3s_month:
                doSelectCache(CACHE_MONTH);
                break;
            case R.id.w3s_clear_cache:
                clearAllCache();
                break;
            case R.id.w3s_clear_attachment:
                clearAllAttachment();
                break;
            default:
                break;
        }
    }
    
    /**
     * Updates the field, the on-screen marker and the saved config in one step, so the three stay
     * in agreement.
     */
    private void doSelectCache(int cacheVaule) {
        mSelected = cacheVaule;
        setCacheSelectItem(cacheVaule);
        Utils.saveCacheConfig(this, cacheVaule);
    }
    
    private void clearAllCache() {
        // Hands the previous task, if any, to Commons.cancelAsyncTask before the field is
        // overwritten with a new one.
        Commons.cancelAsyncTask(clearCacheTask);
        clearCacheTask = new W3sClearCacheTask(this, new IW3SRequestCallBack() {
            
            @Override
            public void onSuccess(Object object) {
                // After the cache task succeeds, this also deletes MediaStore image rows whose
                // file path contains w3_mobile/image/, so the media index no longer lists those
                // images.
                W3sCacheActivity.this.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "_data like ?", new String[] {"%w3_mobile/image/%"});
                Toast.makeText(W3sCacheActivity.this, W3sCacheActivity.this.getString(R.string.w3s_clear_cache_successed),
                        Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onFailed(Object object) {
                // On failure only a toast is shown; no media rows are touched.
                Toast.makeText(W3sCacheActivity.this, W3sCacheActivity.this.getString(R.string.w3s_clear_cache_failed),
                        Toast.LENGTH_SHORT).show();
            }
        });
        // execute starts the task, and the callbacks give feedback only through toasts, changing
        // no state on this screen.
        clearCacheTask.execute();
    }
    
    private void clearAllAttachment() {
        // Same cancel-then-replace steps as clearAllCache, applied to the separate to-do
        // attachment cache task.
        Commons.cancelAsyncTask(clearTodoCacheTask);
        clearTodoCacheTask = new W3sClearTodoCacheTask(this, new IW3SRequestCallBack() {
            
            @Override
            public void onSuccess(Object object) {
                // Unlike clearAllCache, success here only shows a toast and removes no MediaStore
                // rows.
                Toast.makeText(W3sCacheActivity.this,
                        W3sCacheActivity.this.getString(R.string.w3s_clear_todo_cache_successed), Toast.LENGTH_SHORT)
                        .show();
            }
            
            @Override
            public void onFailed(Object object) {
                Toast.makeText(W3sCacheActivity.this,
                        W3sCacheActivity.this.getString(R.string.w3s_clear_todo_cache_failed), Toast.LENGTH_SHORT)
                        .show();
            }
        });
        clearTodoCacheTask.execute();
    }
}
