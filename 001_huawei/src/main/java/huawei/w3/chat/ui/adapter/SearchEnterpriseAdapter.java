/*
 * Backs a pull-to-refresh list of contacts found by a yellow-page search. The base adapter runs
 * the W3sYellowPageSearchTask built in initRequestTask and keeps the loaded items. Each row shows
 * a nickname, department and icon, plus an add button that is disabled and marked as already added
 * when the contact's account is in alreadyAdd. Clicks on the button are passed to the AddListener
 * with the row's contact.
 */
package huawei.w3.chat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.widget.imageview.MPWebImageView;
import com.huawei.mjet.widget.pulltorefresh.library.adapter.MPPullToRefreshListAdapter;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import huawei.w3.R;
import huawei.w3.contact.task.W3sYellowPageSearchTask;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchEnterpriseAdapter extends MPPullToRefreshListAdapter<ContactVO> {

    private Context mContext;
    private AddListener listener;
    /**
     * A null list means no row is marked as added.
     */
    private ArrayList<String> alreadyAdd; // 已经添加成功的账号

    public SearchEnterpriseAdapter(Context context, List<ContactVO> list,
            IHttpErrorHandler httpErrorHandler, AddListener listener) {
        super(context, list, httpErrorHandler);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected MPPullToRefreshTask<List<ContactVO>> initRequestTask(IHttpErrorHandler httpErrorHandler) {
        // The task reports through the base adapter's refresh handler, which is how results reach
        // the list.
        return new W3sYellowPageSearchTask(getContext(), httpErrorHandler, getListviewRefreshHandler());
    }

    public void setAlreadyAdd(ArrayList<String> addList) {
        // Only the reference is kept, so later changes to the caller's list show when rows are
        // next bound.
        this.alreadyAdd = addList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContactVO item = getListItems().get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.w3s_share_enterprise_item,
                    null);
            holder = new ViewHolder();
            holder.icon = (MPWebImageView) convertView.findViewById(R.id.user_icon);
            holder.nameTv = (TextView) convertView.findViewById(R.id.user_name);
            holder.departmentTv = (TextView) convertView.findViewById(R.id.depart_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameTv.setText(item.getNickName());
        holder.departmentTv.setText(item.getDepartment());
        // Stored on the holder with the account, so code reading the row's tag can tell which
        // contact it shows.
        holder.name = item.getName();
        holder.w3account = item.getAccount();
        Utils.setImageViewUrl(item.getIconUrl(), holder.icon, R.drawable.contact_list_default_bg);
        // Looked up on every bind rather than kept in the holder.
        Button addButton = (Button) convertView.findViewById(R.id.add_button);
        initBtn(addButton, item);
        return convertView;
    }

    private void initBtn(Button addButton, final ContactVO item) {
        // 如果邀请了，就设置为已邀请并置灰
        if (alreadyAdd != null && alreadyAdd.contains(item.getAccount())) {
            // Both branches set background, enabled state and text, because a recycled row may
            // carry the other state.
            addButton.setBackgroundResource(R.drawable.w3s_blue_btn_pressed);
            addButton.setEnabled(false);
            addButton.setText(R.string.w3s_already_add);
        } else {
            addButton.setBackgroundResource(R.drawable.w3s_blue_btn_bg_selector);
            addButton.setEnabled(true);
            addButton.setText(R.string.w3s_add);
        }
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With no listener, clicks do nothing.
                if (listener != null) {
                    listener.onAdd(item);
                }
            }
        });
    }

    public class ViewHolder {

        public MPWebImageView icon;

        TextView nameTv;

        TextView departmentTv;

        public String name;

        public String w3account;

    }

    public interface AddListener {

        void onAdd(ContactVO contactVO);
    }
}
