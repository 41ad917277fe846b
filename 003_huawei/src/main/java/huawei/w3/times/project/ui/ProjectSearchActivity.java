/*
 * Lets the user pick a project and sub-project and hands the choice back to the calling screen
 * through setResult and finish. A ViewPager holds two pages: page 0 is a pull-to-refresh list of
 * the user's own profile projects, and page 1 is a search box above a result list. An MPTabView
 * placed in the navigation bar mirrors the pager, and each side moves the other. Launch extras
 * supply the system ID, the time window and a map from sub-project ID to state, and these feed
 * every request parameter map. A profile row can finish the screen at once, while a search row
 * opens SubProjectSearchActivity, and onActivityResult pairs the sub-project it returns with the
 * remembered search row.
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
import huawei.w3.times.project.adapter.ProjectListAdapter;
import huawei.w3.times.project.http.ProfileProjectTask;
import huawei.w3.times.project.http.ProjectSearchTask;
import huawei.w3.times.project.model.ProfileProjectItem;
import huawei.w3.times.project.model.ProjectItem;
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
 *选择项目的Activity
 */
public class ProjectSearchActivity extends BaseFragmentActivity
{
    /**
     * 请求码
     */
    public static final int REQUEST_CODE = 85;
    /**
     * 返回结果码
     */
    public static final int RESULT_CODE = 119;

    /**
     * 系统ID
     */
    public static final String SYSTEM_ID_EXTRA = "systemID";
    /**
     * 默认搜索开始时间
     */
    public static final String START_TIME_EXTRA = "startTime";
    /**
     * 默认搜索结束时间
     */
    public static final String END_TIME_EXTRA = "endTime";
    /**
     * 默认选中项目列表
     */
    public static final String SELECTED_PROJECTS_EXTRA = "selectedProjects";

    /**
     *"我的"TAG
     */
    private final String RROFILE_TAG = "profile";
    /**
     *"搜索"TAG
     */
    private final String SEARCH_TAG = "search";

    /**
     * "我的"TAG在ViewPager中的索引
     */
    private final int RROFILE_TAG_INDEX = 0;
    /**
     * "搜索"TAG在ViewPager中的索引
     */
    private final int SEARCH_TAG_INDEX = 1;

    /**
     * 系统ID，
     */
    private String systemID = "";
    /**
     * 默认搜索开始时间
     */
    private String startTime = "";
    /**
     * 默认搜索结束时间
     */
    private String endTime = "";
    /**
    *  选定的项目id与状态的map
    */
    private HashMap<String, Integer> selectedProjects;

    /**
     *选择tab头
     */
    private MPTabView tabView;
    /**
     *viewPager
     */
    private ViewPager viewPager;
    /**
    *搜索框
    */
    private MPSearchView searchView;
    /**
     * ViewPager适配器
     */
    private MPPagerAdapter pagerAdapter;

    /**
    *ViewPager内的我的列表
    */
    private MPPullToRefreshListView<ProfileProjectItem> pullProfileListView = null;
    /**
    *ViewPager内的查询列表
    */
    private MPPullToRefreshListView<ProjectItem> pullSearchListView = null;

    /**
    * 我的列表绑定对象
    */
    private ProfileProjectListAdapter profileListAdapter;
    /**
    * 项目查询列表绑定适配器
    */
    private ProjectListAdapter searchListAdapter;

    /**
     * 项目查询列表的数据及页面索引控制器
     */
    private IPullToRefreshDataController<ProjectItem> projectListDataInterface = null;
    /**
     * 项目查询列表的刷新控制器
     */
    private IPullToRefreshController projectListPullController = null;
    /**
     * 我的列表上下拉控件的数据及页面索引控制器
     */
    private MPCacheDataController<ProfileProjectItem> profileListDataController = null;
    /**
     * 我的列表的刷新控制器
     */
    private IPullToRefreshController profileListPullController = null;

    /**
     * 当前点击的项目
     */
    private ProjectItem currentProjectItem;

