/*
 * Shows the apps of one category, named by intent extras, as a paged list with load-more, a
 * select-all checkbox and a batch update button. onCreate builds the views, wires the listeners
 * and asks for page 1. Each page's response goes through updateListView, which appends the rows
 * and turns load-more on or off using totalNum. onLoadMore moves curPage forward before requesting
 * and moves it back on failure. The header checkbox, the per-row callbacks and the update button
 * keep the adapter's selection flags and the button's enabled state in step.
 */
package huawei.w3.meapstore;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;

import huawei.w3.meapstore.adapter.AppCategoryListAdapter;
import huawei.w3.meapstore.common.BaseFragmentActivity;
import huawei.w3.meapstore.model.ItemAppInfo;
import huawei.w3.meapstore.request.MeapStoreRequestManager;
import huawei.w3.meapstore.request.SearchTask;
import huawei.w3.meapstore.request.TaskUtils;
import huawei.w3.meapstore.utils.StoreCommons;
import huawei.w3.meapstore.widget.pullrefresh.XListView;

import java.util.ArrayList;
import java.util.List;

public class AppListActivity extends BaseFragmentActivity {
	/**
	 * Page size, used for each request and for the last-page check.
	 */
	private static final int pageNum = 20;
	private CheckBox checkBox;
	private Button updateBtn;

	private XListView appListView = null;
	private AppCategoryListAdapter appListAdapter;
	private SearchTask appListTask;
	private ImageView back;
	private TextView title;
	private RelativeLayout noAppLayout;
	private String categoryCode = "";
	/**
	 * Pages are 1-based. Only successful or in-flight requests leave it advanced.
	 */
	private int curPage = 1;
	private int totalNum;
	private LinearLayout updateView;
	private android.graphics.drawable.Drawable checkBoxBackground;

