/*
 * Shows an employee's HR records as swipeable tabs: a ViewPager fed by HRFragmentAdapter, with a
 * TabPageIndicator and a popup menu built from the same tab list. Tabs are PanelModel entries
 * appended to mPanels by attachPanel. The pager position indexes both mPanels and fragmentCaches,
 * where each fragment is created lazily by reflection. Viewing oneself attaches eight tabs at
 * start; viewing someone else attaches only basic info and waits for onDataLoadingSuccess before
 * adding the rest. Pages can also keep data in a soft-reference cache keyed by int.
 */
package huawei.w3.hr.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.mjet.utility.MPUtils;

import huawei.w3.R;
import huawei.w3.common.W3SBaseFragmentActivity;
import huawei.w3.hr.common.HRBaseFragment;
import huawei.w3.hr.entity.BasicAuthorityModel;
import huawei.w3.hr.entity.PersonalBasicInfoModel;
import huawei.w3.hr.fragment.PersonalBasicInfoFragment;
import huawei.w3.hr.fragment.PersonalBonusPenaltyInfoFragment;
import huawei.w3.hr.fragment.PersonalCultivateMinutesInfoFragment;
import huawei.w3.hr.fragment.PersonalEvaluationOpinionFragment;
import huawei.w3.hr.fragment.PersonalOtherInfoFragment;
import huawei.w3.hr.fragment.PersonalPerformanceInfoFragment;
import huawei.w3.hr.fragment.PersonalPersonStationInfoFragment;
import huawei.w3.hr.fragment.PersonalStationChangeInfoFragment;
import huawei.w3.hr.fragment.PersonalTakeOfficeQualificationFragment;
import huawei.w3.hr.fragment.StaffAntecedentsFragment;
import huawei.w3.hr.utils.CommonUtils;
import huawei.w3.hr.widget.StaffNavigationMenuPopupWindow;
import huawei.w3.widget.TabPageIndicator;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 员工信息主页面
 * 
 */
