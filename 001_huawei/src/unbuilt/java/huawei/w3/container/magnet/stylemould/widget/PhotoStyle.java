/*
 * Base class for gallery tiles: a subclass layout that holds a Gallery and a PointLayout, fed by
 * an adapter that loads each row's data0 as an image URL. One page of rows fills the adapter. Each
 * page change picks the current row and passes it to onInflaterItem. setParas must come before
 * onRefresh. The first refresh reads the cache and then requests rows. mHandler stores replies,
 * refills the adapter and reports through onDataChange whether anything can be shown.
 */
package huawei.w3.container.magnet.stylemould.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import huawei.w3.R;
import huawei.w3.container.magnet.customview.Gallery;
import huawei.w3.container.magnet.customview.PointLayout;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.stylemould.model.StyleData;
import huawei.w3.container.magnet.stylemould.request.RequestStyleMouldData;
import huawei.w3.container.magnet.stylemould.styleinterface.IStyleItemClicklListener;
import huawei.w3.container.magnet.stylemould.styleinterface.IStyleListener;
import huawei.w3.localapp.news.adapter.SuperBaseAdapter;
import huawei.w3.utility.RLCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description:相册类型的样式
 */
public abstract class PhotoStyle extends FrameLayout implements IStyleListener, Gallery.OnPageChangeListener {

    /**
     * True until the first onRefresh, the only call that reads the cache.
     */
    private boolean isFirstLoad = true;
    /**
     * Images per page, taken from getShowLinesInt in setParas.
     */
    private int mPageCount;
    /**
     * Zero-based page; it sets the first row loaded into the adapter.
     */
    private int mCurrentPage;

    private ImageView mLoading;

    private MagnetInfo mInfo;
    private List<StyleData> mDatas = new ArrayList<StyleData>();

    private RequestStyleMouldData mRequest;

    private IStyleItemClicklListener mListener;

    private GalleryAdapter mAdapter;
    private PointLayout mPointLayout;
    /**
     * The row at the gallery's current position; it stays null until a page change is reported, so
     * click handlers check it first.
     */
    private StyleData mCurrentData;

    /**
     * Handles a reply like the list style does, and also calls onDataChange. It passes true after
     * non-empty rows are stored, and false only when the reply is empty and no rows are held, so
     * cached rows stay shown.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            mLoading.setVisibility(View.INVISIBLE);
            List<StyleData> byhand_datas = (List<StyleData>) msg.obj;
            if (byhand_datas != null && !byhand_datas.isEmpty()) {
                mDatas.clear();
                mDatas.addAll(byhand_datas);
                layoutFromDatas();
                RLCache.saveCache(byhand_datas,"magnet_" + mInfo.getOnlyId(getContext()), getContext());
                // 数据更新了
                onDataChange(true);
            } else if (mDatas.isEmpty()) {
                onDataChange(false);
            }
        }
    };

    /**
     * Called from the constructor before any subclass field is set. The returned tree must contain
     * the gallery and indicator that init looks up and casts.
     */
    public abstract View onCreateView(LayoutInflater inflater);

    public abstract void onInflaterItem(View view, MagnetInfo info, StyleData data);

    /**
     * Called with true when rows are shown and false when there is nothing to show.
     */
    public abstract void onDataChange(boolean hasData);

    public PhotoStyle(Context context) {
        super(context);
        init(context);
    }

    public PhotoStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoStyle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs before setParas, so it builds views only. The spinner is added last, so the FrameLayout
     * draws it above the gallery.
     */
    private void init(Context ctx) {
        addView(onCreateView(LayoutInflater.from(ctx)), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPointLayout = (PointLayout) findViewById(CR.getIdId(ctx, "magnet_point"));
        mAdapter = new GalleryAdapter(getContext());
        Gallery gallery = (Gallery) findViewById(CR.getIdId(ctx, "magnet_gallery"));
        gallery.setAdapter(mAdapter);
        gallery.setOnPagerChangeListener(this);
        addLoadingView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Commons.cancelAsyncTask(mRequest);
    }

    /**
     * Uses "1".equals, so a null action type just skips the spinner.
     */
    private void requestData() {
        if ("1".equals(mInfo.getRefreshActionType())) {
            bringChildToFront(mLoading);
            mLoading.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mLoading.getBackground()).start();
        }

        mRequest = new RequestStyleMouldData(getContext(), mInfo, false,
                mHandler);
        mRequest.execute(new HashMap<String, Object>());
    }

