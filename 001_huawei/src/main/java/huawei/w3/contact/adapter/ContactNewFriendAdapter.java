/*
 * Shows the new-friend list from a database cursor, one row per candidate with photo, name and
 * employee id, department, origin label and an add button. The adapter starts with no cursor and
 * shows at most 30 rows of whatever cursor it later holds. bindView builds a ContactNewFriendVO
 * from the current row, reads the row's type column for the origin label, and asks
 * W3sContactAssistHelper whether the account is already a contact. Existing contacts get a grey
 * "already added" button with no click handler. Other rows get the styled add button, whose click
 * starts a W3SAddFriendTask.
 */
package huawei.w3.contact.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.contact.manager.dao.W3sContactAssistHelper;
import huawei.w3.contact.manager.table.ContactsAssistDbInfo;
import huawei.w3.contact.task.W3SAddFriendTask;
import huawei.w3.contact.vo.ContactNewFriendVO;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.VoType;
import huawei.w3.utility.Utils;

public class ContactNewFriendAdapter extends CursorAdapter {

    /**
     * Holds only the most recent task started from any row.
     */
    private W3SAddFriendTask addFriendTask;
    private LayoutInflater inflater;

    public ContactNewFriendAdapter(Context context) {
        // No cursor and no auto-requery at first, so getCount returns 0 until a cursor is
        // attached.
        super(context, null, false);
        inflater = LayoutInflater.from(context);

    }

    /**
     * Caps the row count at 30: a cursor of 45 rows shows 30, one of 12 rows shows 12, and no
     * cursor shows 0.
     */
    @Override
    public int getCount() {
        int max = 0;
        int count = 30;
        if (mCursor != null) {
            count = mCursor.getCount() <= count ? mCursor.getCount() : count;
            max = count;
        }

        return max;
    }

    /**
     * Moves the shared cursor to the position before converting, so the cursor is left on that
     * row.
     */
    @Override
    public ContactNewFriendVO getItem(int position) {
        mCursor.moveToPosition(position);
        return ContactNewFriendVO.fromCursor(mCursor);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        ViewHolder holder = getHolder(view);
        final ContactNewFriendVO contactVO = ContactNewFriendVO.fromCursor(cursor);
        Utils.setImageViewUrl(contactVO.getIconUrl(),
                              holder.headPic,
                              R.drawable.contact_list_default_bg);
        holder.nameAndEmployId.setText(getNameAndEmployId(contactVO));
        holder.department.setText(getRightText(contactVO.getDepartment()));
        // A type of NEW_FRIEND, compared without case, selects the first origin label; any other
        // value, null included, selects the second.
        String type = cursor.getString(cursor.getColumnIndex(ContactsAssistDbInfo.getContactType()));
        if (VoType.NEW_FRIEND.name().equalsIgnoreCase(type)) {
            holder.origin.setText(R.string.w3s_newfriends_from_add);
        } else {
            holder.origin.setText(R.string.w3s_newfriends_from_outlook);
        }
        // Both branches set text, colour, background and listener, because a recycled row may
        // still carry the other state from its previous bind.
        if (W3sContactAssistHelper.getInstance()
                .isExist(contactVO.getAccount(), VoType.CONTACT)) {
            isFriend(holder);
            holder.addFriendButton.setOnClickListener(null);
        } else {
            addFriend(holder);
            holder.addFriendButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // contactVO is captured per bind, so a click adds the contact shown in that
                    // row when it was last bound.
                    addFriendTask = new W3SAddFriendTask(context, contactVO);
                    addFriendTask.setBindDialog(true);
                    addFriendTask.execute();
                }
            });
        }

    }

    /**
     * Turns a null department into an empty label.
     */
    private static String getRightText(String text) {
        return text == null ? "" : text;
    }

    /**
     * Falls back to the account when the name is empty, joins name and employee id with two
     * spaces, then trims. An empty name, account abc and id 123 give "abc  123".
     */
    private static String getNameAndEmployId(ContactVO contactVO) {
        String name = contactVO.getName();
        if (TextUtils.isEmpty(name)) {
            name = contactVO.getAccount();
        }
        String employeId = contactVO.getEmployeeId();
        String nameAndEmployId = (name + "  " + employeId).trim();
        return nameAndEmployId;
    }

    @Override
    public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
        return inflater.inflate(R.layout.contact_newfriend_list_item, null);
    }

    /**
     * Background resource 0 removes the button background, leaving only the grey text.
     */
    private void isFriend(ViewHolder holder) {
        holder.addFriendButton.setText(R.string.w3s_already_add);
        holder.addFriendButton.setTextColor(Color.parseColor("#888888"));
        holder.addFriendButton.setBackgroundResource(0);
    }

    private void addFriend(ViewHolder holder) {
        holder.addFriendButton.setText(R.string.w3s_add);
        holder.addFriendButton.setTextColor(mContext.getResources().getColor(R.color.blue));
        holder.addFriendButton.setBackgroundResource(R.drawable.w3s_blue_border_default);
    }

    /**
     * Finds the child views only on a view's first bind and caches them in its tag for later
     * binds.
     */
    private ViewHolder getHolder(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.headPic = (ImageView) view.findViewById(R.id.headPic);
            holder.nameAndEmployId = (TextView) view.findViewById(R.id.nameAndEmployeId);
            holder.department = (TextView) view.findViewById(R.id.department);
            holder.origin = (TextView) view.findViewById(R.id.origin);
            holder.addFriendButton = (TextView) view.findViewById(R.id.addFriendButton);
            view.setTag(holder);
        }
        return holder;
    }

    static class ViewHolder {

        ImageView headPic;
        TextView nameAndEmployId;
        TextView department;
        TextView origin;
        TextView addFriendButton;
    }

}
