/*
 * A magnet whose model holds several tabs, each shown through a style view. On refresh, initParas
 * splits the model's JSON fields into one MagnetInfo per tab, and initViews builds a tab bar whose
 * selection swaps the content view. magnetInfos and mStyleViews are parallel lists indexed by tab
 * number. currentTabIndex tracks the selected tab so the left toolbar button refreshes the visible
 * view. initParas must run before initViews, because initViews reads the flag and lists that
 * initParas fills.
 */
package huawei.w3.container.magnet.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.tab.MPTabView;

import huawei.w3.container.magnet.customview.TabNavigationItem;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.stylemould.StyleMouldFactory;
import huawei.w3.container.magnet.stylemould.model.StyleData;
import huawei.w3.container.magnet.stylemould.styleinterface.IStyleItemClicklListener;
import huawei.w3.container.magnet.stylemould.styleinterface.IStyleListener;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Magnet样式模板模式中带有Tab的那种
 */
public class MagnetMouldWithTab extends MagnetBase {
    /**
     * Rebuilt on every refresh; initParas detaches the previous one from its parent first.
     */
    private MPTabView mTabView;
    /**
     * A null slot means that tab's style view has not been created yet.
     */
    private List<View> mStyleViews = new ArrayList<View>();
    private int currentTabIndex = 1;

    private List<MagnetInfo> magnetInfos = new ArrayList<MagnetInfo>();

    /**
     * Set true only when every JSON field parsed and at least one tab was found; initViews builds
     * nothing otherwise.
     */
    private boolean isInitParasOk = false;

    public MagnetMouldWithTab(Context context) {
        super(context);
    }

    /**
     * Each model field is a JSON object whose keys are a prefix plus the tab index. Any
     * unparseable string or missing key throws, and the catch then leaves the flag false.
     */
    private void initParas() {
        try {
            MagnetInfo oldMagnetInfo = this.getModel();
            JSONObject tabNameCnJson = new JSONObject(oldMagnetInfo.getTabNameCn());
            JSONObject tabNameEnJson = new JSONObject(oldMagnetInfo.getTabNameEn());

            JSONObject dataUrlCnJson = new JSONObject(oldMagnetInfo.getDataUrlCn());
            JSONObject dataUrlEnJson = new JSONObject(oldMagnetInfo.getDataUrlEn());

            JSONObject detailUrlJson = new JSONObject(oldMagnetInfo.getDetailUrl());

            JSONObject showFieldMainJson = new JSONObject(oldMagnetInfo.getShowFieldMain());
            JSONObject showFieldItemsJson = new JSONObject(oldMagnetInfo.getShowFieldItems());

            JSONObject refreshTypeJson = new JSONObject(oldMagnetInfo.getRefreshType());
            JSONObject showLinesJson = new JSONObject(oldMagnetInfo.getShowLines());
            JSONObject contentShowStyleJson = new JSONObject(oldMagnetInfo.getContentShowStyle());

            JSONObject linkTypeJson = new JSONObject(oldMagnetInfo.getLinkType());

            // Reset happens only after all ten objects parse. If a key is missing inside the loop,
            // the lists stay partly filled but the flag stays false.
            magnetInfos.clear();
            mStyleViews.clear();
            isInitParasOk = false;
            // Removes the old tab bar so the one built in initTapView replaces it instead of
            // adding a second.
            if (mTabView != null && mTabView.getParent() != null) {
                ((ViewGroup) mTabView.getParent()).removeView(mTabView);
            }

            // The tab count is the number of keys in the Chinese tab-name object. For example,
            // keys "tabNameCN0" and "tabNameCN1" give two tabs, so every other object needs keys
            // ending in 0 and 1.
            for (int i = 0; i < tabNameCnJson.length(); i++) {
                MagnetInfo magnetInfo = new MagnetInfo();
                magnetInfo.setTabNameCn(tabNameCnJson.getString("tabNameCN" + i));
                magnetInfo.setTabNameEn(tabNameEnJson.getString("tabNameEN" + i));
                magnetInfo.setDataUrlCn(dataUrlCnJson.getString("dataUrlCN" + i));
                magnetInfo.setDataUrlEn(dataUrlEnJson.getString("dataUrlEN" + i));
                magnetInfo.setShowFieldMain(showFieldMainJson.getString("mainTitleShowField" + i));
                magnetInfo.setShowFieldItems(showFieldItemsJson.getString("subTitleShowField" + i));
                magnetInfo.setRefreshType(refreshTypeJson.getString("refreshMethod" + i));
                magnetInfo.setShowLines(showLinesJson.getString("extendShowNum" + i));
                magnetInfo.setContentShowStyle(contentShowStyleJson.getString("contentShowStyle" + i));
                magnetInfo.setDetailUrl(detailUrlJson.getString("detailUrl" + i));
                magnetInfo.setLinkType(linkTypeJson.getString("linkType" + i));
                magnetInfos.add(magnetInfo);
                // A placeholder keeps mStyleViews the same length as magnetInfos, so set and get
                // by tab index work.
                mStyleViews.add(null);
            }
            // An empty tab-name object leaves the flag false, so no tab bar is built.
            if (tabNameCnJson.length() > 0) {
                isInitParasOk = true;
            }
        } catch (Exception e) {
            LogTools.e(MagnetMouldWithTab.class.getSimpleName(), e);
            isInitParasOk = false;
        }
    }

