/*
 * Base adapter for paged lists that appends pages of items, shows one footer row after the data,
 * and asks a listener for the next page. The constructor installs its own scroll listener on the
 * list. onLoadNextPage fires when scrolling stops with the footer in view, or 100 ms after a
 * non-empty page arrives while the footer is already visible, unless isLastPage says every item is
 * loaded. Callers keep the total current through setDataCount. Subclasses draw rows in getView and
 * use buildFooterView for the last position.
 */
package huawei.w3.hr.common;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import huawei.w3.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ListPageAdapter<T> extends BaseAdapter {
    public interface OnLoadNextPage {
        void onLoadNextPage();
    }

    protected LayoutInflater mLayoutInflater;

    protected OnLoadNextPage onLoadNextPage;

    private List<T> listData = new ArrayList<T>();

    protected View footerView;

    /**
     * Total item count reported by the caller. -1 means the list counts as complete, and 0, the
     * default before setDataCount, means it never counts as complete.
     */
    int totalCount;

    private AbsListView absListView;

    private int lastItemInList = 0;

    public ListPageAdapter(Context context, AbsListView absListView) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.absListView = absListView;
        // scrollListener is a field initializer, so it is already set when this runs; setting it
        // replaces any scroll listener the list had.
        if (absListView != null) {
            this.absListView.setOnScrollListener(scrollListener);
        }
    }

    public List<T> getListData() {
        return listData;
    }

    public void setOnLoadNextPageListener(OnLoadNextPage onLoadNextPage) {
        this.onLoadNextPage = onLoadNextPage;
    }

    public void addNextPage(List<T> listData) {
        addNextPage(listData, false);
    }

    public void addNextPage(List<T> data, boolean clearPreData) {
        if (clearPreData) {
            this.getListData().clear();
        }
        if (data != null) {
            this.listData.addAll(data);
        }
        notifyDataSetChanged();
        if (data == null || data.size() == 0) {// 当请求回来的数据为0 时就不需要监听加载了 否则就循环调用
        } else {
            // 当列表数据不满一屏时会自动出发分页请求
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: after a first page of 10 items on a screen tall enough for 12 rows,
                    // the last visible position is 10 (the footer). Since 10 >= 10, the next page
                    // is requested, and this repeats until the screen fills or isLastPage turns
                    // true.
                    if (absListView != null && absListView.getLastVisiblePosition() >= getDataCount() && !isLastPage()
                            && onLoadNextPage != null) {
                        onLoadNextPage.onLoadNextPage();
                    }
                }
            }, 100);
        }
    }

    public void setDataCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Example with totalCount 25: 20 loaded items give false, and 25 or 30 give true.
     */
    public boolean isLastPage() {
        boolean lastPage = true;
        if (totalCount != -1) {
            if (totalCount == 0) {
                lastPage = false;
            } else if (listData.size() >= totalCount) {
                lastPage = true;
            } else {
                lastPage = false;
            }
        }
        return lastPage;
    }

    @Override
    public int getCount() {
        // One more than the data size; the extra last position is the footer row.
        return listData != null ? listData.size() + 1 : 0;
    }

    protected int getDataCount() {
        return listData == null || listData.isEmpty() ? 0 : listData.size();
    }

    @Override
    public Object getItem(int position) {
        // The footer position and any out-of-range position return null.
        if (0 <= position && position < listData.size()) {
            return listData.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * Inflated once and reused, then refreshed on each call. While more pages remain it shows the
     * loading spinner. On the last page it shows a tip instead, blank when only the footer row
     * exists and the all-loaded text when there are items.
     */
    protected View buildFooterView() {
        if (footerView == null)
            footerView = mLayoutInflater.inflate(R.layout.listview_footer_more, null);
        TextView tvResultTip = (TextView) footerView.findViewById(R.id.tv_result_tip);
        if (isLastPage()) {
            footerView.findViewById(R.id.loading_container).setVisibility(View.GONE);
            tvResultTip.setVisibility(View.VISIBLE);
            if (getCount() <= 1) {
                tvResultTip.setText("");
            } else {
                tvResultTip.setText(R.string.hr_data_obtained);
            }
        } else {
            tvResultTip.setVisibility(View.GONE);
            footerView.findViewById(R.id.loading_container).setVisibility(View.VISIBLE);
        }

        return footerView;
    }

    final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Index of the last row on screen, which onScrollStateChanged compares with the footer
            // index.
            lastItemInList = firstVisibleItem + visibleItemCount - 1;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads only when scrolling is idle, the footer (position getCount()-1) is in view,
            // and more pages remain.
            if (lastItemInList >= getCount() - 1) {
                if (!isLastPage()) { // 非最后一页
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (onLoadNextPage != null) {// 查看更多
                            onLoadNextPage.onLoadNextPage();
                        }
                    }
                }
            }
        }
    };
}
