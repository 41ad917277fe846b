/*
 * Keeps a pool of inflated news title rows for reuse. init fills it with 25 views on a background
 * thread, and obtain hands out a pooled view or inflates a new one. Each view returns to the pool
 * through its detach callback.
 */
package huawei.w3.localapp.news.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import huawei.w3.R;
import huawei.w3.localapp.news.widget.DetachedCallbackLayout;

import java.util.LinkedList;

public class ViewManager implements DetachedCallbackLayout.OnDetachedListener {

    private LayoutInflater mInflater;
    private LinkedList<View> mViews = new LinkedList<View>();
    private Object mLock = new Object();

    public ViewManager(Context ctx) {
        mInflater = LayoutInflater.from(ctx);
    }

    public ViewManager init() {
        new Thread() {

            @Override
            public void run() {
                // obtain and onDetached wait on the same lock, so they block until all 25 views
                // are inflated.
                synchronized (mLock) {
                    View v;
                    for (int i = 0; i < 25; i++) {
                        v = mInflater.inflate(R.layout.list_item_title_new, null);
                        ((DetachedCallbackLayout) v).setOnDetachedListener(ViewManager.this);
                        mViews.add(v);
                    }
                }
            }
        }.start();
        return this;
    }

    public View obtain() {
        synchronized (mLock) {
            // An empty pool still yields a view, registered for detach so that it joins the pool
            // later.
            if (mViews.isEmpty()) {
                View v = mInflater.inflate(R.layout.list_item_title_new, null);
                ((DetachedCallbackLayout) v).setOnDetachedListener(ViewManager.this);
                return v;
            }
        }
        return mViews.removeFirst();
    }

    // view 被移除时回调此函数，将view存到列表中
    @Override
    public void onDetached(View v) {
        synchronized (mLock) {
            mViews.add(v);
        }
    }
}
