/*
 * A paged pull-to-refresh list that keeps a sliding window of pages in its adapter. A pull gesture
 * moves currentPage and the direction flag, then calls the registered listener, which loads page
 * currentPage and posts the result list to getRefreshHandler(). The handler then trims the list at
 * one end and adds the new page at the other. Callers must call setTotalPage before each message,
 * because the handler reads the totalPage field, not the message data.
 */
package huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.library.PullToRefreshBase;
import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.library.PullToRefreshListView;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.List;

public class PullToRefreshListViewPlus<T> extends PullToRefreshListView {

    /**
     * Message what codes: RESET rebuilds the list from the delivered page, and any other value
     * appends or prepends to the current items.
     */
    public final static int NOTIFY_LISTVIEW_APPEND = 1;
    public final static int NOTIFY_LISTVIEW_RESET = 2;

    /**
     * Window size in pages, used when switching direction and when trimming on pull-down; the
     * pull-up trim compares against a literal 3 instead.
     */
    public int SHOWPAGE = 3;

    /** 每页显示的条目数量 */
    public int PAGENUM = 10;
    /** whether the last page move was a pull-up */
	protected boolean isPullUp = true;
	/** current page */
	protected int currentPage = 1;
	/** number of pages currently held in the list */
	protected int currentTotalPage = 0;
	/** total page count returned by the server */
	protected int totalPage = 0;
	/** whether a refresh request should be sent */
	private boolean isNeedRefresh = true;

	/** message data key for the total page count */
    public static final String DATA_KEY_TOTAL_PAGE = "totalPage";

	private Context context;
	/**
	 * Built with no Looper argument, so it handles messages on the thread that constructed this
	 * view; pageList mirrors the adapter items and seletor holds the row to scroll to afterwards.
	 */
	protected Handler handler = new Handler() {
		private List<T> pageList = null;
		private int seletor;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A totalPage of zero or less shows a no-data toast and turns pulling off.
			if (totalPage >= 1) {
				if (getRefreshableView().getVisibility() != View.VISIBLE) {
					getRefreshableView().setVisibility(View.VISIBLE);
				}

				// set current whether show pullToUpMore
				if (totalPage == 1) {
					// With a single page there is nowhere to page to, so pulling is disabled.
					PullToRefreshListViewPlus.this.setPullToRefreshEnabled(false);
				} else {
					PullToRefreshListViewPlus.this.setPullToRefreshEnabled(true);
				}
				if (msg.what == NOTIFY_LISTVIEW_RESET) {
					refreshListViewNotifyReset(msg);
				} else {
					refreshListViewNotifyAppend(msg);
				}
			} else {
				PullToRefreshListViewPlus.this.setPullToRefreshEnabled(false);
				Toast.makeText(PullToRefreshListViewPlus.this.getContext(), PullToRefreshListViewPlus.this.getContext()
						.getText(CR.getStringsId(context, "nodata")), 0).show();
			}

			// These run on every message, including empty results, so the refresh spinner always
			// stops.
			PullToRefreshListViewPlus.this.onRefreshComplete();
			getRefreshableView().setSelection(seletor);
		}

		private void refreshListViewNotifyAppend(Message msg) {
			List<T> resultItems = (List<T>) msg.obj;
			// Append starts from the items the adapter already shows, while reset starts from a
			// new empty list.
			getPageList();
			updatePageList(resultItems);
			updateListView();
		}

		private void refreshListViewNotifyReset(Message msg) {
			List<T> resultItems = (List<T>) msg.obj;
			pageList = new ArrayList<T>();
			updatePageList(resultItems);
			updateListView();
		}

		private void updatePageList(List<T> resultItems) {
			// An empty page clears the list and sends paging back to page 1.
			if (resultItems == null || resultItems.isEmpty()) {
				pageList.clear(); // empty data, clear pageList
				currentPage = 1;
				Toast.makeText(
						PullToRefreshListViewPlus.this.getContext(),
						PullToRefreshListViewPlus.this.getContext().getString(
								CR.getStringsId(context, "pull_to_refresh_no_data")), 0).show();
				return;
			}
			// pull-up appends the page, pull-down prepends it
			if (isPullUp) {
				updatePageListPullUp(resultItems);
			} else {
				updatePageListPullDown(resultItems);
			}

		}

		private void updatePageListPullUp(List<T> resultItems) {
			if (pageList.size() != 0) { // not first request
				// With PAGENUM 10 and 30 items held, the first 10 are dropped before the next 10
				// are appended, so 30 items remain.
				if (currentTotalPage >= 3) { // record exceed
					// remove the first PAGENUM items
					for (int i = 0; i < PAGENUM; i++) {
						getPageList().remove(0);
					}
				}
			}
			// add current page to last
			pageList.addAll(pageList.size(), resultItems);
			// Pages held, rounded up: 25 items with PAGENUM 10 gives 3.
			currentTotalPage = (int) (Math.ceil(new Double(pageList.size()) / (new Double(PAGENUM))));
		}

		private void updatePageListPullDown(List<T> resultItems) {
			// Keeps the first (SHOWPAGE-1)*PAGENUM items: 30 items with SHOWPAGE 3 and PAGENUM 10
			// drops the last 10, and then the new page goes in front. If the list is already that
			// short, the count is zero or negative and nothing is removed.
			int beginRemovePosition = pageList.size() - (SHOWPAGE - 1) * PAGENUM;
			for (int i = 0; i < beginRemovePosition; i++) {
				pageList.remove(pageList.size() - 1);
			}
			List<T> newPageList = new ArrayList<T>();
			newPageList.addAll(resultItems);
			newPageList.addAll(resultItems.size(), pageList);
			pageList = newPageList;
		}

