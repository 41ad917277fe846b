package com.huawei.mjet.progress.strategy;

/**
 * 进度显示接口，用于实现进度显示
 *
 *
 */
public interface IProgressDisplayer {
	
    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitleText(String title);

    /**
     * 更新显示进度
     *
     * @param progess
     */
    public void updateProgress(int progess);

    /**
     * 显示ProgreeView
     */
    public void display();

    /**
     * 清除
     */
    public void dismiss();
    

    /**
     * 设置取消请求回调
     * @param callBack
     */
    public void setProgressCancelCallBack(IProgressCancelCallBack callBack);

}
