/*
 * Lets the user pick a project from two paged lists: recently joined projects and a search over
 * all projects. The two lists sit in a ViewPager whose pages are switched by a two-tab view in the
 * navigation bar, and the pager and tab listeners keep each other in step. onCreate must read the
 * intent extras before building views, because both list adapters share the selectedProjects map.
 * It must also build the views before the first search runs, since searchView is only assigned
 * while the pages are built. Tapping an item checks its state in the shared map, then either shows
 * a message and stays, or returns the item under a result code and finishes.
 */
package huawei.w3.times.project.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.utility.DisplayUtils;
import com.w3.ui.widget.MPSearchView;

import huawei.w3.times.R;
import huawei.w3.times.base.BaseFragmentActivity;
import huawei.w3.times.project.adapter.ProfileProjectListAdapter;
import huawei.w3.times.project.adapter.SubProjectListAdapter;
import huawei.w3.times.project.http.ProfileProjectTask;
import huawei.w3.times.project.http.SubProjectSearchTask;
import huawei.w3.times.project.manage.ProfileProjectPageCache;
import huawei.w3.times.project.model.ProfileProjectItem;
import huawei.w3.times.project.model.SubProjectItem;
import huawei.w3.times.widget.adpter.MPPagerAdapter;
import huawei.w3.times.widget.pulltorefresh.AutoPullToRefreshListView;
import huawei.w3.times.widget.pulltorefresh.MPPullToRefreshListView;
import huawei.w3.times.widget.pulltorefresh.pullinterface.IPullToRefreshController;
import com.huawei.mjet.widget.pulltorefresh.pullinterface.IPullToRefreshDataController;
import huawei.w3.times.widget.pulltorefresh.pullinterface.MPCacheDataController;
import huawei.w3.times.widget.pulltorefresh.pullinterface.MPPullToRefreshController;
import com.huawei.mjet.widget.tab.MPTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索项目
 */
public class SubProjectSearchActivity extends BaseFragmentActivity {
	
	/**
	 * 跳转到该活动页面传递的项目id字段
	 */
	public static final String PROJECT_ID_EXTRA = "projectID";
	/**
	 * 跳转到该活动页面传递的系统id字段
	 */
	public static final String SYSTEM_ID_EXTRA = "systemID";
	/**
	 * 跳转到该活动页面传递的开始时间字段
	 */
	public static final String START_TIME_EXTRA = "startTime";
	/**
	 * 跳转到该活动页面传递的结束时间字段
	 */
	public static final String END_TIME_EXTRA = "endTime";
	/**
	 * 返回最近参与项目item结果字段
	 */
	public static final String PROFILE_PROJECT_EXTRA = "profileProject";
	/**
	 * 返回项目item结果字段
	 */
	public static final String SUBPROJECT_EXTRA = "subProject";
	
	/** 选择最近参与项目的请求结果码 */
	public static final int PROFILE_RESULT_CODE = 102;
	/** 选择项目的请求结果码 */
	public static final int SUBPROJECT_RESULT_CODE = 136;
	/** 最近参与项目页面的标识 */
	private final String RROFILE_TAG = "profile";
	/** 查找项目页面的标识 */
	private final String SEARCH_TAG = "search";
	/** 最近参与项目页面的索引 */
	private final int RROFILE_TAG_INDEX = 0;
	/** 查找项目页面的索引 */
	private final int SEARCH_TAG_INDEX = 1;
	
	/** 项目页面标签 */
	private MPTabView tabView;
	/** 项目页面切换器 */
	private ViewPager viewPager;
	/** 最近参与项目列表 */
	private MPPullToRefreshListView<ProfileProjectItem> pullProfileListView;
	/** 查找项目列表 */
	private MPPullToRefreshListView<SubProjectItem> searchListView;
	/** 搜索栏 */
	private MPSearchView searchView;
	/** 项目页面适配器 */
	private MPPagerAdapter pagerAdapter;
	/** 最近参与项目列表适配器 */
	private ProfileProjectListAdapter profileListAdapter;
	/** 查找项目列表适配器 */
	private SubProjectListAdapter searchListAdapter;
	/** 项目ID */
	private String projectID = "";
	/** 系统ID */
	private String systemID = "";
	/** 开始时间 */
	private String startTime = "";
	/** 结束时间 */
	private String endTime = "";
    /**选择的项目集合*/
	private HashMap<String,Integer> selectedProjects = null;
	/**
	 * 查找项目列表 数据控制器
	 */
	private IPullToRefreshDataController<SubProjectItem> projectListDataInterface = null;

