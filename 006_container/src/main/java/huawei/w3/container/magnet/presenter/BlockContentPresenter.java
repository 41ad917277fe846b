/*
 * Drives the content area of one tab in a magnet block. It shows the cached StyleData list for its
 * MagnetInfo at once, then requests fresh data and replaces the list, saving results that are not
 * empty back to the cache. Items are shown one page at a time, with the page size taken from
 * getShowLinesInt. refresh() either moves to the next loaded page (change-group mode) or goes back
 * to page 0 and requests again. Replies redraw the view only while this presenter's tab index
 * equals the selected index set through setCurTabIndex. Clicks and page turns from the view reach
 * an inner handler that works with the parent info.
 */
package huawei.w3.container.magnet.presenter;

import android.view.View;

import com.huawei.w3.mobile.core.core.cache.MPCache;
import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;

import huawei.w3.container.magnet.MagnetApp;
import huawei.w3.container.magnet.R;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.stylemould.model.StyleData;
import huawei.w3.container.magnet.stylemould.request.RequestStyleMouldData;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;
import huawei.w3.container.magnet.widget.IBlockView;
import huawei.w3.container.magnet.widget.PhotoContent;

import java.util.ArrayList;
import java.util.List;

public class BlockContentPresenter {

    private final IBlockView view;

    private final IBlockContentHandler handler;

    /**
     * The parent info supplies the link type and the target for click events, while mInfo drives
     * the request, the cache key and the paging.
     */
    private final MagnetInfo parentInfo;

    private final MagnetInfo mInfo;

    /**
     * Worked out once in the constructor; an unsupported style throws there, so no presenter is
     * created.
     */
    private final int contentStyle;
    
    private List<StyleData> mDatas = new ArrayList<StyleData>();
    
    /**
     * Zero-based index of the page now shown; refresh() advances it and resets it to 0.
     */
    private int mPage = 0;
    
    /**
     * 当前展示控件的索引
     */
    private int mSelfIndex = 0;
    
    /**
     * 当前tab选中的控件索引
     */
    private int mCurTabIndex = 0;

    public BlockContentPresenter(IBlockView view, MagnetInfo _parentInfo, MagnetInfo _info,
            int tabIndex) {

        // Any null argument throws IllegalArgumentException before any state is set.
        if (view == null || _parentInfo == null || _info == null) {
            throw new IllegalArgumentException(" args must not be null when instance a " +
                    "BlockContentPresenter ");
        }

        this.view = view;
        parentInfo = _parentInfo;
        mInfo = _info;
        mSelfIndex = tabIndex;
        mCurTabIndex = tabIndex;
        // contentStyle and handler are set before loadData(), because showContent(), which
        // loadData() can call, passes both to the view.
        contentStyle = getContentStyle(mInfo);
        handler = new ContentEventHandler();

        loadData();
    }
    
    public void setCurTabIndex(int tabIndex) {
        this.mCurTabIndex = tabIndex;
    }

    private void loadData() {
        mDatas.clear();
        // The cache key is "magnet_" plus getOnlyId; cached data is shown right away, without
        // checking whether this tab is selected.
        List<StyleData> mCache = (List<StyleData>) MPCache.getCache(MagnetApp.getInstance(), "magnet_" +
                mInfo.getOnlyId(MagnetApp.getInstance()), getClass().getClassLoader());
        if (null != mCache && !mCache.isEmpty()) {
            mDatas.addAll(mCache);
            showContent();
        }
        // A network request follows every time, even when the cache had data.
        requestData();
    }

    
    /**
     * Starts the progress indicator here; both callbacks stop it. The method returns true in every
     * case.
     */
    private boolean requestData() {
        view.startProgress();
        RequestStyleMouldData mRequest = new RequestStyleMouldData(mInfo);
        MPHttpManager.asyncRequest(mRequest, new Callback() {
            @Override
            public void onResponse(final MPHttpResult result) {
                view.stopProgress();
                // A null or empty reply leaves the list empty, so the next showContent() shows
                // nothing; the cache is written only for a non-empty reply, so the old cached list
                // stays.
                mDatas.clear();
                List<StyleData> cache = (List<StyleData>) result.getEntity();
                if (null != cache && !cache.isEmpty()) {
                    mDatas.addAll(cache);
                    MPCache.saveCache(MagnetApp.getInstance(), "magnet_" +
                            mInfo.getOnlyId(MagnetApp.getInstance()), cache);
                }
                
                // Only the selected tab redraws; other tabs keep the new data until showContent()
                // is called again.
                if (mSelfIndex == mCurTabIndex) {
                    showContent();
                }
            }

            @Override
            public void onFailure(final Request<?> request, final MPHttpException error) {
                // On failure the list is not cleared, so whatever came from the cache is shown
                // again.
                view.stopProgress();
                if (mSelfIndex == mCurTabIndex) {
                    showContent();
                }
            }
        });
        return true;
    }
    
