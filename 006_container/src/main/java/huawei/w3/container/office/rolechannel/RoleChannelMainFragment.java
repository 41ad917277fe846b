/*
 * Builds a ViewPager of role-channel pages, one per RoleChannelInfo that PolicyManager returns for
 * the tab's channel count, with a row of dot indicators below it. Page creation reads mActivity
 * and mTabURIString, so setBundleActivity and setBundleParams are expected to run before
 * onCreateView. Each page gets a presenter that is prepared up front and started only when its
 * page is shown. The shown page's channel id is saved through MagnetCommonUtils. On the next
 * creation the pager returns to that channel, or to the last page when none is stored or none
 * matches.
 */
package huawei.w3.container.office.rolechannel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.w3.mobile.core.autotab.AutoTabFragment;
import com.huawei.w3.mobile.core.autotab.AutoTabInfo;
import com.huawei.w3.osgi.BundleComponentData;
import com.huawei.w3.osgi.BundleTile;
import com.huawei.w3.osgi.HostAppUtils;

import huawei.w3.container.magnet.MagnetApp;
import huawei.w3.container.magnet.R;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;
import huawei.w3.container.office.OfficePageAdapter;
import huawei.w3.container.office.OfficeTipActivity;
import huawei.w3.container.office.rolechannel.ipresenter.IRolePageBasePresenter;
import huawei.w3.container.office.rolechannel.iview.IRolePageBaseView;
import huawei.w3.container.office.rolechannel.presenter.RolePageBasePresenter;
import huawei.w3.container.office.rolechannel.view.RolePageBaseView;
import huawei.w3.policy.PolicyManager;
import huawei.w3.policy.model.RoleChannelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoleChannelMainFragment extends Fragment implements BundleComponentData, BundleTile, AutoTabFragment {
    private LinearLayout BottomNavigation;

    private ViewGroup mainView;

    private ViewPager mainViewPager;

    private Activity mActivity;

    private List<IRolePageBasePresenter> mIRolePageBasePresenterList;

    private OfficePageChangeListener pageChangeListener;

    private AutoTabInfo tabInfo;
    
    /**
     * setBundleParams overwrites this with the "tab_uri" entry, which is null if the map lacks
     * that key.
     */
    private String mTabURIString = "";
    
    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        return inflater;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = (ViewGroup) inflater.inflate(R.layout.office_main_layout, null);
        
        mainViewPager = (ViewPager) mainView.findViewById(R.id.office_main_vp);
        BottomNavigation = (LinearLayout) mainView.findViewById(R.id.office_main_bottom);
        pageChangeListener = new OfficePageChangeListener();
        mainViewPager.setOnPageChangeListener(pageChangeListener);
        initRolePage();
        return mainView;
    }

    private void initRolePage() {
        // num is this tab's channel limit, and PolicyManager picks at most that many channels to
        // show.
        int num = PolicyManager.getTabChannelNum(mTabURIString);
        List<RoleChannelInfo> roleChannelInfoList = PolicyManager.getWillAddingRoleChannelInfoList(num);
        List<View> views = createRolePageViews(roleChannelInfoList);
        mainViewPager.setAdapter(new OfficePageAdapter(views));

        // There is one dot per page, so dot index and page index line up.
        createNavigation(roleChannelInfoList.size());

        // This runs before snapToLastPage, so its jump to the last page is replaced by the
        // restored page.
        initTipView(roleChannelInfoList.size());

        // With no role channel there is no page to snap to, and nothing is started.
        snapToLastPage();
    }

    /**
     * 多角色视图
     * 
     * @param roleChannelInfoList
     */
    private List<View> createRolePageViews(List<RoleChannelInfo> roleChannelInfoList) {
        mIRolePageBasePresenterList = new ArrayList<IRolePageBasePresenter>();

        List<View> views = new ArrayList<View>();
        // Pages are built in reverse list order, and presenters are added in the same order, so
        // presenter index equals page index. For example, the list [A, B, C] yields pages [C, B,
        // A], with C's presenter at index 0.
        for (int i = roleChannelInfoList.size() - 1; i >= 0; i--) {
            IRolePageBaseView iRolePageBaseView = new RolePageBaseView(mActivity);
            views.add(iRolePageBaseView.getView());
            IRolePageBasePresenter presenter = new RolePageBasePresenter(mActivity, iRolePageBaseView,
                    roleChannelInfoList.get(i));
            // Every presenter is prepared here, but start runs only when its page is shown or a
            // swipe settles on it.
            presenter.prepare();
            mIRolePageBasePresenterList.add(presenter);
        }

        return views;
    }

    /**
     * 跳到最后一次访问的角色页面
     */
    private void snapToLastPage() {
        changeToPage(getLastPage());
    }

    private int getLastPage() {
        String lastPageId = MagnetCommonUtils.getLastPageChannelId(mActivity);

        int i = 0;
        // The default is the last page. With 3 presenters it is 2, and it stays 2 when the stored
        // id matches no channel.
        int lastPage = mIRolePageBasePresenterList.size() - 1;
        if (TextUtils.isEmpty(lastPageId)) {
            lastPage = mIRolePageBasePresenterList.size() - 1;
        } else {
            for (IRolePageBasePresenter presenter : mIRolePageBasePresenterList) {
                // Matching is by channelId against the id saved by changeToPage or onPageSelected.
                if (presenter.getRoleChannelInfo().channelId.equals(lastPageId)) {
                    lastPage = i;
                    changeToPage(i);
                    break;
                }
                i++;
            }
        }

        return lastPage;
    }

    private void changeToPage(int page) {
        // A negative page arises only from an empty presenter list, where getLastPage yields -1.
        if (page < 0) {
            return;
        }
        // Moves the dot, pager and presenter together, then saves the channel id so the next
        // creation restores this page.
        setBottomImageDotState(page);

        mainViewPager.setCurrentItem(page);

        IRolePageBasePresenter presenter = mIRolePageBasePresenterList.get(page);
        presenter.start();

        MagnetCommonUtils.setLastPageChannelId(mActivity, presenter.getRoleChannelInfo().channelId);

    }

    /**
     * 初始化蒙版
     * 
     * @param size
     */
    private void initTipView(int size) {
        // The guide is shown at most once, since the flag is stored right after. It also needs at
        // least two pages, because a single page has nothing to swipe to.
        if (!MagnetCommonUtils.isShowTipView(mActivity) && size >= 2) {
            showTipView();
            MagnetCommonUtils.setShowTipView(mActivity, true);

            mainViewPager.setCurrentItem(size - 1);
        }
    }

    /**
     * 引导菜单
     */
    private void showTipView() {
        Intent intent = new Intent(mActivity, OfficeTipActivity.class);
        HostAppUtils.startActivity(mActivity, intent);
    }

    /**
     * 角色条数不为一个的时候，配置底部导航圆点的功能
     * 
     * @param size
     */
    private void createNavigation(int size) {
        BottomNavigation.removeAllViews();
        // A single page gets no dots. An empty list also ends with an empty row, because the loop
        // runs zero times.
        if (size == 1) {
            return;
        }
        LinearLayout.LayoutParams BottomNavigationParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        BottomNavigationParams.weight = 1;
        for (int i = 0; i < size; i++) {
            ImageView image = new ImageView(mActivity);
            // All dots start disabled, and setBottomImageDotState enables only the one for the
            // shown page.
            image.setEnabled(false);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageResource(R.drawable.office_bottom_guide_round);
            image.setLayoutParams(BottomNavigationParams);
            // The tag stores the page index, which setBottomImageDotState compares against the
            // requested page.
            image.setTag(Integer.valueOf(i));
            BottomNavigation.addView(image);
        }

    }

    /**
     * 底部圆点视图的改版处理
     * 
     * @param index
     */
    private void setBottomImageDotState(int index) {
        int count = BottomNavigation.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = BottomNavigation.getChildAt(i);
            // Matching by tag rather than child position ties each dot to the index assigned in
            // createNavigation.
            int tag = ((Integer) v.getTag()).intValue();
            if (tag == index) {
                v.setEnabled(true);
            } else {
                v.setEnabled(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化tab信息
     * 
     * @param tabId
     */
    public void initAutoTab(int tabId) {
        tabInfo = new AutoTabInfo(tabId);
        // The tab icons come from the application-wide instance, so this works before any activity
        // is set.
        Context context = MagnetApp.getInstance();
        tabInfo.setNormalDrawable(context.getResources().getDrawable(R.drawable.tab_work_normal));
        tabInfo.setSelectedDrawable(context.getResources().getDrawable(R.drawable.tab_work_selected));
    }

    /**
     * 获取tab信息
     */
    public AutoTabInfo getTabObject() {
        return tabInfo;
    }

    /**
     * 获取参数map
     * 
     * @param parmas
     */
    public void setBundleParams(HashMap<String, String> parmas) {
        // Read later by initRolePage to look up the channel limit for this tab.
        this.mTabURIString = parmas.get("tab_uri");
    }

    /**
     * 设置容器的activity
     * 
     * @param activity
     */
    public void setBundleActivity(Activity activity) {
        this.mActivity = activity;
    }

    class OfficePageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Stays -1 until the first onPageSelected, so an idle scroll state before any selection
         * starts no presenter.
         */
        private int curPage = -1;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // The presenter starts only once the swipe settles (SCROLL_STATE_IDLE), not on
            // selection, so pages passed over mid-swipe are not started.
            if (arg0 == ViewPager.SCROLL_STATE_IDLE && curPage >= 0) {
                IRolePageBasePresenter presenter = mIRolePageBasePresenterList.get(curPage);
                presenter.start();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            curPage = arg0;

            mainViewPager.setCurrentItem(arg0);

            setBottomImageDotState(arg0);

            IRolePageBasePresenter presenter = mIRolePageBasePresenterList.get(arg0);
            // Saving on every selection lets getLastPage restore this channel when the fragment is
            // created again.
            MagnetCommonUtils.setLastPageChannelId(mActivity, presenter.getRoleChannelInfo().channelId);
        }

    }
}
