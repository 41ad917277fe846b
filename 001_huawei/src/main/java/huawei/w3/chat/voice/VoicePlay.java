/*
 * Plays recorded voice messages in a chat list and animates the bubble of the message being
 * played. getInstance builds one shared player on its first call, choosing an AMR subclass backed
 * by MediaPlayer or a Speex subclass that decodes on a background thread; later calls ignore the
 * type. Each subclass's play stops any current playback, records the view, list position and
 * message through the base play, then starts the sound. stop halts the audio, stops the animation,
 * restores the static icon and clears the tracked state.
 */
package huawei.w3.chat.voice;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.chat.vo.Msg;
import huawei.w3.chat.voice.speex.SpeexDecoder;

import java.io.File;

public abstract class VoicePlay {
	private static VoicePlay instance;
	protected int lastPosition = -1;
	protected TextView lastView;
	private Msg lastMsg;
	
	/**
	 * Double-checked locking builds the instance once; a type other than AMR or SPEEX leaves it
	 * null.
	 */
	public static VoicePlay getInstance(Common.VoiceType type){
		if(instance == null){
			synchronized(VoicePlay.class){
				if(instance == null){
					if(type == Common.VoiceType.AMR){
						instance = new AmrPlay();
					}else if(type == Common.VoiceType.SPEEX){
						instance = new SpeexPlay();
					}
				}
			}
		}
		return instance;
	}
	/**
	 * The check uses contains, not endsWith, so the extension may appear anywhere in the path; the
	 * file must also exist.
	 */
	public static boolean isVoiceFile(String filePath){
		if(filePath.contains(Common.getFileExt())){
			File file = new File(filePath);
			if(file.exists()){
				return true;
			}
		}
		return false;
	}
	
	public void play(String filePath, TextView view, int position, Msg msg){
		this.lastMsg = msg;
		this.lastView = view;
		this.lastPosition = position;
		playAnim(view);
	}
	
	public void playAnim(TextView view){
		if(view != null){
			Drawable[] drawable=view.getCompoundDrawables();
			for(int i=0;i<drawable.length;i++){
				if(drawable[i]!=null&& drawable[i] instanceof AnimationDrawable){
				    AnimationDrawable animationFromDrawable = (AnimationDrawable) drawable[i];
				    animationFromDrawable.start();
				    break;
				}
			}
		}
	}
	
	public void stop(){
		if(lastView != null){
			Drawable[] drawable=lastView.getCompoundDrawables();
			for(int i=0;i<drawable.length;i++){
				if(drawable[i]!=null&& drawable[i] instanceof AnimationDrawable){
					AnimationDrawable animationFromDrawable = (AnimationDrawable) drawable[i];
					animationFromDrawable.stop();
					break;
				}
			}
			// The view tag separates incoming from outgoing bubbles: "from" puts the static icon
			// on the left, anything else puts it on the right.
			if(lastView.getTag().equals("from")){
				lastView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.chatfrom_voice_playing, 0, 0, 0);
			}else{
				lastView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chatto_voice_playing, 0);
			}
		}
		// These are cleared even when no view was tracked, so getLastPosition returns -1 after any
		// stop.
		lastView = null;
		lastMsg = null;
		lastPosition = -1;
	}
	
	public abstract int getSeconds(String fileName);
	
	public abstract boolean isPlaying();
	
	public int getLastPosition(){
		return lastPosition;
	}
	
	public Msg getLastMsg(){
		return lastMsg;
	}
	public void setLastPosition(int lastPosition) {
		this.lastPosition = lastPosition;
	}


	private static class SpeexPlay extends VoicePlay{
		private SpeexDecoder speexdec;
		private Handler handler;
		
		public SpeexPlay(){
			this.handler = new Handler();
			this.speexdec = new SpeexDecoder();
		}
		
		@Override
		public void play(String fileName, final TextView view, final int position, Msg msg) {
			try {
				// Stopping first ends the previous message and resets its icon before this
				// message's state is recorded.
				stop();
				
				super.play(fileName, view, position, msg);
				
				speexdec = new SpeexDecoder(fileName);
				speexdec.setOnCompletionListener(new SpeexDecoder.OnCompletionListener() {
					@Override
					public void onCompletion() {
						// The decoder calls back from its decoding thread, so the stop, which
						// changes views, is posted to the thread that built this player.
						handler.post(new Runnable(){
							@Override
							public void run() {
								SpeexPlay.this.stop();
							}
						});
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// decode blocks until playback ends, so each play call runs it on a new thread.
			Thread th = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						if (speexdec != null)
							speexdec.decode();
					} catch (Exception t) {
						t.printStackTrace();
					}
				}
			});
			th.start();
		}


		@Override
		public void stop() {
			if (speexdec != null && speexdec.isPlaying()) {
				speexdec.stop();
			}
			super.stop();
		}
		@Override
		public int getSeconds(String fileName) {
			return speexdec.getSeconds(fileName);
		}
		@Override
		public boolean isPlaying() {
			return speexdec!=null && speexdec.isPlaying();
		}
	}
	
	private static class AmrPlay extends VoicePlay{
		private MediaPlayer mediaPlayer;
		
		public AmrPlay() {
			mediaPlayer = new MediaPlayer();
		}

		@Override
		public void play(String fileName, TextView view, int position, Msg msg) {
			try {
				stop();
				
				super.play(fileName, view, position, msg);
				
				// load again
				mediaPlayer.reset();
				mediaPlayer.setDataSource(fileName);
				mediaPlayer.prepare();
				mediaPlayer.start();
				
				// 添加播放回调
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						AmrPlay.this.stop();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void stop() {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			
			super.stop();
		}

		@Override
		public int getSeconds(String fileName) {
			int seconds = 0;
			if(mediaPlayer != null){
				// Duration probing reuses the playback MediaPlayer, so calling it during playback
				// resets that player.
				mediaPlayer.reset();
				try {
					mediaPlayer.setDataSource(fileName);
					mediaPlayer.prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
				seconds = mediaPlayer.getDuration() / 1000;
			}

			// Durations are capped at 15 seconds, the recording limit; e.g. 17400 ms gives 17,
			// reported as 15.
			if(seconds > 15){
				seconds = 15;
			}
			
			return seconds;
		}
		
		@Override
		public boolean isPlaying() {
			return mediaPlayer!= null && mediaPlayer.isPlaying();
		}
	}
	
}