	/**
	 * 项目列表 页面控制器
	 */
	private IPullToRefreshController projectListPullController = null;
	/**
	 * 最近参与项目列表 数据控制器
	 */
	private MPCacheDataController<ProfileProjectItem> profileListDataController = null;
	/**
	 * 最近参与项目列表 页面控制器
	 */
	private IPullToRefreshController profileListPullController = null;
	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The layout must be set before setupViews, which looks up R.id.project_viewpager and the
		// navigation bar views.
		super.onCreate(savedInstanceState);
		
		setNavigationBarVisiable(true);
		setContentView(R.layout.times_project_select);
		
		// Must run before setupViews. initPagerItemViews hands selectedProjects to both adapters,
		// and a null map there would give them nothing to share.
		handleIntentData();
		setupViews();
		setListeners();
		
		// Loads page 1 of the search list with whatever text the search box holds at start-up, so
		// the search page is not empty on entry.
		searchSubProject();
	}
	
	/**
	 * 处理传入的数据
	 */
	private void handleIntentData() {
		// Expects the launching Intent to carry extras. For a missing key, getString returns null,
		// which replaces the "" field defaults.
		Bundle extra = getIntent().getExtras();
		projectID = extra.getString(PROJECT_ID_EXTRA);
		systemID = extra.getString(SYSTEM_ID_EXTRA);
		startTime = extra.getString(START_TIME_EXTRA);
		endTime = extra.getString(END_TIME_EXTRA);
		selectedProjects = (HashMap<String, Integer>) extra.getSerializable("selectedProjects");
		// A map that is absent or of another type leaves null here. It is replaced by an empty map
		// so lookups in the click handlers simply find no state.
		if(null == selectedProjects){
			selectedProjects = new HashMap<String,Integer>();
		}
	}

	/**
	 * 初始化视图
	 */
	private void setupViews() {
		// Must come first. It creates searchView, which the next line uses, and the pages that the
		// tabs switch between.
		initViewPager();

		searchView.setQueryHint(getString(R.string.times_sub_project_search_hint));
		tabView = initTabView();
		
		// Replaces whatever the navigation bar's middle area held with the tab view, sized to its
		// content.
		LinearLayout middleLayout = getNavigationBar().getMiddleNaviLayout();
		middleLayout.removeAllViews();
		middleLayout.addView(tabView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// Opens on the search tab, which is the tab initTabItem styles as selected.
		tabView.setSelection(SEARCH_TAG_INDEX);
	}
	
	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.project_viewpager);

		ArrayList<View> pageItemViews = initPagerItemViews();
        pagerAdapter = new MPPagerAdapter(pageItemViews);
        viewPager.setAdapter(pagerAdapter);

		// Syncs the tab view when the user swipes pages. It reads the tabView field, which
		// setupViews assigns right after initViewPager returns. Each branch only calls
		// setSelection when the tab differs from the page, which stops the tab and pager listeners
		// from calling each other over and over.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // Swiping to page 0 while tab 1 is selected moves the tab selection to 0.
                if (index == RROFILE_TAG_INDEX) {
                    if (SEARCH_TAG_INDEX == tabView.getCurrentTabIndex()) {
                        tabView.setSelection(RROFILE_TAG_INDEX);
                    }
                } else if (index == SEARCH_TAG_INDEX) {
                    if (RROFILE_TAG_INDEX == tabView.getCurrentTabIndex()) {
                        tabView.setSelection(SEARCH_TAG_INDEX);
                    }
                }
            }

            @Override
            public void onPageScrolled(int index, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int index) {
            }

        });
	}
	
	
	/**
	 * 初始化TabView
	 * 
	 * @return TabView控件
	 */
	private MPTabView initTabView() {
		// A local that shadows the tabView field. setupViews stores the returned instance into the
		// field.
		MPTabView tabView = new MPTabView(this);
		
		MPTabView.TabItem profileTabItem = initTabItem(RROFILE_TAG);
		profileTabItem.setIndex(RROFILE_TAG_INDEX);
		
		MPTabView.TabItem searchTabItem = initTabItem(SEARCH_TAG);
		searchTabItem.setIndex(SEARCH_TAG_INDEX);

		tabView.addTabItem(profileTabItem);
		tabView.addTabItem(searchTabItem);
		// Gives both tabs the same width.
		tabView.setIsAverageWidth(true);

		tabView.setOnTabChangeListener(new MPTabView.OnTabChangeListener() {

            @Override
            public void onTabChanged(MPTabView tab, int lastTabIndex,
                    int currentTabIndex) {

                // First restores the tab that was left to the unselected look: blue text on white,
                // with a left or right background that matches its position.
                if (lastTabIndex == RROFILE_TAG_INDEX) {
                    TextView profileTabView = (TextView) tab
                            .getTabItem(lastTabIndex).getContentView();
                    profileTabView
                            .setTextColor(SubProjectSearchActivity.this
                                    .getResources()
                                    .getColor(
                                            R.color.times_tabview_txt_color_blue));
                    profileTabView
                            .setBackgroundResource(R.drawable.times_tabview_left_white_bg);
                } else if (lastTabIndex == SEARCH_TAG_INDEX) {
                    TextView searchTabView = (TextView) tab
                            .getTabItem(lastTabIndex).getContentView();
                    searchTabView
                            .setTextColor(SubProjectSearchActivity.this
                                    .getResources()
                                    .getColor(
                                            R.color.times_tabview_txt_color_blue));
                    searchTabView
                            .setBackgroundResource(R.drawable.times_tabview_right_white_bg);
                }

                // Then marks the new tab with white text on blue, and moves the pager only if it
                // shows another page, mirroring the pager listener's guard.
                if (currentTabIndex == RROFILE_TAG_INDEX) {
                    TextView profileTabView = (TextView) tab
                            .getTabItem(currentTabIndex).getContentView();
                    profileTabView.setTextColor(Color.WHITE);
                    profileTabView
                            .setBackgroundResource(R.drawable.times_tabview_left_blue_bg);
                    if (viewPager.getCurrentItem() != RROFILE_TAG_INDEX) {
                        viewPager.setCurrentItem(RROFILE_TAG_INDEX, true);
                    }

                    // Runs on each switch to the profile tab. requestProfileProjects reuses cached
                    // page 1 when it has one and hits the server only when the cache is empty.
                    requestProfileProjects();
                } else if (currentTabIndex == SEARCH_TAG_INDEX) {
                    TextView searchTabView = (TextView) tab
                            .getTabItem(currentTabIndex).getContentView();
                    searchTabView.setTextColor(Color.WHITE);
                    searchTabView
                            .setBackgroundResource(R.drawable.times_tabview_right_blue_bg);
                    if (viewPager.getCurrentItem() != SEARCH_TAG_INDEX) {
                        viewPager.setCurrentItem(SEARCH_TAG_INDEX, true);
                    }
                }
            }
		});

		return tabView;
	}
	
	/**
	 * 初始化页面标签项的View
	 * @param tabTag 标签，表示是“最近项目”还是“项目查找”
	 * @return 页面标签项
	 */
	private MPTabView.TabItem initTabItem(String tabTag) {
		TextView textView = new TextView(this);
		// TextView.setTextSize(float) treats this value as scaled pixels (sp).
		int textSize = 16;
		textView.setTextSize(textSize);
		// The initial styles match the opening selection: profile looks unselected and search
		// looks selected. A tag other than these two leaves the text empty and the style unset.
		if (RROFILE_TAG.equals(tabTag)) {
			textView.setTextColor(getResources().getColor(R.color.times_tabview_txt_color_blue));
			textView.setBackgroundResource(R.drawable.times_tabview_left_white_bg);
			textView.setText(getString(R.string.times_profile_project));
		} else if (SEARCH_TAG.equals(tabTag)) {
			textView.setTextColor(Color.WHITE);
			textView.setBackgroundResource(R.drawable.times_tabview_right_blue_bg);
			textView.setText(getString(R.string.times_all_project));
		}
		textView.setGravity(Gravity.CENTER);
		textView.setSingleLine();

		// Fixed tab size of 120 by 32 dp, converted to pixels for this screen's density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(this, 120), DisplayUtils.dip2px(this, 32));
		textView.setLayoutParams(params);

		MPTabView.TabItem tabItem = new MPTabView.TabItem();
		tabItem.setContentView(textView);
		return tabItem;
	}

	/**
	 * 初始化翻页的View
	 */
	private ArrayList<View> initPagerItemViews() {
		ArrayList<View> pagerItemViews = new ArrayList<View>();

		// 初始化最近参与项目列表
		pullProfileListView = new MPPullToRefreshListView<ProfileProjectItem>(
				this);
		// A fully transparent cache colour hint.
		pullProfileListView.setCacheColorHint(0x00000000);
		ViewGroup.LayoutParams profileLVParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pullProfileListView.setLayoutParams(profileLVParams);
		profileListAdapter = new ProfileProjectListAdapter(this,
				new ArrayList<ProfileProjectItem>());
		profileListAdapter.setSelectedProjects(selectedProjects);
		pullProfileListView.setAdapter(profileListAdapter);
		// Paging starts off. requestProfileProjects turns it on only when the cache shows more
		// than one page.
		pullProfileListView.setPullToRefreshEnabled(false);
		pullProfileListView.getRefreshableView().setDivider(
				getResources().getDrawable(R.drawable.times_project_list_divider));

		profileListPullController = new MPPullToRefreshController(this,
				pullProfileListView);
		pullProfileListView
				.setPullToRefreshController(profileListPullController);
		// The cache controller owns the page cache that requestProfileProjects reads from.
		profileListDataController = new MPCacheDataController<ProfileProjectItem>(
				this, pullProfileListView);
		pullProfileListView
		.setPullToRefreshDataController(profileListDataController);

		// 初始化查找项目列表
		View projectSearchView = LayoutInflater.from(this).inflate(
				R.layout.times_sub_project_search_page, null);
		// The search page is an inflated layout holding both the list and the search box. The page
		// view is what goes into the pager, not the list alone.
		searchListView = (MPPullToRefreshListView<SubProjectItem>) projectSearchView
				.findViewById(R.id.sub_project_search_list);
		ViewGroup.LayoutParams projectSearchParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		projectSearchView.setLayoutParams(projectSearchParams);
		searchListAdapter = new SubProjectListAdapter(this,
				new ArrayList<SubProjectItem>());
		searchListAdapter.setSelectedProjects(selectedProjects);
		searchListView.setAdapter(searchListAdapter);
		searchListView.setCacheColorHint(0x00000000);
		searchListView.setPullToRefreshEnabled(false);
		// Bound to a request task here, like the profile adapter in setListeners, so it can run
		// the requests whose params the refresh listeners set.
		searchListAdapter.setBindRequestTask(true);

		searchListView.getRefreshableView().setDivider(
				getResources().getDrawable(R.drawable.times_project_list_divider));

		projectListPullController = new MPPullToRefreshController(this,
				searchListView);
		searchListView.setPullToRefreshController(projectListPullController);

		projectListDataInterface = new MPCacheDataController<SubProjectItem>(
				this, searchListView);
		searchListView
		.setPullToRefreshDataController(projectListDataInterface);

		searchView = (MPSearchView) projectSearchView
				.findViewById(R.id.sub_project_search);

		// Insertion order fixes the pager indexes: 0 is profile and 1 is search, matching the
		// index constants.
		pagerItemViews.add(pullProfileListView);
		pagerItemViews.add(projectSearchView);

		return pagerItemViews;
	}

	/**
	 * 设置监听器
	 */
	private void setListeners() {
		profileListAdapter.setBindRequestTask(true);
		// Both directions build the same request for the page the list asks for. They store the
		// params on the adapter and record the page in the static
		// ProfileProjectPageCache.currentPage. For example, page 2 with a page size of 20 gives
		// the strings "2" and "20".
		pullProfileListView.setOnRefreshListener(new AutoPullToRefreshListView.OnRefreshListenerPlus() {
			
			@Override
			public void onPullDownToRefresh(int currentPage) {
				HashMap<String, String> params = ProfileProjectTask.createParams(
                		SubProjectSearchActivity.this, systemID, "" + currentPage, ""
                                + profileListPullController.getShowNumPerPage(),
                                startTime, endTime);
				profileListAdapter.setRequestParams(params);
				ProfileProjectPageCache.currentPage = currentPage;
			}

			@Override
			public void onPullUpToRefresh(int currentPage) {
				HashMap<String, String> params = ProfileProjectTask.createParams(
                		SubProjectSearchActivity.this, systemID, "" + currentPage, ""
                                + profileListPullController.getShowNumPerPage(),
                                startTime, endTime);
				profileListAdapter.setRequestParams(params);
				ProfileProjectPageCache.currentPage = currentPage;
			}
        });
		pullProfileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View convertView,
                    final int position, final long id) {
                // Looks up the tapped item's state by its subProjectID. An id with no entry skips
                // the switch and is returned as a plain pick.
                ProfileProjectItem profileProjectItem = (ProfileProjectItem) profileListAdapter.getItem(position);
                Integer selectedState = selectedProjects.get(profileProjectItem.subProjectID);
                if(null != selectedState){
                    switch(selectedState.intValue()){
                    //草稿
                    case 0:
                        Toast.makeText(SubProjectSearchActivity.this, R.string.times_project_has_saveas_draft, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra(PROFILE_PROJECT_EXTRA, profileProjectItem);
                        setResult(PROFILE_RESULT_CODE, intent);
                        finish();
                        return;
                    //待审批
                    case 1:
                        Toast.makeText(SubProjectSearchActivity.this, R.string.times_project_has_submit, Toast.LENGTH_SHORT).show();
                        return;
                    //已审批
                    case 2:
                        Toast.makeText(SubProjectSearchActivity.this, R.string.times_project_has_approve, Toast.LENGTH_SHORT).show();
                        return;
                    //被驳回
                    case 3:
                        Toast.makeText(SubProjectSearchActivity.this, R.string.times_project_has_reject, Toast.LENGTH_SHORT).show();
                        Intent rejecttedIntent = new Intent();
                        rejecttedIntent.putExtra(PROFILE_PROJECT_EXTRA, profileProjectItem);
                        setResult(PROFILE_RESULT_CODE, rejecttedIntent);
                        finish();
                        return;
                    //无状态
                    default:
                        break;
                    }
                }
                // No state, or a code outside 0 to 3, returns the item under PROFILE_RESULT_CODE.
                Intent intent = new Intent();
				intent.putExtra(PROFILE_PROJECT_EXTRA, profileProjectItem);
				setResult(PROFILE_RESULT_CODE, intent);
				finish();
            }

        });

        // Page requests for the search list re-read the current query text each time. Editing the
        // box without submitting therefore changes the query used for the next page.
        searchListView.setOnRefreshListener(new AutoPullToRefreshListView.OnRefreshListenerPlus() {

			@Override
            public void onPullUpToRefresh(final int currentPage) {
                HashMap<String, String> params = SubProjectSearchTask
                        .createParams(SubProjectSearchActivity.this,
                                searchView.getQueryText(), projectID, systemID,
                                "" + currentPage, ""
                                        + projectListPullController
                                                .getShowNumPerPage(),
                                startTime, endTime);
                searchListAdapter.setRequestParams(params);
            }

			@Override
			public void onPullDownToRefresh(int currentPage) {
				HashMap<String, String> params = SubProjectSearchTask
                        .createParams(SubProjectSearchActivity.this,
                                searchView.getQueryText(), projectID, systemID,
                                "" + currentPage, ""
                                        + projectListPullController
                                                .getShowNumPerPage(),
                                startTime, endTime);
                searchListAdapter.setRequestParams(params);
			}
        });
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View convertView,
                    final int position, final long id) {
            	// Uses the same state rules as the profile list (0 and 3 return, 1 and 2 block),
            	// but returns the item under SUBPROJECT_EXTRA and SUBPROJECT_RESULT_CODE.
            	SubProjectItem subProjectItem = (SubProjectItem) searchListAdapter.getItem(position);
            	Integer selectedState = selectedProjects.get(subProjectItem.subProjectID);
            	if(null != selectedState){
            		switch(selectedState.intValue()){
            		//草稿
            		case 0:
            			Toast.makeText(SubProjectSearchActivity.this, R.string.times_project_has_saveas_draft, Toast.LENGTH_SHORT).show();
            			Intent intent = new Intent();
            			intent.putExtra(SUBPROJECT_EXTRA, subProjectItem);
            			setResult(SUBPROJECT_RESULT_CODE, intent);
            			finish();
            			return;
            			//待审批
            		case 1:
            			Toast.makeText(SubProjectSearchActivity.this, R.string.times_project_has_submit, Toast.LENGTH_SHORT).show();
            			return;
            			//已审批
            		case 2:
            			Toast.makeText(SubProjectSearchActivity.this, R.string.times_project_has_approve, Toast.LENGTH_SHORT).show();
            			return;
            			//被驳回
            		case 3:
            			Toast.makeText(SubProjectSearchActivity.this, R.string.times_project_has_reject, Toast.LENGTH_SHORT).show();
            			Intent rejecttedIntent = new Intent();
            			rejecttedIntent.putExtra(SUBPROJECT_EXTRA, subProjectItem);
            			setResult(SUBPROJECT_RESULT_CODE, rejecttedIntent);
            			finish();
            			return;
            			//无状态
            		default:
            			break;
            		}
            	}
            	Intent intent = new Intent();
            	intent.putExtra(SUBPROJECT_EXTRA, subProjectItem);
            	setResult(SUBPROJECT_RESULT_CODE, intent);
            	finish();
            }

        });

        
        searchView.setOnQueryTextListener(new MPSearchView.OnQueryTextListener() {

            @Override
            public void onQueryTextSubmit(final CharSequence query) {
                // Blank input such as "   " trims to "" and only shows a message; no request is
                // sent.
                if (query == null || "".equals(query.toString().trim())) {
                    Toast.makeText(SubProjectSearchActivity.this,
                            R.string.times_search_not_blank,
                            Toast.LENGTH_SHORT).show();
                } else {
                    searchSubProject();
                }

            }

            @Override
            public void onQueryTextChange(final CharSequence newText) {

            }
        });
	}

	/**
	 * 项目查找
	 */
	private void searchSubProject() {
		// Hides the keyboard that is open for the search box before new results load.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(searchView.getWindowToken(),
		        2);

		// Clears the old results and turns paging off, so a new query always starts from an empty
		// list at page 1.
		searchListAdapter.updateListData(new ArrayList<SubProjectItem>());
		searchListView.setPullToRefreshEnabled(false);
		HashMap<String, String> params = SubProjectSearchTask
                .createParams(SubProjectSearchActivity.this,
                        searchView.getQueryText(), projectID,
                        systemID, ""
                                + 1, ""
                                + projectListPullController
                                        .getShowNumPerPage(),
                        startTime, endTime);
		// Sends the request straight away, unlike the refresh listeners, which only store params
		// on the adapter.
		searchListAdapter.excuteRequestTask(params, 2);
	}

	/**
	 * 加载最近参与项目，有缓存时使用缓存，否则向服务器请求
	 */
	private void requestProfileProjects() {
        // Paging is enabled only when at least one page is cached and the server reported more
        // than one page. For example, a total of 3 with 1 cached enables it, while a total of 1
        // leaves it off. Nothing here turns it back off.
        if (profileListDataController.getPageCache().getCurrentCacheTotalPage() > 0 && profileListDataController.getPageCache().getTotalPage() > 1) {
			pullProfileListView.setPullToRefreshEnabled(true);
		} 

        // Only page 1 is shown from the cache. A null or empty page 1 triggers a server request
        // for page 1 at the list's page size.
        List<ProfileProjectItem> curPageItems = profileListDataController.getPageCache().getPageCache(1);
        if (curPageItems == null || curPageItems.isEmpty()) {
            HashMap<String, String> params = ProfileProjectTask
                    .createParams(SubProjectSearchActivity.this,
                            systemID, "" + 1, ""
                                    + profileListPullController
                                            .getShowNumPerPage(),
                            startTime, endTime);
            profileListAdapter.excuteRequestTask(params, 2);

            
        } else {
            profileListAdapter.updateListData(curPageItems);
        }

	}
	
	/**
	 * Activity销毁时执行的方法
	 */
	@Override
	protected void onDestroy() {
		// Cancels any request still in flight from either adapter, so a late response does not
		// reach a list on a destroyed screen.
		super.onDestroy();
		
		MPHttpManager.cancel(profileListAdapter.getRequestTask());
		MPHttpManager.cancel(searchListAdapter.getRequestTask());
	}

}
