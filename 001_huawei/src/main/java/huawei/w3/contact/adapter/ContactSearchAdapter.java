/*
 * Renders search results from an MPListAdapter list of ContactVO, each row showing photo, name,
 * department and an add-friend button. getView inflates a row and tags a ViewHolder only for new
 * rows, then binds the item at that position from getListItems. The button's visibility follows
 * W3sContactAssistHelper: it is hidden when the account already exists as a contact and visible
 * otherwise. A click starts a W3SAddFriendTask whose callback hides the button once the add
 * succeeds.
 */
package huawei.w3.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.mjet.widget.adpter.MPListAdapter;

import huawei.w3.R;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.contact.manager.dao.W3sContactAssistHelper;
import huawei.w3.contact.task.W3SAddFriendTask;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.VoType;
import huawei.w3.utility.Utils;
import huawei.w3.widget.MultipleImageView;

import java.util.List;

public class ContactSearchAdapter extends MPListAdapter<ContactVO> {

    private LayoutInflater inflater;

    public ContactSearchAdapter(Context context, List<ContactVO> items) {
        super(context, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are built here; recycled rows already carry their holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contact_list_search_item, null);
            ViewHolder holder = new ViewHolder();
            holder.imageView = (MultipleImageView) convertView.findViewById(R.id.imageView);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            holder.departmentTextView
                    = (TextView) convertView.findViewById(R.id.departmentTextView);
            holder.do_friend = (TextView) convertView.findViewById(R.id.w3s_do_friend);
            convertView.setTag(holder);
        }
        final ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Read straight from the backing list, so the position must be within its size.
        final ContactVO contactVO = getListItems().get(position);
        viewHolder.nameTextView.setText(contactVO.getName());
        viewHolder.departmentTextView.setText(contactVO.getDepartment());
        Utils.setImageViewUrl(contactVO.getIconUrl(),
                              viewHolder.imageView,
                              R.drawable.contact_list_default_bg);

        // A new listener is set on every bind and replaces the one for the row's earlier contact,
        // so a click always targets the contact bound last.
        viewHolder.do_friend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback closes over this row's holder and hides its button on success;
                // onFailed does nothing, so the button stays visible after a failure.
                W3SAddFriendTask addFriendTask = new W3SAddFriendTask(getContext(),
                                                                      contactVO,
                                                                      new IW3SRequestCallBack() {

                                                                          @Override
                                                                          public void onSuccess(
                                                                                  Object result) {
                                                                              viewHolder.do_friend
                                                                                      .setVisibility(
                                                                                              View.GONE);
                                                                          }

                                                                          @Override
                                                                          public void onFailed(
                                                                                  Object error) {
                                                                          }
                                                                      });
                addFriendTask.setBindDialog(true);
                addFriendTask.execute();
            }
        });
        // Visibility is set in both branches because a recycled row may have had its button hidden
        // for an earlier contact.
        if (W3sContactAssistHelper.getInstance()
                .isExist(contactVO.getAccount(), VoType.CONTACT)) {
            viewHolder.do_friend.setVisibility(View.GONE);
        } else {
            viewHolder.do_friend.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Child views of one row, cached in the row's tag.
     */
    static class ViewHolder {

        MultipleImageView imageView;
        TextView nameTextView;
        TextView departmentTextView;
        TextView do_friend;
    }

}
