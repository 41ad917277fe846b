package com.huawei.w3.mobile.core.ui.widget.dialog;

/**
 * @title Progress Dialog
 * @description You can use a ProgressDialog to show the user that an operation is in progress. This can take the form of an indefinite loading animation, which is suitable when you don't know how long an operation will take, or a fixed-value progress animation, which is better to use when you know exactly how long an operation will take and how much of it is complete at any given point.
 */
public interface IProgressDialog extends IDialog {
	/**
	 * 水平样式
	 */
	public static final int PROGRESS_STYLE_HORIZONTAL = 11;
	/**
	 * spinner样式
	 */
	public static final int PROGRESS_STYLE_SPINNER = 12;
	/**
	 * 没有样式
	 */
	public static final int PROGRESS_STYLE_NONE = -10;
	
	/**
	 * Sets the current progress.
	 *
	 * If the style is PROGRESS_STYLE_SPINNER, this method has no effect.
	 * @param value the current progress.
	 */
	public void setProgress(int value); 
	
	/**
	 * @return int
	 * Return the current progress. If the style is PROGRESS_STYLE_SPINNER, return 0.
	 */
	public int getProgress();
	
	/**
	 * Sets maximum value of progress.
	 *
	 * If the style is PROGRESS_STYLE_SPINNER, this method has no effect.
	 * @param max the maximum value of progress.
	 */
	public void setMax(int max);
	
	/**
	 * Sets the updating text to TextView.
	 * You can update the text to show the percentage of the loading progress, such as "10%"
	 * @param progressText : the text to show the percentage of the loading progress.
	 */
	public void setProgressText(String progressText);
	
	/**
	 * Gets the updating text to TextView.
	 * @return String 
	 */
	public String getProgressText();
	
	/**
	 * Sets the progress style to PROGRESS_STYLE_SPINNER or PROGRESS_STYLE_HORIZONTAL
	 * @param style
	 */
	public void setProgressStyle(int style);
	
	/**
	 * Set the sub title of progress dialog
	 * @param subTitle
	 */
	public void setSubTitleText(CharSequence subTitle);
}
