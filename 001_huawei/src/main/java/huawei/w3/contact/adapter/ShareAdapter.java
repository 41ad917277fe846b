/*
 * Draws a cursor-backed share list whose rows are either contacts or pubsub accounts, chosen for
 * each row by its type column. bindView reads the name, icon and sort letter from the current row
 * as a W3SPubsubVO or a ContactVO. It then steps the cursor back one row to decide whether to show
 * an alphabetical section header. getItem returns a row's raw JSON column rather than an object.
 * getPositionForSection searches a separate ContactVO list supplied through setData, not the
 * cursor.
 */
package huawei.w3.contact.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.mjet.utility.StringUtils;

import huawei.w3.R;
import huawei.w3.contact.manager.table.ContactsAssistDbInfo;
import huawei.w3.contact.manager.table.ContactsDbInfo;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.VoType;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.utility.Utils;
import huawei.w3.utility.W3SUtility;
import huawei.w3.widget.MultipleImageView;

import java.util.List;

public class ShareAdapter extends CursorAdapter {

    /**
     * Read only by getPositionForSection; it stays null until setData is called.
     */
    private List<ContactVO> contactVOs;
    /**
     * Written and read only within a single bindView call.
     */
    private String lastLetter;
    private LayoutInflater inflater;

    public ShareAdapter(Context context) {
        super(context, null, false);
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<ContactVO> contactVOs) {
        this.contactVOs = contactVOs;
    }

    /**
     * Moves the shared cursor and returns that row's JSON column text.
     */
    public String getItem(int position) {
        mCursor.moveToPosition(position);
        return mCursor.getString(mCursor.getColumnIndex(ContactsDbInfo.getJson()));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String url;
        String name;
        String currentLetter;
        ViewHolder holder = getHolder(view);
        String votype =
                cursor.getString(cursor.getColumnIndex(ContactsAssistDbInfo.getContactType()));
        // Pubsub rows hide the department line. Contact rows show it again because a recycled view
        // may have hidden it.
        if (VoType.PUBSUB.name().equalsIgnoreCase(votype)) {
            // The placeholder is set right away, so the row does not keep the previous row's
            // picture before setImageViewUrl runs.
            holder.imageView.setImageResource(R.drawable.pubsub_pic_nomal);
            W3SPubsubVO w3sPubsubVO = W3SPubsubVO.fromCursor(cursor);
            holder.departmentTxt.setVisibility(View.GONE);
            url = w3sPubsubVO.getIconUrl();
            name = w3sPubsubVO.getName();
            currentLetter = w3sPubsubVO.getSortLetter();
        } else {
            holder.imageView.setImageResource(R.drawable.contact_list_default_bg);
            ContactVO contactVO = ContactVO.fromCursor(cursor);
            holder.departmentTxt.setVisibility(View.VISIBLE);
            url = contactVO.getIconUrl();
            name = W3SUtility.getFullName(contactVO);
            currentLetter = contactVO.getSortLetter();
            holder.departmentTxt.setText(contactVO.getDepartment());
        }
        // Every field of the current row is read above, before the cursor moves back here, and the
        // cursor is left on the previous row afterwards. The previous row is always read as a
        // ContactVO, whatever its type.
        int pre = cursor.getPosition() - 1;
        // Position 0 has no predecessor, so lastLetter becomes empty and the header shows; letters
        // A, A, B give headers at positions 0 and 2.
        if (pre != -1) {
            cursor.moveToPosition(pre);
            ContactVO contactVO = ContactVO.fromCursor(cursor);
            lastLetter = contactVO.getSortLetter();
        } else {
            lastLetter = "";
        }
        if (!lastLetter.equals(currentLetter)) {
            holder.indexTxt.setText(currentLetter);
            holder.indexTxt.setVisibility(View.VISIBLE);
        } else {
            holder.indexTxt.setVisibility(View.GONE);
        }
        // The fallback image matches the row type chosen above.
        Utils.setImageViewUrl(url, holder.imageView,
                VoType.PUBSUB.name().equalsIgnoreCase(votype) ? R.drawable.pubsub_pic_nomal
                        : R.drawable.contact_list_default_bg);
        holder.indexTxt.setClickable(false);
        holder.indexTxt.setOnClickListener(null);
        holder.nameTxt.setText(name);
    }

    @Override
    public View newView(Context arg0, Cursor cursor, ViewGroup arg2) {
        return inflater.inflate(R.layout.share_list_item, null);
    }

    static class ViewHolder {

        TextView indexTxt;
        MultipleImageView imageView;
        TextView nameTxt;
        TextView departmentTxt;
    }

    /**
     * Searches the setData list, not the cursor, and returns the first index whose sort letter
     * contains the section. An empty or null section, no list or no match gives -1.
     */
    public int getPositionForSection(String section) {
        if (StringUtils.isEmptyOrNull(section) || contactVOs == null) {
            return -1;
        }
        int size = contactVOs.size();
        for (int i = 0; i < size; i++) {
            ContactVO contact = contactVOs.get(i);
            if (!StringUtils.isEmptyOrNull(contact.getSortLetter())
                        && contact.getSortLetter().contains(section)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Creates and tags the holder only on a view's first bind.
     */
    private ViewHolder getHolder(View convertView) {
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if (viewHolder == null) {
            new ViewHolder();
            viewHolder = new ViewHolder();
            viewHolder.indexTxt = (TextView) convertView.findViewById(R.id.indextTextView);
            viewHolder.imageView = (MultipleImageView) convertView.findViewById(R.id.imageView);
            viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.nameTextView);
            viewHolder.departmentTxt =
                    (TextView) convertView.findViewById(R.id.departmentTextView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }

}