    public void showContent() {
        final String refreshType = mInfo.getRefreshType();
        // The left button changes only for the two known refresh codes; for any other value it
        // keeps its current text and icon.
        if (MagnetInfo.REFRESH_TYPE_CHANGE_GROUP.equals(refreshType)) {
            // 切换
            view.getLeftButton().setText(R.string.magnet_toolbar_chang_group);
            view.getLeftButton().setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.magnet_toolbar_change_group_1, 0, 0, 0);
        }
        else if (MagnetInfo.REFRESH_TYPE_REFRESH.equals(refreshType)) {
            // 刷新
            view.getLeftButton().setText(R.string.magnet_toolbar_refresh);
            view.getLeftButton().setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.magnet_toolbar_refresh, 0, 0, 0);
        }
        // 设置内容
        int mPageCount = mInfo.getShowLinesInt();
        // For example, with a page size of 5, page 1 and 12 items, start is 5 and end is 10, so
        // items 5 to 9 are shown; on page 2, end 15 is cut to 12.
        int start = mPage * mPageCount;
        int end = start + mPageCount;
        // An empty list, or a page that begins past the end, loads style 0 with null data instead.
        if (start >= mDatas.size()) {
            view.loadContent(0, null);
        } else {
            if (end > mDatas.size()) {
                end = mDatas.size();
            }
            List<StyleData> data = mDatas.subList(start, end);
            view.loadContent(contentStyle, data, handler);
        }
    }
    
    /**
     * 刷新回调触发事件，用于切换分组动作
     */
    public void refresh() {
        boolean isChange = false;
        if (MagnetInfo.REFRESH_TYPE_CHANGE_GROUP.equals(mInfo.getRefreshType())) {
            // 切换不重新请求数据
            int mPageCount = mInfo.getShowLinesInt();
            // Example with a page size of 5 and 12 items: from page 0, 5 < 12 moves to page 1
            // (items 5 to 9); from page 1, 10 < 12 moves to page 2 (items 10 and 11); from page 2,
            // 15 is not below 12, so paging stops and a new request is made.
            if ((mPage + 1) * mPageCount < mDatas.size()) {
                // 切换数据到下一页
                mPage++;
                int start = mPage * mPageCount;
                int end = start + mPageCount;
                if (end > mDatas.size()) {
                    end = mDatas.size();
                }
                List<StyleData> data = mDatas.subList(start, end);
                view.loadContent(contentStyle, data, handler);
                
                isChange = true;
            }
        }
        
        if (!isChange) {
            // 重新请求
            mPage = 0;
            requestData();
        }
    }

    /**
     * 获取里面内容显示的子View控件的样式
     * 
     * @return
     */
    private int getContentStyle(MagnetInfo _info) {

        // Maps style codes "1" to "8" to view styles 6, 5, 4, 7, 8, 9, 10 and 11; any other value,
        // including null or "", throws UnsupportedOperationException.
        int result;
        String styleStr = _info.getContentShowStyle();

        if (MagnetInfo.STYLE_TYPE_TITLE_NUM.equals(styleStr)) {

            // Case 1: 右击查看更多文章内容块（标题列表- 数字开头+显示标题+圆点)
            result = 6;

        } else if (MagnetInfo.STYLE_TYPE_SEQUENCE_TITLE.equals(styleStr)) {

            // Case 2: 右击查看更多文章列表内容块（标题列表-序列开头+显示标题)
            result = 5;

        } else if (MagnetInfo.STYLE_TYPE_TITLE.equals(styleStr)) {

            // Case 3:
            // 标题样式内容块(标题列表-无序列-图片+关键字+显示标题)
            result = 4;

        } else if (MagnetInfo.STYLE_TYPE_TITLE_ONE_DESCRIBE.equals(styleStr)) {

            // Case 4: 单行标题样式+单行文本样式内容块（标题列表-无序列-显示标题+显示文本）
            result = 7;

        } else if (MagnetInfo.STYLE_TYPE_TITLE_MORE_DESCRIBE.equals(styleStr)) {

            // Case 5: 标题样式+扩展文本样式内容块（标题列表-无序列-显示标题+显示文本多行显示但高度确定（不更多支持滑动）
            result = 8;

        } else if (MagnetInfo.STYLE_TYPE_PICS_ATUO_PLAY.equals(styleStr)) {

            // Case 6: 图片轮播样式内容块（标题无，图片+标题+描述）
            result = 9;

        } else if (MagnetInfo.STYLE_TYPE_PIC_TITLE.equals(styleStr)) {

            // Case 7: 图片（带标题）样式内容块
            result = 10;

        } else if (MagnetInfo.STYLE_TYPE_PIC_TITLE_DESCRIBE.equals(styleStr)) {

            // Case 8: 图片（带标题和描述）样式内容块
            result = 11;

        } else {
            throw new UnsupportedOperationException(
                    " an error occured when generate content style view, detected an unsupported" +
                            " style : " + styleStr);
        }

        return result;
    }

    /**
     * Passed to the view with each page of content, so its events use this presenter's parent
     * info.
     */
    private class ContentEventHandler implements IBlockContentHandler {

        @Override
        public void onPageChanged(final View contentView, final int page) {
            // Acts only when the parent links to video and the content view is a PhotoContent; the
            // page number is not used.
            if (MagnetInfo.LINK_TYPE_VIDEO.equals(parentInfo.getLinkType())) {
                // 是关联视频的图片轮播页面，需要显示/隐藏描述内容
                if ( contentView instanceof PhotoContent) {
                    ((PhotoContent)contentView).showPlayText();
                }
            }
            
        }

        @Override
        public void onContentClicked(final View contentView,
                final StyleData data, final int index) {
            // Starts the target app with the parent info and the item's own fire parameters.
            MagnetCommonUtils.fireAppOfItemClicked(parentInfo, data.getFireParas(), MagnetApp.getInstance());
        }

    }

}
