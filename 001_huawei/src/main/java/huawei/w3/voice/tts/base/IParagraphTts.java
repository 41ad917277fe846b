package huawei.w3.voice.tts.base;

/**
 * 分段式语音合成服务接口
 */
public interface IParagraphTts {
	/**
	 * 开始语音合成
	 */
	void start();
	
	/**
	 * 停止语音合成
	 */
	void stop();
	
	/**
	 * 暂停语音合成
	 */
	void puase();
	
	/**
	 * 恢复语音合成
	 */
	void resume();
	
	/**
	 * 进入下一段落
	 */
	void goToNextParagraph();
	
	/**
	 * 进入上一段落
	 */
	void goToPreviousParagraph();
	
	/**
	 * 跳转到指定段落
	 * 
	 * @param paragraphIndex 段落索引值(从0开始)<br/>最大值为(段落总数-1)
	 */
	void goToProgress(int paragraphIndex);
	
	/**
	 * 销毁Tts引擎
	 */
	void destroy();
}
