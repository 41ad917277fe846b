/*
 * Extends the image loader's scroll listener so that, besides pausing image loads while the list
 * scrolls or flings, it calls the supplied callback when scrolling stops with the list's last item
 * visible. The superclass handler runs first so its pause and resume behaviour is kept.
 */
package huawei.w3.chat.ui.listen;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class AutoLoadListener extends PauseOnScrollListener {

    private AutoLoadCallBack mCallBack;

    public AutoLoadListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
            AutoLoadCallBack listen) {
        super(imageLoader, pauseOnScroll, pauseOnFling);
        mCallBack = listen;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        switch (scrollState) {
        // 当不滚动时
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            // 判断滚动到底部
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                mCallBack.execue();
            }
            break;
        default:
            break;
        }
    }

    public static interface AutoLoadCallBack {
        void execue();
    }
}
