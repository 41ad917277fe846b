/*
 * Callbacks that push a percentage value and a ready-made completed/total size string into an open
 * progress screen.
 */
package com.huawei.w3.mobile.core.widget.dialog.progress;

/**
 * 
 *           
 * <PRE>  
 * 进度监听器
 *  
 * </PRE>  
 *
 */
public interface IProgressChangeListener {

    void onProgressChange(int percentProgress);

    void onProgressSizeChange(String completeAndTotalSizeString);

}
