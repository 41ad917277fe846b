/*
 * Shows a list of clock records with one row per record, and writes each record's time and locale,
 * joined by two spaces, into a single text view. Rows are recycled through a holder stored as the
 * view's tag, so a row's layout is inflated and its view looked up only when no reused view is
 * passed in.
 */
package huawei.w3.localapp.clock.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.localapp.clock.ui.widget.ClockInfoModler;

import java.util.ArrayList;

public class ClockHistoryListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Replaced by the caller's list in the constructor, so the row count and contents follow that
     * same list object.
     */
    ArrayList<ClockInfoModler> list = new ArrayList<ClockInfoModler>();

    public ClockHistoryListAdapter(Context context, ArrayList<ClockInfoModler> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the record, so a caller that needs the record must
        // index the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // On first use the holder is built and stored as the tag; on reuse it is read back from
        // the tag, which skips the findViewById lookup.
        RecordHolder  recordHolder;
        if(view == null) {
            recordHolder = new RecordHolder();
            LayoutInflater inflater =  LayoutInflater.from(context);
            view = inflater.inflate(R.layout.clock_info_item, null);
            recordHolder.time =  (TextView) view.findViewById(R.id.clock_item_record);
            view.setTag(recordHolder);
        } else {
            recordHolder = (RecordHolder) view.getTag();
        }
        String time = list.get(position).getTime();
        String locale = list.get(position).getLocale()  ;
        recordHolder.time.setText(time+ "  " + locale );

        return view;
    }
    class RecordHolder {
        TextView time;
        TextView locale;
    }

}
