/*
 * A LinearLayout that tells one optional listener when it is detached from its window, passing
 * itself as the view. A later setOnDetachedListener call replaces the listener, and null turns the
 * callback off.
 */
package huawei.w3.localapp.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class DetachedCallbackLayout extends LinearLayout {
    private OnDetachedListener mListener;

    public DetachedCallbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachedCallbackLayout(Context context) {
        super(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Base detach handling runs first, so the listener sees an already detached view.
        super.onDetachedFromWindow();

        if (mListener != null) {
            mListener.onDetached(this);
        }
    }

    public void setOnDetachedListener(OnDetachedListener l) {
        mListener = l;
    }

    public interface OnDetachedListener {
        void onDetached(View v);
    }
}
