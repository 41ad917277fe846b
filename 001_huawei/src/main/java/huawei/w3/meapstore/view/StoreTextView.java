/*
 * Text view that observes a task and stays hidden except to show an error message. Start, progress
 * and finish each post a hide to the UI thread. notifyError makes the view visible and chooses a
 * localized string by error code, looking the resource up by name through CR.
 */
package huawei.w3.meapstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import huawei.w3.meapstore.task.observe.Observer;

public class StoreTextView extends TextView implements Observer {
    public StoreTextView(Context context) {
        super(context);
        init();
    }

    public StoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The view stays hidden until an error is reported.
     */
    private void init() {
        setVisibility(View.GONE);
    }

    /**
     * Hiding on start clears any error message left from an earlier run.
     */
    public void notifyStart() {
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        });
    }

    public void notifyChanged(int per) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        };
        post(runnable);
    }

    public void notifyFinished() {
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.GONE);
            }
        });
    }

    public void notifyError(final int errorCount, String dataUpdateTime) {
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                // Only codes 100, 101 and 102 set text, using the network, newer-client and
                // app-release resources. Any other code still shows the view, with whatever text
                // it already had.
                switch (errorCount) {
                case 100:
                    setText(getContext().getText(
                            CR.getStringsId(getContext(), "app_update_need_network")));
                    break;
                case 101:
                    setText(getContext().getText(
                            CR.getStringsId(getContext(), "app_update_need_newclient")));
                    break;
                case 102:
                    setText(getContext().getText(
                            CR.getStringsId(getContext(), "app_update_need_release_app")));
                    break;
                }
            }
        });
    }

    /**
     * Pausing leaves the view unchanged.
     */
    @Override
    public void notifyPause() {
    }
}
