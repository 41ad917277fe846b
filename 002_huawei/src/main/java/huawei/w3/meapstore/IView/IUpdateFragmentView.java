package huawei.w3.meapstore.IView;

import huawei.w3.appcore.model.AppInfo;

import java.util.List;

/**
 * UpdateFragment的模块的接口
 *
 */
public interface IUpdateFragmentView {

    /**
     * 设置是否显示更新布局
     */
    public void setShowUpdateLayout(boolean isShow);


    /**
     * 设置是否显示没有更新布局
     */
    public void setShowNoUpdateAppView(boolean isShow);


    /**
     * 设置是否显示OneKey按钮更新按钮
     */
    public void setShowOneKeyUpdateButton(boolean isShow);


    /**
     * 初始化更新布局
     * @param appInfos 需要更新的应用
     */
    public void initUpdateLayout(List<AppInfo> appInfos);
    
    
    /**
     * 更新应用需要显示的大小
     */
    public void setUpdateSizeTextView(int size);

}
