/*
 * Runs the app store screen: a ViewPager of three fragments (recommend, category, update) sits
 * under three header tabs, and the tab highlight follows both tab clicks and page swipes. onCreate
 * first calls init to find the views, give the tab layouts and texts the ids 1 to 3 and measure
 * the tab width. It then calls loadData to build the fragments, attach the adapter, restore the
 * saved page and maybe show a progress dialog, then listener, then the update badge. The three
 * fragments share vhandler, and the messages it receives count towards closing that dialog.
 * initTabView is a separate path that creates fragments lazily by tag.
 */
package huawei.w3.meapstore;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.activity.MPFragment;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.tab.MPTabView;

import huawei.w3.base.App;
import huawei.w3.common.BaseFragmentActivity;
import huawei.w3.meapstore.adapter.MainPagerAdapter;
import huawei.w3.meapstore.fragment.CategoryFragment;
import huawei.w3.meapstore.fragment.RecommendFragment;
import huawei.w3.meapstore.fragment.SearchFragment;
import huawei.w3.meapstore.fragment.UpdateFragment;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MeapStoreActivity extends BaseFragmentActivity {
    /**
     * Static width of one header tab in pixels, a third of the screen width; set by initIndicator
     * and read when pages scroll.
     */
    private static int tabWidth;
    private final String TAG_SEARCH = "search";
    private final int INDEX_SEARCH = 0;
    private final String TAG_CATEGORY = "category";
    private final int INDEX_CATEGORY = 1;
    private final String TAG_RECOMMEND = "recommend";
    private final int INDEX_RECOMMEND = 2;
    private final String TAG_UPDATE = "update";
    private final int INDEX_UPDATE = 3;
    /**
     * Order matches the INDEX_ constants, so an MPTabView index from initTabView maps straight to
     * a fragment tag here; 0 is search.
     */
    private final String[] tagTypes = { TAG_SEARCH, TAG_CATEGORY,
            TAG_RECOMMEND, TAG_UPDATE };
    private String searchContent = null;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private List<View> layoutViews;
    private UpdateFragment updateFragment;
    private RecommendFragment recommendFragment;
    private CategoryFragment categoryFragment;
    private LinearLayout recommendedView, classificationView, updateView;
    private TextView recommendedTv, classificationTv, updateTv;
    private ViewPager vpMain;
    private List<TextView> textViews;
    private MPTabView tabView = null;
    private DisplayMetrics dm = new DisplayMetrics();
    public TextView updateSize;
    public LinearLayout updatLayout;
    private IDialog dialogInterface;

    /**
     * Number of messages vhandler has received; it is never reset, so it keeps counting for the
     * life of the activity.
     */
    private int m_nLoadingCount = 0;

    // Dismisses the progress dialog once enough loading messages have arrived
    private Handler vhandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            m_nLoadingCount++;
            // The fourth message and every later one call dismiss, which does nothing if no dialog
            // was ever shown.
            if (m_nLoadingCount >= 4) {
                dismiss();
            }
            // Returning false leaves the message unconsumed, so the Handler's own handleMessage
            // still runs afterwards.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init finds every view through it.
        setContentView(CR.getLayoutId(this, "app_store_main"));
        // Order matters: loadData needs vpMain and the tab lists that init fills, and
        // getUpdateTitle needs the badge views found in init.
        init();
        loadData();
        listener();
        getUpdateTitle();
    }

    private void getUpdateTitle() {
        // Reads the pending-update map from the App singleton; the badge is shown only when the
        // map is non-empty and is otherwise left as the layout defines it.
        HashMap<String, AppInfo> app_update_size = ((App) App
                .getInstance()).getUpdateAppInfos();
        if (app_update_size.size() > 0) {
            showUpdateTopBadge(true, app_update_size.size());
        }
    }

    private void loadData() {
        recommendFragment = new RecommendFragment();
        recommendFragment.SetHandler(vhandler);
        categoryFragment = new CategoryFragment();
        categoryFragment.SetHandler(vhandler);
        updateFragment = new UpdateFragment();
        updateFragment.SetHandler(vhandler);
        // List order sets the page order (0 recommend, 1 category, 2 update), and each page's
        // header tab has id page + 1.
        fragmentList.add(recommendFragment);
        fragmentList.add(categoryFragment);
        fragmentList.add(updateFragment);
        // Puts the update fragment into the shared App.map under the "update" tag, where other
        // code can look it up.
        App.map.put(TAG_UPDATE, updateFragment);
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(fragmentList,
                getSupportFragmentManager());
        vpMain.setAdapter(pagerAdapter);
        // With three pages, a limit of 2 keeps every fragment alive whichever page is showing.
        vpMain.setOffscreenPageLimit(2);
        // Tab ids are page + 1, so a saved MAIN_TITLE_TAG of 0 highlights id 1 (recommend). The
        // highlight is set directly here because the page-change listener is attached only later,
        // in listener().
        changeTitleBg(AppInfoStore.MAIN_TITLE_TAG + 1);
        // Returning false leaves every touch to the ViewPager, so swiping still works.
        vpMain.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        vpMain.setCurrentItem(AppInfoStore.MAIN_TITLE_TAG);
        // The progress dialog appears only when RLUtility.getAlertOfNetWork returns true;
        // otherwise dialogInterface stays null.
        if (RLUtility.getAlertOfNetWork(this)) {
            showProgressDialog();
        }
    }

    private void init() {
        setNavigationBarVisiable(true);
        showLeftBarButton(true);
        getLeftBarButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the current page and a flag in static AppInfoStore fields before
                // finishing, so loadData can reopen the same page next time.
                AppInfoStore.MAIN_TITLE_TAG = vpMain.getCurrentItem();
                AppInfoStore.isOneKey = true;
                MeapStoreActivity.this.finish();
            }
        });
        getMiddleTextView().setText(
                CR.getStringsId(this, "more_menu_w3store"));
        layoutViews = new ArrayList<View>();
        textViews = new ArrayList<TextView>();
        vpMain = (ViewPager) findViewById(CR.getIdId(this, "vp_main"));

        /** 设置中间tab的三个布局 **/
        recommendedView = ((LinearLayout) findViewById(CR.getIdId(
                this, "ll_tab_my_todo")));
        // The layouts and the texts are each given the ids 1, 2 and 3, so a single id passed to
        // changeTitleBg restyles both the background and the text of one tab.
        recommendedView.setId(1);
        classificationView = ((LinearLayout) findViewById(CR
                .getIdId(this, "ll_tab_my_apply")));
        classificationView.setId(2);
        updateView = ((LinearLayout) findViewById(CR.getIdId(this,
                "ll_tab_my_violation")));
        updateView.setId(3);
        layoutViews.add(recommendedView);
        layoutViews.add(classificationView);
        layoutViews.add(updateView);

        /*** 设置中间tab的三个btn ***/
        recommendedTv = (TextView) findViewById(CR.getIdId(this,
                "tv_tab_my_todo"));
        recommendedTv.setId(1);
        classificationTv = (TextView) findViewById(CR.getIdId(this,
                "tv_tab_my_apply"));
        classificationTv.setId(2);
        updateTv = (TextView) findViewById(CR.getIdId(this,
                "tv_tab_my_violation"));
        // The badge views are not added to layoutViews or textViews, so changeTitleBg never
        // restyles them.
        updatLayout = (LinearLayout) findViewById(CR.getIdId(this,
                "ll_tab_my_update"));
        updateSize = (TextView) findViewById(CR.getIdId(this,
                "ll_tab_my_update_int"));
        updateTv.setId(3);
        textViews.add(recommendedTv);
        textViews.add(classificationTv);
        textViews.add(updateTv);

        initIndicator();
    }

    private void initIndicator() {
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division; a screen 1080 pixels wide gives tabWidth 360.
        tabWidth = dm.widthPixels/3;
    }

    /**
     * Sets the title background drawable on the layout whose id matches and white on the others,
     * and the x63b83a colour on the matching text and black on the rest. The null check skips all
     * of this if the tab lists are not yet built.
     */
    private void changeTitleBg(int id) {
        if (layoutViews != null && textViews != null) {

            for (View layoutView : layoutViews) {
                if (id == layoutView.getId()) {
                    layoutView.setBackgroundResource(CR.getDrawableId(
                            this, "app_store_main_title_bg"));
                } else {
                    layoutView.setBackgroundResource(CR.getColorId(this,
                            "white"));
                }
            }
            for (TextView viewTv : textViews) {
                if (id == viewTv.getId()) {
                    viewTv.setTextColor(getResources().getColorStateList(
                            CR.getColorId(this, "x63b83a")));
                } else {
                    viewTv.setTextColor(getResources().getColorStateList(
                            CR.getColorId(this, "black")));
                }
            }
        }
    }

    private void listener() {
        recommendedView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // v.getId() is the 1 to 3 assigned in init, and the page index passed next is that
                // id minus one.
                changeTitleBg(v.getId());
                vpMain.setCurrentItem(0);
            }
        });
        classificationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                changeTitleBg(v.getId());
                vpMain.setCurrentItem(1);
            }
        });
        updateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                changeTitleBg(v.getId());
                vpMain.setCurrentItem(2);
            }
        });
        vpMain.setOnPageChangeListener(new PageListener());
    }

    public class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            Matrix matrix = new Matrix();

            switch (position) {
            case 0:
                matrix.setTranslate(0, 0);
                break;
            case 1:
                matrix.setTranslate(tabWidth, 0);
                break;
            case 2:
                matrix.setTranslate(tabWidth * 2, 0);
                break;
            }
            // Example: with tabWidth 360, halfway from page 1 to page 2 (offset 0.5) gives a base
            // of 360 plus x = 180, for 540 in total.
            float x = tabWidth * positionOffset;
            matrix.postTranslate(x, 0);
        }

        @Override
        public void onPageSelected(int position) {
            // Converts the selected page to its tab id (position + 1); any other position leaves
            // the highlight unchanged.
            switch (position) {
            case 0:
                changeTitleBg(1);
                break;
            case 1:
                changeTitleBg(2);
                break;
            case 2:
                changeTitleBg(3);
                break;

            default:
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds a tab bar 50 dip high with one item for each entry in iconIDs, so hIconIDs and
     * intents must have at least as many entries.
     */
    protected void initTabView(String[] texts, Integer[] iconIDs,
            Integer[] hIconIDs, String[] intents) {
        tabView = new MPTabView(this);
        tabView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(this, 50));
        tabView.setLayoutParams(paramsLayout);

        for (int i = 0; i < iconIDs.length; i++) {
            MPTabView.TabItem tabItem = new FragmentTabItem(intents[i],
                    iconIDs[i], hIconIDs[i]);
            tabItem.setIndex(i);
            tabView.addTabItem(tabItem);
        }

        tabView.setOnTabChangeListener(new MPTabView.OnTabChangeListener() {

            @Override
            public void onTabChanged(MPTabView tabView, int lastTabIndex,
                    int currentTabIndex) {
                FragmentTransaction ft = getSupportFragmentManager()
                        .beginTransaction();
                // A negative lastTabIndex means no tab was selected before, so there is nothing to
                // hide.
                if (lastTabIndex >= 0) {
                    Fragment lastFragment = getSupportFragmentManager()
                            .findFragmentByTag(tagTypes[lastTabIndex]);
                    if (lastFragment != null) {
                        ft.hide(lastFragment);
                    }
                }
                Fragment fragment = getSupportFragmentManager()
                        .findFragmentByTag(tagTypes[currentTabIndex]);
                // Fragments are created on first selection and added under their tag, so later
                // selections find them again and only refresh them. Every entry in tagTypes is a
                // tag that createFragment knows, so fragment is not null here.
                if (fragment == null) {
                    fragment = createFragment(tagTypes[currentTabIndex]);
                    ft.add(CR.getIdId(MeapStoreActivity.this, "fragment_main"),
                            fragment, tagTypes[currentTabIndex]);
                } else {
                    if (fragment instanceof MPFragment) {
                        ((MPFragment) fragment).refreshFragment(null);
                    }
                }
                ft.show(fragment);
                ft.commit();
                LogTools.d(MeapStoreActivity.this.getClass().getSimpleName(),
                        tagTypes[currentTabIndex]);
            }
        });
        // Selects the first tab, which matches the search tag in tagTypes.
        tabView.setSelection(0);
        tabView.setBackgroundResource(CR.getDrawableId(this, "store_tabs_bg"));
    }

    public Drawable parseDrawable(int iconID) {
        return this.getResources().getDrawable(iconID);
    }

    /**
     * Returns null for any tag outside the four known ones; fragments it creates have their own
     * navigation bar hidden.
     */
    private MPFragment createFragment(String tag) {
        MPFragment fragment = null;
        if (tag.equals(TAG_SEARCH)) {
            fragment = new SearchFragment();
        } else if (tag.equals(TAG_CATEGORY)) {
            fragment = new CategoryFragment();
        } else if (tag.equals(TAG_RECOMMEND)) {
            fragment = new RecommendFragment();
        } else if (tag.equals(TAG_UPDATE)) {
            fragment = new UpdateFragment();
        }
        if (fragment != null) {
            fragment.setNavigationBarVisiable(false);
        }
        return fragment;
    }

    public String getSearchContent() {
        return this.searchContent;
    }

    /**
     * Hides the update badge; the count passed is ignored when hiding.
     */
    public void hideUpgradeTopBadge() {
        isShowTopBadge(false,0);
    }

    public void showUpdateTopBadge(boolean isShow,int appCount) {
        isShowTopBadge(isShow,appCount);
    }

    /**
     * Shows the badge with the count as text (for example, 3 gives "3") or removes it from the
     * layout with GONE.
     */
    public void isShowTopBadge(boolean isShow,int appCount){
        if (isShow) {
            updatLayout.setVisibility(View.VISIBLE);
            updateSize.setText(""+appCount);
        }else {
            updatLayout.setVisibility(View.GONE);
        }
    }
    private void showProgressDialog(){
        // Keeps a reference to the dialog so that dismiss, reached through vhandler, can close it
        // later.
        dialogInterface = getDialogFactory().createProgressDialog(this, 1, 12);
        dialogInterface.show();
    }
    private void dismiss(){
        // Guards against the case where the network check in loadData skipped showProgressDialog.
        if (dialogInterface != null) {
            dialogInterface.dismiss();
        }
    }

    /**
     * Tab item that stores a normal icon resource id and a highlighted icon resource id, with
     * getters and setters that MPTabView can use.
     */
    private static class FragmentTabItem extends MPTabView.TabItem {

        private int iconID;
        private int hIconID;

        public FragmentTabItem(String tag, int iconID, int hIconID) {
            this.iconID = iconID;
            this.hIconID = hIconID;
        }

        public void setDefaultIconID(int icon) {
            this.iconID = icon;
        }

        public int getDefaultIconID() {
            return this.iconID;
        }

        public void setHightLightIconID(int iconID) {
            this.hIconID = iconID;
        }

        public int getHightLightIconID() {
            return this.hIconID;
        }

    }
}