    /**
     * index is the position within the current page, so the row is the page start plus index.
     * Example: page 1 at 4 per page with index 2 reads row 6.
     */
    @Override
    public void onPagerChange(int index) {
        if (index < mDatas.size()) {
            mPointLayout.setCurrentIndex(index);
            int start = mCurrentPage * mPageCount;
            int end = start + index;// 当前图片索引
            mCurrentData = mDatas.get(end);
            onInflaterItem(this, mInfo, mCurrentData);
        }
    }

    public StyleData getCurrentStyleData() {
        return mCurrentData;
    }

    private void addLoadingView() {
        mLoading = new ImageView(getContext());
        mLoading.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLoading.setBackgroundResource(R.anim.mjet_dialog_spiner_processing);
        mLoading.setVisibility(INVISIBLE);
        addView(mLoading);
    }

    /**
     * Refills the adapter and sets the indicator count to the page length. Example: 5 rows at 3
     * per page on page 1 give 2 images and 2 points.
     */
    private void layoutFromDatas() {
        int start = mCurrentPage * mPageCount;
        int end = start + mPageCount;
        if (end > mDatas.size()) {
            end = mDatas.size();
        }
        mAdapter.clear();
        for (int i = start; i < end; i++) {
            mAdapter.addData(mDatas.get(i));
        }
        mAdapter.notifyDataSetChanged();
        mPointLayout.setCount(end - start);
    }

    /**
     * Refresh type "1" fetches on every call. Any other type only cycles pages locally after the
     * first call, for example pages 0,1,0,1 for 5 rows at 3 per page. Cached rows are reported
     * through onDataChange(true) before they are added.
     */
    @Override
    public void onRefresh(String refreshActionType) {
        mInfo.setRefreshActionType(refreshActionType);
        if (isFirstLoad) {
            List<StyleData> mUsualDatas = RLCache.getCacheList("magnet_" + mInfo.getOnlyId(getContext()), getContext());
            if (mUsualDatas != null && !mUsualDatas.isEmpty()) {
                // 有数据时，通知数据更新
                onDataChange(true);
                mDatas.addAll(mUsualDatas);

            }
            // Runs even with no cache, which leaves the adapter empty and the indicator count at
            // zero.
            layoutFromDatas();
            isFirstLoad = false;
            requestData();
        } else if ("1".equals(mInfo.getRefreshType())) {
            // 永远调用后台
            requestData();
        } else {
            if (mCurrentPage + 1 >= Math.ceil((float) mDatas.size() / mPageCount)) {
                mCurrentPage = 0;
            } else {
                mCurrentPage++;
            }
            layoutFromDatas();
        }

    }

    @Override
    public void setParas(MagnetInfo magnetInfo) {
        mInfo = magnetInfo;
        mPageCount = magnetInfo.getShowLinesInt();
    }

    public MagnetInfo getMagnetInfo() {
        return mInfo;
    }

    @Override
    public void setOnItemClickListener(IStyleItemClicklListener listener) {
        mListener = listener;
    }

    public IStyleItemClicklListener getOnItemClickListener() {
        return mListener;
    }

    /**
     * getView makes a new ImageView for each position without reusing convertView; the default
     * background shows until ImageLoader sets the image from data0.
     */
    private class GalleryAdapter extends SuperBaseAdapter<StyleData> {

        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(0)//图片Uri为空或是错误的时候不显示图片
                .showImageOnLoading(0)//图片加载/解码过程中不显示图片
                .showImageOnFail(0)//图片加载/解码过程中错误时不显示图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
                .build();

        public GalleryAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView img = new ImageView(PhotoStyle.this.getContext());
            img.setBackgroundResource(R.drawable.magnet_photo_default_bg);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // data0 is used as the image URL, so a photo tile's first show field must hold one.
            StyleData item = (StyleData) getItem(position);
            ImageLoader.getInstance().displayImage(item.getData0(), img, options);
            return img;
        }

    }
}
