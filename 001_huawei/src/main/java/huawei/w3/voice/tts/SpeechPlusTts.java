/*
 * Wraps SpeechSynthesizer behind the ITts calls. The synthesizer is created lazily on the first
 * play, and engine, voice, speed and pitch from SpeechPlusConfiguration are applied once it
 * reports a successful init. Synthesizer events arrive through one SynthesizerListener stub and
 * are forwarded to the TtsListener given at construction; pause, resume and stop also notify that
 * listener directly. getPlaySpeed turns the configured speed into characters per second for
 * callers that estimate timing.
 */
package huawei.w3.voice.tts;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.mjet.utility.CR;
import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;
import com.iflytek.speech.SpeechSynthesizer;
import com.iflytek.speech.SynthesizerListener;

import huawei.w3.voice.config.SpeechPlusConfiguration;
import huawei.w3.voice.config.base.VoiceConfiguration;
import huawei.w3.voice.tts.base.ITts;
import huawei.w3.voice.tts.base.TtsListener;
import huawei.w3.voice.util.VoiceUtil;

import java.math.BigDecimal;

public class SpeechPlusTts implements ITts
{
	private final String tag = "SpeechPlusTts";
	protected Context context;

	private VoiceConfiguration configuration;
	private SpeechSynthesizer synthesizer;
	private SynthesizerListener synthesizerListener;
	private TtsListener ttsListener;

	public SpeechPlusTts(Context context, TtsListener ttsListener)
	{
		this.context = context;
		this.ttsListener = ttsListener;
		this.configuration = SpeechPlusConfiguration.getInstance();
		initSynthesizerListener();
	}

	/**
	 * The text is captured by the init callback and spoken there once init reports code 0. On
	 * failure the field is set back to null, so the next play tries to initialise again; the user
	 * sees a toast and the listener gets onError.
	 */
	private void initSynthesizer(final String text)
	{
		Log.i(tag, "initialize synthesizer");
		synthesizer = new SpeechSynthesizer(context, new InitListener()
		{
			@Override
			public void onInit(ISpeechModule module, int code)
			{
				Log.d(tag, "tts init() code = " + code);
				// code为错误码
				if (code != 0)
				{
					Log.e(tag, "init tts failure");
					synthesizer = null;
					String message = context.getResources().getString(
						CR.getStringsId(context, "speech_plus_tts_init_error"));
					VoiceUtil.showToast(context, message);
					if (ttsListener != null)
					{
						ttsListener.onError();
					}
				}
				else
				{
					Log.d(tag, "init tts success");
					initSynthesizerConfiguration();
					Log.d(tag, "start to play  text: " + text);
					doPlay(text);
				}
			}
		});
	}

	private void initSynthesizerConfiguration()
	{
		// Values are read from the configuration here, once per successful init.
		synthesizer.setParameter("engine_type", configuration.get(VoiceConfiguration.TTS_ENGINE_TYPE));
		// 设置发音人
		synthesizer.setParameter("voice_name", configuration.get(VoiceConfiguration.TTS_VOICE_NAME));
		// 设置语速
		synthesizer.setParameter("speed", configuration.get(VoiceConfiguration.TTS_SPEED));
		// 设置音调
		synthesizer.setParameter("pitch", configuration.get(VoiceConfiguration.TTS_PITCH));
	}

	private void initSynthesizerListener()
	{
		// One stub is reused for every synthesizer call, and each callback checks ttsListener for
		// null before forwarding.
		synthesizerListener = new SynthesizerListener.Stub()
		{

			@Override
			public void onSpeakBegin() throws RemoteException
			{
				if (ttsListener != null)
				{
					ttsListener.onPaly();
				}
			}

			@Override
			public void onSpeakPaused() throws RemoteException
			{
				if (ttsListener != null)
				{
					ttsListener.onPause();
				}
			}

			@Override
			public void onSpeakResumed() throws RemoteException
			{
				if (ttsListener != null)
				{
					ttsListener.onResume();
				}
			}

			@Override
			public void onSpeakProgress(int percent) throws RemoteException
			{
				if (ttsListener != null)
				{
					ttsListener.onProgress(percent);
				}
			}

			@Override
			public void onCompleted(int code) throws RemoteException
			{
				// code为0时表示正常完成
				if (code == 0)
				{
					if (ttsListener != null)
					{
						ttsListener.onProgress(100);
						ttsListener.onComplete();
					}
				}
				else
				{
					Log.e(tag, "synthesis error, code = " + code);
					if (ttsListener != null)
					{
						ttsListener.onError();
					}
				}
			}

			@Override
			public void onBufferProgress(int percent) throws RemoteException
			{
			}
		};
	}

