/*
 * Drives an ExpandableListView of punch records. Each group is one AttendanceRecordData day, and
 * its children are that day's AttendanceRecordInfo entries from the second on, so child i maps to
 * record i + 1. The group row shows the first punch, and the last one while isOpenAllRecord is
 * false. That flag, which this adapter only reads, also picks the arrow drawable. The list's own
 * expanded state only toggles the group's bottom divider. A click on a child is passed with its
 * positions to the registered ChildrenClickListener.
 */
package huawei.w3.attendance.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import huawei.w3.attendance.R;
import huawei.w3.attendance.bean.AttendanceRecordData;
import huawei.w3.attendance.bean.AttendanceRecordInfo;

import java.util.ArrayList;

/**
 * 打卡记录列表：每组为一个打卡日，组内显示首次和末次打卡；展开（多于两条记录时）后，子项依次显示首次之后的每条记录，
 * 末次一行随之隐藏。The month is shown on the first day of each month in the list.
 */
public class RecordDatasAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;

    private ArrayList<AttendanceRecordData> mRecordDatas;

    /**
     * Null until setChildrenClickListener is called; until then child clicks do nothing.
     */
    private ChildrenClickListener mChildrenClickListener;

    /**
     * 子项点击监听（点击子项收起该组）
     */
    public interface ChildrenClickListener {
        /**
         * Positions are those given to getChildView, so childPos 0 is the day's second record.
         */
        void onChildClick(int groupPos, int childPos);
    }

    public RecordDatasAdapter(Context context, ArrayList<AttendanceRecordData> recordDatas) {
        mInflater = LayoutInflater.from(context);
        // The list is kept, not copied, so it must only change together with notifyDataSetChanged.
        // Null gives no groups.
        mRecordDatas = recordDatas == null ? new ArrayList<AttendanceRecordData>() : recordDatas;
    }

    /**
     * getChildView reads the field at click time, so rows already on screen use a listener set
     * later.
     */
    public void setChildrenClickListener(ChildrenClickListener listener) {
        mChildrenClickListener = listener;
    }

    @Override
    public int getGroupCount() {
        return mRecordDatas.size();
    }

    /**
     * Records after the first; the group row itself shows the first.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int size = mRecordDatas.get(groupPosition).getAttendanceRecordInfos().size();
        // A day with 4 punches gives 3 children (punches 2 to 4). One or zero punches give none,
        // so there is nothing to expand.
        return size > 1 ? size - 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mRecordDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Offset by one because the first record is drawn in the group row: child 0 is the second
        // punch.
        return mRecordDatas.get(groupPosition).getAttendanceRecordInfos().get(childPosition + 1);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within a group; hasStableIds reports false, so the list does not rely on
        // these ids across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.attendance_record_data_group_item, parent, false);
            holder = new GroupHolder();
            holder.monthTv = (TextView) convertView.findViewById(R.id.tv_attendance_record_item_month);
            holder.dayCircle = convertView.findViewById(R.id.rl_circle_dayofmonth);
            holder.dayOfMonthTv = (TextView) convertView.findViewById(R.id.tv_attendance_record_item_dayofmonth);
            holder.dayOfWeekTv = (TextView) convertView.findViewById(R.id.tv_attendance_record_item_dayofweek);
            holder.firstTimeTv = (TextView) convertView.findViewById(R.id.tv_attendance_record_item_firsttime);
            holder.lastRecordLl = convertView.findViewById(R.id.ll_attendance_record_group_item_lastrecord);
            holder.lastTimeTv = (TextView) convertView.findViewById(R.id.tv_attendance_record_item_lasttime);
            holder.arrowIv = (ImageView) convertView.findViewById(R.id.attendance_record_item_arrow);
            holder.bottomLine = convertView.findViewById(R.id.item_group_bottom_divider_line);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        AttendanceRecordData recordData = mRecordDatas.get(groupPosition);
        ArrayList<AttendanceRecordInfo> infos = recordData.getAttendanceRecordInfos();

        // 每月第一组显示月份
        boolean showMonth = groupPosition == 0 || recordData.getMonth() == null
                || !recordData.getMonth().equals(mRecordDatas.get(groupPosition - 1).getMonth());
        // With groups for months "May", "May", "Apr", the month shows on groups 0 and 2. A null
        // month always shows, and position 0 is checked first so index -1 is never read.
        holder.monthTv.setVisibility(showMonth ? View.VISIBLE : View.GONE);
        holder.monthTv.setText(recordData.getMonth());

        holder.dayOfMonthTv.setText(recordData.getDate());
        holder.dayOfWeekTv.setText(recordData.getWeek());
        // Set both ways on each bind because a recycled row may carry the other drawable.
        holder.dayCircle.setBackgroundResource(recordData.isToday() ? R.drawable.attendance_shape_record_date_circle_today
                : R.drawable.attendance_shape_record_date_circle);

        // A day with no records gives a blank first time instead of failing on get(0).
        holder.firstTimeTv.setText(infos.isEmpty() ? "" : infos.get(0).getShortSwipeTime());
        // 末次打卡：只有一条记录或已展开时不显示
        if (infos.size() > 1 && !recordData.isOpenAllRecord()) {
            holder.lastRecordLl.setVisibility(View.VISIBLE);
            // With punches at 08:21, 12:05 and 18:30 this shows 18:30.
            holder.lastTimeTv.setText(infos.get(infos.size() - 1).getShortSwipeTime());
        } else {
            holder.lastRecordLl.setVisibility(View.GONE);
        }
        // 多于两条记录可展开
        if (infos.size() > 2) {
            holder.arrowIv.setVisibility(View.VISIBLE);
            // Two punches both fit in the group row, so there is no arrow. Three or more show it,
            // and the drawable follows isOpenAllRecord.
            holder.arrowIv.setBackgroundResource(recordData.isOpenAllRecord()
                    ? R.drawable.attendance_selector_record_item_close : R.drawable.attendance_selector_record_item_open);
        } else {
            holder.arrowIv.setVisibility(View.GONE);
        }
        // While expanded the group's divider is hidden; the last child shows its own instead.
        holder.bottomLine.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.attendance_record_data_child_item, parent, false);
            holder = new ChildHolder();
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_attendance_record_item_lasttime);
            holder.addressTv = (TextView) convertView.findViewById(R.id.tv_attendance_record_item_lasttime_tips);
            holder.arrowIv = convertView.findViewById(R.id.attendance_record_item_arrow);
            holder.bottomLine = convertView.findViewById(R.id.item_child_bottom_divider_line);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Goes through getChild, so the same one-record offset applies.
        AttendanceRecordInfo info = (AttendanceRecordInfo) getChild(groupPosition, childPosition);
        holder.timeTv.setText(info.getShortSwipeTime());
        holder.addressTv.setText(info.getShortSwipeAddress());
        // 最后一条显示收起箭头和分隔线
        holder.arrowIv.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
        holder.bottomLine.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind, so a recycled row reports its current final
        // positions, not those of the row it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChildrenClickListener != null) {
                    mChildrenClickListener.onChildClick(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class GroupHolder {
        TextView monthTv;

        View dayCircle;

        TextView dayOfMonthTv;

        TextView dayOfWeekTv;

        TextView firstTimeTv;

        View lastRecordLl;

        TextView lastTimeTv;

        ImageView arrowIv;

        View bottomLine;
    }

    static class ChildHolder {
        TextView timeTv;

        TextView addressTv;

        View arrowIv;

        View bottomLine;
    }
}