		private void updateListView() {
			if (null != pageList) {
				BaseListAdapter<T> listAdapter = (BaseListAdapter<T>) ((HeaderViewListAdapter) getRefreshableView()
						.getAdapter()).getWrappedAdapter();
				listAdapter.updateListData(pageList);
				// After a pull-up, the list scrolls to the first row of the last page, e.g. row 20
				// when 3 pages are held; after a pull-down it scrolls to position 1.
				seletor = (isPullUp == true) ? (currentTotalPage - 1) * PAGENUM : 1;
			}
		}

		/** get the items currently held by the adapter */
		private List<T> getPageList() {
			// The ListView adapter must be a HeaderViewListAdapter that wraps a BaseListAdapter,
			// or these casts throw.
			BaseListAdapter<T> listAdapter = (BaseListAdapter<T>) ((HeaderViewListAdapter) getRefreshableView()
					.getAdapter()).getWrappedAdapter();
			pageList = listAdapter.getListItems();
			return pageList;
		}

		private int getTotalPage(Message msg) {
			// A missing key yields -1, which is rejected.
			int totalPage = msg.getData().getInt(DATA_KEY_TOTAL_PAGE, -1);
			if (totalPage == -1) {
				throw new RuntimeException("Must Send TotalPage In Message Data");
			}
			return totalPage;
		}

	};

	public PullToRefreshListViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		isRefreshInBase = false;
	}

	public Handler getRefreshHandler() {
		return handler;
	}

	@Override
	protected void onPullDownToRefresh() {
		super.onPullDownToRefresh();

		// Offline, the pull ends at once and isNeedRefresh records that no load was requested.
		if (!RLUtility.getAlertOfNetWork(getContext())) {
			this.onRefreshComplete();
			isNeedRefresh = false;
		} else {
			// After pull-ups, currentPage is the last page of the window, so the page before the
			// window is SHOWPAGE back. For example, window 3–5 with currentPage 5 becomes 2. Going
			// below 1 undoes the change.
			if (isPullUp) {
				currentPage = currentPage - SHOWPAGE;
				if (currentPage < 1) {
					Toast.makeText(getContext(),
							getContext().getString(CR.getStringsId(context, "pull_to_refresh_already_firstpage")), 0)
							.show();
					onRefreshComplete();
					currentPage = currentPage + SHOWPAGE;
					isNeedRefresh = false;
					return;
				} else {
					isPullUp = false;
				}
			} else {
				// While pulling down, currentPage is the first page of the window, so the previous
				// page is one back.
				currentPage = currentPage - 1;
				if (currentPage < 1) {
					Toast.makeText(getContext(),
							getContext().getString(CR.getStringsId(context, "pull_to_refresh_already_firstpage")), 0)
							.show();
					onRefreshComplete();
					currentPage = currentPage + 1;
					isNeedRefresh = false;
					return;
				}
			}
			isNeedRefresh = true;
			PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = getOnRefreshListener2();
			if (onRefreshListener2 != null) {
				// Both pull directions notify the listener through this same callback.
				onRefreshListener2.onPullDownToRefresh();
			}

		}

	}

	@Override
	protected void onPullUpToRefresh() {
		super.onPullUpToRefresh();
		if (!RLUtility.getAlertOfNetWork(this.getContext())) {
			this.onRefreshComplete();
			isNeedRefresh = false;
		} else {
			// If already pulling up, the next page is currentPage+1. Otherwise currentPage is the
			// first page of the window, and adding SHOWPAGE reaches the page after it: window 2–4
			// gives 5. Going past totalPage undoes the change.
			if (isPullUp) {
                // 当前是上拉，currentPage++
				currentPage = currentPage + 1;
				if (currentPage > totalPage) {
					Toast.makeText(getContext(),
							getContext().getString(CR.getStringsId(context, "pull_to_refresh_already_lastpage")), 0)
							.show();
					onRefreshComplete();
					currentPage = currentPage - 1;
					isNeedRefresh = false;
					return;
				}
			} else {
                // 当前不是上拉
				currentPage = currentPage + SHOWPAGE;
				if (currentPage > totalPage) {
					Toast.makeText(getContext(),
							getContext().getString(CR.getStringsId(context, "pull_to_refresh_already_lastpage")), 0)
							.show();
					onRefreshComplete();
					currentPage = currentPage - SHOWPAGE;
					isNeedRefresh = false;
					return;
				} else {
					isPullUp = true;
				}
			}
			isNeedRefresh = true;
			PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = getOnRefreshListener2();
			if (onRefreshListener2 != null) {
				onRefreshListener2.onPullDownToRefresh();
			}
		}
	}
	
	/**
	 * These accessors let the caller set up and read the paging state around each load.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	
	public int getCurrentPage() {
		return this.currentPage;
	}
	
	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
	
	public int getTotalPage() {
		return this.totalPage;
	}
	
	public void setCurrentTotalPage(int currentTotalPage) {
		this.currentTotalPage = currentTotalPage;
	}
	
	public int getCurrentTotalPage() {
		return this.currentTotalPage;
	}
	
	/**
	 * Tells the caller whether the last pull asked the listener to load a page.
	 */
	public boolean isNeedRefresh() {
		return isNeedRefresh;
	}
	
}
