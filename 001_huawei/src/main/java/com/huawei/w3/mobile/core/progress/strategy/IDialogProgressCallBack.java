package com.huawei.w3.mobile.core.progress.strategy;

/**
 * 进度条显示，点击 “取消” 或 “取消键” 的 callBack 
 */
public interface IDialogProgressCallBack {

	/**
	 * 取消对话框
	 */
	public void cancel();
}
