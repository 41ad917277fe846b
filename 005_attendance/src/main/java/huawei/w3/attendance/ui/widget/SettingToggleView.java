/*
 * On/off switch that inflates a toggle layout into itself and shows one of two background images
 * for the current state. A tap anywhere on the view flips isOpen, swaps the image and reports the
 * new state to the listener. setToggleState sets the state and image without notifying anyone.
 */
package huawei.w3.attendance.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import huawei.w3.attendance.R;

public class SettingToggleView extends RelativeLayout {

	private ImageView mToggleBgTv;
	private boolean isOpen = false;

	public SettingToggleView(Context context) {
		super(context);
	}

	public SettingToggleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.attendance_view_toggle, this);
		mToggleBgTv = (ImageView) findViewById(R.id.iv_attendance_setting_toggle_bg);
		initEvent();
	}

	private void initEvent() {
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeToggleState();
			}
		});
	}

	/**
	 * The image changes before isOpen is updated, but the listener receives the new value; with no
	 * listener set, the change is only visual.
	 */
	public void changeToggleState() {
		if (!isOpen) {
			openToggle();
			isOpen = true;
		}else {
			closeToggle();
			isOpen = false;
		}
		if (mToggleListener != null) {
			mToggleListener.onToggleChanged(this, isOpen);
		}
	}

	private void closeToggle() {
		mToggleBgTv.setBackgroundResource(R.mipmap.attendance_iv_setting_toggle_close);
	}

	private void openToggle() {
		mToggleBgTv.setBackgroundResource(R.mipmap.attendance_iv_setting_toggle_open);
	}

	public interface  OnToggleListener{
		void onToggleChanged(SettingToggleView v, boolean isOpen);
	}
	
	private OnToggleListener mToggleListener;
	public void setOnToggleListener(OnToggleListener listener){
		mToggleListener = listener;
	}
	
	/**
	 * The listener is not called here, so restoring a saved state raises no change event.
	 */
	public void setToggleState(boolean isToggleOpen){
		isOpen= isToggleOpen;
		if(isOpen){
			openToggle();
		}else {
			closeToggle();
		}
	}
}
