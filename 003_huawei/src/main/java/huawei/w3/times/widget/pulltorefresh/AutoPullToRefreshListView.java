/*
 * Narrows the MJet pull-to-refresh list to the Times package without adding behavior: both
 * constructors only delegate, and OnRefreshListenerPlus re-declares the MJet listener here with no
 * extra methods.
 */
package huawei.w3.times.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Times 的分页刷新列表：下拉请求第 1 页，上拉（或滚动到底部时自动）请求下一页，
 * 分页与手势沿用 MJet 的 {@link com.huawei.mjet.widget.pulltorefresh.AutoPullToRefreshListView}。
 * @param <T> 列表项类型
 */
public class AutoPullToRefreshListView<T> extends com.huawei.mjet.widget.pulltorefresh.AutoPullToRefreshListView<T> {

    /**
     * 带页号的刷新监听：先通知使用者（准备请求参数），再通知绑定的数据适配器（发请求）
     */
    public interface OnRefreshListenerPlus
        extends com.huawei.mjet.widget.pulltorefresh.AutoPullToRefreshListView.OnRefreshListenerPlus {
    }

    public AutoPullToRefreshListView(Context context) {
        super(context);
    }

    public AutoPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
