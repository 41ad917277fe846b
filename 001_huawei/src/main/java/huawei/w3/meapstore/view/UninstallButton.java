/*
 * Button that observes a task and reacts only when it finishes. On finish it becomes visible if an
 * AppInfo has been attached and invisible otherwise. The start, progress and error callbacks post
 * empty runnables and pause does nothing, so visibility stays as the layout set it until the task
 * completes.
 */
package huawei.w3.meapstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.task.observe.Observer;

public class UninstallButton extends Button implements Observer {
    private AppInfo mInfo = null;

    public UninstallButton(Context context) {
        super(context);
    }

    public UninstallButton(Context context, AttributeSet attrs) {
        super(context, attrs);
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

            }
        });
    }

    public void notifyChanged(int per) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

            }

        };
        post(runnable);
    }

    public void notifyFinished() {
        post(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE rather than GONE keeps the button's space in the layout, so
                // neighboring views do not shift.
                if (mInfo == null) {
                    setVisibility(View.INVISIBLE);
                } else {
                    setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void notifyError(int errorCount, String dataUpdateTime) {
        post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    public void notifyPause() {
    
    }

}
