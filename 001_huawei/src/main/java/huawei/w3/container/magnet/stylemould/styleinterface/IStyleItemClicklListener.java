package huawei.w3.container.magnet.stylemould.styleinterface;

import huawei.w3.container.magnet.stylemould.model.StyleData;

/**
 * 磁贴模板中Item单击事件监听回调接口<br/>
 *
 */
public interface IStyleItemClicklListener {
	
	/**
	 * 在该方法中处理磁贴详情页打开事件
	 * @param data Item单击事件关联的数据
	 */
	void onItemClick(StyleData data);
}
