/*
 * Declares what a dialog with a progress indicator adds to IW3Dialog: its value, maximum, caption
 * and style, plus three style constants. Passing the none constant, or any unknown value, to
 * W3DialogFactory's three-argument createProgressDialog yields null.
 */
package huawei.w3.collections.widget.dialog;

import com.w3.ui.widget.dialog.IW3Dialog;

public interface IW3ProgressDialog extends IW3Dialog {
    /** 进度条类型：无 */
    public static final int PROGRESS_STYLE_NONE = -10;
    
    /** 进度条类型：水平进度条 */
    public static final int PROGRESS_STYLE_HORIZONTAL = 11;
    
    /** 进度条类型：圆形进度条 */
    public static final int PROGRESS_STYLE_SPINNER = 12;
    
    /**
     * 
     * 方法功能描述：进度百分比
     * 
     */
    public void setProgress(int value);
    
    /**
     * 
     * 方法功能描述：进度百分比
     * 
     */
    public int getProgress();
    
    /**
     * 
     * 方法功能描述：进度条最大值
     * 
     */
    public void setMax(int value);
    
    /**
     * 
     * 方法功能描述：进度显示的文字描述
     * 
     */
    public void setProgressText(String value);
    
    /**
     * 
     * 方法功能描述：进度显示的文字描述
     * 
     */
    public String getProgressText();
    
    /**
     * 
     * 方法功能描述：显示类型 水平，圆形
     * 
     */
    public void setProgressStyle(int value);
}
