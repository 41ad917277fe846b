/*
 * Progress bar that observes a task and is shown only while the task runs. It is hidden when
 * created, made visible on start or progress, and hidden with progress reset to 0 on finish, error
 * or pause. Every callback except notifyPause posts its view change to the view's UI thread, so a
 * worker thread may call them.
 */
package huawei.w3.meapstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.task.observe.Observer;

public class StoreProgressBar extends ProgressBar implements Observer {
	private AppInfo mInfo;
	
	public StoreProgressBar(Context context) {
		super(context);
		init();
	}
	
	public StoreProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		setVisibility(View.GONE);
	}
	
	public void setAppInfo(AppInfo info) {
		mInfo = info;
	}
	
	public AppInfo getAppInfo() {
		return mInfo;
	}
	
	public void notifyStart() {
		post(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.VISIBLE);
			}
		});
	}
	
	public void notifyChanged(int per) {
		final int progress = per;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				setProgress(progress);
				// When the app's mobile type is "5", reaching 100 hides the bar at once instead of
				// waiting for notifyFinished. setAppInfo must have been called before any progress
				// arrives, because this line reads mInfo.
				if (mInfo.getAppMobileType().equals("5") && progress == 100) {
					setVisibility(View.GONE);
				}
			}
		};
		post(runnable);
	}
	
	public void notifyFinished() {
		post(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.GONE);
				setProgress(0);
			}
		});
	}
	
	public void notifyError(int errorCount, String dataUpdateTime) {
		post(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.GONE);
				setProgress(0);
			} 
		});
	}

	@Override
	public void notifyPause() {
		// This callback runs directly instead of being posted, so the caller must already be on
		// the UI thread.
		setVisibility(View.GONE);
		setProgress(0);
	}
}
