package huawei.w3.chat.voice;

/**
 * 录音接口
 */
public interface IRecorder {

    /**
     * 准备录音环境
     */
    public void prepare(String filePath);

    /**
     * 开始录音
     */
    public void start();

    /**
     * 录制并编码音频数据，如使用speex编码
     */
    public int encode();

    /**
     * 停止录音
     */
    public void stop();

    /**
     * 获取录制的音量
     */
    public int getVolume();
}
