// Stand-in for the iFlytek SpeechPlus SDK (com.iflytek.speech.SynthesizerListener), which no registry serves.
package com.iflytek.speech;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Progress of one synthesis, in the shape of the SDK's AIDL callback. */
public interface SynthesizerListener extends IInterface {
    void onSpeakBegin() throws RemoteException;

    void onSpeakPaused() throws RemoteException;

    void onSpeakResumed() throws RemoteException;

    void onSpeakProgress(int percent) throws RemoteException;

    void onBufferProgress(int percent) throws RemoteException;

    void onCompleted(int code) throws RemoteException;

    abstract class Stub extends Binder implements SynthesizerListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
