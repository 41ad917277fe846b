/*
 * Lets the user choose one of five cache durations and start two clear-cache tasks. The choice is
 * an int code from 0 to 4, kept in mSelected. It is loaded through W3SUtility at start, shown by
 * making only the matching row's next-view visible, and saved back each time a row is tapped. Each
 * clear button cancels the earlier task of its own kind before starting a new one, and reports the
 * result in a toast. onCreate must call initView before initData and setListeners, because both
 * use the view fields.
 */
package huawei.w3.self.ui;

import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.Commons;

import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.self.task.W3sClearCacheTask;
import huawei.w3.self.task.W3sClearTodoCacheTask;
import huawei.w3.utility.W3SUtility;
import huawei.w3.widget.W3SEntryView;

/**
 * 设置--缓存
 */
public class W3sCacheActivity extends W3SBaseFragmentActivity implements View.OnClickListener {

    private W3SEntryView noCacheView;
    private W3SEntryView hourCacheView;
    private W3SEntryView dayCacheView;
    private W3SEntryView weekCacheView;
    private W3SEntryView monthCacheView;
    private TextView clearCache;
    private TextView clearAttachment;

    /**
     * These codes are passed to saveCacheConfig and matched against what getCacheConfig returns;
     * setCacheSelectItem maps each code to exactly one row.
     */
    private static final int CACHE_NONE = 0;
    private static final int CACHE_HOUR = 1;
    private static final int CACHE_DAY = 2;
    private static final int CACHE_WEEK = 3;
    private static final int CACHE_MONTH = 4;

    /**
     * Starts as none, matching initView, which marks only the no-cache row before the saved value
     * is loaded.
     */
    private int mSelected = CACHE_NONE;

    /**
     * Each task is kept so a later tap of the same button can cancel it before replacing it.
     */
    private W3sClearCacheTask clearCacheTask;
    private W3sClearTodoCacheTask clearTodoCacheTask;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.w3s_cache_activity);
        setBarTitleText(getString(R.string.w3s_setting_cache));
        initView();
        initData();
        setListeners();

    }

    private void initData() {
        // A stored value outside 0 to 4 falls to the default case in setCacheSelectItem. That
        // leaves the no-cache mark from initView visible while mSelected keeps the stored value.
        mSelected = W3SUtility.getCacheConfig(this);
        setCacheSelectItem(mSelected);
    }

    /**
     * 设置缓存时间
     *
     * @param mSelected
     */
    private void setCacheSelectItem(int mSelected) {
        // Each case shows the mark on one row and hides it on the other four. INVISIBLE is used,
        // so hidden marks keep their space. For example, CACHE_WEEK (3) shows only the week row's
        // mark.
        switch (mSelected) {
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

    private void setListeners(){
        noCacheView.setOnClickListener(this);
        hourCacheView.setOnClickListener(this);
        dayCacheView.setOnClickListener(this);
        weekCacheView.setOnClickListener(this);
        monthCacheView.setOnClickListener(this);
        clearCache.setOnClickListener(this);
        clearAttachment.setOnClickListener(this);
    }

    private void initView(){
        noCacheView = (W3SEntryView)findViewById(R.id.w3s_nocache);
        hourCacheView = (W3SEntryView)findViewById(R.id.w3s_hour);
        dayCacheView = (W3SEntryView)findViewById(R.id.w3s_day);
        weekCacheView = (W3SEntryView)findViewById(R.id.w3s_week);
        monthCacheView = (W3SEntryView)findViewById(R.id.w3s_month);
        // Default marking, shown before any saved setting is applied in initData.
        noCacheView.getEntryNextView().setVisibility(View.VISIBLE);
        hourCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
        dayCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
        weekCacheView.getEntryNextView().setVisibility(View.INVISIBLE);
        monthCacheView.getEntryNextView().setVisibility(View.INVISIBLE);

        clearCache = (TextView) findViewById(R.id.w3s_clear_cache);
        clearAttachment = (TextView)findViewById(R.id.w3s_clear_attachment);
    }

    @Override
    public void onClick(View v) {
        // Five row ids map to the five codes in order; the two clear ids start tasks, and any
        // other id is ignored.
        switch(v.getId()){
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
            default:break;
        }
    }

    /**
     * The view is updated before the value is saved. The save runs on every tap, even when the row
     * already chosen is tapped again.
     */
    private void doSelectCache(int cacheVaule){
        mSelected = cacheVaule;
        setCacheSelectItem(mSelected);
        W3SUtility.saveCacheConfig(W3sCacheActivity.this, mSelected);
    }

    private void clearAllCache() {
        // Any task from an earlier tap is passed to cancelAsyncTask before the field is
        // overwritten with the new one.
        Commons.cancelAsyncTask(clearCacheTask);
        clearCacheTask = new W3sClearCacheTask(W3sCacheActivity.this,new IW3SRequestCallBack() {
            @Override
            public void onSuccess(Object object) {
                // On success, external media store image rows whose data path matches
                // %w3_mobile/image/% are also deleted, before the success toast.
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + " like ?", new String[] {"%w3_mobile/image/%"});
                Toast.makeText(W3sCacheActivity.this, getString(R.string.w3s_clear_cache_successed), Toast.LENGTH_SHORT).show();

            }
            @Override
            public void onFailed(Object error) {
                // Failure only shows a toast; nothing else in the media store or the stored
                // setting is changed.
                Toast.makeText(W3sCacheActivity.this, getString(R.string.w3s_clear_cache_failed), Toast.LENGTH_SHORT).show();
            }
        });
        clearCacheTask.execute();

    }

    private void clearAllAttachment(){
        // Same cancel, create and execute pattern as clearAllCache, but success adds no media
        // store cleanup.
        Commons.cancelAsyncTask(clearTodoCacheTask);
        clearTodoCacheTask = new W3sClearTodoCacheTask(W3sCacheActivity.this, new IW3SRequestCallBack() {
            @Override
            public void onSuccess(Object object) {
                Toast.makeText(W3sCacheActivity.this, getString(R.string.w3s_clear_todo_cache_successed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(Object error) {
                Toast.makeText(W3sCacheActivity.this, getString(R.string.w3s_clear_todo_cache_failed), Toast.LENGTH_SHORT).show();
            }
        });
        clearTodoCacheTask.execute();
    }
}
