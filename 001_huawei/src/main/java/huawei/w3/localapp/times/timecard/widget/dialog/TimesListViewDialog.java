/*
 * Shows a list of project approvers in a dialog body and reports the row the user taps. The
 * constructors store the caller's listener and the currently chosen approver id, then inflate the
 * list layout and attach an adapter over the supplied list. Each row shows an id and a name plus a
 * radio image, chosen from the stored id, or from each entry's default flag when no id was given.
 * Tapping a row reads the texts back out of the row's views and passes them to the listener; the
 * dialog itself is not closed here.
 */
package huawei.w3.localapp.times.timecard.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.R;
import huawei.w3.localapp.times.timecard.model.ProjectAppproverInfo;

import java.util.List;

public class TimesListViewDialog extends MPDialog {

    private Context mContext;

    private OnSelectClickListener mCallBack;

    private ListView approverListview;

    private String mApproverId;

    public TimesListViewDialog(Context context,
            OnSelectClickListener callBack, List<ProjectAppproverInfo> listViewinfos, String approverId) {
        // Looks up the shared base dialog style by name and hands all setup to the themed
        // constructor.
        this(context, CR.getStyleId(context, "mjet_baseDialog"), callBack, listViewinfos, approverId);
    }

    public TimesListViewDialog(Context context, int theme, OnSelectClickListener callBack,
            List<ProjectAppproverInfo> listViewinfos, String approverId) {
        super(context, theme);
        this.mContext = context;
        this.mCallBack = callBack;
        // Every row bind in the adapter reads this id, so it must be set before setupDialog
        // creates the adapter.
        this.mApproverId = approverId;
        setupDialog(listViewinfos);
    }

    /**
     *初始化对话框
     */
    private void setupDialog(List<ProjectAppproverInfo> listViewinfos) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.times_timecard_approver_listview, null);
        LinearLayout.LayoutParams lyp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The list view fills the body's width, and its height wraps its content.
        super.setBodyContentView(view, lyp);

        approverListview = (ListView)view.findViewById(R.id.approver_listview);
        approverListview.setAdapter(new ApproverListAdapter(mContext, listViewinfos));
    }

    /**
     * 讲审批人数据绑定至listview控件
     */
    public class ApproverListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<ProjectAppproverInfo> approverList;

        /**
         * ListView Adapter 类
         */
        public ApproverListAdapter(Context context, List<ProjectAppproverInfo> list) {
            super();
            mInflater = LayoutInflater.from(context);
            // The caller's list is kept by reference, so later changes the caller makes to it
            // appear once the list view refreshes.
            approverList = list;
        }

        public int getCount() {
            return approverList.size();
        }

        public Object getItem(int position) {
            return approverList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles row views: a new row is inflated and its child views cached in a ViewHolder tag
         * only when no convertView is given; otherwise the cached holder is reused.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.times_timecard_approver_listview_item,
                        null);
                holder = new ViewHolder();
                holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.id_approver_item_layout);
                holder.txtApproverId = (TextView) convertView.findViewById(R.id.id_approver_id);
                holder.txtApproverName = (TextView)convertView.findViewById(R.id.id_approver_name);
                holder.imgSelected = (ImageView)convertView.findViewById(R.id.is_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ProjectAppproverInfo info = approverList.get(position);
            // A null entry leaves a recycled row's previous texts and image in place.
            if(null != info) {
                holder.txtApproverId.setText(info.getApproverId());
                holder.txtApproverName.setText(info.getApproverName());
                // With no preselected id, each entry whose default flag is exactly "Y" gets the
                // selected radio; otherwise only the entry whose id equals the stored id does.
                // Example: stored id "" and flags N, Y, N select only the second row.
                if(null == mApproverId || "".equals(mApproverId)) {
                    if("Y".equals(info.getIsDefault())) {
                        holder.imgSelected.setImageResource(R.drawable.timescard_img_radio_selected);
                    } else {
                        holder.imgSelected.setImageResource(R.drawable.timescard_img_radio_unselected);
                    }
                } else {
                    if(mApproverId.equals(info.getApproverId())) {
                        holder.imgSelected.setImageResource(R.drawable.timescard_img_radio_selected);
                    } else {
                        holder.imgSelected.setImageResource(R.drawable.timescard_img_radio_unselected);
                    }
                }

            }

            // One listener instance is shared by every row and tells rows apart only by the texts
            // inside the clicked view.
            holder.itemLayout.setOnClickListener(selectEvent);

            return convertView;
        }

        /**
         * Expects v to be the row's RelativeLayout with the name in its first child and the id in
         * its second, so reordering the item layout would swap the two values passed to the
         * callback.
         */
        View.OnClickListener selectEvent = new View.OnClickListener(){
            public void onClick(View v) {
                //通过点击行获取当前选中的审批人ID和名称
                String approverName = ((TextView)((RelativeLayout)v).getChildAt(0)).getText().toString();
                String approverId = ((TextView)((RelativeLayout)v).getChildAt(1)).getText().toString();
                mCallBack.onSelectClick(approverId, approverName);
            }
        };

        /**
         * listview显示控件类
         */
        class ViewHolder {
            RelativeLayout itemLayout;

            TextView txtApproverId;

            TextView txtApproverName;

            ImageView imgSelected;
        }
    }

    /**
     * 选择按钮回调接口
     */
    public interface OnSelectClickListener {
        /**
         * Receives the id and the name read from the tapped row.
         */
        public void onSelectClick(String approverId, String approveName);
    }
}
