package huawei.w3.voice.tts.base;

/**
 * 语音合成服务接口
 */
public interface ITts {
	/**
	 * 合成并播放文本
	 * 
	 * @param text 要朗读的文本
	 */
	void play(String text);

	/**
	 * 暂停语音合成
	 */
	void puase();

	/**
	 * 恢复语音合成
	 */
	void resume();

	/**
	 * 停止语音合成
	 */
	void stop();

	/**
	 * 销毁Tts引擎
	 */
	void destroy();
}
