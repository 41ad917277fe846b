package huawei.w3.discover.common;

/**
 * 用来给外部页面处理网络请求，网络执行后续动作的的接口
 */
public interface IW3SRequestCallBack {
	
	/**
	 * 第三方动作执行成功。参数对象为类型
	 * @param object
	 */
	public void onSuccess(Object object);
	
	/**
	 * 第三方动作执行失败
	 * @param object
	 */
	public void onFailed(Object object);

}
