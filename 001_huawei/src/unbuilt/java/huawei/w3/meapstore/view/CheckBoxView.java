/*
 * Check box that observes a task and acts only when it finishes, possibly firing its own click
 * listener. The other callbacks do nothing.
 */
package huawei.w3.meapstore.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.task.observe.Observer;

/**
 * callOnClick needs API level 15, which is why the NewApi lint check is suppressed.
 */
@SuppressLint("NewApi")
public class CheckBoxView extends CheckBox implements Observer {
	private AppInfo mInfo;
	
	public CheckBoxView(Context context) {
		super(context);
	}
	
	public CheckBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setAppInfo(AppInfo info) {
		mInfo = info;
	}
	
	public AppInfo getAppInfo() {
		return mInfo;
	}
	
	public void notifyStart() {}
	
	public void notifyChanged(int per) {}
	
	public void notifyFinished() {
		post(new Runnable() {
			@Override
			public void run() {
				// Only when the download status is still "0" at finish does it disable the box,
				// invoke its click listener through callOnClick and then make it unclickable.
				// callOnClick calls the listener directly, without toggling the checked state and
				// regardless of the box being disabled.
				if (mInfo.getDownloadStatus().equals("0")) {
					setEnabled(false);
			        callOnClick();
					setClickable(false);
				}
			}
		});
	}
	
	public void notifyError(int errorCount, String dataUpdateTime) {}

	@Override
	public void notifyPause() {
	}
}
