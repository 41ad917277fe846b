/*
 * Callback receiving a JSON object; ClockHistoryAutomation reports all its status results through
 * it.
 */
package huawei.w3.localapp.clock.ui.listener;

import org.json.JSONObject;

/**
 * 获取打卡记录的接口数据回调监听事件
 *
 */
public interface ClockRecordListener {
	void getClockResult(JSONObject json);
}