	@Override
	public void play(final String text)
	{
		// The engine check comes first. A missing synthesizer is created and plays the text later,
		// from its init callback, while an existing one plays at once.
		if (!VoiceUtil.checkSpeechPlusEngine(context))
		{
			ttsListener.onError();
		}
		else if (synthesizer == null)
		{
			initSynthesizer(text);
		}
		else
		{
			doPlay(text);
		}
	}

	private void doPlay(String text)
	{
		if (text != null)
		{
			Log.i(tag, "start play text");
			// Any speech still running is stopped before the new text starts.
			synthesizer.stopSpeaking(synthesizerListener);
			int code = synthesizer.startSpeaking(text, synthesizerListener);
			// A non-zero start code shows the same toast as an init failure and does not notify
			// the listener; code 0 sends onPaly.
			if (code != 0)
			{
				Log.e(tag, "start error, code = " + code);
				String message = context.getResources().getString(
						CR.getStringsId(context, "speech_plus_tts_init_error"));
				VoiceUtil.showToast(context, message);
			}
			else
			{
				if (ttsListener != null)
				{
					ttsListener.onPaly();
				}
			}
		}
	}

	@Override
	public void puase()
	{
		Log.i(tag, "puase synthesizer");
		// Before the first successful init there is no synthesizer, so pause, resume and stop do
		// nothing and send no callback.
		if (synthesizer != null)
		{
			synthesizer.pauseSpeaking(synthesizerListener);
			if (ttsListener != null)
			{
				ttsListener.onPause();
			}
		}
	}

	@Override
	public void resume()
	{
		Log.i(tag, "resume synthesizer");
		if (synthesizer != null)
		{
			synthesizer.resumeSpeaking(synthesizerListener);
			if (ttsListener != null)
			{
				ttsListener.onResume();
			}
		}
	}

	@Override
	public void stop()
	{
		Log.i(tag, "stop synthesizer");
		if (synthesizer != null)
		{
			synthesizer.stopSpeaking(synthesizerListener);
			if (ttsListener != null)
			{
				ttsListener.onStop();
			}
		}
	}

	@Override
	public void destroy()
	{
		Log.i(tag, "destroy synthesizer");
		if (synthesizer != null)
		{
			// Speech is stopped before the synthesizer is released, and no listener callback is
			// sent.
			synthesizer.stopSpeaking(synthesizerListener);
			synthesizer.destory();
		}
	}

	public double getPlaySpeed()
	{
		// Characters per second = speed × normal count / normal speed, rounded half up to 4
		// decimals. With the loaded values this is 50 × 4.25 / 50 = 4.25. Building BigDecimal from
		// the strings keeps 4.25 exact before the division.
		BigDecimal speed = new BigDecimal(configuration.get(VoiceConfiguration.TTS_SPEED));
		BigDecimal nomalSpeed = new BigDecimal(configuration.get(VoiceConfiguration.TTS_NORMAL_SPEED));
		BigDecimal nomalTextCount = new BigDecimal(configuration.get(VoiceConfiguration.TTS_NORMAL_TEXT_COUNT_PER_SECOND));
		// 当前播放速度（出字数量/s) = 语音合成的语速speed ×
		// 普通语速nomalSpeed下的正常出字数量nomalTextCount / 语音合成的语速nomalSpeed
		double playSpeed = speed.multiply(nomalTextCount).
				divide(nomalSpeed, 4, BigDecimal.ROUND_HALF_UP).doubleValue();
		return playSpeed;
	}
}
