package huawei.w3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.it.hwa.android.mobstat.StatService;
import com.huawei.it.w3m.im.xmpp.android.service.IMConnectionService;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.w3.mobile.core.activity.MPFragmentActivity;
import com.huawei.w3.mobile.core.autotab.AutoTabAction;
import com.huawei.w3.mobile.core.datastorage.MPPreferences;
import com.huawei.w3.mobile.core.upgrade.manager.MPUpgradeManager;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MDMUtils;
import com.huawei.w3.mobile.core.utility.PackageUtils;
import com.huawei.w3.osgi.framework.BundleAccess;

import huawei.w3.appcore.task.AppTaskManager;
import huawei.w3.appcore.utility.AppBusinessUtility;
import huawei.w3.login.XMPPBackLoginManager;
import huawei.w3.policy.PolicyManager;
import huawei.w3.policy.model.PolicyTabInfo;
import huawei.w3.push.core.W3PushManager;
import huawei.w3.tabfragment.IBundleFragmentListener;
import huawei.w3.widget.W3TabView;

import java.io.File;
import java.net.URI;
import java.util.List;

import org.osgi.framework.Callback;
import org.osgi.framework.ServiceException;

/**
 * Main screen with a bottom tab bar built from the policy tab list. Tab index i is tab view child
 * i, fragment tag "fragment" + i, and the key into the static icon and class-name maps below.
 */
