/*
 * Callback through which a progress dialog screen receives new title text to show.
 */
package com.huawei.w3.mobile.core.widget.dialog.progress;

/**
 * 
 *           
 * <PRE>  
 * 标题内容监听器
 *  
 * </PRE>  
 *
 */
public interface IDialogTitleChangeListener {

    void onTitleChange(String titleText);
}