public class StaffInfoMainActivity extends W3SBaseFragmentActivity implements View.OnClickListener,
        PersonalBasicInfoFragment.OnDataLoadingSuccessListener {

    /**
     * 基本信息Index
     */
    public static final short BASC_INFO = 0;
    /**
     * 自传
     */
    public static final short SELF_ANTECEDENTS = 1;
    /**
     * 评价意见信息Index
     */
    public static final short EVALUATION_OPINION = 2;

    /**
     * 绩效信息Index
     */
    public static final short PERFORMANCE_INFO = 3;
    /**
     * 人员岗位信息Index
     */
    public static final short PERSON_STATION_INFO = 4;
    /**
     * 任职资格信息Index
     */
    public static final short TAKE_OFFICE_QUALIFICATION = 5;
    /**
     * 岗位变更记录Index
     */
    public static final short STATION_CHANGE_INFO = 6;
    /**
     * 奖惩情况信息Index
     */
    public static final short BONUS_PENALTY_INFO = 7;
    /**
     * 谈话培养谈话记录Index
     */

    public static final short CULTIVATE_MINUTES_INFO = 8;
    /**
     * 其他信息Index
     */
    public static final short OTHER_INFO = 9;

    private TabPageIndicator mIndicator;
    private ViewPager viewPager;
    /**
     * The employee being viewed, taken from the personal_id extra; an empty or null value means
     * the current user.
     */
    private String personId = "";
    private String iconUrl = "";
    private String languageType = "";
    private HRFragmentAdapter mAdapter;
    /**
     * Fragments by pager position, pre-filled with ten null slots so set(position) works for any
     * position below ten. A null slot means that page's fragment has not been built yet.
     */
    private ArrayList<Fragment> fragmentCaches;
    /**
     * Visible tabs in display order; the adapter count, the page titles and the popup items all
     * come from this list.
     */
    private ArrayList<PanelModel> mPanels;
    private ImageView ivNavigationMore;
    private StaffNavigationMenuPopupWindow menuPopupWindow;
    private LinearLayout mHrTitleBar;
    /**
     * Per-key page data held through SoftReferences, so the garbage collector may drop entries
     * when memory is low.
     */
    private SparseArray<SoftReference<Object>> mCachePageData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base navigation bar is hidden because this layout supplies its own back button and
        // menu icon.
        setNavigationBarVisiable(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_info_main);
        // initUI must run first, because initPanelData calls attachPanel, which notifies mAdapter,
        // mIndicator and menuPopupWindow, all created in initUI.
        initUI();
        initPanelData();
    }

    private void initPanelData() {
        fragmentCaches = new ArrayList<Fragment>(10);
        mCachePageData = new SparseArray<SoftReference<Object>>();
        mPanels = new ArrayList<PanelModel>();
        // Fills slots 0 through OTHER_INFO, ten in all, one for each possible tab.
        for (int i = 0; i <= OTHER_INFO; i++) {
            fragmentCaches.add(null);
        }

        personId = this.getIntent().getStringExtra("personal_id");
        iconUrl = this.getIntent().getStringExtra("icon_url");
        String currentUserId = MPUtils.getCurrentUser(this);
        String loginId = "";
        if (!TextUtils.isEmpty(currentUserId)) {
            // The first character of the current user id is dropped before it is compared with
            // personId.
            loginId = currentUserId.substring(1);
        }
        // 查看本人时加载除自传和评价意见外的所有页签，查看他人时先只加载基本信息
        Bundle bundle = new Bundle();
        languageType = CommonUtils.getLanguage(this);
        bundle.putString("language_type", languageType);
        bundle.putString("icon_url", iconUrl);
        // Every tab here shares one Bundle instance, and attach order sets tab order. For example,
        // PERFORMANCE_INFO lands at position 1 because indices 1 and 2 are skipped.
        if (TextUtils.isEmpty(personId) || loginId.equals(personId)) {
            bundle.putBoolean("browse_self", false);
            for (short i = 0; i <= OTHER_INFO; i++) {
                if (i != SELF_ANTECEDENTS && i != EVALUATION_OPINION) {
                    attachPanel(i, bundle);
                }
            }
        } else {
            // Only the basic info tab is attached for now; its fragment reports back through
            // onDataLoadingSuccess.
            bundle.putBoolean("browse_self", true);
            bundle.putString("personal_id", personId);
            attachPanel(BASC_INFO, bundle);
        }
        // Keeps every tab attached so far alive off screen: 8 in the self case and 1 otherwise.
        // Tabs attached later do not raise this limit.
        viewPager.setOffscreenPageLimit(mPanels.size());
    }

    protected void initUI() {
        // 设置自定义标题栏
        findViewById(R.id.header_back).setOnClickListener(this);
        mHrTitleBar = (LinearLayout) findViewById(R.id.hr_titile_bar);
        // 设置TabWidget
        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        // 设置Viewpage
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        mAdapter = new HRFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(0);
        mIndicator.setViewPager(viewPager);

        ivNavigationMore = (ImageView) findViewById(R.id.iv_navigation_more);
        ivNavigationMore.setOnClickListener(this);

        initMenuPopuWindow();
    }

    /**
     * Calls fragmentOnScreen on the fragment at the current position before the base handling.
     * This relies on that fragment already being built and being an HRBaseFragment.
     */
    @Override
    public void loginSucceed() {
        if (fragmentCaches != null && fragmentCaches.size() > 0) {
            int id = viewPager.getCurrentItem();
            HRBaseFragment fragment = (HRBaseFragment) fragmentCaches.get(id);
            fragment.fragmentOnScreen();
        }
        super.loginSucceed();
    }

    /**
     * Linear search over mPanels by index constant; returns null if that tab has not been
     * attached.
     */
    public PanelModel getPanelModelByFragmentIndex(short fragmentIndex) {
        for (int i = 0; i < mPanels.size(); i++) {
            if (mPanels.get(i).fragmentIndex == fragmentIndex) {
                return mPanels.get(i);
            }
        }
        return null;
    }

    /**
     * Converts an index constant to a pager position, or -1 if the tab is absent; in the self
     * case, PERFORMANCE_INFO maps to 1.
     */
    public int getPanelIndexByFragmentIndex(short fragmentIndex) {
        for (int i = 0; i < mPanels.size(); i++) {
            if (mPanels.get(i).fragmentIndex == fragmentIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends a tab unless one with the same index constant exists, so repeated calls add nothing.
     * After each append the adapter, the indicator and the popup are refreshed so they stay in
     * step with mPanels.
     */
    public void attachPanel(short fragmentIndex, Bundle args) {
        for (PanelModel model : mPanels) {
            if (model.fragmentIndex == fragmentIndex) {
                return;
            }
        }
        PanelModel model = PanelModel.makeModel(fragmentIndex);
        model.bundle = args;
        mPanels.add(model);
        mAdapter.notifyDataSetChanged();
        mIndicator.notifyDataSetChanged();
        menuPopupWindow.updateDisplayModules(mPanels);
    }

    /**
     * FragmentPageAdapter
     * 
     */
    public class HRFragmentAdapter extends FragmentPagerAdapter {
        public HRFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position >= 0 && position < fragmentCaches.size()) {
                fragment = fragmentCaches.get(position);
            }
            if (null == fragment) {
                fragment = cacheFragment(position);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Returns zero until initPanelData has created mPanels.
            return mPanels == null ? 0 : mPanels.size();
        }

        public CharSequence getPageTitle(int position) {
            int nameResId = mPanels.get(position).getDisplayNameResId();
            return getString(nameResId);
        }
    }

    @SuppressWarnings("deprecation")
    private Fragment cacheFragment(int position) {
        final PanelModel p = mPanels.get(position);
        try {
            Fragment fragment = (Fragment) p.fragmentClass.newInstance();
            if (p.bundle != null)
                fragment.setArguments(p.bundle);
            fragmentCaches.set(position, fragment);
            return fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_back:
                finish();
                break;
            case R.id.iv_navigation_more:
                if (menuPopupWindow.isShowing()) {
                    menuPopupWindow.dismiss();
                }else{
                    menuPopupWindow.showAtLocation(getWindow().getDecorView(), 0, 0, 0);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 创建menuPopuWindow
     */
    private void initMenuPopuWindow() {
        // The popup is created once. Its listener uses a popup item position directly as the pager
        // position, which matches because attachPanel hands the popup the same mPanels list.
        if (menuPopupWindow == null) {
            menuPopupWindow = new StaffNavigationMenuPopupWindow(this);
            menuPopupWindow.setItemClickListener(new StaffNavigationMenuPopupWindow.ItemClickListener() {

                @Override
                public void onItemSelected(int position) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
        }
    }

    @Override
    public void onDataLoadingSuccess(PersonalBasicInfoModel model, boolean check) {
        if (model != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("browse_self", true);
            bundle.putString("personal_id", personId);
            bundle.putString("language_type", languageType);
            BasicAuthorityModel authority = model.getAuthorityModel();
            if (authority != null) {
                bundle.putString("Y", authority.getWorkExp());
                bundle.putString("Y", authority.getContact());
                attachPanel(SELF_ANTECEDENTS, bundle);
                attachPanel(EVALUATION_OPINION, bundle);
                attachPanel(PERFORMANCE_INFO, bundle);
                attachPanel(PERSON_STATION_INFO, bundle);
                attachPanel(TAKE_OFFICE_QUALIFICATION, bundle);
                attachPanel(STATION_CHANGE_INFO, bundle);
                attachPanel(BONUS_PENALTY_INFO, bundle);
                attachPanel(CULTIVATE_MINUTES_INFO, bundle);
                attachPanel(OTHER_INFO, bundle);
            }
        }
    }

    /**
     * Wraps the value in a SoftReference and replaces any earlier entry for the key.
     */
    public void putData(int key, Object data) {
        mCachePageData.put(key, new SoftReference<Object>(data));
    }

    /**
     * Returns the stored value while it is still reachable. If the collector has cleared it, the
     * stale entry is removed and null is returned, the same as for an unknown key.
     */
    public Object getCachedData(int key) {
        if (mCachePageData.indexOfKey(key) >= 0) {
            Object data = mCachePageData.get(key).get();
            if (data != null) {
                return data;
            }
            mCachePageData.remove(key);
        }
        return null;
    }

    /**
     * One tab: its index constant, title resource, fragment class and arguments.
     */
    public static class PanelModel {
        protected int fragmentIndex;
        protected int displayNameResId;
        protected Class<?> fragmentClass;
        protected Bundle bundle;

        /**
         * Maps an index constant to a fragment class and a title. Any value without its own case,
         * BASC_INFO included, falls to basic info with fragmentIndex forced to BASC_INFO; for
         * example, makeModel((short) 42) gives a basic info panel with index 0.
         */
        public static PanelModel makeModel(short fragmentIndex) {
            PanelModel model = new PanelModel();
            model.fragmentIndex = fragmentIndex;
            switch (fragmentIndex) {
                case SELF_ANTECEDENTS:
                    model.fragmentClass = StaffAntecedentsFragment.class;
                    model.displayNameResId = R.string.personal_details;
                    break;
                case EVALUATION_OPINION:
                    model.fragmentClass = PersonalEvaluationOpinionFragment.class;
                    model.displayNameResId = R.string.personal_evaluation_opinion;
                    break;
                case PERFORMANCE_INFO:
                    model.fragmentClass = PersonalPerformanceInfoFragment.class;
                    model.displayNameResId = R.string.personal_performance_info;
                    break;
                case PERSON_STATION_INFO:
                    model.fragmentClass = PersonalPersonStationInfoFragment.class;
                    model.displayNameResId = R.string.personal_person_station_info;
                    break;
                case TAKE_OFFICE_QUALIFICATION:
                    model.fragmentClass = PersonalTakeOfficeQualificationFragment.class;
                    model.displayNameResId = R.string.personal_take_office_qualification;
                    break;
                case STATION_CHANGE_INFO:
                    model.fragmentClass = PersonalStationChangeInfoFragment.class;
                    model.displayNameResId = R.string.personal_station_change;
                    break;
                case BONUS_PENALTY_INFO:
                    model.fragmentClass = PersonalBonusPenaltyInfoFragment.class;
                    model.displayNameResId = R.string.personal_bonus_penalty_info;
                    break;
                case CULTIVATE_MINUTES_INFO:
                    model.fragmentClass = PersonalCultivateMinutesInfoFragment.class;
                    model.displayNameResId = R.string.personal_cultivate_minutes;
                    break;
                case OTHER_INFO:
                    model.fragmentClass = PersonalOtherInfoFragment.class;
                    model.displayNameResId = R.string.personal_other_info;
                    break;
                default:
                    model.fragmentClass = PersonalBasicInfoFragment.class;
                    model.fragmentIndex = BASC_INFO;
                    model.displayNameResId = R.string.basic_information;
                    break;
            }
            return model;
        }

        public int getFragmentIndex() {
            return fragmentIndex;
        }

        public int getDisplayNameResId() {
            return displayNameResId;
        }

        public Class<?> getFragmentClass() {
            return fragmentClass;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCachePageData.clear();
        fragmentCaches.clear();
        mPanels.clear();
    }

    /**
     * Returns the live position-indexed list itself; after setFragmentCaches replaces it, getItem
     * and cacheFragment read and write the new list.
     */
    public ArrayList<Fragment> getFragmentCaches() {
        return fragmentCaches;
    }

    public void setFragmentCaches(ArrayList<Fragment> fragmentCaches) {
        this.fragmentCaches = fragmentCaches;
    }

}
