/*
 * Lists chat groups from a cursor, one row per group with its name, member count and group
 * picture. bindView builds a W3SChatGroupVO from the current row and fills a ViewHolder cached in
 * the row's tag. A group whose name XmppUtil reports as the default for its jid shows a localized
 * "unrenamed" label instead of the raw name. The holder remembers the last icon URL loaded into
 * it, so rebinding with the same URL starts no new image load.
 */
package huawei.w3.contact.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.utility.Utils;
import huawei.w3.widget.MultipleImageView;
import huawei.w3.xmpp.util.XmppUtil;

public class RoomListAdapter extends CursorAdapter {

    private LayoutInflater layoutInflater;

    public RoomListAdapter(Context context) {
        super(context, null, false);
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Moves the shared cursor to the position and converts that row.
     */
    @Override
    public W3SChatGroupVO getItem(int position) {
        mCursor.moveToPosition(position);
        return W3SChatGroupVO.fromCursor(mCursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.w3s_chat_group_list_item, null);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        W3SChatGroupVO groupVO = W3SChatGroupVO.fromCursor(cursor);
        ViewHolder viewHolder = getViewHolder(view);
        String name = groupVO.getName();
        if (XmppUtil.isDefaultRoomName(groupVO.getJid(), name)) {
            viewHolder.groupName.setText(App.getAppContext()
                    .getResources().getString(R.string.chat_multi_unrename));
        } else {
            viewHolder.groupName.setText(name);
        }
        String iconUrl = groupVO.getIconUrl();
        // A group of five members shows "( 5 )".
        viewHolder.memberTotal.setText("( " + groupVO.getCount() + " )");
        //保证回收重用后，图片显示也是正确的。
        if (TextUtils.isEmpty(viewHolder.urlString)
                || !viewHolder.urlString.equals(iconUrl)) {
            // The URL is stored before loading. A row that showed URL A and is rebound with A
            // skips the load, while a new URL B replaces it; an empty stored URL always triggers a
            // load.
            viewHolder.urlString = iconUrl;
            Utils.setImageViewUrl(iconUrl, viewHolder.picture, R.drawable.contact_group_default_bg);
        }
    }

    private ViewHolder getViewHolder(View convertView) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.groupName = (TextView) convertView.findViewById(R.id.w3s_groupname);
            viewHolder.memberTotal = (TextView) convertView.findViewById(R.id.w3s_member_total);
            viewHolder.picture =
                    (MultipleImageView) convertView.findViewById(R.id.w3s_group_picture);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }

    static class ViewHolder {

        TextView groupName;
        TextView memberTotal;
        MultipleImageView picture;
        /**
         * Last icon URL loaded into picture, compared on each bind.
         */
        String urlString;
    }
}
