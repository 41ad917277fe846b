package huawei.w3.voice.tts.base;

import huawei.w3.voice.core.IVoiceListener;

/**
 * After onFailure no requests may be sent until initialization succeeds.
 */
public interface TtsInitListener extends IVoiceListener {
	/**
	 * 初始化Tts成功, 可以开始处理请求
	 */
	void onSuccess();
	
	/**
	 * 初始化Tts失败, 不可以处理请求, 需要重新设置Tts初始化监听等待Tts引擎初始化成功
	 */
	void onFailure();
}
