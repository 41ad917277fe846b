/*
 * Records microphone audio straight to an AMR narrowband file through the platform MediaRecorder,
 * so encode does no work and returns 0. prepare builds and configures the recorder, start begins
 * capture, getVolume samples the peak amplitude, and stop releases the recorder and clears the
 * field so that a later prepare builds a fresh one.
 */
package huawei.w3.chat.voice;

import android.media.MediaRecorder;

import com.huawei.mjet.utility.LogTools;

import java.io.IOException;

public class AmrRecorder implements IRecorder{
	private MediaRecorder mediaRecorder;
	private int volume=0;
	@Override
	public void prepare(String fileName) {
		 // Configuration runs only when no recorder exists; a second prepare before stop keeps the
		 // first output file and only repeats prepare.
		 if(mediaRecorder==null) {
	            mediaRecorder = new MediaRecorder();
	            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
	            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	            mediaRecorder.setAudioEncodingBitRate(4750);
	            mediaRecorder.setOutputFile(fileName);
	        }
	        try {
	            mediaRecorder.prepare();
	        } catch (IllegalStateException e) {
	        	 LogTools.e(e);
	        } catch (IOException e) {
	        	 LogTools.e(e);
	        }
	}

	@Override
	public void start() {
		try {
            mediaRecorder.start();
            volume = 0;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
	}

	@Override
	public int encode() {
		return 0;
	}

	@Override
	public void stop() {
		if(mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                LogTools.e(e);
            } finally {
                // Release runs even when stop throws, and clearing the field makes a second stop
                // call do nothing.
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
	}

	@Override
	public int getVolume() {
		int amp = 0;
        if(mediaRecorder != null) {
            amp = mediaRecorder.getMaxAmplitude();
        }
        LogTools.i("amp="+amp);
        // getMaxAmplitude gives the peak since the previous call, and dividing by 1500 maps it to
        // a coarse level, e.g. 9000 gives 6; after stop the level is 0.
        volume = amp/1500;
		return volume;
	}

}
