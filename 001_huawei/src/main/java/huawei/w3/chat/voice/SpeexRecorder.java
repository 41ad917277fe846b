/*
 * Captures raw 16-bit mono PCM at 8 kHz with AudioRecord and hands it to a SpeexEncoder running on
 * its own thread. prepare must come first to start that encoder thread. start opens the
 * microphone, each encode call reads one block and queues it for encoding, and stop releases the
 * microphone and tells the encoder recording is over.
 */
package huawei.w3.chat.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import huawei.w3.chat.voice.speex.SpeexEncoder;

/**
 * speex录音，录音后即时编码
 *
 */
public class SpeexRecorder implements IRecorder{
	//录音源
    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    //录音的采样频率
    private static final int FREQUENCY = 8000;
    //录音的声道 单声道
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    //编码制式
    private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;//16位
    /**
     * 160 samples at 8000 Hz is one 20 ms frame.
     */
    private static final int PACKAGE_SIZE = 160;    //每次读取160个采样
    private AudioRecord audioRecord;
    private SpeexEncoder encoder;
    private short[] tempBuffer;
    private int bufferRead;

	@Override
	public void prepare(String filePath) {
		// 录音数据的编码，采集等工作
        encoder = new SpeexEncoder(filePath);
        Thread encoderThread = new Thread(encoder);
        encoder.setRecording(true);
        encoderThread.start();
	}

	@Override
	public void start() {
		bufferRead = 0;
        //获得缓冲区字节大小
        int bufferSize = AudioRecord.getMinBufferSize(FREQUENCY, CHANNEL, AUDIO_ENCODING);
        tempBuffer = new short[PACKAGE_SIZE];
        //创建AudioRecord对象
        audioRecord = new AudioRecord(AUDIO_SOURCE, FREQUENCY, CHANNEL, AUDIO_ENCODING, bufferSize);
        // If the microphone could not be initialised, recording never starts and the read in
        // encode returns a negative error code, which the caller treats as failure.
        if (audioRecord.getState() == audioRecord.STATE_INITIALIZED)
            audioRecord.startRecording();
	}

	@Override
	public int encode() {
		bufferRead = audioRecord.read(tempBuffer, 0, PACKAGE_SIZE);
        if (bufferRead > 0) {
            //进行音频录制的编码工作
            encoder.putData(tempBuffer, bufferRead);
        }
		return bufferRead;
	}

	@Override
	public void stop() {
		if (audioRecord != null) {
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED)
                audioRecord.stop();
            audioRecord.release();
        }
        encoder.setRecording(false);
	}

	@Override
	public int getVolume() {
		double sum = 0;//返回音量值
        // Each term is log10 of a squared sample, so a sample of 100 adds 4; the sum is divided by
        // the count from the last read to give an average.
        short[] buffer = tempBuffer.clone();//取出录音数据
        for (short aBuffer : buffer) {
            sum += Math.log10(aBuffer * aBuffer);//把音频数据转化成分贝单位
        }
		return (int) (sum / bufferRead);
	}

}
