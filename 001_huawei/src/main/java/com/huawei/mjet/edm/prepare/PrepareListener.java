package com.huawei.mjet.edm.prepare;

/**
 * 
 * 准备监听器：<br/>
 * 1.成功successed：获取EC凭证及EDM地址导入ServiceDomain<br/>
 * 2.失败failed：返回错误信息回调给开发者<br/>
 */
public interface PrepareListener {

	/**
	 * 成功回调:返回EC凭证及EDM服务地址
	 * @param edmToken
	 * @param serviceDomain
	 */
	void successed(String edmToken, String serviceDomain);
	
	/**
	 * 失败回调：返回错误码及错误原因
	 * @param errorCode
	 * @param errorMsg
	 */
	void failed(int errorCode, String errorMsg);
	
}
