/*
 * Lists the "#"-separated pieces of one text, trimmed, in the FAQ row layout. The question view is
 * hidden, so each piece shows in the answer view, with a divider under every row but the last.
 */
package huawei.w3.attendance.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import huawei.w3.attendance.R;

/**
 * 本地文字列表（规则、使用说明）：一段资源文字按"#"分为多条，每条一行
 */
public class LocalStringAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private String[] mDatas;

    public LocalStringAdapter(Context context, String datas) {
        mInflater = LayoutInflater.from(context);
        // Null gives no rows. Split drops trailing empty pieces, so "a#b#" gives two rows, while
        // "a##b" gives three with a blank middle.
        mDatas = datas == null ? new String[0] : datas.split("#");
    }

    @Override
    public int getCount() {
        return mDatas.length;
    }

    @Override
    public Object getItem(int position) {
        return mDatas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.attendance_setting_localstring_item, parent, false);
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_attendance_faq_item_qusetion);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_attendance_faq_item_answer);
            holder.line = convertView.findViewById(R.id.tv_attendance_faq_item_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind, so only the content view takes space in the shared layout.
        holder.titleTv.setVisibility(View.GONE);
        holder.contentTv.setText(mDatas[position].trim());
        // For three pieces, positions 0 and 1 show the line and 2 hides it. It is reset each time
        // because recycled rows keep their old visibility.
        holder.line.setVisibility(position == mDatas.length - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView titleTv;

        TextView contentTv;

        View line;
    }
}
