/*
 * Shows the NearbyStation items held by the ArrayAdapter as list rows of station name and address,
 * reusing row views through a ViewHolder.
 */
package huawei.w3.localapp.hwbus.ui.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.localapp.hwbus.vo.NearbyStation;

/**
 * 附近站点列表：站点名和地址描述
 */
public class NearbyStationAdapter extends ArrayAdapter<NearbyStation> {

    public NearbyStationAdapter(Context context) {
        // Resource 0 is passed because getView inflates its own layout.
        super(context, 0);
    }

    static class ViewHolder {
        TextView tvStation;
        TextView tvDetail;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list offers no recycled view; a recycled one already
        // carries its ViewHolder as tag, so the lookups by id run once per row view.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.hwbus_search_in_map_item, null);
            holder = new ViewHolder();
            holder.tvStation = (TextView) convertView.findViewById(R.id.tv_map_title);
            holder.tvDetail = (TextView) convertView.findViewById(R.id.tv_map_snippet);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both texts are set on every call, so a reused row never keeps the previous station's
        // text.
        NearbyStation station = getItem(position);
        holder.tvStation.setText(station.getStopName());
        holder.tvDetail.setText(station.getDetail());
        return convertView;
    }
}
