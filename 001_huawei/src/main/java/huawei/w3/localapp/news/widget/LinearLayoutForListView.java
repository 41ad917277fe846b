/*
 * A LinearLayout that acts as a list by building one child per adapter item, with no view
 * recycling, plus an optional footer kept last. setAdapter registers an observer so that adapter
 * change notifications rebuild every child through bindLinearLayout. A footer set by addFooterView
 * only appears on the next rebuild.
 */
package huawei.w3.localapp.news.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {
    private BaseAdapter adapter;
    private View footerView;
    private LinearLayoutDataSetObserver mDataSetObserver;

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutForListView(Context context) {
        super(context);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Returning false without calling super keeps key events from reaching this layout's
    	// children, so the rows get no key handling.
    	return false;
    }

    public void addFooterView(View v) {
        footerView = v;
    }

    public void bindLinearLayout() {
        removeAllViews();
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                // With null convertView and parent, the adapter must build a fresh view for every
                // item on each rebuild.
                View v = adapter.getView(i, null, null);
                v.setClickable(true);
                this.addView(v, i);
            }
        }
        
        if (footerView != null) {
            addView(footerView, this.getChildCount());
        }
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null && mDataSetObserver != null) {
            this.adapter.unregisterDataSetObserver(mDataSetObserver);
        }

        this.adapter = adapter;
        // A new observer on each call; the old one was unregistered above, so the previous adapter
        // no longer triggers rebuilds.
        mDataSetObserver = new LinearLayoutDataSetObserver();

        this.adapter.registerDataSetObserver(mDataSetObserver);
        bindLinearLayout();
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        bindLinearLayout();
    }

    class LinearLayoutDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            super.onChanged();
            bindLinearLayout();
        }

        @Override
        public void onInvalidated() {
            bindLinearLayout();
        }

    }
}
