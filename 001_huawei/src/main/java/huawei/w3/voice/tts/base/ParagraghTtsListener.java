package huawei.w3.voice.tts.base;

/**
 * Callbacks for paragraph-based synthesis: which paragraph is playing out of how many, time within
 * it, and start, pause, resume, stop and error events.
 */
public interface ParagraghTtsListener {

	/**
	 * 播放进度监听
	 * 
	 * @param curParagraph
	 *            当前段落索引值
	 * @param paragraphLength
	 *            总段落数
	 */
	void onParagraph(int curParagraph, int paragraphLength);

	/**
	 * 播放在段落中的时间监听
	 * 
	 * @param curTime
	 *            当前时间
	 * @param totalTime
	 *            总时间
	 */
	void onTime(int curTime, int totalTime);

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
	void onStart();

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
	 * 
	 * @param progress
	 */
	void onProgress(int progress);
}