	/**
	 * A null or empty page returns early and leaves the visibility as it was. Both onResponse
	 * callbacks turn a null page into an empty list, so that case also lands here.
	 */
	private void updateListView(List<ItemAppInfo> resultItemAppInfos) {
		if (resultItemAppInfos == null || resultItemAppInfos.size() == 0) {
			return;
		} else {
			noAppLayout.setVisibility(View.GONE);
			appListView.setVisibility(View.VISIBLE);
			updateView.setVisibility(View.VISIBLE);
			// setupViews always creates the adapter first, so in this flow the append branch is
			// the one that runs.
			if (appListAdapter == null) {
				appListAdapter = new AppCategoryListAdapter(AppListActivity.this, resultItemAppInfos);
				appListView.setAdapter(appListAdapter);

			} else {
				appListAdapter.appendData(resultItemAppInfos);
			}
			if (StoreCommons.isLastPage(curPage, totalNum, pageNum)) {
				appListView.setPullLoadEnable(false);
			} else {
				appListView.setPullLoadEnable(true);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarVisiable(false);
		// Android requires requestWindowFeature before setContentView, or it throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.meapstore_category_applist);
		// setupViews must come first because setListeners attaches to the adapter, buttons and
		// checkbox it creates.
		this.setupViews();
		this.setListeners();

		// 列表请求
		String categoryID = getIntent().getStringExtra("categoryID");
		categoryCode = getIntent().getStringExtra("categoryCode");
		String categoryName = getIntent().getStringExtra("categoryName");
		title.setText(categoryName);
		// The previous task is passed in and the returned one is stored. The callbacks read
		// totalNum from that stored task.
		appListTask = TaskUtils.requestDetailsAppList(appListTask, categoryCode, pageNum, curPage, this,
				new Callback() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(MPHttpResult response) {
						List<ItemAppInfo> resultItemAppInfos = (List<ItemAppInfo>) response.getEntity();
						totalNum = appListTask.getTotalNum();
						if (resultItemAppInfos == null) {
							resultItemAppInfos = new ArrayList<ItemAppInfo>();
						}

						updateListView(resultItemAppInfos);

					}

					@Override
					public void onFailure(Request<?> request, MPHttpException exception) {
						// A first-page failure swaps the list and update bar for the no-app
						// layout.
						MeapStoreRequestManager.getManager(AppListActivity.this).dismissLoadDialog();
						noAppLayout.setVisibility(View.VISIBLE);
						appListView.setVisibility(View.GONE);
						updateView.setVisibility(View.GONE);

					}
				});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws every row on return, so changes made elsewhere to the item data show up.
		if (appListAdapter != null) {
			appListAdapter.notifyDataSetChanged();
		}
	}

	/*
	 * 初始化界面控件
	 */
	private void setupViews() {
		appListView = (XListView) findViewById(R.id.category_applist);
		appListView.setCacheColorHint(0);
		appListView.setPullRefreshEnable(false);
		appListView.setFooterDividersEnabled(true);
		appListView.setDivider(null);
		updateBtn = (Button) findViewById(R.id.item_btn);
		updateView = (LinearLayout) findViewById(R.id.item_list);
		checkBox = (CheckBox) findViewById(R.id.cb_approval_status_Imprest);
		checkBox.setEnabled(true);
		checkBox.setClickable(true);
		checkBox.setChecked(true);
		checkBoxBackground = checkBox.getBackground();
		back = (ImageView) findViewById(R.id.app_list_topbar_img);
		title = (TextView) findViewById(R.id.app_list_topbar_txt);
		noAppLayout = (RelativeLayout) findViewById(R.id.noapplayout);
		// Starts with an empty adapter flagged all-checked, to match the checkbox, which starts
		// checked.
		appListAdapter = new AppCategoryListAdapter(AppListActivity.this, new ArrayList<ItemAppInfo>());
		appListAdapter.setCheckBoxAll(true);
		appListView.setAdapter(appListAdapter);
		appListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// The adapter reads isBusy while drawing rows. Touch scrolls and flings set it,
				// and going idle clears it and redraws all rows.
				switch (scrollState) {
				case SCROLL_STATE_IDLE:
					appListAdapter.isBusy = false;
					appListAdapter.notifyDataSetChanged();
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					appListAdapter.isBusy = true;
					break;
				case SCROLL_STATE_FLING:
					appListAdapter.isBusy = true;
					break;
				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void setListeners() {
		appListAdapter.setOnUpdatButtonClick(new AppCategoryListAdapter.OnUpdateButtonClick() {

			@Override
			public void onClick(boolean isCheck) {
				boolean isAll = appListAdapter.isCheckAll();
				if (isCheck) {
					ShowUpdateButtonClick(true);
					if (isAll) {
						checkBox.setChecked(true);
						appListAdapter.setCheckBoxAll(true);
					} else {
						checkBox.setChecked(false);
						appListAdapter.setCheckBoxAll(false);
					}

				} else {

					boolean b = appListAdapter.isCheckBox();
					if (b) {
						ShowUpdateButtonClick(true);
					} else {
						ShowUpdateButtonClick(false);
					}

					checkBox.setChecked(false);
					appListAdapter.setCheckBoxAll(false);
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppListActivity.this.finish();
			}
		});
		showRightBarButton(false);
		/*
		 * 批量更新按钮
		 */
		updateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An enabled button tells the adapter to install through setInstallKey(true). The
				// button is then disabled by ShowUpdateButtonClick(false), and the rows are
				// redrawn.
				boolean enable = updateBtn.isEnabled();
				if (enable) {
					appListAdapter.setInstallKey(true);
					updateBtn.setTextColor(Color.parseColor("#2196f3"));
				} else {
					appListAdapter.setInstallKey(false);
					updateBtn.setEnabled(false);
					updateBtn.setVisibility(View.VISIBLE);
					updateBtn.setTextColor(Color.parseColor("#606777"));
				}
				ShowUpdateButtonClick(false);
				appListAdapter.notifyDataSetChanged();
			}
		});

		checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<ItemAppInfo> listItemAppInfos = appListAdapter.getListItems();
				CheckBox checkBox = (CheckBox) v;
				boolean allCheck = checkBox.isChecked();

				if (allCheck) {
					appListAdapter.setCheckBoxAll(allCheck);
					appListAdapter.selectAll(true);
					// Restores the background saved in setupViews. Unchecking swaps in the
					// list_uncheck drawable instead.
					AppListActivity.this.checkBox.setBackgroundDrawable(checkBoxBackground);
				} else {
					appListAdapter.setCheckBoxAll(allCheck);
					appListAdapter.selectAll(false);
					AppListActivity.this.checkBox.setBackgroundResource(R.drawable.list_uncheck);
				}

				// Counts rows whose install status is "1". If every row has it, the button is
				// disabled whatever the checkbox says. With 5 of 5 such rows it is disabled, and
				// with 4 of 5 it follows the checkbox. An empty list gives 0 == 0, which disables
				// it too.
				int installNum = 0;
				for (ItemAppInfo info : listItemAppInfos) {
					if (info.appInfo.getInstallStatus().equals("1")) {
						installNum += 1;
					}
				}

				if (installNum == listItemAppInfos.size()) {
					ShowUpdateButtonClick(false);
				} else {

					ShowUpdateButtonClick(allCheck);
				}

				appListAdapter.notifyDataSetChanged();
			}
		});
		appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listView, View convertView, int position, long id) {
				Intent intent = new Intent(AppListActivity.this, AppDetailActivity.class);
				ItemAppInfo itemApp = (ItemAppInfo) appListAdapter.getItem(position);
				intent.putExtra("appID", itemApp.appInfo.getAppId());
				intent.putExtra("appName", itemApp.appInfo.getAppName());
				AppListActivity.this.startActivity(intent);
			}
		});

		appListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Moves curPage forward before the request. On failure it moves back, so going
				// from 2 to 3 and failing returns to 2, and the next pull asks for page 3 again.
				curPage = curPage + 1;
				appListTask = TaskUtils.requestDetailsAppList(appListTask, categoryCode, pageNum, curPage,
						AppListActivity.this, new Callback() {

							@SuppressWarnings("unchecked")
							@Override
							public void onResponse(MPHttpResult response) {
								List<ItemAppInfo> resultItemAppInfos = (List<ItemAppInfo>) response.getEntity();
								totalNum = appListTask.getTotalNum();
								if (resultItemAppInfos == null) {
									resultItemAppInfos = new ArrayList<ItemAppInfo>();
								}
								updateListView(resultItemAppInfos);
							}

							@Override
							public void onFailure(Request<?> request, MPHttpException exception) {
								MeapStoreRequestManager.getManager(AppListActivity.this).dismissLoadDialog();
								curPage = curPage - 1;
								appListView.setPullLoadEnable(true);
								// A failed later page leaves the loaded rows in place. Only a
								// still-empty list shows the no-app layout.
								if (appListAdapter.getCount() == 0) {
									noAppLayout.setVisibility(View.VISIBLE);
									appListView.setVisibility(View.GONE);
									updateView.setVisibility(View.GONE);
								}

							}
						});

			}
		});

	}

	/**
	 * Only the enabled state and text color change. Disabling also forces the button visible, so
	 * it never hides.
	 */
	public void ShowUpdateButtonClick(boolean isUpdate) {
		if (isUpdate) {
			updateBtn.setEnabled(true);
			updateBtn.setTextColor(Color.parseColor("#2196f3"));
		} else {
			updateBtn.setEnabled(false);
			updateBtn.setVisibility(View.VISIBLE);
			updateBtn.setTextColor(Color.parseColor("#606777"));
		}
	}
}
