/*
 * A TextView that copies its pressed state onto other views added with addSyncState. Two instances
 * that add each other are pressed and released together.
 */
package huawei.w3.container.magnet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 互相同步按压状态.
 *
 */
public class SyncStateTextView extends TextView {

    public SyncStateTextView(Context context) {
        super(context);
    }

    public SyncStateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncStateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private List<View> syncViews;
    private final Object lock = new Object();

    /**
     * Runs when the drawable state changes, such as on press or release, and sets the same pressed
     * flag on every registered view.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        synchronized (lock) {
            if (syncViews != null && syncViews.size() > 0) {
                for (View v : syncViews) {
                    if (v != null) {
                        v.setPressed(isPressed());
                    }
                }
            }
        }
    }

    /**
     * 添加同步按压状态的View.
     *
     * @param view
     */
    public void addSyncState(View view) {
        if (view == null) {
            return;
        }
        // The list is created on the first add. Before that the list is null and the loop above is
        // skipped. The same view may be added more than once.
        if (syncViews == null) {
            syncViews = new ArrayList<View>();
        }
        synchronized (lock) {
            syncViews.add(view);
        }
    }
}
