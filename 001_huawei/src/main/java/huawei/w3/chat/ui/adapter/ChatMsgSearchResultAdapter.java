/*
 * Feeds a list with chat messages returned by a search. setData copies the given messages into
 * resultMsg and refreshes the list. getView reuses rows through a Holder kept as the view's tag
 * and looks up each sender in W3sOtherManager. It then fills the avatar, name, a month-day date
 * and the content, with expression text converted by FaceConversionUtil.
 */
package huawei.w3.chat.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.mjet.utility.DateUtils;

import huawei.w3.R;
import huawei.w3.chat.vo.Msg;
import huawei.w3.contact.manager.W3sOtherManager;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.FaceConversionUtil;
import huawei.w3.utility.Utils;
import huawei.w3.utility.W3SUtility;

import java.util.ArrayList;
import java.util.Date;

public class ChatMsgSearchResultAdapter extends BaseAdapter
{
    private Context mContext;

    private W3sOtherManager otherManager;

    /**
     * The adapter owns this list; setData copies into it instead of keeping the caller's list.
     */
    private ArrayList<Msg> resultMsg = new ArrayList<Msg>();

    public ChatMsgSearchResultAdapter(Context context)
    {
        this.mContext = context;
        otherManager = W3sOtherManager.getInstance(context);
    }

    /**
     * A null argument is ignored and the old rows stay; an empty list clears them.
     */
    public void setData(ArrayList<Msg> msgs)
    {
        if (msgs != null)
        {
            resultMsg.clear();
            resultMsg.addAll(msgs);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount()
    {
    	if (resultMsg == null) {
            return 0;
        }
        return resultMsg.size();
    }

    @Override
    public Msg getItem(int position)
    {
    	if (resultMsg == null) {
            return null;
        }
        return resultMsg.get(position);
        
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as its id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder viewHolder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_list_search_msgs_item, null);
            viewHolder = new Holder();
            viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tvSendDate = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_sender);
            // The holder is stored on the row so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        }
        else
        {
        	viewHolder = (Holder) convertView.getTag();
        }

        Msg msg = resultMsg.get(position);
        // Both branches set the avatar and name, because a reused row would otherwise keep the
        // previous sender's values.
        ContactVO senderContact = otherManager.query(msg.getSender());
        if (senderContact != null)
        {
            setSenderInfo(viewHolder, senderContact);
        }
        else
        {
            viewHolder.ivHead.setBackgroundResource(R.drawable.head_default);
            viewHolder.tvName.setText("unknow");
        }
        
		viewHolder.tvSendDate
				.setText(DateUtils.date2String(new Date(msg.getSendDate()), "MM-dd"));
        SpannableString content = FaceConversionUtil.getInstace().getExpressionString(mContext, msg.getContent());
        viewHolder.tvContent.setText(content);

        return convertView;
    }

    /**
     * Called only with a non-null contact; the name comes from W3SUtility.getFullName, not a
     * single name field.
     */
    private void setSenderInfo(Holder viewHolder, ContactVO senderContact)
    {
        Utils.setImageViewUrl(senderContact.getIconUrl(), viewHolder.ivHead, R.drawable.head_default);
        String name = W3SUtility.getFullName(senderContact);
        viewHolder.tvName.setText(name);
    }

    /**
     * Non-static and private: one instance per inflated row, reachable only through the row's tag.
     */
    private class Holder
    {
        ImageView ivHead;

        TextView tvSendDate;

        TextView tvContent;

        TextView tvName;
    }
}
