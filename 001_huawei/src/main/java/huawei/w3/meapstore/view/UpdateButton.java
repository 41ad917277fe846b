/*
 * Button that observes an app update task and mirrors its state in its label, its tag and the
 * attached AppInfo. Each callback posts to the UI thread: start shows a waiting label, progress
 * shows cancel, finish turns it into a green open-app button and notifies the finished and one-key
 * listeners, and pause or error go back to the update label. The tag reads "1" while running, "0"
 * when idle and "-1" once finished. Every callback reads mInfo, so setAppInfo must be called
 * before any of them runs.
 */
package huawei.w3.meapstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.huawei.mjet.utility.CR;

import huawei.w3.base.App;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.task.observe.Observer;

public class UpdateButton extends Button implements Observer {
	private AppInfo mInfo;
	/**
	 * List position passed to IUpdateFinishedListener.updateFinished on finish; it defaults to 0.
	 */
	private int position = 0;
	private OnChagenStuatsListener onChagenListener;
	private OnOneKeyButtonListener onOneKeyButtonListener;
	public void setOnChagenStuatsListener(OnChagenStuatsListener onChagenListener){
		this.onChagenListener = onChagenListener;
	}
	public void setOnOneKeyButtonListener(OnOneKeyButtonListener onOneKeyButtonListener){
		this.onOneKeyButtonListener = onOneKeyButtonListener;
	}
	/**
	 * Fired when a type-"5" app's progress reaches 100.
	 */
	public interface OnChagenStuatsListener{
		public void onChagenStuats();
	}
	/**
	 * onCancel fires when a type-"5" app's progress reaches 100; onComplete fires on finish.
	 */
	public interface OnOneKeyButtonListener{
		public void onCancel();
		public void onComplete();
	}
	public UpdateButton(Context context) {
		super(context);
	}
	
	public UpdateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void notifyStart() {
		post(new Runnable() {
			@Override
			public void run() {
				setText(getContext().getText(CR.getStringsId(getContext(), "store_install_wait")));
				// Install status is "0" while running, "1" after finish and "-1" after pause or
				// error.
				mInfo.setInstallStatus("0");
			}
		});
	}
		
	public void notifyChanged(int per) {
		final int per1 = per;
		post(new Runnable() {
			@Override
			public void run() {
				setTag("1");
				setText(getContext().getText(CR.getStringsId(getContext(), "appstore_cancel")));
				// For mobile type "5", progress 100 resets the button to the update label with tag
				// "0" and fires both the one-key cancel and status-change listeners. Any progress
				// value below 100 keeps the cancel label and tag "1".
				if (mInfo.getAppMobileType().equals("5")) {
					if(per1==100){
						setText(getContext().getText(CR.getStringsId(getContext(), "store_update")));
						if(onOneKeyButtonListener!=null){
							onOneKeyButtonListener.onCancel();
						}
						if(onChagenListener!=null){
							onChagenListener.onChagenStuats();
						}
						setTag("0");
					}
		        }else{
		        	setTag("1");
		        	setText(getContext().getText(CR.getStringsId(getContext(), "appstore_cancel")));
		        }	
			}
		});
	}

	public void notifyFinished() {
		post(new Runnable() {
			@Override
			public void run() {
				setText(getContext().getText(CR.getStringsId(getContext(), "store_open_app")));
				setTag("-1");
				setBackgroundResource(CR.getDrawableId(getContext(), "green_btn_bg"));
				setTextColor(getContext().getResources().getColorStateList(CR.getColorId(getContext(), "x61b93a")));
				mInfo.setInstallStatus("1");
				mInfo.setDownloadStatus("1");
				// The finished listener receives the stored position, so setPosition must be set
				// for this row before the task ends.
				if (finishedListener != null) {
					finishedListener.updateFinished(position);
				}
				if(onOneKeyButtonListener!=null){
					onOneKeyButtonListener.onComplete();
				}
				mInfo.setUpdates(false);
				// The update flag is cleared first, so the entry stored in App under the app name
				// already reads as not needing an update.
				App.setListItemObj(mInfo.getAppName(), mInfo);
			}
		});
	}

	/**
	 * Pause and error share one reset: update label, tag "0" and install status "-1".
	 */
	public void notifyPause() {
		post(new Runnable() {
			@Override
			public void run() {
				setText(getContext().getText(CR.getStringsId(getContext(), "store_update")));
				setTag("0");
				mInfo.setInstallStatus("-1");
			}
		});
	}

	public void notifyError(int errorCount, String dataUpdateTime) {
		post(new Runnable() {
			@Override
			public void run() {
				setText(getContext().getText(CR.getStringsId(getContext(), "store_update")));
				setTag("0");
				mInfo.setInstallStatus("-1");
			}
		});
	}

	public void setAppInfo(AppInfo info) {
		mInfo = info;
	}

	public AppInfo getAppInfo() {
		return mInfo;
	}

	public void setPosition(int position) {
		this.position  = position;
	}

	public int getPosition() {
		return position;
	}
	
	/**
	 * Optional; notifyFinished skips it when it is null.
	 */
	private IUpdateFinishedListener finishedListener;
	public void setUpdateFinishedListener(IUpdateFinishedListener listener) {
		finishedListener = listener;
	}

	public static interface IUpdateFinishedListener {
		void updateFinished(int position);
	}
	
}
