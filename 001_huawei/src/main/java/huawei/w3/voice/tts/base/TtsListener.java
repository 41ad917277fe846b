package huawei.w3.voice.tts.base;

import huawei.w3.voice.core.IVoiceListener;

/**
 * 语音合成监听器
 */
public interface TtsListener extends IVoiceListener{

	/**
	 * 合成成功
	 */
	void onComplete();

	/**
	 * 合成停止
	 */
	void onStop();

	/**
	 * 合成错误
	 */
	void onError();

	/**
	 * 合成开始
	 */
	void onPaly();

	/**
	 * 合成暂停
	 */
	void onPause();

	/**
	 * 合成恢复
	 */
	void onResume();

	/**
	 * 进度
	 * @param progress
	 */
	void onProgress(int progress);
}
