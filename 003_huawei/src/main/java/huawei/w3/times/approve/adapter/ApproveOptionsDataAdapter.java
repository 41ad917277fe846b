/*
 * Shows a list of option strings in a drop-down, one inflated row per option, and passes taps to
 * the listener given through setOnItemClickListener. Rows are recycled through a holder kept in
 * each view's tag, so a row's text view is looked up only when the row is first inflated. The
 * click handler is attached directly to each row view instead of going through the list's own
 * item-click mechanism.
 */
package huawei.w3.times.approve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import huawei.w3.times.R;

import java.util.List;

/**
 * 审批筛选下拉框（周、项目、员工）的选项列表；点击一行时把该行位置交给 MyItemClickListener
 */
public class ApproveOptionsDataAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<String> options;

    private MyItemClickListener onItemClickListener;

    public ApproveOptionsDataAdapter(Context context, List<String> options) {
        this.inflater = LayoutInflater.from(context);
        this.options = options;
    }

    @Override
    public int getCount() {
        // A null options list reports zero rows instead of failing.
        return options != null ? options.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OptionHolder holder;
        // Only a newly inflated row gets a holder; a recycled row already carries one in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.times_batchapprove_drop_down_item, null);
            holder = new OptionHolder();
            holder.optionTextView = (TextView) convertView.findViewById(R.id.option_text_view);
            convertView.setTag(holder);
        } else {
            holder = (OptionHolder) convertView.getTag();
        }
        holder.optionTextView.setText(options.get(position));
        // A new listener is set on every bind because a recycled row may now stand for a different
        // position. The adapter's listener field is read at click time, so a listener set after
        // binding still receives taps.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(MyItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 选项点击监听
     */
    public interface MyItemClickListener extends AdapterView.OnItemClickListener {
        /**
         * @param view 被点击的行
         * @param position 行的位置
         */
        void onItemClick(View view, int position);
    }

    private static class OptionHolder {
        TextView optionTextView;
    }
}
