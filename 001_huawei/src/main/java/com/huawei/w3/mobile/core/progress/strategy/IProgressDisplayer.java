package com.huawei.w3.mobile.core.progress.strategy;

/**
 * 进度显示器<br>
 * 1、通知栏显示<br>
 * 2、对话框显示<br>
 *
 */
public interface IProgressDisplayer {
    
    /**
     * 下载进度
     * @param progress
     * @param completeSize
     * @param totalSize
     */
    void updateProgress(int progress, long completeSize, long totalSize);
    
    
    /**
     * 显示进度
     */
    void display();

    
    /**
     * 消除进度
     */
    void dismiss();


    /**
     * 进度条回调
     * @param callBack
     */
    public void setDialogProgressCallBack(IDialogProgressCallBack callBack);

    /**
     * 设置 title
     */
    void setTitleText(String title);

    /**
     * 设置 subTitle
     */
    void setSubTitleText(String subTitle);
}
