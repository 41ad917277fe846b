/*
 * Shows nearby friends from an MPListAdapter list, each row with location, name and state text.
 * For a new row, getView inflates it, builds its holder with getHolder and stores the holder in
 * the tag. For a recycled row it reuses the tagged holder. It then fills the texts from the item
 * at that position.
 */
package huawei.w3.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.mjet.widget.adpter.MPListAdapter;
import com.huawei.mjet.widget.imageview.MPWebImageView;

import huawei.w3.R;
import huawei.w3.contact.vo.W3SNearbyFriendVO;

import java.util.List;

public class W3SNearbyFriendAdapter extends MPListAdapter<W3SNearbyFriendVO> {

    private LayoutInflater inflater;

    public W3SNearbyFriendAdapter(Context context, List<W3SNearbyFriendVO> items) {
        super(context, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.w3s_nearby_friend_list_item, null);
            holder = getHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // When the item is null, the row is returned without setting any text.
        W3SNearbyFriendVO nearbyFriendVO = (W3SNearbyFriendVO) getItem(position);
        if (nearbyFriendVO != null) {
            holder.location.setText(nearbyFriendVO.getLoaction());
            holder.name.setText(nearbyFriendVO.getName());
            // Concatenating an empty string turns the state value into text for setText.
            holder.state.setText(nearbyFriendVO.getState() + "");
        }
        return convertView;
    }

    /**
     * Builds a fresh holder on each call and does not tag the view; getView sets the tag itself.
     */
    public ViewHolder getHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.location = (TextView) convertView.findViewById(R.id.w3s_location);
        holder.name = (TextView) convertView.findViewById(R.id.w3s_name);
        holder.state = (TextView) convertView.findViewById(R.id.w3s_state);
        holder.picture = (MPWebImageView) convertView.findViewById(R.id.w3s_picture);
        return holder;
    }

    static class ViewHolder {

        TextView location;
        TextView name;
        MPWebImageView picture;
        TextView state;
    }

}
