/*
 * Holds the fixed speech recognition and synthesis settings in a HashMap that is filled when an
 * instance is built, and callers read them with get using the keys declared in VoiceConfiguration.
 * getInstance returns one eagerly created shared instance, although the public constructor also
 * allows separate ones.
 */
package huawei.w3.voice.config;

import huawei.w3.voice.config.base.VoiceConfiguration;

import java.util.HashMap;
import java.util.Map;

public class SpeechPlusConfiguration implements VoiceConfiguration
{
    private static final SpeechPlusConfiguration instance = new SpeechPlusConfiguration();

    private Map<String, String> configurations;

    public SpeechPlusConfiguration()
    {
        loadConfigurations();
    }

    public static SpeechPlusConfiguration getInstance()
    {
        return instance;
    }

    @Override
    public void loadConfigurations()
    {
        // A fresh map replaces any earlier one, so calling this again resets every value.
        configurations = new HashMap<String, String>();
        configurations.put(APP_ID, "");
        configurations.put(ASR_WITH_PUNCTUATION, "asr_ptt=1");
        configurations.put(ASR_WITHOUT_PUNCTUATION, "asr_ptt=0");
        configurations.put(ASR_WITH_NLU, "asr_sch=1");
        configurations.put(ASR_WITHOUT_NLU, "asr_sch=0");
        configurations.put(ABNF_GRAMMAR_ENCODEING, "UTF-8");
        configurations.put(ABNF_GRAMMAR_ID, "");
        configurations.put(TTS_ENGINE_TYPE, "local");
        configurations.put(TTS_VOICE_NAME, "xiaoyan");
        // Because speed and normal speed are both 50, getPlaySpeed in SpeechPlusTts works out to
        // 50 × 4.25 / 50 = 4.25 characters per second.
        configurations.put(TTS_NORMAL_SPEED, "50");
        configurations.put(TTS_NORMAL_TEXT_COUNT_PER_SECOND, "4.25");
        configurations.put(TTS_SPEED, "50");
        configurations.put(TTS_PITCH, "50");
        configurations.put(NLU_SCENE, "telephone|message|contacts|yellow_pages|app|other|cmd|microblog");
    }

    @Override
    public String get(String key)
    {
        // Returns null for any key not put in loadConfigurations.
        return configurations.get(key);
    }
}
