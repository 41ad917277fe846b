/*
 * Runs one voice-recording session on a worker thread, driving an AMR or Speex recorder chosen
 * from Common's format. run prepares a file named after the start time, waits on a monitor until
 * setRecording(true) wakes it, records until the flag goes false, and reports the result through
 * RecordListener. A 15-second CountDownTimer sends volume and countdown updates, clears the
 * too-short flag after one second and ends recording when it expires.
 */
package huawei.w3.chat.voice;

import android.os.CountDownTimer;

import com.huawei.mjet.utility.LogTools;

public class VoiceRecord implements Runnable {
	private IRecorder recorder;
	private String fileName;
	private long startTime;
	private static final int MAX_VOLUME = 11;
	private final Object mutex = new Object();
	private volatile boolean isRecording;
	private boolean isShort;
	private boolean isRecordSuccessfull;
	public RecordListener recordListener;	

	public VoiceRecord() {
		if(Common.getVoiceType() == Common.VoiceType.AMR) {
			recorder = new AmrRecorder();
		} else if(Common.getVoiceType() == Common.VoiceType.SPEEX) {
			recorder = new SpeexRecorder();
		}
	}
	
	
	public void setRecordListener(RecordListener recordListener) {
		this.recordListener = recordListener;
	}
	
	
	@Override
	public void run() {
		try {
			startTime = System.currentTimeMillis();
			fileName = Common.getVoiceDir() + startTime+"."+Common.getFileExt();
			recorder.prepare(fileName);
			isRecordSuccessfull = true;
            synchronized (mutex) {
                // The loop also guards against spurious wakeups; if setRecording(true) already
                // ran, the flag is set and no wait happens.
                while (!isRecording) {
                    try {
                        mutex.wait();
                    } catch (InterruptedException e) {
                    	LogTools.e(e);
                    }
                }
            }
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            recorder.start();
            startTime = System.currentTimeMillis();
            if(recordListener != null) {
            	recordListener.startRecording();
            }
            startPromptThread();
            
            while (isRecording){
            	// A read of zero or fewer samples ends the loop and is reported as missing
            	// microphone permission.
            	isRecordSuccessfull = recorder.encode() > 0;
            	if(!isRecordSuccessfull) {
            		break;
            	}
            }
            
            recorder.stop();
            timer.cancel();
            
            if (!isRecordSuccessfull) {
                recordListener.showNoPermission();
                Thread.sleep(1000);
                if (recordListener != null) {
                    recordListener.finishRecording(null);
                }
                return;
            }
            
            // isShort is still true when recording ended within the first second of the timer, so
            // no file path is delivered.
            if (isShort) {
                Thread.sleep(600);
                if (recordListener != null) {
                    recordListener.finishRecording(null);
                }
            } else {
                if (recordListener != null) {
                    recordListener.finishRecording(fileName);
                }
            }
		} catch (Exception e) {
			LogTools.e(e);
		}finally {
			if(recordListener != null) {
				recordListener.closePopWindow();
			}
		}
	}
	
	public void setRecording(boolean isRecording) {
        synchronized (mutex) {
        	// Stopping sleeps 500 ms while holding the monitor, so the last half second is still
        	// captured before the loop sees the flag.
        	if(!isRecording) {
        		try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					LogTools.e(e);
				}
        	}
        	
        	this.isRecording  = isRecording;
        	if(this.isRecording) {
        		mutex.notify();
        	}
        }
    }
	
	public boolean isRecording() {
		synchronized (mutex) {
			return isRecording;
		}
	}
	
	private void startPromptThread() {
        isShort = true;
        timer.cancel();
        timer.start();
    }
	
	/**
	 * The timer is built with the object, so the constructing thread needs a Looper; it ticks
	 * every 200 ms for 15 s, and onFinish stops recording at the limit.
	 */
	CountDownTimer timer = new CountDownTimer(15 * 1000, 200) {
        @Override
        public void onTick(long millisUntilFinished) {

        	if (isRecording()) {
            	// The countdown appears only in the last six seconds; e.g. 5800 ms left shows 5.
            	if(millisUntilFinished <= 6 * 1000) {
            		recordListener.changeCountDown((int) millisUntilFinished / 1000);
            	}
        		
        		// After one second of recording the clip no longer counts as too short.
        		if(millisUntilFinished <= 14 * 1000) {
        			if (isShort ) {
        				isShort = false;
                    }
        		}
        		
        		if (recordListener != null && recorder != null) {
        			int volum = scaleVolume();
        			recordListener.changeVolume(volum);
        		}
        		
        	} else {
        		if (isShort) {
        			recordListener.showTooShort();
        		}
    		}
        }

        @Override
        public void onFinish() {
            setRecording(false);
        }
    };


    /**
     * Clamps the recorder's level to 0 to 11 so the listener gets a fixed range; e.g. an AMR
     * amplitude of 30000 gives 20, shown as 11.
     */
    private int scaleVolume() {
        int volume = recorder.getVolume();

        if (volume < 0) {
            volume = 0;
        } else if (volume > MAX_VOLUME) {
            volume = MAX_VOLUME;
        }

        return volume;
    }
    
    public static interface RecordListener {
    	public void changeCountDown(int countDown);
    	
    	public void changeVolume(int volume);
    	
    	public void startRecording();
    	
    	public void finishRecording(String filePath);
    	
    	public void closePopWindow();
    	
    	public void showTooShort();
    	
    	public void showNoPermission();
    }

}
