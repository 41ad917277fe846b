/*
 * Runs a popup that controls paragraph-based text-to-speech playback: a play/pause toggle,
 * previous and next paragraph buttons, a progress bar and time labels. User actions are forwarded
 * to OnVoiceControlListener, and ParagraghTtsListener callbacks update the controls. In
 * onCheckedChanged, a checked toggle means pause, and the TTS callbacks set it through
 * setCheckedByUse with false as the second argument. isFirstClick decides whether unchecking
 * starts or resumes playback, and reset, onComplete and onError set it back so the next play
 * starts fresh. A listener must be set before any user action, since it is called without a null
 * check.
 */
package huawei.w3.localapp.news.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.news.utility.BasePopupWindow;
import huawei.w3.voice.tts.base.ParagraghTtsListener;

public class VoiceController extends BasePopupWindow implements ParagraghTtsListener,View.OnClickListener,SeekBar.OnSeekBarChangeListener,CheckBoxEx.OnCheckedChangeListener {

	private SeekBar mSeekBar;
	private CheckBoxEx mPlayControl;
	private Button mPreParagraph;
	private Button mNextParagraph;
	private TextView mCurrentTime;
	private TextView mTotalTime;
	
	private OnVoiceControlListener mListener;
	/**
	 * Stays true until the first unpause has called onVoiceStart.
	 */
	private boolean isFirstClick = true;
	
	/**
	 * Turns seconds into HH:MM:SS. For example, 3725 becomes 1 h, 2 min, 5 s, or "01:02:05". Hours
	 * do not wrap, so 360000 gives "100:00:00".
	 */
	private String timeFormatted(int time){
		int hour = time / 3600;
		int miniter = (time % 3600) / 60;
		int second = (time % 60);
		
		return fillUp(hour) + ":" + fillUp(miniter) + ":" + fillUp(second);
	}
	
	private String fillUp(int i){
		return i <= 9 ? "0" + i : String.valueOf(i);
	}
	
	public VoiceController(Activity ctx, View view) {
		super(ctx, view);
		setDisplayOrientation(AnimaPopupLayout.Orientation.TOP);
	}

	@Override
	public View onCreateView(Context ctx, LayoutInflater inflater) {
		View contentView = inflater.inflate(CR.getLayoutId(ctx, "news_toolbar_play"), null);
		
        mSeekBar = (SeekBar) contentView.findViewById(CR.getIdId(ctx, "prgoress_bar"));
        mPlayControl = (CheckBoxEx) contentView.findViewById(CR.getIdId(ctx, "controller"));
        mPreParagraph = (Button) contentView.findViewById(CR.getIdId(ctx, "pre_paragraph"));
        mNextParagraph = (Button) contentView.findViewById(CR.getIdId(ctx, "next_paragraph"));
        mCurrentTime = (TextView) contentView.findViewById(CR.getIdId(ctx, "current_time"));
        mTotalTime = (TextView) contentView.findViewById(CR.getIdId(ctx, "total_time"));
        
        // Starts checked, which is the not-playing state.
        mPlayControl.setCheckedByUse(true, false);
        mPlayControl.setOnCheckedChangeListener(this);
        mCurrentTime.setOnClickListener(this);
        mPreParagraph.setOnClickListener(this);
        mNextParagraph.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);
        
        return contentView;
	}
	
	/**
	 * 设置语音播放控制监听
	 */
	public void setOnVoiceControlListener(OnVoiceControlListener l) {
		mListener = l;
	}

	/**
	 * 语音停止播放,重置控件
	 */
	public void reset(){
		// Sets the toggle up to start fresh and tells the listener to stop. It does not change the
		// toggle's checked state.
		isFirstClick=true;
		mListener.onVoiceStop();
	}

	public interface OnVoiceControlListener {
		public void onVoiceStart();
		public void onVoicePause();
		public void onVoiceResume();
		public void onVoiceStop();
		public void onPreParagraph();
		public void onNextParagraph();
		public void onSheek(int position);
	}

	@Override
	public void onStart() {
		// Playing callbacks uncheck the toggle and pausing or stopping ones check it, always with
		// false as the second argument.
		mPlayControl.setCheckedByUse(false, false);
	}

	@Override
	public void onPause() {
		mPlayControl.setCheckedByUse(true, false);
	}

	@Override
	public void onResume() {
		mPlayControl.setCheckedByUse(false, false);
	}

	@Override
	public void onStop() {
		mPlayControl.setCheckedByUse(true, false);
	}

	@Override
	public void onProgress(int percent) {
		mSeekBar.setProgress(percent);
	}

	@Override
	public void onTime(int curTime, int totalTime) {
		// When the current time equals the total, as at the end or at 0 of 0, both labels show
		// zero time.
		if(curTime != totalTime){
			mCurrentTime.setText(timeFormatted(curTime));
	        mTotalTime.setText(timeFormatted(totalTime));
		}else{
			mCurrentTime.setText("00:00:00");
			mTotalTime.setText("00:00:00");
		}
	}

	@Override
	public void onComplete() {
		isFirstClick = true;
		mPlayControl.setCheckedByUse(true, false);
		// Both paragraph buttons stay disabled until the next onParagraph call enables them again.
		mPreParagraph.setEnabled(false);
		mNextParagraph.setEnabled(false);
	}

	@Override
	public void onParagraph(int cur, int total) {
		// cur is zero-based, so cur == total - 1 is the last paragraph. With one paragraph (cur 0,
		// total 1), both buttons are disabled.
		if(cur == 0){
			mPreParagraph.setEnabled(false);
		}else{
			mPreParagraph.setEnabled(true);
		}
		
		if((total - 1) == cur){
			mNextParagraph.setEnabled(false);
		}else{
			mNextParagraph.setEnabled(true);
		}
		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Reports a seek only when the drag ends, using the bar's progress, which is the same
		// value that onProgress sets.
		mListener.onSheek(seekBar.getProgress());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == CR.getIdId(getContext(), "pre_paragraph")){
			mListener.onPreParagraph();
		}else if(id == CR.getIdId(getContext(), "next_paragraph")){
			mListener.onNextParagraph();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked,
			boolean isUse) {

		// Changes with isUse false are ignored. Otherwise checked pauses, and unchecked either
		// starts, the first time, or resumes.
		if (isUse) {
			if (isChecked) {
				mListener.onVoicePause();
			} else {
				if (isFirstClick) {
					mListener.onVoiceStart();
					isFirstClick = false;
				} else {
					mListener.onVoiceResume();
				}
			}
		}
	}

	@Override
	public void onError() {
		// An error is treated as a stop, which also resets the start or resume choice.
		reset();
	}

}
