package com.huawei.w3.mobile.core.utility.access;

/**
 * AccessW3Utils专用接口。
 * 当AccessW3Utils运行环境没有安装W3的时候，AccessW3Utils接口方法都会调用接口方法的实现。
 */
public interface AccessW3Callback {
	
	/**
	 * 当运行时环境没有安装W3时调用。
	 */
	public void notInstallW3();
}
