/*
 * Keeps the full list of choices and a separate list of the ones currently shown. getCount,
 * getItem and getView read only the shown list. ArrayFilter, created once and then reused, builds
 * the matching list in performFiltering. publishResults then swaps it in whole and notifies the
 * views. The Filter framework runs performFiltering off the UI thread and publishResults on it, so
 * values is only ever replaced, never changed in place.
 */
package huawei.w3.localapp.todo.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestions of the pattern-matched input field: the choices that contain the typed text
 * (ignoring case), or all of them while nothing is typed.
 */
public class TodoAutoCompleteAdapter extends BaseAdapter implements Filterable {

    private final LayoutInflater inflater;

    private final List<String> originalValues;

    /**
     * Starts as a copy of all choices. Each filter result replaces it.
     */
    private List<String> values;

    private final int maxMatch;

    /**
     * Only performFiltering takes this lock, while it reads originalValues.
     */
    private final Object lock = new Object();

    private ArrayFilter filter;

    /**
     * @param originalValues the choices; null means none
     * @param maxMatch the most suggestions to show, or -1 for no limit
     */
    public TodoAutoCompleteAdapter(Context context, ArrayList<String> originalValues, int maxMatch) {
        this.inflater = LayoutInflater.from(context);
        // A non-null list is kept by reference, so later changes the caller makes to it show up in
        // the next filtering.
        this.originalValues = (originalValues == null) ? new ArrayList<String>() : originalValues;
        // A separate copy, so the shown list and the source list never share one object.
        this.values = new ArrayList<String>(this.originalValues);
        this.maxMatch = maxMatch;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever a new filter result is published.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused without checks. It must come from this same one-line TextView
        // layout.
        TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(
                android.R.layout.simple_dropdown_item_1line, parent, false));
        view.setText(values.get(position));
        return view;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ArrayFilter();
        }
        return filter;
    }

    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            List<String> matches = new ArrayList<String>();
            synchronized (lock) {
                // A null prefix becomes "", which every string contains, so all choices match.
                // Both sides are lowercased with the default locale, so case is ignored.
                String typed = (prefix == null) ? "" : prefix.toString().toLowerCase(Locale.getDefault());
                for (String value : originalValues) {
                    // The limit is checked before each choice. With maxMatch 2, the loop stops
                    // once two matches are found. With 0, nothing matches. Any negative value
                    // means no limit.
                    if (maxMatch >= 0 && matches.size() >= maxMatch) {
                        break;
                    }
                    // Null entries in the source list are skipped and never shown.
                    if (value != null && value.toLowerCase(Locale.getDefault()).contains(typed)) {
                        matches.add(value);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            values = (List<String>) results.values;
            // An empty result calls notifyDataSetInvalidated instead of notifyDataSetChanged.
            // Either way, the shown list is now the new result.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