    /**
     * The calls must run in this order. handleIntentData fills selectedProjects before setupViews
     * hands that map to the profile adapter. setupViews creates the lists and adapters that
     * setListeners then attaches to.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setNavigationBarVisiable(true);
        setContentView(R.layout.times_project_select);
        handleIntentData();
        setupViews();
        setListeners();
    }

    /**
     * 提取启动Intent数据
     */
    private void handleIntentData()
    {
        // The launching Intent must carry extras. A missing string key comes back from
        // Bundle.getString as null and replaces the empty-string default of its field.
        Bundle extra = getIntent().getExtras();
        systemID = extra.getString(SYSTEM_ID_EXTRA);
        startTime = extra.getString(START_TIME_EXTRA);
        endTime = extra.getString(END_TIME_EXTRA);
        // A missing map is replaced by an empty one. This lets the click handlers call
        // selectedProjects.get, and pass the map to the adapter and the sub-project screen, with
        // no null checks.
        selectedProjects = (HashMap<String, Integer>)extra.getSerializable(SELECTED_PROJECTS_EXTRA);
        if (selectedProjects == null)
        {
            selectedProjects = new HashMap<String, Integer>();
        }
    }

    /**
     * 创建ViewPager，输入框等控件
     */
    private void setupViews()
    {
        //初始化ViewPager
        viewPager = (ViewPager)findViewById(R.id.project_viewpager);

        //初始化ViewPager中的View
        ArrayList<View> pageItemViews = initPagerItemViews();
        // The pages are added as profile then search, so their positions match RROFILE_TAG_INDEX 0
        // and SEARCH_TAG_INDEX 1.
        pagerAdapter = new MPPagerAdapter(pageItemViews);
        viewPager.setAdapter(pagerAdapter);
        //设置页面切换监听器，与tab头同步
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            // Keeps the tab in step with swipes. setSelection is called only when the tab shows
            // the other index. When that reaches onTabChanged, its own getCurrentItem check stops
            // it from moving the pager again, so the two listeners do not bounce back and forth.
            @Override
            public void onPageSelected(int page)
            {
                if (page == RROFILE_TAG_INDEX)
                {
                    if (SEARCH_TAG_INDEX == tabView.getCurrentTabIndex())
                    {
                        tabView.setSelection(RROFILE_TAG_INDEX);
                    }
                }
                else if (page == SEARCH_TAG_INDEX)
                {
                    if (tabView.getCurrentTabIndex() == RROFILE_TAG_INDEX)
                    {
                        tabView.setSelection(SEARCH_TAG_INDEX);
                    }
                }
            }

            @Override
            public void onPageScrolled(int index, float arg1, int arg2)
            {

            }

            @Override
            public void onPageScrollStateChanged(int index)
            {

            }
        });

        //初始化搜索输入框
        searchView.setQueryHint(getString(R.string.times_project_search_hint));
        // searchView was assigned inside initPagerItemViews, which ran above. Setting the hint and
        // listener before that call would dereference a null field.
        searchView.setOnQueryTextListener(new MPSearchView.OnQueryTextListener()
        {
            @Override
            public void onQueryTextSubmit(CharSequence query)
            {
                // A null, empty or whitespace-only query such as "   " trims to "" and only shows
                // a toast. Any other text starts a fresh page-1 search.
                if (query == null || "".equals(query.toString().trim()))
                {
                    Toast.makeText(ProjectSearchActivity.this, R.string.times_search_not_blank, Toast.LENGTH_SHORT)
                            .show();
                }
                else
                {
                    searchProject();
                }
            }

            @Override
            public void onQueryTextChange(CharSequence newText)
            { }
        });

        //初始化ViewPager的tab头
        tabView = initTabView();

        //设置tabview
        LinearLayout middleLayout = getNavigationBar().getMiddleNaviLayout();
        // The navigation bar's middle area is emptied first, so the tab view becomes its only
        // child.
        middleLayout.removeAllViews();
        middleLayout.addView(tabView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // requestProfileProjects is reached only from onTabChanged for index 0. The first load of
        // the profile list therefore depends on this selection reaching the tab listener that
        // initTabView installed.
        tabView.setSelection(0);
    }

    /**
     * 初始化tab头部的控件
     * @return MPTabView
     */
    private MPTabView initTabView()
    {
        // The items get indexes 0 and 1 in the same order as the pager pages, so a tab index can
        // be passed straight to setCurrentItem.
        MPTabView tabView = new MPTabView(ProjectSearchActivity.this);

        MPTabView.TabItem profileTabItem = initTabItem(RROFILE_TAG);
        profileTabItem.setIndex(0);

        MPTabView.TabItem searchTabItem = initTabItem(SEARCH_TAG);
        searchTabItem.setIndex(1);

        tabView.addTabItem(profileTabItem);
        tabView.addTabItem(searchTabItem);

        // Both tabs share the width equally. The listener below restyles both tabs on every change
        // and drives the pager.
        tabView.setIsAverageWidth(true);
        tabView.setOnTabChangeListener(new MPTabView.OnTabChangeListener()
        {

            @Override
            public void onTabChanged(MPTabView tabView, int lastTabIndex, int currentTabIndex)
            {
                // The tab being left gets the unselected look, blue text on a white background.
                // Index 0 uses the left-hand drawable and index 1 the right-hand one.
                if (lastTabIndex == 0)
                {
                    TextView profileTabView = (TextView)tabView.getTabItem(lastTabIndex).getContentView();
                    profileTabView.setTextColor(getResources().getColor(R.color.times_tabview_txt_color_blue));
                    profileTabView.setBackgroundResource(R.drawable.times_tabview_left_white_bg);
                }
                else if (lastTabIndex == 1)
                {
                    TextView searchTabView = (TextView)tabView.getTabItem(lastTabIndex).getContentView();
                    searchTabView.setTextColor(getResources().getColor(R.color.times_tabview_txt_color_blue));
                    searchTabView.setBackgroundResource(R.drawable.times_tabview_right_white_bg);

                }

                // The new tab gets white text on a blue background. The pager is moved only when
                // it is not already on that page, for example when the change came from a swipe
                // that already set it.
                if (currentTabIndex == 0)
                {
                    TextView profileTabView = (TextView)tabView.getTabItem(currentTabIndex).getContentView();
                    profileTabView.setTextColor(Color.WHITE);
                    profileTabView.setBackgroundResource(R.drawable.times_tabview_left_blue_bg);
                    if (viewPager.getCurrentItem() != 0)
                    {
                        viewPager.setCurrentItem(0, true);
                    }

                    //显示"我的"列表
                    requestProfileProjects();
                }
                else if (currentTabIndex == 1)
                {
                    TextView searchTabView = (TextView)tabView.getTabItem(currentTabIndex).getContentView();
                    searchTabView.setTextColor(Color.WHITE);
                    searchTabView.setBackgroundResource(R.drawable.times_tabview_right_blue_bg);

                    if (viewPager.getCurrentItem() != 1)
                    {
                        viewPager.setCurrentItem(1, true);
                    }
                }
            }
        });
        return tabView;
    }

    /**
     * 初始化tab子项
     * @param tabTag tab标签
     * @return tab子项
     */
    private MPTabView.TabItem initTabItem(String tabTag)
    {
        // The tag decides the starting look. The profile tab begins in the selected style and the
        // search tab in the unselected style. Any other tag gets no text, colour or background.
        TextView textView = new TextView(ProjectSearchActivity.this);
        textView.setTextSize(16F);
        if (RROFILE_TAG.equals(tabTag))
        {
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundResource(R.drawable.times_tabview_left_blue_bg);
            textView.setText(getString(R.string.times_profile_project));

        }
        else if (SEARCH_TAG.equals(tabTag))
        {
            textView.setTextColor(getResources().getColor(R.color.times_tabview_txt_color_blue));
            textView.setBackgroundResource(R.drawable.times_tabview_right_white_bg);
            textView.setText(getString(R.string.times_all_project));
        }

        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        // Each tab is 120 by 32 dp, converted to pixels with DisplayUtils.dip2px so the size
        // follows screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(ProjectSearchActivity.this,
                120F), DisplayUtils.dip2px(ProjectSearchActivity.this, 32F));
        textView.setLayoutParams(params);
        MPTabView.TabItem tabItem = new MPTabView.TabItem();
        tabItem.setContentView(textView);
        return tabItem;
    }

    /**
     * 初始化ViewPager中的ListView以及其他View
     * @return ViewPager中的页面列表
     */
    private ArrayList<View> initPagerItemViews()
    {
        ArrayList<View> pagerItemViews = new ArrayList<View>();

        //初始化"我的"tab下ListView
        pullProfileListView = new MPPullToRefreshListView<ProfileProjectItem>(ProjectSearchActivity.this);
        // A cache color hint of 0 makes the list's scrolling cache transparent, so the list shows
        // its own background while it scrolls.
        pullProfileListView.setCacheColorHint(0);
        //设置ViewPager中页面控件的布局
        ViewGroup.LayoutParams profileLVParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pullProfileListView.setLayoutParams(profileLVParams);
        // Pull is off at first. requestProfileProjects turns it on once the page cache reports
        // more than one total page.
        pullProfileListView.setPullToRefreshEnabled(false);
        profileListAdapter = new ProfileProjectListAdapter(ProjectSearchActivity.this, new ArrayList<ProfileProjectItem>());

        // The adapter receives the same selectedProjects object that the click handler later
        // reads. This is why the intent data must be loaded before this method runs.
        profileListAdapter.setSelectedProjects(selectedProjects);

        pullProfileListView.setAdapter(profileListAdapter);
        pullProfileListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.times_project_list_divider));

        // The pull controller supplies the page size through getShowNumPerPage, which every
        // request built below uses as its second paging value.
        profileListPullController = new MPPullToRefreshController(ProjectSearchActivity.this, pullProfileListView);
        // 设置列表刷新控制逻辑
        pullProfileListView.setPullToRefreshController(profileListPullController);

        // This data controller keeps the page cache that requestProfileProjects reads to decide
        // between cached rows and a new request.
        profileListDataController = new MPCacheDataController<ProfileProjectItem>(ProjectSearchActivity.this, pullProfileListView);
        // 设置列表加载数据逻辑
        pullProfileListView.setPullToRefreshDataController(profileListDataController);

        //加载"搜索"tab的View
        View projectSearchView =
                LayoutInflater.from(ProjectSearchActivity.this).inflate(R.layout.times_project_search_page, null);

        //设置ViewPager中页面视图的布局，使得页面视图以ViewPager布局为准
        ViewGroup.LayoutParams projectSearchParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        projectSearchView.setLayoutParams(projectSearchParams);
        // Both the list and the search box are looked up inside the inflated page, not the
        // activity content view, because the page is not attached yet.
        pullSearchListView = (MPPullToRefreshListView<ProjectItem>)projectSearchView.findViewById(R.id.project_search_list);
        searchListAdapter = new ProjectListAdapter(ProjectSearchActivity.this, new ArrayList<ProjectItem>());

        // 显示搜索列表的右箭头
        searchListAdapter.showRightArrow(true);

        // Like the profile list, the search list starts with pull turned off, and searchProject
        // keeps it off when a new query begins.
        pullSearchListView.setPullToRefreshEnabled(false);
        pullSearchListView.setCacheColorHint(0);
        pullSearchListView.setAdapter(searchListAdapter);
        pullSearchListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.times_project_list_divider));

        projectListPullController = new MPPullToRefreshController(ProjectSearchActivity.this, pullSearchListView);
        // 设置列表刷新控制逻辑
        pullSearchListView.setPullToRefreshController(projectListPullController);

        // The search list's data controller is the same caching class as the profile list's, held
        // through its interface type.
        projectListDataInterface = new MPCacheDataController<ProjectItem>(ProjectSearchActivity.this, pullSearchListView);
        // 设置列表加载数据逻辑
        pullSearchListView.setPullToRefreshDataController(projectListDataInterface);

        // searchView is assigned here as a side effect, and setupViews relies on this after the
        // method returns.
        searchView = (MPSearchView)projectSearchView.findViewById(R.id.project_search);

        // The add order fixes the page indexes: profile at 0, search at 1.
        pagerItemViews.add(pullProfileListView);
        pagerItemViews.add(projectSearchView);

        return pagerItemViews;
    }

    /**
     * 设置监听器
     */
    private void setListeners()
    {
        //"我的"列表适配器绑定请求任务
        profileListAdapter.setBindRequestTask(true);

        //"我的"list分页请求监听器
        pullProfileListView.setOnRefreshListener(new AutoPullToRefreshListView.OnRefreshListenerPlus()
        {
            // Neither direction sends anything itself. Both build the same profile parameters for
            // the requested page and hand them to the adapter, which was bound to its request task
            // just above. For example, page 3 with a page size of 20 becomes the strings "3" and
            // "20".
            @Override
            //分页请求"我的"列表数据（下拉刷新）
            public void onPullDownToRefresh(int page)
            {
                HashMap<String, String> params = //创建"我的"列表数据请求参数Map
                        ProfileProjectTask.createParams(ProjectSearchActivity.this, 
                                systemID, "" + page, "" + profileListPullController.getShowNumPerPage(), startTime, endTime);

                //给Adatper设置请求参数
                profileListAdapter.setRequestParams(params);
            }
            
            @Override
            //分页请求"我的"列表数据（上拉加载）
            public void onPullUpToRefresh(int page)
            {
                HashMap<String, String> params = //创建"我的"列表数据请求参数Map
                        ProfileProjectTask.createParams(ProjectSearchActivity.this, 
                                systemID, "" + page, "" + profileListPullController.getShowNumPerPage(), startTime, endTime);

                //给Adatper设置请求参数
                profileListAdapter.setRequestParams(params);
            }
        });

        //为"我的"ListView设置轻触响应事件
        pullProfileListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3)
            {
                // position is passed straight to the adapter to fetch the clicked row.
                ProfileProjectItem profileProjectItem = (ProfileProjectItem)profileListAdapter.getItem(position);

                // The state is looked up by sub-project ID. States 0 and 3 show a toast and then
                // return the item. States 1 and 2 only show a toast and keep the screen open. An
                // absent ID, or any other value, falls through to the plain return below. For
                // example, with the map {"S1": 1}, clicking S1 only shows the submitted toast.
                Integer projectState = selectedProjects.get(profileProjectItem.subProjectID);
                if (projectState != null)
                {
                    //该项目已经选择过，根据其状态处理
                    switch (projectState)
                    {
                    //0：表示已经保存为草稿
                        case 0:
                            Toast.makeText(ProjectSearchActivity.this, R.string.times_project_has_saveas_draft,
                                    Toast.LENGTH_SHORT).show();
                            Intent projectIntent = createResultIntent(profileProjectItem.projectCode,
                                    profileProjectItem.projectID,
                                    profileProjectItem.projectName,
                                    profileProjectItem.subProjectID,
                                    profileProjectItem.subProjectName,
                                    profileProjectItem.subProjectCode);

                            setResult(RESULT_CODE, projectIntent);
                            finish();
                            return;
                        //1：表示项目已经提交
                        case 1:
                            Toast.makeText(ProjectSearchActivity.this, R.string.times_project_has_submit, Toast.LENGTH_SHORT)
                                    .show();
                            return;
                    //2：表示项目已经批准
                        case 2:
                            Toast.makeText(ProjectSearchActivity.this, R.string.times_project_has_approve,
                                    Toast.LENGTH_SHORT).show();
                            return;
                    //3：表示项目已经拒绝,允许再次选择
                        case 3:
                            Toast.makeText(ProjectSearchActivity.this, R.string.times_project_has_reject, Toast.LENGTH_SHORT)
                                    .show();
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
                            // Unknown state values leave the switch and reach the same return path
                            // as an ID that was never chosen.
                            break;
                    }
                }

                //该项目没有选择过或状态未知，则直接返回
                Intent projectIntent = createResultIntent(profileProjectItem.projectCode,
                        profileProjectItem.projectID,
                        profileProjectItem.projectName,
                        profileProjectItem.subProjectID,
                        profileProjectItem.subProjectName,
                        profileProjectItem.subProjectCode);
                // The result is returned with RESULT_CODE 119. The caller reads the extras written
                // by createResultIntent.
                setResult(RESULT_CODE, projectIntent);
                finish();
            }
        });

        //"搜索"列表适配器绑定请求任务
        searchListAdapter.setBindRequestTask(true);
        //为"搜索"ListView设置监听器
        pullSearchListView.setOnRefreshListener(new AutoPullToRefreshListView.OnRefreshListenerPlus()
        {
            // The query text is read from the search box at paging time, not saved at submit. If
            // the box has been edited since the last submit, later pages use the new text.
            @Override
            public void onPullUpToRefresh(int page)
            {
                HashMap<String, String> params =
                        ProjectSearchTask.createParams(ProjectSearchActivity.this,
                                searchView.getQueryText(),
                                systemID,
                                "" + page,
                                "" + projectListPullController.getShowNumPerPage(), startTime, endTime);
                searchListAdapter.setRequestParams(params);
            }

            @Override
            public void onPullDownToRefresh(int page)
            {
                HashMap<String, String> params =
                        ProjectSearchTask.createParams(ProjectSearchActivity.this,
                                searchView.getQueryText(),
                                systemID,
                                "" + page,
                                "" + projectListPullController.getShowNumPerPage(), startTime, endTime);
                searchListAdapter.setRequestParams(params);
            }
        });

        //为"搜索"ListView设置轻触响应事件
        pullSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3)
            {
                // The clicked row is stored in a field because the sub-project screen returns only
                // the sub-project. onActivityResult supplies the project half from this field.
                currentProjectItem = (ProjectItem)searchListAdapter.getItem(position);

                Intent intent = new Intent();
                intent.setClass(ProjectSearchActivity.this, SubProjectSearchActivity.class);
                intent.putExtra("projectID", currentProjectItem.projectID);
                intent.putExtra(SYSTEM_ID_EXTRA, systemID);
                intent.putExtra(START_TIME_EXTRA, startTime);
                intent.putExtra(END_TIME_EXTRA, endTime);
                // The state map goes along to the sub-project screen. Its reply is handled by
                // resultCode alone, since onActivityResult never checks REQUEST_CODE.
                intent.putExtra(SELECTED_PROJECTS_EXTRA, selectedProjects);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    /**
     * 搜索项目，更新ListView
     */
    private void searchProject()
    {
        //1. 清空数据
        searchListAdapter.updateListData(new ArrayList<ProjectItem>());
        //2. 页码清空，设置不可上拉
        pullSearchListView.setPullToRefreshEnabled(false);
        //3. 根据搜索条件和ListView的刷新条件创建请求参数
        HashMap<String, String> params =
                ProjectSearchTask.createParams(ProjectSearchActivity.this,
                        searchView.getQueryText(),
                        systemID,
                        "1",
                        "" + projectListPullController.getShowNumPerPage(), startTime, endTime);
        //4. 请求项目列表并将返回的结果绑定到ListView上
        searchListAdapter.excuteRequestTask(params, 2);
    }

    /**
     * 请求"我的"项目列表并显示在ListView上
     */
    private void requestProfileProjects()
    {
        //1. 设置能否上拉
        if ((profileListDataController.getPageCache().getCurrentCacheTotalPage() > 0)
                && (profileListDataController.getPageCache().getTotalPage() > 1))
        {
            // Pull-up is turned on only when the cache holds at least one page and the total is
            // above one page. For example, a total of 1 leaves it off. This method never turns it
            // back off.
            pullProfileListView.setPullToRefreshEnabled(true);
        }

        // Cached page 1 is shown without a network call. A null or empty page triggers a fresh
        // request for page "1" with the controller's page size.
        List<ProfileProjectItem> curPageItems = profileListDataController.getPageCache().getPageCache(1);
        if (curPageItems == null || curPageItems.isEmpty())
        {
            //2. 根据系统ID和ListView的刷新条件创建"我的"请求参数
            HashMap<String, String> params =
                    ProfileProjectTask.createParams(ProjectSearchActivity.this,
                            systemID,
                            "1",
                            "" + profileListPullController.getShowNumPerPage(), startTime, endTime);

            //3. 请求项目列表并将返回的结果绑定到ListView上
            profileListAdapter.excuteRequestTask(params, 2);
        }
        else
        {
            //2. 直接使用缓存数据
            profileListAdapter.updateListData(curPageItems);
        }
    }

    /**
     * 返回选择好的项目
     * @param requestCode 请求码
     * @param resultCode 返回结果码
     * @param intent 带子项目信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // The reply is routed by resultCode only. Any other code, such as a plain back press from
        // the sub screen, leaves this screen open.
        super.onActivityResult(requestCode, resultCode, intent);
        
        if (resultCode == SubProjectSearchActivity.PROFILE_RESULT_CODE)//"我的"项目列表返回
        {
            //剥取返回数据
            Bundle extra = intent.getExtras();
            // This path expects a non-null reply intent carrying a ProfileProjectItem under
            // "profileProject". Every field of that item, project and sub-project, is returned as
            // received.
            ProfileProjectItem profileProjectItem = (ProfileProjectItem)extra.get("profileProject");

            Intent projectIntent = createResultIntent(profileProjectItem.projectCode,
                    profileProjectItem.projectID,
                    profileProjectItem.projectName,
                    profileProjectItem.subProjectID,
                    profileProjectItem.subProjectName,
                    profileProjectItem.subProjectCode);
            setResult(RESULT_CODE, projectIntent);
            finish();
        }
        else if (resultCode == SubProjectSearchActivity.SUBPROJECT_RESULT_CODE)//"搜索"项目列表返回
        {
            // With no remembered search row there is no project half to pair with. The screen
            // closes without calling setResult in this branch.
            if (currentProjectItem == null)
            {
                finish();
                return;
            }
            //剥取返回数据
            Bundle extra = intent.getExtras();
            SubProjectItem subProjectItem = (SubProjectItem)extra.get("subProject");

            // The project fields come from the search row clicked earlier. The sub-project fields
            // come from the item the sub screen returned under "subProject".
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

    /**
     * 创建Intent并放入数据
     * @param projectCode 项目code
     * @param projectID 项目ID
     * @param projectName 项目名称
     * @param subProjectID 子项目ID
     * @param subProjectName 子项目名称
     * @param subProjectCode 子项目编码
     * @return Intent 对象
     */
    private Intent createResultIntent(String projectCode, String projectID, String projectName, String subProjectID, 
            String subProjectName, String subProjectCode)
    {
        //封装返回的项目对象
        Intent projectIntent = new Intent();
        // The caller must read these exact keys. Note that this result uses "projectId" and
        // "subProjectId", while the extra sent to SubProjectSearchActivity is named "projectID".
        projectIntent.putExtra("projectCode", projectCode);
        projectIntent.putExtra("projectId", projectID);
        projectIntent.putExtra("projectName", projectName);
        projectIntent.putExtra("subProjectId", subProjectID);
        projectIntent.putExtra("subProjectName", subProjectName);
        projectIntent.putExtra("subProjectCode", subProjectCode);
        return projectIntent;
    }

    @Override
    protected void onDestroy()
    {
        // Each adapter's current request task is passed to MPHttpManager.cancel, so a request
        // still in flight is cancelled when the screen is destroyed.
        super.onDestroy();
        MPHttpManager.cancel(profileListAdapter.getRequestTask());
        MPHttpManager.cancel(searchListAdapter.getRequestTask());
    }

}
