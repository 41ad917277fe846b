/*
 * Turns one string into a ListView with a row for each "#"-separated piece, shown trimmed. Each
 * row's TextView is inflated once and kept as the row's tag, so recycled rows reuse it.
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
 * 绑定设备页的条款列表：条款文字按"#"分为多条，每条一行
 */
public class BindDeviceInfoAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private String[] mDatas;

    public BindDeviceInfoAdapter(Context context, String datas) {
        mInflater = LayoutInflater.from(context);
        // Null gives zero rows. String.split drops trailing empty pieces, so "a#b#" gives two
        // rows, while "a##b" gives three with a blank middle row.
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
        TextView infoTv;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.attendance_binddevice_localstring_item, parent, false);
            infoTv = (TextView) convertView.findViewById(R.id.tv_attendance_binddevice_info_item);
            // The tag holds the TextView itself, so the view tree is searched only when a new row
            // is inflated.
            convertView.setTag(infoTv);
        } else {
            infoTv = (TextView) convertView.getTag();
        }
        infoTv.setText(mDatas[position].trim());
        return convertView;
    }
}
