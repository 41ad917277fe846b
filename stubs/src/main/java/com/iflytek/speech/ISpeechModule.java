// Stand-in for the iFlytek SpeechPlus SDK (com.iflytek.speech.ISpeechModule), which no registry serves.
package com.iflytek.speech;

/** A speech module handed to InitListener once it is ready. */
public interface ISpeechModule {
}
