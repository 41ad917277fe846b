package huawei.w3.container.magnet.stylemould.styleinterface;

import huawei.w3.container.magnet.model.MagnetInfo;

/**
 * 磁贴模板样式接口<br/>
 *
 */
public interface IStyleListener {
	
	/**
	 * 设置当前模板的样式参数
	 * @param magnetInfo 样式参数
	 */
	void setParas(MagnetInfo magnetInfo);
	
	/**
	 * 开始加载数据
	 * @param refreshActionType 刷新动作类型，为"1"时显示加载动画
	 */
	void onRefresh(String refreshActionType);

	/**
	 * 设置监听
	 * @param listener 监听器
	 */
	void setOnItemClickListener(IStyleItemClicklListener listener);
}
