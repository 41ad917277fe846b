// Stand-in for a list-item helper library (android.support.v7.adapter.ViewItem; not part of the support library), which no registry serves.
package android.support.v7.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Makes and fills the row view for one kind of list item. */
public interface ViewItem<T> {
    View newView(Context context, T item, ViewGroup parent);

    void bindView(View view, Context context, T item, int scrollState);
}
