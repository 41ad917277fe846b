package huawei.w3.meapstore.IView;

import huawei.w3.appcore.AppManagerResult;

/**
 * 更新应用Item的接口
 *
 */
public interface IUpdateItemView {

    /**
     * 设置进度
     * @param percent 当前进度
     */
    public void setProgressView(int percent);


    /**
     * 设置完成更新View
     */
    public void setUpgradeFinishedView();

    /**
     * 设置更新失败View
     */
    public void setUpgradeFailedView();


    /**
     * 设置更新开始的View
     */
    public void setUpgradeStartView();


    /**
     * 设置暂停View
     */
    public void setUpgradePauseView();

    /**
     * 错误接口
     */
    public void handleErrorResult(AppManagerResult result);

}
