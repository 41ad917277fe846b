/*
 * Front end for progress dialogs: it creates one in a chosen style and stores progress values on
 * it, and the two constants select the horizontal bar screen or the spinner screen.
 */
package com.huawei.w3.mobile.core.widget.dialog.progress;

/**
 * 
 *           
 * <PRE>  
 * 进度对话及对外接口
 *  
 * </PRE>  
 *
 */
public interface IRequestProgressDilaog {

    int PROGRESSDIALOG_STYLE_HORIZONAL = 11;//水平进度条
    int PROGRESSDIALOG_STYLE_SPINNER = 12;//环形scrollView
    
    public IProgressDialog initProgressDialog(int style);
    
    public void publishProgress(IProgressDialog mMJetProgressDialog, int style, int prg);
}
