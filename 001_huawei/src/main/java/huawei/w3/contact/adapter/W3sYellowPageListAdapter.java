/*
 * Shows yellow-page search results as name-and-department rows, with pull-to-refresh paging
 * through W3sYellowPageSearchTask. A footer is kept as a placeholder ContactVO, whose account
 * equals FOOTER_VIEW_TAG, appended to the item list. getView returns the stored footer view for
 * that entry when it is last. addFooterView and removeFooterView keep the placeholder and the
 * hasFooterView flag in step, and isFooterView recognises the placeholder.
 */
package huawei.w3.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.widget.pulltorefresh.library.adapter.MPPullToRefreshListAdapter;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import huawei.w3.R;
import huawei.w3.contact.task.W3sYellowPageSearchTask;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.Utils;
import huawei.w3.utility.W3SUtility;
import huawei.w3.widget.MultipleImageView;

import java.util.ArrayList;
import java.util.List;

public class W3sYellowPageListAdapter extends MPPullToRefreshListAdapter<ContactVO> {

    /**
     * Account value that marks the footer placeholder among real contacts.
     */
    private static final String FOOTER_VIEW_TAG = "footer_view_w3account=0";
    private boolean hasFooterView = false;
    private View footerView;

    public W3sYellowPageListAdapter(Context context, List<ContactVO> items, IHttpErrorHandler errorHandler) {
        super(context, items, errorHandler);
    }

    @Override
    protected MPPullToRefreshTask<List<ContactVO>> initRequestTask(IHttpErrorHandler errorHandler) {
        MPPullToRefreshTask<List<ContactVO>> task = new W3sYellowPageSearchTask(getContext(), errorHandler,
                getListviewRefreshHandler());
        return task;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactVO vo = getListItems().get(position);
        // With 3 results plus the placeholder, the size is 4, so position 3 returns the footer
        // view. A placeholder anywhere other than last is drawn as a normal row.
        if (position == getListItems().size() - 1 && FOOTER_VIEW_TAG.equals(vo.getAccount())) {
            return footerView;
        } else {
            ViewHolder holder = null;
            // A recycled view whose tag is not a ViewHolder cannot be bound, so a new row is
            // inflated in its place.
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.w3s_ypage_search_item, null);
                holder = new ViewHolder();
                holder.imageView = (MultipleImageView) convertView.findViewById(R.id.imageView);
                holder.nameTxt = (TextView) convertView.findViewById(R.id.nameTextView);
                holder.departmentTxt = (TextView) convertView.findViewById(R.id.departmentTextView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder != null) {
                Utils.setImageViewUrl(vo.getIconUrl(), holder.imageView, R.drawable.contact_list_default_bg);
                holder.nameTxt.setText(W3SUtility.getFullName(vo));
                holder.departmentTxt.setText(W3SUtility.getPrimaryAndLastDeptName(vo));
            }
        }
        return convertView;
    }

    public void addFooterView(View view) {
        footerView = view;
        hasFooterView = true;
        // If there is no list yet, a new one is created and installed through setItems. Each call
        // appends another placeholder.
        List<ContactVO> items = getListItems();
        if (null == items) {
            items = new ArrayList<ContactVO>();
        }
        ContactVO vo = new ContactVO();
        vo.setAccount(FOOTER_VIEW_TAG);
        items.add(vo);
        setItems(items);
        notifyDataSetChanged();
    }

    public boolean hasFooterView() {
        return hasFooterView;
    }

    public boolean isFooterView(ContactVO vo) {
        // Compares ignoring case, unlike getView and removeFooterView, which use equals; a null vo
        // gives false.
        return null != vo && FOOTER_VIEW_TAG.equalsIgnoreCase(vo.getAccount());
    }

    public void removeFooterView() {
        // The flag is cleared even when no placeholder is found; the placeholder is removed only
        // when it is the last item.
        hasFooterView = false;
        List<ContactVO> items = getListItems();
        if (items != null && items.size() > 0 && FOOTER_VIEW_TAG.equals(items.get(items.size() - 1).getAccount())) {
            getListItems().remove(getListItems().size() - 1);
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        MultipleImageView imageView;
        TextView nameTxt;
        TextView departmentTxt;
    }
       
}
