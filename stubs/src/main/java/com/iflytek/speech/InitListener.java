// Stand-in for the iFlytek SpeechPlus SDK (com.iflytek.speech.InitListener), which no registry serves.
package com.iflytek.speech;

/** Told when a speech module has started; code 0 means success. */
public interface InitListener {
    void onInit(ISpeechModule module, int code);
}
