/*
 * Shows a list of approvers in a dialog and reports the row the user taps. The constructor
 * inflates a layout holding a ListView and attaches the inner adapter to the caller's list. The
 * adapter binds each approver's id and name and picks the selected or unselected radio image for
 * each row. A tap on a row reads the id and name back from that row's text views and passes them
 * to the OnSelectClickListener. The click handler here does not dismiss the dialog.
 */
package huawei.w3.times.timecard.widget.dialog;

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

import huawei.w3.times.R;
import huawei.w3.localapp.times.timecard.model.ProjectAppproverInfo;
import com.huawei.mjet.widget.dialog.MPDialog;

import java.util.List;

/**
 * 审批人选择框
 */
public class TimesListViewDialog extends MPDialog {
    private Context mContext = null;

    private OnSelectClickListener mCallBack;

    // 审批人ListView
    private ListView approverListview;

    private String mApproverId;

    public TimesListViewDialog(Context context, OnSelectClickListener callBack, List<ProjectAppproverInfo> dataList,
        String mApproverId) {
        // Uses the base dialog style as the theme and otherwise behaves like the full constructor.
        this(context, R.style.mjet_baseDialog, callBack, dataList, mApproverId);
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////
    /** 设置dialog内容 */
    public TimesListViewDialog(Context context, int theme, OnSelectClickListener callBack, List<ProjectAppproverInfo> dataList, String mApproverId) {
        super(context, theme);
        this.mContext = context;
        this.mCallBack = callBack;
        this.mApproverId = mApproverId;
        // Runs after the fields are set, because setupDialog builds the adapter with mContext. The
        // adapter also reads mApproverId each time a row is bound.
        setupDialog(dataList);
    }

    private void setupDialog(List<ProjectAppproverInfo> dataList) {
        LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with no parent. The layout params are supplied separately when the view is set
        // as the dialog body.
        View view = inflate.inflate(R.layout.times_timecard_approver_listview, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        super.setBodyContentView(view, params);
        approverListview = (ListView) view.findViewById(R.id.approver_listview);
        // The adapter keeps the caller's list by reference, so a null list fails as soon as
        // getCount runs.
        approverListview.setAdapter(new ApproverListAdapter(mContext, dataList));
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////

    public interface OnSelectClickListener {
        /**
         * 
         * @param approverId
         *            选中的审批人ID
         * @param approverName
         *            选中的审批人名称
         */
        public void onSelectClick(String approverId, String approverName);
    }

    /**
     * 列表Adapter
     *
     */
    public class ApproverListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        private List<ProjectAppproverInfo> approverList;

        public ApproverListAdapter(Context context, List<ProjectAppproverInfo> dataList) {
            this.mInflater = LayoutInflater.from(context);
            this.approverList = dataList;
        }

        @Override
        public int getCount() {
            return approverList.size();
        }

        @Override
        public Object getItem(int position) {
            return approverList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change if the list is reordered.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row and caches its child views in a ViewHolder only when no recycled view
            // is offered. Otherwise it reuses the holder stored in the view's tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.times_timecard_approver_listview_item, null);
                holder = new ViewHolder();
                holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.id_approver_item_layout);

                holder.txtApproverId = (TextView) convertView.findViewById(R.id.id_approver_id);
                holder.txtApproverName = (TextView) convertView.findViewById(R.id.id_approver_name);
                holder.imgSelected = (ImageView) convertView.findViewById(R.id.is_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ProjectAppproverInfo approver = approverList.get(position);
            // Null entries skip all binding, including the radio image.
            if (approver != null) {
                holder.txtApproverId.setText(approver.getApproverId());
                holder.txtApproverName.setText(approver.getApproverName());
                // A non-empty preselected id takes priority. With mApproverId "A1", only the row
                // whose id is "A1" shows as selected. When it is null or "", every row whose
                // isDefault is "Y" shows as selected, which may be more than one row.
                if (mApproverId != null && !"".equals(mApproverId)) {
                    if (mApproverId.equals(approver.getApproverId())) {
                        holder.imgSelected.setImageResource(R.drawable.timescard_img_radio_selected);
                    }else {
                        holder.imgSelected.setImageResource(R.drawable.timescard_img_radio_unselected);
                    }
                }else {
                    if("Y".equals(approver.getIsDefault())) {
                        holder.imgSelected.setImageResource(R.drawable.timescard_img_radio_selected);
                    }else {
                        holder.imgSelected.setImageResource(R.drawable.timescard_img_radio_unselected);
                    }
                }
                    
            }

            // All rows share one listener, which tells rows apart only by the text the row
            // currently shows.
            holder.itemLayout.setOnClickListener(selectEvent);
            return convertView;
        }

        private View.OnClickListener selectEvent = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RelativeLayout itemLayout = (RelativeLayout) v;
                // Depends on the item layout's child order: child 0 is read as the name and child
                // 1 as the id.
                String approverName = ((TextView) itemLayout.getChildAt(0)).getText().toString();
                String approverId = ((TextView) itemLayout.getChildAt(1)).getText().toString();
                // The callback is invoked without a null check, so a listener must be supplied.
                mCallBack.onSelectClick(approverId, approverName);
            }
        };

        class ViewHolder {
            RelativeLayout itemLayout;

            TextView txtApproverId;

            TextView txtApproverName;

            ImageView imgSelected;
        }
    }
}