public class MainActivity extends MPFragmentActivity
        implements View.OnClickListener, IBundleFragmentListener {

    /**
     * Intent extra key whose value is a tab class name, matched case-insensitively against
     * mTabsClassName in onCreate to pick the starting tab.
     */
    public static String IN_PARAMETER = "TAB_INDEX";

    private LinearLayout tabLayout;

    private LinearLayout.LayoutParams tabparams;

    private String TAG = MainActivity.class.getSimpleName();

    /**
     * URI per tab index. A tab whose URI failed to build has no entry, and setTabSelection and
     * loadFragmentOk then leave its content alone.
     */
    private SparseArray<URI> mAllPolicyTabs = new SparseArray<>();

    /**
     * Stays -1 until initTabView reads a non-empty policy list. While it is -1, every "index <
     * mPolicyTabsize" check rejects all indices.
     */
    private int mPolicyTabsize = -1;

    private boolean isFirstFocus = false;

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show the toast.
     */
    private long mExitTime = 0L;

    /**
     * setTabIcon unboxes entries from this map and mTabSelectedIcon for every tab index, so each
     * index the policy produces must have an entry here (0..4).
     */
    private static SparseArray<Integer> mTabNormalIcon = new SparseArray<>(5);

    private static SparseArray<Integer> mTabSelectedIcon = new SparseArray<>(5);

    private static SparseArray<String> mTabsClassName = new SparseArray<>(5);

    /**
     * Current fragment per tab index: a LoadingFragment placeholder until loadFragmentOk or
     * showBundleFragment stores the real one.
     */
    private SparseArray<Fragment> mPolicyFragments;

    /**
     * Set once the first tab view is added. Methods that touch tabLayout children do nothing
     * before then.
     */
    private boolean isInitTabView;

    /* 当前索引*/
    private int curTabIndex = 0;

    static {
        mTabNormalIcon.put(0, R.drawable.tab_work_normal);
        mTabNormalIcon.put(1, R.drawable.tab_knowledge_normal);
        mTabNormalIcon.put(2, R.drawable.tab_chat_narmal);
        mTabNormalIcon.put(3, R.drawable.tab_contact_normal);
        mTabNormalIcon.put(4, R.drawable.discover_tab_explore_normal);
    }

    static {
        mTabSelectedIcon.put(0, R.drawable.tab_work_selected);
        mTabSelectedIcon.put(1, R.drawable.tab_knowledge_selected);
        mTabSelectedIcon.put(2, R.drawable.tab_chat_selected);
        mTabSelectedIcon.put(3, R.drawable.tab_contact_selected);
        mTabSelectedIcon.put(4, R.drawable.discover_tab_explore_selected);
    }

    static {
        mTabsClassName.put(0, "MainFragment");
        mTabsClassName.put(1, "FaviRounterActivity");
        mTabsClassName.put(2, "ChatListFragment");
        mTabsClassName.put(3, "ContactFragment");
        mTabsClassName.put(4, "DiscoveryFragment");
    }

    /**
     * 显示已加载完成的Bundle Fragment（仅当其为当前页签时）
     */
    public void showBundleFragment(Fragment fragment, int index) {
        // Ignored unless index is the current tab. The fragment is then neither added nor stored.
        if (curTabIndex == index) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Hide every stored fragment first. The show() below is applied later in the same
            // transaction, so only the new fragment stays visible.
            hideFragments(transaction);
            if (mPolicyFragments.get(index) instanceof LoadingFragment) {
                // 移除占位的LoadingFragment
                transaction.remove(mPolicyFragments.get(index));
            }
            // The "fragment" + index tag lets setTabSelection find this instance again through
            // findFragmentByTag.
            transaction.add(R.id.content, fragment, "fragment" + index);
            transaction.show(fragment);
            // Allowed even after state has been saved, where commit() would throw. Bundle loads
            // can finish at any time.
            transaction.commitAllowingStateLoss();
            mPolicyFragments.put(index, fragment);
            // AutoTabAction is notified only when its fragment actually becomes visible here.
            if (fragment instanceof AutoTabAction) {
                ((AutoTabAction)fragment).onAutoTabClick();
            }
        }
    }

    /**
     * The HTTP error handler that the IM event handlers give their requests.
     */
    public IHttpErrorHandler getHttpErrorHandler() {
        return new MPHttpErrorHandler(this);
    }

    /**
     * Tells the user that the account signed in elsewhere; the IM listeners call it on a conflict.
     */
    public void showConflictDialog() {
        XMPPBackLoginManager.getInstance(this).showConflictDialog();
    }

    /**
     * main initialization
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isFirstFocus = true;
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // On an invalid policy, finish before the layout is set and before the receiver and
        // services below are started.
        if (!PolicyManager.init()) {
            finish();
            LogTools.e(TAG, "Invalid policy file detected, ready to quit.");
            return;
        }
        setContentView(R.layout.activity_main);

        if (savedInstanceState != null) {
            //再次进入APP时隐藏所有Fragment
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            hideFragments(transaction);
            transaction.commitAllowingStateLoss();
        }

        // 注册红点广播接收器
        IntentFilter intentFilter = new IntentFilter();
        // Must match the action checked in redPointReceiver.
        intentFilter.addAction("com.huawei.w3.mobile.core.autotab.hit");
        registerReceiver(redPointReceiver, intentFilter);

        AppBusinessUtility.updateAppInfos();

        // Defaults to true, so XMPP starts unless the preference was explicitly stored as false.
        boolean isConnectXmpp = MPPreferences.read("w3_xmpp_status",
                "xmpp_status",
                true);
        if (isConnectXmpp) {
            // 启动即时消息
            XMPPBackLoginManager.getInstance(this).start();
        }
        // 推送Push
        W3PushManager.startPushWork(this);
        // initialization底部页签相关
        if (mPolicyFragments == null) {
            initTabView();
            // A missing or unrecognised class name maps to 0, so the first tab is selected by
            // default.
            String className = getIntent().getStringExtra(IN_PARAMETER);
            int tabIndex = getTabIndeByTabClassName(className);
            if (tabIndex >= 0 && tabIndex < mPolicyTabsize) {
                setTabSelection(tabIndex);
            }
        }
        checkW3Version();
        // 检查是否有漏填工时数据
        checkTimesheetError();
    }

    /**
     * Asks the "huawei.w3.discover" bundle to run its check asynchronously. Both outcomes are only
     * logged.
     */
    private void checkTimesheetError() {
        BundleAccess.getInstance().callService("huawei.w3.discover",
                "checkTimesheetError",
                new Callback<Void>() {
                    @Override
                    public void callServiceFail(ServiceException serviceException) {
                        LogTools.i("MainActivity", "checkTimesheetError failed!", serviceException);
                    }

                    @Override
                    public void callServiceSuccess(Void aVoid) {
                        LogTools.i("MainActivity", "checkTimesheetError success!");
                    }
                });
    }

    /**
     * Case-insensitive match against the static tab class names. An empty or unknown name returns
     * 0, which callers cannot tell apart from a match on the first tab.
     */
    private int getTabIndeByTabClassName(String className) {
        if (!TextUtils.isEmpty(className)) {
            for (int i = 0; i <= mTabsClassName.size(); i++) {
                if (className.equalsIgnoreCase(mTabsClassName.get(i))) {
                    return i;
                }
            }
        } else {
            return 0;
        }
        return 0;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isFirstFocus) {
            isFirstFocus = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The starting tab is read from the intent only in onCreate, so a new intent updates
        // getIntent() but does not switch tabs.
        setIntent(intent);
    }

    /**
     * load Fragment complete CallBack
     *
     * @param index
     * @param tabFragment
     */
    @Override
    public void loadFragmentOk(int index, final Fragment tabFragment) {
        // Ignored until the tab bar exists.
        if (isInitTabView) {
            if (index < mPolicyTabsize && index >= 0) {
                URI curUri = mAllPolicyTabs.get(index);
                // Tabs without a URI never receive a loaded fragment.
                if (curUri != null) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    String curFragmentTag = "fragment" + index;
                    Fragment cacheFragment = fm.findFragmentByTag(curFragmentTag);
                    // Drop any fragment already under this tag so only one fragment per tag is in
                    // the container.
                    if (cacheFragment != null && cacheFragment.isAdded()) {
                        transaction.remove(cacheFragment);
                    }
                    // Stored even for a background tab, so a later setTabSelection adds it on
                    // first visit.
                    mPolicyFragments.put(index, tabFragment);
                    if (curTabIndex == index) {
                        transaction.add(R.id.content, tabFragment, curFragmentTag);
                        transaction.show(tabFragment);
                    } else {
                        // Background tab: only its icon is reset to the normal state.
                        setTabIcon((W3TabView) tabLayout.getChildAt(index), false, index);
                    }
                    transaction.commitAllowingStateLoss();
                }
            } else {
                LogTools.e(TAG,
                        "[setTabSelection] selection tab error, Invalid index = "
                                + index);
            }
        }
    }

    /**
     * set tab selection
     *
     * @param index
     */
    private void setTabSelection(int index) {
        if (index < mPolicyTabsize && index >= 0) {
            // Selection and highlighting change before the URI check. A tab with no URI becomes
            // selected while the content area is left as it was.
            curTabIndex = index;
            updateSelectionState(index);
            URI curUri = mAllPolicyTabs.get(index);
            if (curUri != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                hideFragments(transaction);
                String curFragmentTag = "fragment" + index;
                Fragment cacheFragment = fm.findFragmentByTag(curFragmentTag);
                if (cacheFragment != null && cacheFragment.isAdded()) {
                    // Reuse the fragment that is already added, keeping its state.
                    transaction.show(cacheFragment);
                } else {
                    cacheFragment = mPolicyFragments.get(index);
                    if (cacheFragment == null) {
                        // Returns without committing, so the hides queued above are discarded too.
                        return;
                    }
                    transaction.add(R.id.content, cacheFragment, curFragmentTag);
                    transaction.show(cacheFragment);
                }
                transaction.commitAllowingStateLoss();
            }
        } else {
            LogTools.e(TAG,
                    "[setTabSelection] selection tab error, Invalid index = "
                            + index);
        }
    }

    /**
     * FragmentTransaction then hide Fragment
     *
     * @param transaction FragmentTransaction
     */
    @Deprecated
    private void hideFragments(FragmentTransaction transaction, int index) {
        for (int i = 0; i < mPolicyTabsize; i++) {
            Fragment mHideFragment = mPolicyFragments.get(i);
            // 将所有的Fragment都置为隐藏状态。
            if (mHideFragment != null) {
                transaction.hide(mHideFragment);
            }
        }
    }

    /**
     * Hides every stored fragment, including the one about to be shown. Callers queue show()
     * afterwards in the same transaction, and that wins.
     */
    private void hideFragments(FragmentTransaction transaction) {
        for (int i = 0; i < mPolicyTabsize; i++) {
            Fragment mHideFragment = mPolicyFragments.get(i);
            //将所有的Fragment都置为隐藏状态。
            if (mHideFragment != null) {
                transaction.hide(mHideFragment);
            }
        }
    }

    private void updateSelectionState(int index) {
        if (isInitTabView) {
            for (int i = 0; i < mPolicyTabsize; i++) {
                if (i == index) {
                    // Child index equals tab index because initTabView adds the views in policy
                    // order.
                    W3TabView curTab = (W3TabView) tabLayout.getChildAt(index);
                    curTab.setTabTextColor("#d71f15");
                    setTabIcon(curTab, true, i);
                } else {
                    W3TabView tempTab = (W3TabView) tabLayout.getChildAt(i);
                    tempTab.setTabTextColor("#ff58616d");
                    setTabIcon(tempTab, false, i);
                }
            }
        }
    }

    /**
     * Both icons are looked up on every call. index must be a key of both static icon maps, or
     * unboxing the missing entry throws.
     */
    private void setTabIcon(W3TabView curTab, boolean selected, int index) {
        Drawable drawable = getResources().getDrawable(mTabSelectedIcon.get(index));
        Drawable normalDrawable = getResources().getDrawable(mTabNormalIcon.get(index));
        curTab.setTabIcon(!selected ? normalDrawable : drawable);
    }

    private void initTabView() {
        if (tabLayout == null) {
            tabLayout = (LinearLayout) findViewById(R.id.w3_tab_content_layout);
        }
        if (tabparams == null) {
            tabparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            tabparams.weight = 1;
            tabparams.gravity = Gravity.CENTER;
        }
        List<PolicyTabInfo> tabInfoList = PolicyManager.getPolicyTabInfoList();
        if (tabInfoList != null && !tabInfoList.isEmpty()) {
            mPolicyTabsize = tabInfoList.size();
            for (int i = 0; i < mPolicyTabsize; i++) {
                W3TabView tabView = new W3TabView(this);
                PolicyTabInfo tab = tabInfoList.get(i);
                // The Chinese title is used only for the exact language code "zh". All others get
                // the English title.
                if (Commons.getLanguage().equals("zh")) {
                    tabView.setTabText(tab.titleCn);
                } else {
                    tabView.setTabText(tab.titleEn);
                }
                // The tag is the tab index as an Integer, which onClick casts back.
                tabView.setTag(i);
                tabView.setOnClickListener(this);
                String uriData = tab.uri;
                String paras = tab.reserve;
                try {
                    URI uri;
                    if (TextUtils.isEmpty(paras)) {
                        uri = new URI(uriData);
                    } else {
                        // With reserve text the policy data is Base64-encoded into the query. For
                        // example uri "x" with reserve "a" becomes "x?paras=YQ==&tab_uri=x".
                        uri = new URI(
                                uriData + "?paras=" + (Base64.encodeToString(paras.getBytes(), Base64.NO_WRAP)) + "&tab_uri=" + uriData);
                    }
                    if (mPolicyFragments == null) {
                        mPolicyFragments = new SparseArray<>(mPolicyTabsize);
                    }
                    Fragment fragment = LoadingFragment.newInstance(uri, i, tab.getTitle());
                    if (fragment != null) {
                        mPolicyFragments.put(i, fragment);
                    }
                    mAllPolicyTabs.put(i, uri);
                } catch (Exception e) {
                    LogTools.e(TAG, e);
                }
                tabLayout.addView(tabView, tabparams);
                // Becomes true after the first tab view is added.
                isInitTabView = true;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * [method: checkW3Version]
     * [description: this method will check if any update exists.]
     *
     */
    private void checkW3Version() {
        MPUpgradeManager.getInstance()
                .checkUpgrade(this, new MPUpgradeManager.UpgradeCallback() {
                    @Override
                    public void needlessUpgrade() {
                        // Nothing to do
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        LogTools.e(TAG,
                                "[method: onFailed] upgrade failed. errorMsg: "
                                        + errorMsg);
                    }

                    @Override
                    public void cancelUpgrade() {
                        // Nothing to do
                    }

                    @Override
                    public void successUpgrade(File file) {
                        // if user accept upgrade, go install package
                        if (file != null && file.exists()) {
                            PackageUtils.installPackage(Commons.getApplicationContext(),
                                    file);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * onKeyDown 首页返回键
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isSuper = false;
        if (curTabIndex == 1) {
            Fragment mFragment = mPolicyFragments.get(curTabIndex);
        }
        if (!isSuper) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // 两次返回键间隔不超过2秒则退出
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(MainActivity.this,
                            R.string.w3s_try_exit,
                            Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    startExit();
                }
            } else {
                // Only the back key is handled here. Other keys go to the default handling.
                return super.onKeyDown(keyCode, event);
            }
        }
        // The back key is always consumed.
        return true;
    }

    /**
     * Clears caches and finishes all activities. The process itself ends in onDestroy through
     * System.exit.
     */
    private void startExit() {
        PolicyManager.clearMemoryCache();
        AppTaskManager.getInstance().clear();
        W3App.getInstance().finishAllActivity();
    }

    /**
     * Badge updates for tabs. count > 0 shows a numbered badge, otherwise a plain dot. "visiable"
     * picks VISIBLE or INVISIBLE, and an empty className is ignored.
     */
    BroadcastReceiver redPointReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.huawei.w3.mobile.core.autotab.hit".equals(action)) {
                int count = intent.getIntExtra("count", 0);
                String className = intent.getStringExtra("className");
                boolean visiable = intent.getBooleanExtra("visiable", false);
                if (!TextUtils.isEmpty(className)) {
                    int index = getTabIndeByTabClassName(className);
                    if (count > 0) {
                        showRedPoint(count, index, visiable ? View.VISIBLE : View.INVISIBLE);
                    } else {
                        showRedPoint(index, visiable ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }

        }
    };

    private void showRedPoint(int count, int index, int visiable) {
        if (isInitTabView && index >= 0 && index < mPolicyTabsize) {
            TextView tv = (TextView) tabLayout.getChildAt(index)
                    .findViewById(R.id.tab_text);
            if (tv != null && index >= 0 && index < mPolicyTabsize) {
                tv.setVisibility(visiable);
                if (count != 0) {
                    // Above 99 the three-point background is shown with no text. 10..99 and 1..9
                    // use the two- and one-digit backgrounds with the number.
                    if (count > 99) {
                        tv.setBackgroundResource(R.drawable.chat_red_unread_threepiont);
                        tv.setText("");
                    } else if (count > 9) {
                        tv.setBackgroundResource(R.drawable.chat_red_unread_twopiont);
                        tv.setText(String.valueOf(count));
                    } else if (count > 0) {
                        tv.setBackgroundResource(R.drawable.chat_red_unread_onepiont);
                        tv.setText(String.valueOf(count));
                    }
                }
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv.getLayoutParams();
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                // dp is converted to pixels and truncated by the int cast. At density 2.0, 19 dp
                // gives 38 px.
                layoutParams.width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        19.0f,
                        getResources().getDisplayMetrics());
                layoutParams.height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        13.0f,
                        getResources().getDisplayMetrics());
                layoutParams.leftMargin = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                10.0f,
                                getResources().getDisplayMetrics());
                layoutParams.topMargin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        2.0f,
                        getResources().getDisplayMetrics());
                tv.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Plain 10 x 10 dp dot with no count. The text view's current text is left unchanged.
     */
    private void showRedPoint(int index, int visiable) {
        if (isInitTabView && index >= 0 && index < mPolicyTabsize) {
            TextView tv = (TextView) tabLayout.getChildAt(index)
                    .findViewById(R.id.tab_text);
            tv.setVisibility(visiable);
            tv.setBackgroundResource(R.drawable.tmp_new_count);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tv.getLayoutParams();
            layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;// layout_gravity
            layoutParams.width = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10.0f,
                    getResources().getDisplayMetrics());
            layoutParams.height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10.0f,
                    getResources().getDisplayMetrics());
            layoutParams.leftMargin = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            10.0f,
                            getResources().getDisplayMetrics());
            layoutParams.topMargin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2.0f,
                    getResources().getDisplayMetrics());
            tv.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Deprecated
    public LinearLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * 底部页签Tab点击
     *
     * @param v 点击Item
     */
    @Override
    public void onClick(View v) {
        int id = (Integer) v.getTag();
        sendStatData(id);
        // Clicking the current tab only records the statistics event.
        if (id != curTabIndex) {
            setTabSelection(id);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 彻底退出APP
     */
    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(redPointReceiver);
        } catch (IllegalArgumentException e) {
            LogTools.e(TAG, e);
        }
        XMPPBackLoginManager.getInstance(this).onDestroy();
        MDMUtils.closeTunnel();
        Commons.context.stopService(new Intent(Commons.context, IMConnectionService.class));
        LogTools.p(TAG, "停止IMConnectionService");
        super.onDestroy();
        // Runs on every destroy of this activity, so finishing it ends the whole process.
        System.exit(0);
    }

    /**
     * Only tab indices 0..3 have an event id and label.
     */
    private void sendStatData(final int id) {
        String eventId = null;
        String lable = null;
        if (id == 0) {
            eventId = "main_tab_APP_click";
            lable = "首页点击办公标签";
        } else if (id == 1) {
            eventId = "main_tab_Message_click";
            lable = "首页点击消息标签";
        } else if (id == 2) {
            eventId = "main_tab_Contacts_click";
            lable = "首页点击通讯录标签";
        } else if (id == 3) {
            eventId = "main_tab_Me_click";
            lable = "首页点击发现标签";
        }
        StatService.onEvent(this, eventId, lable, 1, "", true);
    }
}// end of class
