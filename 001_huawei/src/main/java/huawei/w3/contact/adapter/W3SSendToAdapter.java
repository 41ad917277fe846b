/*
 * Lists recent chats from a cursor as targets to send to, each row with a name and an avatar.
 * newView inflates a row, getViewHolder caches its two child views in the view's tag, and bindView
 * converts the cursor row into a LastMsgVO to pick the name, the default picture and the photo
 * URL. getItem moves the adapter's own cursor to a position and builds the same object from it.
 */
package huawei.w3.contact.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.chat.vo.LastMsgVO;
import huawei.w3.utility.Utils;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.List;

public class W3SSendToAdapter extends CursorAdapter {
    private LayoutInflater layoutInflater;
    public W3SSendToAdapter(Context context) {
        super(context, null, false);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder viewHolder = this.getViewHolder(view);
        LastMsgVO  lastMsgVO  = LastMsgVO.fromCursor(cursor);
        // The account is shown when the nickname is null or empty.
        if (TextUtils.isEmpty(lastMsgVO.getNickName())) {
            viewHolder.nameTextView.setText(lastMsgVO.getW3account());
        } else {
            viewHolder.nameTextView.setText(lastMsgVO.getNickName());
        }
        
        List<String> url = lastMsgVO.getPhotoUrl(); 
        int defaultImg = 0;
        // Single chats use the contact default picture. Group chats use the group picture and
        // replace a default room name with the localized unnamed-group text. Any other chat type
        // leaves defaultImg at 0.
        switch (lastMsgVO.getChatType()) {
            case SINGLE:
                defaultImg = R.drawable.contact_list_default_bg;
                break;
            case MULTI:
                defaultImg = R.drawable.contact_group_default_bg;
                if (XmppUtil.isDefaultRoomName(lastMsgVO.getW3account(), lastMsgVO.getNickName())) {
                    //若为默认名,则从资源文件里显示群名
                    viewHolder.nameTextView.setText(App.getAppContext().getResources().getString(R.string.chat_multi_unrename));
                } else {
                    viewHolder.nameTextView.setText(lastMsgVO.getNickName());
                }
                break;
        }
        // Only the first photo URL is used; a null or empty list passes "", so only the default
        // picture shows.
        if (url==null||url.isEmpty()) {
            Utils.setImageViewUrl("", viewHolder.imageView, defaultImg);
        } else {
            Utils.setImageViewUrl(url.get(0), viewHolder.imageView, defaultImg);
        }
    }

    @Override
    public Object getItem(int position) {
        // Moving mCursor here changes the adapter's cursor position as a side effect of the call.
        mCursor.moveToPosition(position);
        return LastMsgVO.fromCursor(mCursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.w3s_sendto_list_item, null);
    }

    public ViewHolder getViewHolder(View view) {
        ViewHolder holder = (ViewHolder)view.getTag();
        if (null == holder) {
            holder = new ViewHolder();
            holder.imageView = (ImageView)view.findViewById(R.id.w3s_imageview);
            holder.nameTextView = (TextView)view.findViewById(R.id.w3s_nametxt);
            view.setTag(holder);
        }
        return holder;
    }

    static class ViewHolder {
        ImageView imageView;
        TextView nameTextView;
    }
}
