/*
 * Lets the user pick a project and sub-project from two ViewPager pages: a cached history list of
 * projects, and a keyword search over all projects. onCreate reads the system ID, time range and a
 * map of sub-project states from the launching intent, builds both pull-to-refresh lists, then
 * puts a two-tab bar in the navigation bar that stays in step with the pager. Tapping a history
 * item returns it at once under RESULT_CODE. Tapping a search result opens
 * SubProjectSearchActivity, and its answer is repacked into the same six-extra result intent.
 * Request tasks still held by either adapter are cancelled in onDestroy.
 */
package huawei.w3.localapp.times.project.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.widget.MPSearchView;
import com.huawei.mjet.widget.adpter.MPPagerAdapter;
import com.huawei.mjet.widget.pulltorefresh.AutoPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.MPPullToRefreshListView;
import com.huawei.mjet.widget.pulltorefresh.pullinterface.IPullToRefreshController;
import com.huawei.mjet.widget.pulltorefresh.pullinterface.IPullToRefreshDataController;
import com.huawei.mjet.widget.pulltorefresh.pullinterface.MPCacheDataController;
import com.huawei.mjet.widget.pulltorefresh.pullinterface.MPPullToRefreshController;
import com.huawei.mjet.widget.tab.MPTabView;

import huawei.w3.R;
import huawei.w3.common.BaseActivity;
import huawei.w3.localapp.times.project.adapter.ProfileProjectListAdapter;
import huawei.w3.localapp.times.project.adapter.ProjectListAdapter;
import huawei.w3.localapp.times.project.http.ProfileProjectTask;
import huawei.w3.localapp.times.project.http.ProjectSearchTask;
import huawei.w3.localapp.times.project.model.ProfileProjectItem;
import huawei.w3.localapp.times.project.model.ProjectItem;
import huawei.w3.localapp.times.project.model.SubProjectItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 项目选择页面。
 * 在该页面选择好项目后发送RESULT回到上级页面。
 */
