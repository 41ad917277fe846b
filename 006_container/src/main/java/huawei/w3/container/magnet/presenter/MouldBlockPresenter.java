/*
 * Drives a magnet block whose content may be split into tabs. It turns the block's MagnetInfo into
 * one MagnetInfo per tab, shows the first tab, and creates each other tab's BlockContentPresenter
 * the first time that tab is selected. A status of "2" marks the block invalid: no tabs are
 * parsed, an invalid-magnet view is loaded and both bottom buttons are hidden. The selected index
 * in tabIndex is shared between the tab listener, which updates it, and the left button, which
 * refreshes the presenter cached under it.
 */
package huawei.w3.container.magnet.presenter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.container.magnet.R;
import huawei.w3.container.magnet.model.MagnetInfo;
import huawei.w3.container.magnet.widget.BlockContentFactory;
import huawei.w3.container.magnet.widget.BlockTabs;
import huawei.w3.container.magnet.widget.IBlockView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MouldBlockPresenter extends BlockViewPresenter {

    /**
     * Index of the tab now shown. It starts at 0 to match the tab that setContent opens, and the
     * left button refreshes whatever presenter is cached under it.
     */
    private int tabIndex = 0;

    /**
     * Content presenters keyed by tab index and filled lazily: key 0 by setContent, other keys on
     * the first selection of that tab, so a key may be absent.
     */
    private final SparseArray<BlockContentPresenter> contents = new SparseArray<BlockContentPresenter>();

    /**
     * Block多栏目信息
     */
    protected List<MagnetInfo> tabInfos;

    /**
     * Set once in the constructor. When true, parseInfo, setLeftButton and setTab do nothing, and
     * setContent shows the invalid view instead of tab content.
     */
    private boolean isInValid = false;

    public MouldBlockPresenter(Context context, IBlockView view,
            MagnetInfo mInfo) {
        super(context, view, mInfo);
        if (mInfo.getStatus().equals("2"))
        {
        	isInValid = true;
        }
    }

    @Override
    protected void parseInfo() {
        super.parseInfo();
        if (!isInValid)
        {
        	if ("1".equals(this.mInfo.getIsMultiTab())) {
                // 是多栏目
                try {
                        // Each per-tab attribute is a JSON object whose keys are a field name plus
                        // the tab index. For example, with three tabs tabNameCn holds tabNameCN0
                        // to tabNameCN2, and the second tab's Chinese data URL is read from
                        // dataUrlCN1.
                        JSONObject tabNameCn = new JSONObject(mInfo.getTabNameCn());
                        JSONObject tabNameEn = new JSONObject(mInfo.getTabNameEn());
                        JSONObject dataUrlCn = new JSONObject(mInfo.getDataUrlCn());
                        JSONObject dataUrlEn = new JSONObject(mInfo.getDataUrlEn());
                        JSONObject detailUrl = new JSONObject(mInfo.getDetailParas());
                        JSONObject showFieldMain = new JSONObject(mInfo.getShowFieldMain());
                        JSONObject showFieldItems = new JSONObject(mInfo.getShowFieldItems());
                        JSONObject refreshType = new JSONObject(mInfo.getRefreshType());
                        JSONObject showLines = new JSONObject(mInfo.getShowLines());
                        JSONObject contentShowStyle = new JSONObject(mInfo.getContentShowStyle());
                        JSONObject linkType = new JSONObject(mInfo.getLinkType());
                        // The tab count comes only from the number of keys in tabNameCn. If
                        // another object lacks a key for some index, getString throws, the catch
                        // logs it, tabInfos keeps the tabs built so far, and setTab is never
                        // called.
                        int lengh = tabNameCn.length();
                        tabInfos = new ArrayList<MagnetInfo>(lengh);
                        String[] tabNames = new String[lengh];
                        MagnetInfo magnetInfo = null;
                        for (int i = 0; i < lengh; i++) {
                            magnetInfo = new MagnetInfo();
                            magnetInfo.setTabNameCn(tabNameCn
                                    .getString("tabNameCN" + i));
                            magnetInfo.setTabNameEn(tabNameEn
                                    .getString("tabNameEN" + i));
                            magnetInfo.setDataUrlCn(dataUrlCn
                                    .getString("dataUrlCN" + i));
                            magnetInfo.setDataUrlEn(dataUrlEn
                                    .getString("dataUrlEN" + i));
                            magnetInfo.setShowFieldMain(showFieldMain
                                    .getString("mainTitleShowField" + i));
                            magnetInfo.setShowFieldItems(showFieldItems
                                    .getString("subTitleShowField" + i));
                            magnetInfo.setRefreshType(refreshType
                                    .getString("refreshMethod" + i));
                            magnetInfo.setShowLines(showLines
                                    .getString("extendShowNum" + i));
                            magnetInfo.setContentShowStyle(contentShowStyle
                                    .getString("contentShowStyle" + i));
                            magnetInfo.setDetailParas(detailUrl
                                    .getString("detailUrl" + i));
                            magnetInfo.setLinkType(linkType
                                    .getString("linkType" + i));
                            tabInfos.add(magnetInfo);

                            tabNames[i] = magnetInfo.getTabName(context);
                        }
                        setTab(tabNames);
                } catch (Exception e) {
                    LogTools.e("MouldBlockPresenter", e);
                }
            } else {
                // A single-tab block uses its own MagnetInfo as its one tab.
                tabInfos = new ArrayList<MagnetInfo>(1);
                tabInfos.add(mInfo);
            }
        }
    }

    @Override
    protected void setContent() {
    	if (this.isInValid)
        {
            this.view.loadContent(BlockContentFactory.buildMagnetInvalidView(this.context, this.mInfo));
            showBottomBar(false);
        }
        else if (tabInfos != null && !tabInfos.isEmpty()) {
            // 默认显示第一个Tab
            MagnetInfo info = tabInfos.get(0);
            // The first tab's presenter is cached under index 0 so the tab listener reuses it
            // instead of building a second one.
            BlockContentPresenter presenter = new BlockContentPresenter(this.view, this.mInfo, info, 0);
            contents.put(0, presenter);
        }
    }

    @Override
    protected void setLeftButton() {
        if (!isInValid) {
            // A refresh type of "2" labels the button as changing group rather than refreshing;
            // either way a click calls refresh on the current tab's presenter.
            if ("2".equals(this.mInfo.getRefreshType())) {
                view.getLeftButton().setText(
                        context.getString(R.string.magnet_toolbar_chang_group));
            } else {
                view.getLeftButton().setText(
                        context.getString(R.string.magnet_toolbar_refresh));
            }

            view.getLeftButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabInfos != null && !tabInfos.isEmpty()) {
                        // SparseArray.get returns null for an absent key, hence the null check
                        // before refreshing.
                        BlockContentPresenter mPresenter = contents.get(tabIndex);
                        if (mPresenter != null) {
                            mPresenter.refresh();
                        }
                    }
                }
            });
        }
    }

    /**
     * 设置标签信息
     */
    private void setTab(String[] names) {
    	if (!isInValid){
	        view.loadTabs(names);
	        view.getTabs().setOnTabSelectedListener(new BlockTabs.OnTabSelectedListener() {
	            @Override
	            public void onSelected(int selectedIndex, TextView tabView,
	                    BlockTabs tabs) {
	
	                // 切换数据
	                tabIndex = selectedIndex;
	                BlockContentPresenter mPresenter = contents.get(selectedIndex);
	                // On the first visit to this tab its presenter is built and cached; a revisit
	                // only calls showContent on the cached one.
	                if (mPresenter == null) {
	                    MagnetInfo info = tabInfos.get(selectedIndex);
	                    mPresenter = new BlockContentPresenter(view, mInfo, info,
	                            selectedIndex);
	                    contents.put(selectedIndex, mPresenter);
	                } else {
	                    mPresenter.showContent();
	                }
	
	                // Every cached presenter is told the new selected index, not only the one
	                // being shown.
	                for (int i = 0; i < contents.size(); i++) {
	                    BlockContentPresenter p = contents.valueAt(i);
	                    if (p != null) {
	                        p.setCurTabIndex(tabIndex);
	                    }
	                }
	            }
	        });
    	}
    }
    
    /**
     * Shows or hides both bottom buttons together; GONE also removes their space from the layout.
     */
    private void showBottomBar(boolean isShow){
        if (isShow) {
            view.getLeftButton().setVisibility(View.VISIBLE);
            view.getRightButton().setVisibility(View.VISIBLE);
        } else {
            view.getLeftButton().setVisibility(View.GONE);
            view.getRightButton().setVisibility(View.GONE);
        }    
    }


}
