/*
 * Shows every row of a BaseAdapter as a direct child of this LinearLayout, followed by an optional
 * footer. bindLinearLayout removes all children and rebuilds them from the adapter. setAdapter
 * moves the data-set observer to the new adapter and rebinds. After that, the observer callbacks
 * and notifyDataSetChanged also trigger a rebind. Key events are not dispatched to children.
 */
package huawei.w3.meapstore.model;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shows every row of an adapter, used in place of a ListView
 * 
 * 
 */
public class LinearLayoutForListView extends LinearLayout
{

    private BaseAdapter adapter;

    private LinearLayoutDataSetObserver mDataSetObserver;

    private View footerView;

    public LinearLayoutForListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LinearLayoutForListView(Context context)
    {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Returning false without calling super means no key event reaches the child rows or their
        // focus handling.
        return false;
    }

    /**
     * add the footerview for the linearlayoutListview
     * 
     * @param view
     */
    public void addFooterView(View view)
    {
        // Only stores the view, so the footer appears at the next bind, after the rows.
        footerView = view;
    }

    /**
     * bind the LayinearLayout
     */
    public void bindLinearLayout()
    {

        removeAllViews();// first remove all views
        if (null != adapter)
        {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++)
            {
                // Passing a null convertView and a null parent means no row view is reused, so
                // every bind creates new row views.
                View v = adapter.getView(i, null, null);
                v.setClickable(true);
                addView(v, i);
            }
        }
        if (null != footerView)
        {
            // Adding at getChildCount() puts the footer after the last row, or first when the
            // adapter is null or empty.
            addView(footerView, getChildCount());
        }
    }

    /**
     * get the adapter
     * 
     * @return
     */
    public BaseAdapter getAdapter()
    {
        return adapter;
    }

    /**
     * set the adapter
     * 
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter)
    {
        // Unregistering first stops the previous adapter from rebuilding this layout after it is
        // replaced.
        if ((null != this.adapter) && (null != mDataSetObserver))
        {
            this.adapter.unregisterDataSetObserver(mDataSetObserver);
        }
        this.adapter = adapter;

        mDataSetObserver = new LinearLayoutDataSetObserver();
        if (null != adapter)
        {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
        bindLinearLayout();
    }

    public void notifyDataSetChanged()
    {
        if (null != adapter)
        {
            // When an adapter is set, its registered observer already rebinds, so the layout is
            // rebuilt once through the observer and once by the next line.
            adapter.notifyDataSetChanged();
        }
        bindLinearLayout();
    }

    class LinearLayoutDataSetObserver extends DataSetObserver
    {
        @Override
        public void onChanged()
        {
            super.onChanged();
            bindLinearLayout();
        }

        @Override
        public void onInvalidated()
        {
            bindLinearLayout();
        }
    }
}