public class ProjectSelectActivity extends BaseActivity {
	/**
	 * 启动该页面的请求码。
	 */
	public static final int REQUEST_CODE = 0x55;
	/**
	 * 该页面的返回码。
	 */
	public static final int RESULT_CODE = 0x77;
	/**
	 * 该页面需要的intent数据-系统标识。
	 */
	public static final String SYSTEM_ID_EXTRA = "systemID";
	/**
	 * 该页面需要的intent数据-开始时间。
	 */
	public static final String START_TIME_EXTRA = "startTime";
	/**
	 * 该页面需要的intent数据-结束时间。
	 */
	public static final String END_TIME_EXTRA = "endTime";
	/**
	 * 选择项目重复时的相关状态值。
	 */
	public static final String SELECTED_PROJECTS_EXTRA = "selectedProjects";
	/**
	 * The tag strings only tell initTabItem which look and title to give a tab. The index
	 * constants act both as tab indexes and as pager positions, which holds because
	 * initPagerItemViews adds the history list first and the search page second.
	 */
	private final String RROFILE_TAG = "profile";
	private final String SEARCH_TAG = "search";
	private final int RROFILE_TAG_INDEX = 0;
	private final int SEARCH_TAG_INDEX = 1;
	/**
	 * These empty defaults are replaced in handleIntentData by the intent extras, which become
	 * null when the caller leaves a key out.
	 */
	private String systemID = "";
	private String startTime = "";
	private String endTime = "";
	private ViewPager viewPager;
	private MPSearchView searchView;
	private MPTabView tabView;
	private MPPagerAdapter pagerAdapter;
	private MPPullToRefreshListView<ProjectItem> pullSearchListView = null;
	private MPPullToRefreshListView<ProfileProjectItem> pullProfileListView = null;
	private ProjectListAdapter searchListAdapter;
	private ProfileProjectListAdapter profileListAdapter;
	/**
	 * Maps a subProjectID to a state code (0 to 3, handled in the history click listener). The
	 * same map instance goes to the history adapter and is passed on to SubProjectSearchActivity.
	 */
	private HashMap<String, Integer> selectedProjects = null;
	/**
	 * 查询到的项目所对应的下拉刷新数据服务接口。
	 */
	private IPullToRefreshDataController<ProjectItem> projectListDataInterface = null;
	/**
	 * 查询到的项目所对应的下拉刷新控制接口。
	 */
	private IPullToRefreshController projectListPullController = null;
	/**
	 * 历史项目列表对应的数据接口。
	 */
	private MPCacheDataController<ProfileProjectItem> profileListDataController = null;
	/**
	 * 历史项目列表对应的下拉刷新控制接口。
	 */
	private IPullToRefreshController profileListPullController = null;
	/**
	 * 当搜索出列表项目时，点击列表中的一个子项目，跳转到子项目搜索页面。
	 * <p>这时候，需要将父项目的信息一并传递到上级页面。</p>
	 * 此时的父项目即为当前项目。
	 */
	private ProjectItem currentProjectItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNavigationBarVisiable(true);
		setContentView(R.layout.times_project_select);
		// The order matters: the selected-projects map must exist before setupViews hands it to
		// the history adapter, and setListeners needs the list views and adapters that setupViews
		// creates.
		handleIntentData();
		setupViews();
		setListeners();
	}
	
	private void handleIntentData() {
		// Requires the launching intent to carry extras, because getExtras returns null when it
		// has none.
		Bundle b = getIntent().getExtras();
		systemID = b.getString(SYSTEM_ID_EXTRA);
		startTime = b.getString(START_TIME_EXTRA);
		endTime = b.getString(END_TIME_EXTRA);
		// A caller that sends no map gets an empty one, so later lookups by sub-project ID never
		// run against a null map.
		selectedProjects = (HashMap<String, Integer>) b.getSerializable(SELECTED_PROJECTS_EXTRA);
		if(selectedProjects == null) {
			selectedProjects = new HashMap<String, Integer>();
		}
	}
	
	private void setupViews() {
		viewPager = (ViewPager) findViewById(R.id.project_viewpager);
		// This must come before the searchView calls below, because searchView is only assigned
		// while the search page is inflated inside initPagerItemViews.
		ArrayList<View> pageItemViews = initPagerItemViews();
		pagerAdapter = new MPPagerAdapter(pageItemViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new MPPageChangeListener());
		
		searchView.setQueryHint(getString(R.string.times_project_search_hint));
		searchView.setOnQueryTextListener(new MPSearchView.OnQueryTextListener() {
			public void onQueryTextSubmit(CharSequence query) {
				// A null, empty or whitespace-only query such as "   " only shows a toast.
				// Otherwise searchProject reads the text again from searchView rather than using
				// this argument.
				if(query == null || "".equals(query.toString().trim())) {
					Toast.makeText(ProjectSelectActivity.this, R.string.times_search_not_blank, Toast.LENGTH_SHORT).show();
				} else {
					searchProject();
				}
			}
			public void onQueryTextChange(CharSequence query) {}
		});
		
		tabView = initTabView();
		// The tab bar replaces whatever the navigation bar's middle area held before.
		LinearLayout middleLayout = getNavigationBar().getMiddleNaviLayout();
		middleLayout.removeAllViews();
		middleLayout.addView(tabView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		//默认选中“历史项目”栏
		tabView.setSelection(RROFILE_TAG_INDEX);
	}
	
	private MPTabView initTabView() {
		MPTabView tabView = new MPTabView(this);
		MPTabView.TabItem profileTabItem = initTabItem(RROFILE_TAG);
		profileTabItem.setIndex(RROFILE_TAG_INDEX);
		MPTabView.TabItem searchTabItem = initTabItem(SEARCH_TAG);
		searchTabItem.setIndex(SEARCH_TAG_INDEX);
		tabView.addTabItem(profileTabItem);
		tabView.addTabItem(searchTabItem);
		tabView.setIsAverageWidth(true);
		// On each change the tab being left goes back to blue text on white, and the new tab turns
		// white on blue. Index 0 uses the left-hand drawables and index 1 the right-hand ones. The
		// pager is moved only when it is not already on the matching page, which keeps this
		// listener and MPPageChangeListener from driving each other in a loop.
		tabView.setOnTabChangeListener(new MPTabView.OnTabChangeListener() {
			public void onTabChanged(MPTabView tabView, int lastTabIndex, int currentTabIndex) {
				if(lastTabIndex == RROFILE_TAG_INDEX) {
					TextView profileTabView = (TextView) tabView.getTabItem(lastTabIndex).getContentView();
					profileTabView.setTextColor(getResources().getColor(R.color.times_tabview_txt_color_blue));
					profileTabView.setBackgroundResource(R.drawable.times_tabview_left_white_bg);
				} else if(lastTabIndex == SEARCH_TAG_INDEX) {
					TextView searchTabView = (TextView) tabView.getTabItem(lastTabIndex).getContentView();
					searchTabView.setTextColor(getResources().getColor(R.color.times_tabview_txt_color_blue));
					searchTabView.setBackgroundResource(R.drawable.times_tabview_right_white_bg);
				}
				if(currentTabIndex == RROFILE_TAG_INDEX) {
					TextView profileTabView = (TextView) tabView.getTabItem(currentTabIndex).getContentView();
					profileTabView.setTextColor(Color.WHITE);
					profileTabView.setBackgroundResource(R.drawable.times_tabview_left_blue_bg);
					//切换页面
					if(viewPager.getCurrentItem() != RROFILE_TAG_INDEX) {
						viewPager.setCurrentItem(RROFILE_TAG_INDEX, true);
					}
					//加载历史项目列表数据
					requestProfileProjects();
				} else if(currentTabIndex == SEARCH_TAG_INDEX) {
					TextView searchTabView = (TextView) tabView.getTabItem(currentTabIndex).getContentView();
					searchTabView.setTextColor(Color.WHITE);
					searchTabView.setBackgroundResource(R.drawable.times_tabview_right_blue_bg);
					if(viewPager.getCurrentItem() != SEARCH_TAG_INDEX) {
						viewPager.setCurrentItem(SEARCH_TAG_INDEX, true);
					}
				}
			}
		});
		return tabView;
	}
	
	/**
	 * Each tab is a single-line centered TextView of 120 by 32 dp. The history tab starts
	 * highlighted to match the default selection in setupViews. A tag other than the two constants
	 * gives an untitled, unstyled tab.
	 */
	private MPTabView.TabItem initTabItem(String tabTag) {
		TextView textView = new TextView(this);
		textView.setTextSize(16);
		if(RROFILE_TAG.equals(tabTag)) {
			textView.setTextColor(Color.WHITE);
			textView.setBackgroundResource(R.drawable.times_tabview_left_blue_bg);
			textView.setText(getString(R.string.times_profile_project));
		} else if(SEARCH_TAG.equals(tabTag)) {
			textView.setTextColor(getResources().getColor(R.color.times_tabview_txt_color_blue));
			textView.setBackgroundResource(R.drawable.times_tabview_right_white_bg);
			textView.setText(getString(R.string.times_all_project));
		} 
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(this, 120),
				DisplayUtils.dip2px(this, 32));
		textView.setLayoutParams(layoutParams);
		MPTabView.TabItem tabItem = new MPTabView.TabItem();
		tabItem.setContentView(textView);
		return tabItem;
	}
	
	/**
	 * Builds the pager's two pages in index order. Both lists start with an empty adapter and
	 * pull-up turned off. Each list gets its own refresh controller and MPCacheDataController;
	 * those controllers later supply the page size and the page cache.
	 */
	private ArrayList<View> initPagerItemViews() {
		ArrayList<View> pagerItemViews = new ArrayList<View>();
		
		//历史项目列表
		pullProfileListView = new MPPullToRefreshListView<ProfileProjectItem>(this);
		pullProfileListView.setCacheColorHint(0);
		ViewGroup.LayoutParams profileLVParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pullProfileListView.setLayoutParams(profileLVParams);
		//默认不允许上拉刷新
		pullProfileListView.setPullToRefreshEnabled(false);
		profileListAdapter = new ProfileProjectListAdapter(this, new ArrayList<ProfileProjectItem>(), getHttpErrorHandler());
		// The adapter receives the same map instance this activity reads in its click handler, not
		// a copy made here.
		profileListAdapter.setSelectedProjects(selectedProjects);
		pullProfileListView.setAdapter(profileListAdapter);
		pullProfileListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.times_project_list_divider));
		profileListPullController = new MPPullToRefreshController(this, pullProfileListView);
		pullProfileListView.setPullToRefreshController(profileListPullController);
		//数据控制接口
		profileListDataController = new MPCacheDataController<ProfileProjectItem>(this, pullProfileListView);
		pullProfileListView.setPullToRefreshDataController(profileListDataController);
		
		//查询项目
		LayoutInflater inflater = LayoutInflater.from(this);
		// The search page is an inflated layout that holds both the search box and its result
		// list, unlike the history page, which is the list view itself.
		View projectSearchView = inflater.inflate(R.layout.times_project_search_page, null);
		ViewGroup.LayoutParams projectSearchParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		projectSearchView.setLayoutParams(projectSearchParams);
		pullSearchListView = (MPPullToRefreshListView<ProjectItem>) projectSearchView.findViewById(R.id.project_search_list);
		searchListAdapter = new ProjectListAdapter(this, new ArrayList<ProjectItem>(), getHttpErrorHandler());
		//设置显示箭头
		searchListAdapter.showRightArrow(true);
		//默认不允许上拉刷新
		pullSearchListView.setPullToRefreshEnabled(false);
		pullSearchListView.setCacheColorHint(0);
		pullSearchListView.setAdapter(searchListAdapter);
		pullSearchListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.times_project_list_divider));
		projectListPullController = new MPPullToRefreshController(this, pullSearchListView);
		pullSearchListView.setPullToRefreshController(projectListPullController);
		projectListDataInterface = new MPCacheDataController<ProjectItem>(this, pullSearchListView);
		pullSearchListView.setPullToRefreshDataController(projectListDataInterface);
		searchView = (MPSearchView) projectSearchView.findViewById(R.id.project_search);
		
		//将视图放到pagerItemViews中
		pagerItemViews.add(pullProfileListView);
		pagerItemViews.add(projectSearchView);
		
		return pagerItemViews;
	}
	
	private void setListeners() {
		// Both refresh callbacks below only build request parameters and store them on the
		// adapter: the page number from the callback and the page size from the controller. For
		// example, a pull on page 3 stores "3" as the page. Pull-down and pull-up produce the same
		// parameters.
		profileListAdapter.setBindRequestTask(true);
		pullProfileListView.setOnRefreshListener(new AutoPullToRefreshListView.OnRefreshListenerPlus() {
			public void onPullDownToRefresh(int currentPage) {
				HashMap<String, String> params = ProfileProjectTask.createParams(ProjectSelectActivity.this, 
						systemID, 
						"" + currentPage, 
						"" + profileListPullController.getShowNumPerPage(),
						startTime,
						endTime);
				profileListAdapter.setRequestParams(params);
			}
			public void onPullUpToRefresh(int currentPage) {
				HashMap<String, String> params = ProfileProjectTask.createParams(ProjectSelectActivity.this, 
						systemID, 
						"" + currentPage, 
						"" + profileListPullController.getShowNumPerPage(),
						startTime,
						endTime);
				profileListAdapter.setRequestParams(params);
			}
		});
		pullProfileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProfileProjectItem profileProjectItem = (ProfileProjectItem) profileListAdapter.getItem(position);
				// A null state means this sub-project is not in the caller's map. The switch is
				// skipped and the item is returned like a fresh pick.
				Integer selectedState = selectedProjects.get(profileProjectItem.subProjectID);
				if(selectedState != null) {
					// States 0 and 3 return the item after a toast. States 1 and 2 show a toast
					// and keep the page open, so the item cannot be picked.
					switch(selectedState) {
					case 0:
						//已暂存草稿---->编辑
						Toast.makeText(ProjectSelectActivity.this, R.string.times_project_has_saveas_draft, Toast.LENGTH_SHORT).show();
						Intent projectIntent = createResultIntent(profileProjectItem.projectCode,
								profileProjectItem.projectID, 
								profileProjectItem.projectName, 
								profileProjectItem.subProjectID, 
								profileProjectItem.subProjectName,
								profileProjectItem.subProjectCode);
						setResult(RESULT_CODE, projectIntent);
						finish();
						return;
					case 1:
						//已提交---->直接跳出
						Toast.makeText(ProjectSelectActivity.this, R.string.times_project_has_submit, Toast.LENGTH_SHORT).show();
						return;
					case 2:
						//已审核通过---->直接跳出
						Toast.makeText(ProjectSelectActivity.this, R.string.times_project_has_approve, Toast.LENGTH_SHORT).show();
						return;
					case 3:
						//已退回---->编辑
						Toast.makeText(ProjectSelectActivity.this, R.string.times_project_has_reject, Toast.LENGTH_SHORT).show();
						Intent intent = createResultIntent(profileProjectItem.projectCode,
								profileProjectItem.projectID, 
								profileProjectItem.projectName, 
								profileProjectItem.subProjectID, 
								profileProjectItem.subProjectName,
								profileProjectItem.subProjectCode);
						setResult(RESULT_CODE, intent);
						finish();
						return;
					default:
						break;
					}
				}
				// Reached when the map holds no state for the item, or a state outside 0 to 3.
				Intent projectIntent = createResultIntent(profileProjectItem.projectCode,
						profileProjectItem.projectID, 
						profileProjectItem.projectName, 
						profileProjectItem.subProjectID, 
						profileProjectItem.subProjectName,
						profileProjectItem.subProjectCode);
				setResult(RESULT_CODE, projectIntent);
				finish();
			}
		});
		
		searchListAdapter.setBindRequestTask(true);
		pullSearchListView.setOnRefreshListener(new AutoPullToRefreshListView.OnRefreshListenerPlus() {
			public void onPullUpToRefresh(int currentPage) {
				// The query is read from the search box at the moment of the pull, so paging after
				// the box was edited but not submitted uses the new text.
				HashMap<String, String> params = ProjectSearchTask.createParams(ProjectSelectActivity.this,
						searchView.getQueryText(), 
						systemID, "" + currentPage, 
						"" + projectListPullController.getShowNumPerPage(),
						startTime,
						endTime);
				searchListAdapter.setRequestParams(params);
			}
			public void onPullDownToRefresh(int currentPage) {
				HashMap<String, String> params = ProjectSearchTask.createParams(ProjectSelectActivity.this,
						searchView.getQueryText(),
						systemID, "" + currentPage,
						"" + projectListPullController.getShowNumPerPage(),
						startTime,
						endTime);
				searchListAdapter.setRequestParams(params);
			}
		});
		pullSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The parent item is kept because the sub-project page answers with only a
				// SubProjectItem. onActivityResult takes the project fields from this item.
				currentProjectItem = (ProjectItem) searchListAdapter.getItem(position);
				//跳转到子项目搜索页面
				Intent intent = new Intent();
				intent.setClass(ProjectSelectActivity.this, SubProjectSearchActivity.class);
				//传递查询参数至子项目页面
				intent.putExtra("projectID", currentProjectItem.projectID);
				intent.putExtra("systemID", systemID);
				intent.putExtra("startTime", startTime);
				intent.putExtra("endTime", endTime);
				intent.putExtra("selectedProjects", selectedProjects);
				// 85 is numerically REQUEST_CODE (0x55). onActivityResult branches only on
				// resultCode, not on this value.
				startActivityForResult(intent, 85);
			}
		});
	}
	
	/**
	 * 按输入的关键字搜索项目。
	 */
	private void searchProject() {
		// Nothing happens unless the network check returns true. The list is cleared and pull-up
		// turned off before page "1" is requested, so results from an earlier query do not stay on
		// screen or get paged.
		if(NetworkUtils.getAlertOfNetWork(this)) {
			searchListAdapter.updateListData(new ArrayList<ProjectItem>());
			//先不允许上拉
			pullSearchListView.setPullToRefreshEnabled(false);
			HashMap<String, String> params = ProjectSearchTask.createParams(this, 
					searchView.getQueryText(), 
					systemID, 
					"1", 
					"" + projectListPullController.getShowNumPerPage(),
					startTime,
					endTime);
			searchListAdapter.excuteRequestTask(params, 2);
		}
	}
	
	/**
	 * 选择项目时，显示历史项目列表。
	 */
	private void requestProfileProjects() {
		//根据缓存设置是否可以上拉刷新
		if(profileListDataController.getPageCache().getCurrentCacheTotalPage() > 0 && profileListDataController.getPageCache().getTotalPage() > 1) {
			pullProfileListView.setPullToRefreshEnabled(true);
		}
		//先读取本地缓存
		List<ProfileProjectItem> curPageItems = profileListDataController.getPageCache().getPageCache(1);
		if(curPageItems != null && !curPageItems.isEmpty()) {
			profileListAdapter.updateListData(curPageItems);
		} else {
			if(NetworkUtils.getAlertOfNetWork(this)) {
				HashMap<String, String> params = ProfileProjectTask.createParams(this, 
						systemID, 
						"1", 
						"" + profileListPullController.getShowNumPerPage(),
						startTime,
						endTime);
				profileListAdapter.excuteRequestTask(params, 2);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the two SubProjectSearchActivity result codes are handled. Any other result, such
		// as the user backing out, leaves this page open. Both branches require the returned
		// intent to carry extras.
		if(resultCode == SubProjectSearchActivity.PROFILE_RESULT_CODE) {
			//从SubProjectSearchActivity回传过来的数据，是历史项目中的一项。
			Bundle b = data.getExtras();
			// In this branch the sub-project page returned a whole history item, so it is passed
			// back unchanged.
			ProfileProjectItem profileProjectItem = (ProfileProjectItem) b.get("profileProject");
			Intent projectIntent = createResultIntent(profileProjectItem.projectCode,
					profileProjectItem.projectID, 
					profileProjectItem.projectName, 
					profileProjectItem.subProjectID, 
					profileProjectItem.subProjectName,
					profileProjectItem.subProjectCode);
			setResult(RESULT_CODE, projectIntent);
			finish();
		} else if(resultCode == SubProjectSearchActivity.SUBPROJECT_RESULT_CODE) {
			//从SubProjectSearchActivity回传过来的数据，是项目查询中的一项。
			if(currentProjectItem == null) {
				finish();
				return;
			}
			Bundle b = data.getExtras();
			SubProjectItem subProjectItem = (SubProjectItem) b.get("subProject");
			// Combines the parent project fields from currentProjectItem with the sub-project
			// fields from the returned item.
			Intent projectIntent = createResultIntent(currentProjectItem.projectCode, 
					currentProjectItem.projectID, 
					currentProjectItem.projectName, 
					subProjectItem.subProjectID, 
					subProjectItem.subProjectName,
					subProjectItem.subProjectCode);
			setResult(RESULT_CODE, projectIntent);
			finish();
		}
	}
	
	private Intent createResultIntent(String projectCode, 
			String projectID, 
			String projectName,
			String subProjectID,
			String subProjectName,
			String subProjectCode) {
		Intent projectIntent = new Intent();
		// The result keys use "projectId" and "subProjectId" with a lower-case d, so the receiving
		// page must read exactly these keys, not the ID extra names used when starting this page.
		projectIntent.putExtra("projectCode", projectCode);
		projectIntent.putExtra("projectId", projectID);
		projectIntent.putExtra("projectName", projectName);
		projectIntent.putExtra("subProjectId", subProjectID);
		projectIntent.putExtra("subProjectName", subProjectName);
		projectIntent.putExtra("subProjectCode", subProjectCode);
		return projectIntent;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels whatever request each adapter still holds, so requests still running for this
		// page stop once it is gone.
		Commons.cancelAsyncTask(profileListAdapter.getRequestTask());
		Commons.cancelAsyncTask(searchListAdapter.getRequestTask());
	}
	
	/**
	 * 页面滑动时同步切换顶部的标签。
	 */
	private class MPPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {}
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		public void onPageSelected(int position) {
			if(position == RROFILE_TAG_INDEX) {
				if(SEARCH_TAG_INDEX == tabView.getCurrentTabIndex()) {
					tabView.setSelection(RROFILE_TAG_INDEX);
				}
			} else if(position == SEARCH_TAG_INDEX) {
				if(RROFILE_TAG_INDEX == tabView.getCurrentTabIndex()) {
					tabView.setSelection(SEARCH_TAG_INDEX);
				}
			}
		}
	}
	
}
