// Stand-in for a list-item helper library (android.support.v7.adapter.ViewItemFactory; not part of the support library), which no registry serves.
package android.support.v7.adapter;

/** Picks the ViewItem and view type for each list position. */
public interface ViewItemFactory {
    <T> ViewItem<?> newViewItem(T item, int position);

    <T> int getItemViewType(T item, int position);

    int getViewTypeCount();
}