    @Override
    public void refresh() {

        super.refresh();
        this.initParas();
        this.initViews();
    }

    /**
     * 切换检索项的时候，视图切换
     * 
     * @param lastIndex
     * @param currentIndex
     */
    private void changeShowView(int lastIndex, int currentIndex) {

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        final MagnetInfo magnetInfo = magnetInfos.get(currentIndex);
        currentTabIndex = currentIndex;
        // A negative lastIndex means there is no previous selection, so nothing is removed.
        if (lastIndex >= 0 && mStyleViews.get(lastIndex) != null) {
            this.removeContentView(mStyleViews.get(lastIndex));
        }
        View currentView = mStyleViews.get(currentIndex);
        if (currentView == null) {
            currentView = StyleMouldFactory.getInstance()
                    .createStyleMouldView(magnetInfo, this.getContext());
            // If the factory returns null, the slot stays null and the next selection of this tab
            // tries again.
            if (currentView != null) {
                mStyleViews.set(currentIndex, currentView);
                this.addContentView(currentView, params);
                if (currentView instanceof IStyleListener) {
                    ((IStyleListener) currentView).setOnItemClickListener(new IStyleItemClicklListener() {

                        @Override
                        public void onItemClick(StyleData styleData) {
                            // Forwards the clicked item's fire parameters together with this
                            // magnet's whole model.
                            MagnetCommonUtils.fireAppOfItemClicked(getModel(),
                                    styleData.getFireParas(), getMagnetContext());
                        }
                    });
                    ((IStyleListener) (currentView)).onRefresh("0");
                }
            }
        } else {
            this.addContentView(currentView, params);
        }

        // Refresh type "2" shows the change-group label and icon, and "1" shows refresh. Any other
        // value leaves the toolbar as it was.
        if (magnetInfo.getRefreshType().equals("2")) {// 切换组
            this.setToolBarLeftText(this.getContext().getString(
                    CR.getStringsId(this.getContext(), "magnet_toolbar_chang_group")));
            this.setToolBarLeftImageResource(CR.getDrawableId(this.getContext(),
                    "magnet_toolbar_change_group_1"));
        } else if (magnetInfo.getRefreshType().equals("1")) {// 刷新
            this.setToolBarLeftText(this.getContext().getString(
                    CR.getStringsId(this.getContext(), "magnet_toolbar_refresh")));
            this.setToolBarLeftImageResource(CR.getDrawableId(this.getContext(), "magnet_toolbar_refresh_1"));
        }

    }

    /**
     * Adds one tab item per MagnetInfo, using the list index as the tab index. It selects tab 0,
     * then attaches the bar to the magnet.
     */
    private void initTapView() {
        mTabView = new MPTabView(this.getContext());
        for (int i = 0; i < magnetInfos.size(); i++) {
            TabNavigationItem navigationItem = new TabNavigationItem(this.getContext(),
                    magnetInfos.get(i).getTabName(this.getContext()));
            MPTabView.TabItem tabItem = new MPTabView.TabItem();
            tabItem.setIndex(i);
            tabItem.setContentView(navigationItem);
            mTabView.addTabItem(tabItem);
        }
        mTabView.setOnTabChangeListener(new MPTabView.OnTabChangeListener() {

            @Override
            public void onTabChanged(MPTabView tabView, int lastTabIndex, int currentTabIndex) {
                TabNavigationItem currentTabItem = (TabNavigationItem) tabView.getTabItem(
                        currentTabIndex).getContentView();
                // Unchecks the old tab before the content swap and checks the new one after it; a
                // negative lastTabIndex has no tab to uncheck.
                if (lastTabIndex >= 0) {
                    ((TabNavigationItem) tabView.getTabItem(lastTabIndex).getContentView())
                            .setChecked(false);
                }
                changeShowView(lastTabIndex, currentTabIndex);
                currentTabItem.setChecked(true);

            }
        });
        mTabView.setSelection(0);
        this.addTabNavigation(mTabView);
    }

    private void initViews() {
        if (isInitParasOk) {

            initTapView();
            setupListener();
        }

    }

    /**
     * Runs on each successful refresh; setOnClickListener replaces the earlier listener rather
     * than adding another.
     */
    private void setupListener() {
        this.getToolBarLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the view up at click time, so it follows tab changes. A tab whose view is
                // null or not an IStyleListener ignores the click.
                View styleView = mStyleViews.get(currentTabIndex);
                if (styleView instanceof IStyleListener) {
                    ((IStyleListener) styleView).onRefresh("1");
                }
            }
        });
    }

}
