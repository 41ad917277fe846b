/*
 * Declares one callback through which a caller hands over a JSON object.
 */
package huawei.w3.localapp.clock.ui.listener;

import org.json.JSONObject;

/**
 * 获取服务器当前时间的回调监听事件
 *
 */
public interface ClockStickListener {
	void getClockTimeMsg(JSONObject jsonObject);
}
