// Stand-in for a list-item helper library (android.support.v7.adapter.AbsViewItem; not part of the support library), which no registry serves.
package android.support.v7.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A ViewItem that reuses the recycled row when there is one. */
public abstract class AbsViewItem<T> implements ViewItem<T> {
    public AbsViewItem() {
    }

    public View getView(Context context, T item, View convertView, ViewGroup parent, int scrollState) {
        View view = convertView != null ? convertView : newView(context, item, parent);
        bindView(view, context, item, scrollState);
        return view;
    }
}
