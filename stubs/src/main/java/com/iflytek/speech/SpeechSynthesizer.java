// Stand-in for the iFlytek SpeechPlus SDK (com.iflytek.speech.SpeechSynthesizer), which no registry serves.
package com.iflytek.speech;

import android.content.Context;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Speaks text through the platform TextToSpeech engine. "speed" and "pitch" take the SDK's
 * 0..100 scale (50 is normal). Pausing stops the engine and remembers how far it got; resuming
 * speaks the rest.
 */
public class SpeechSynthesizer implements ISpeechModule {
    /** Error codes: the engine is not ready, or it refused the text. */
    public static final int ERROR_NOT_READY = 21001;
    public static final int ERROR_ENGINE = 21002;

    private final Map<String, String> params = new HashMap<String, String>();
    private final TextToSpeech tts;
    private boolean ready;
    private String text;
    private int offset;
    private boolean paused;
    private SynthesizerListener listener;
    private int utterance;

    public SpeechSynthesizer(Context context, final InitListener initListener) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                ready = status == TextToSpeech.SUCCESS;
                if (initListener != null) {
                    initListener.onInit(SpeechSynthesizer.this, ready ? 0 : ERROR_NOT_READY);
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
                call(id, 0, 0);
            }

            @Override
            public void onDone(String id) {
                call(id, 1, 0);
            }

            @Override
            public void onError(String id) {
                call(id, 2, ERROR_ENGINE);
            }

            @Override
            public void onRangeStart(String id, int start, int end, int frame) {
                call(id, 3, end);
            }
        });
    }

    private synchronized void call(String id, int what, int arg) {
        if (listener == null || !String.valueOf(utterance).equals(id)) {
            return;
        }
        try {
            if (what == 0) {
                if (offset == 0) {
                    listener.onSpeakBegin();
                }
            } else if (what == 1) {
                offset = text.length();
                listener.onSpeakProgress(100);
                listener.onCompleted(0);
            } else if (what == 2) {
                listener.onCompleted(arg);
            } else {
                int base = text.length() - remainingLength;
                int done = base + arg;
                offset = done;
                listener.onSpeakProgress(text.length() == 0 ? 100 : done * 100 / text.length());
            }
        } catch (RemoteException e) {
            listener = null;
        }
    }

    private int remainingLength;

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        try {
            if ("speed".equals(key)) {
                tts.setSpeechRate(Integer.parseInt(value) / 50f);
            } else if ("pitch".equals(key)) {
                tts.setPitch(Integer.parseInt(value) / 50f);
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    private synchronized int speak(String part) {
        remainingLength = part.length();
        utterance++;
        return tts.speak(part, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(utterance)) == TextToSpeech.SUCCESS
                ? 0 : ERROR_ENGINE;
    }

    public synchronized int startSpeaking(String text, SynthesizerListener listener) {
        if (!ready) {
            return ERROR_NOT_READY;
        }
        this.text = text;
        this.offset = 0;
        this.paused = false;
        this.listener = listener;
        return speak(text);
    }

    public synchronized int stopSpeaking(SynthesizerListener listener) {
        this.listener = null;
        this.paused = false;
        utterance++;
        return tts.stop() == TextToSpeech.SUCCESS ? 0 : ERROR_ENGINE;
    }

    public synchronized int pauseSpeaking(SynthesizerListener listener) {
        if (text == null || paused) {
            return 0;
        }
        paused = true;
        utterance++;
        tts.stop();
        try {
            if (listener != null) {
                listener.onSpeakPaused();
            }
        } catch (RemoteException e) {
            return ERROR_ENGINE;
        }
        return 0;
    }

    public synchronized int resumeSpeaking(SynthesizerListener listener) {
        if (!paused || text == null) {
            return 0;
        }
        paused = false;
        this.listener = listener;
        try {
            if (listener != null) {
                listener.onSpeakResumed();
            }
        } catch (RemoteException e) {
            return ERROR_ENGINE;
        }
        return speak(text.substring(Math.min(offset, text.length())));
    }

    public boolean isSpeaking() {
        return tts.isSpeaking();
    }

    public void destory() {
        listener = null;
        tts.shutdown();
    }
}
