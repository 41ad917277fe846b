/*
 * A widget whose body is a view built by StyleMouldFactory from the widget's model. refresh() runs
 * init(), which creates that view, binds listeners, adds the view and asks it to load with
 * onRefresh("0"), and then labels the left toolbar button according to the model's refresh type.
 * Manual refresh and item clicks reach the inner view only when it implements IStyleListener.
 */
package huawei.w3.container.magnet.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.mjet.utility.CR;

import huawei.w3.container.magnet.stylemould.StyleMouldFactory;
import huawei.w3.container.magnet.stylemould.model.StyleData;
import huawei.w3.container.magnet.stylemould.styleinterface.IStyleItemClicklListener;
import huawei.w3.container.magnet.stylemould.styleinterface.IStyleListener;
import huawei.w3.container.magnet.utils.MagnetCommonUtils;

/**
 * 样式挂件
 */
public class MagnetMouldNoTab extends MagnetBase {

    /** 挂件的具体内容 */
    private View styleView;
    
    public MagnetMouldNoTab(Context context) {
        super(context);
    }
    
    @Override
    public void refresh() {
        super.refresh();
        init();
    }

    public void init() {
    	// 添加新的内容
    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    	// The factory may return null; then no content is added, but the toolbar is still
    	// configured. Listeners are bound before onRefresh("0") so item clicks are handled as soon
    	// as content loads.
    	styleView = StyleMouldFactory.getInstance().createStyleMouldView(getModel(), getContext());
    	// 最先设置监听
    	setupListener();
    	// 再初始化页面
    	if(styleView != null){
    		addContentView(styleView, params);
    		if (styleView instanceof IStyleListener) {
    			((IStyleListener) styleView).onRefresh("0");
    		}
    	}
        
        
        /**
         * 设置工具栏左侧按钮的文字和图标
         */
        if (getModel().getRefreshType().equals("2")) {
        	// Refresh type "2" gives the change-group label and icon, "1" gives the refresh label
        	// and icon, and any other value leaves the toolbar's defaults.
        	setToolBarLeftText(getContext().getString(CR.getStringsId(getContext(),
        			"magnet_toolbar_chang_group")));
        	setToolBarLeftImageResource(CR.getDrawableId(getContext(),
        			"magnet_toolbar_change_group_1"));
        }else if (getModel().getRefreshType().equals("1")) {
        	setToolBarLeftText(getContext().getString(CR.getStringsId(getContext(),
        			"magnet_toolbar_refresh")));
        	setToolBarLeftImageResource(CR.getDrawableId(getContext(),
        			"magnet_toolbar_refresh_1"));
		}
       
    }
    
    /**
     * 布局内监听绑定
     */
    private void setupListener() {
        // 替换手动刷新按钮的事件响应，改为“ 通知内部View刷新数据 ”
    	getToolBarLeftButton().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A manual refresh passes "1" to the inner view, while the initial load in init
				// passes "0".
				if (styleView instanceof IStyleListener) {
					((IStyleListener) styleView).onRefresh("1");
				}
			}
		});

        // 处理内部View的点击事件
        if (styleView instanceof IStyleListener) {
        	((IStyleListener) styleView).setOnItemClickListener(new IStyleItemClicklListener() {
				
				@Override
				public void onItemClick(StyleData styleData) {
					// 根据点击获取的跳转参数执行点击跳转
					MagnetCommonUtils.fireAppOfItemClicked(getModel(), styleData.getFireParas(),
							getMagnetContext());
				}
			});
		}
    }
}
