/*
 * Renders a person's history as an expandable timeline: each group is a PersonalAntecedentsModel
 * showing a year, and its children are that model's event items, each showing a date and an event.
 * Both view methods reuse convertView through a holder stored in its tag. They restyle every view
 * by group position, so recycled views never keep old colors or icons. Group 0 is drawn in blue
 * with a clock icon, and later groups are drawn in black and gray. All item ids are zero and are
 * not stable, and no child can be selected.
 */
package huawei.w3.hr.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.hr.entity.PersonalAntecedentsEventModel;
import huawei.w3.hr.entity.PersonalAntecedentsModel;

import java.util.List;

/**
 * 员工履历
 *
 */
public class StaffAntecedentsAdapter extends BaseExpandableListAdapter {
	
    /**
     * Obtained once from the context in the constructor and used for every inflation.
     */
    private LayoutInflater inflater = null;
    /**
     * Held by reference, not copied, and read on every count and view call; a null list throws
     * NullPointerException as soon as a count is requested.
     */
    private List<PersonalAntecedentsModel> dataList;
    /**
     * Used to resolve color resources while binding rows.
     */
    Context context;
    public StaffAntecedentsAdapter(Context context, List<PersonalAntecedentsModel> data) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataList = data;
        this.context = context;
    }
     
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes the group's event list directly, so an out-of-range position throws
        // IndexOutOfBoundsException.
        return dataList.get(groupPosition).getAntecedentsEventItem().get(childPosition);
    }
 
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child shares id 0, which matches hasStableIds returning false.
        return 0;
    }
 
    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
    	// Reuses the holder from convertView's tag; otherwise it inflates the content layout and
    	// looks up the date, event and line views.
    	ChildViewHolder holder;
        if(convertView!=null){
            holder = (ChildViewHolder) convertView.getTag();            
        }else{
        	holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.staff_antecedents_item_content, null);  
            holder.cDate = (TextView)convertView.findViewById(R.id.c_date_tv);
            holder.cEvent = (TextView)convertView.findViewById(R.id.c_event_tv);
            holder.lineImg = (ImageView) convertView.findViewById(R.id.time_axle_line_img);
        }
        PersonalAntecedentsEventModel per = dataList.get(groupPosition).getAntecedentsEventItem().get(childPosition);
        holder.cDate.setText(per.getDate());
        holder.cEvent.setText(per.getEvent());
        // Both branches set all three styles, because a recycled view may come from another group:
        // group 0's children get blue text and a blue line, and every other group gets c3 text and
        // a gray line.
        if(groupPosition==0){
        	holder.cDate.setTextColor(context.getResources().getColor(R.color.blue_default));
            holder.cEvent.setTextColor(context.getResources().getColor(R.color.blue_default));
            holder.lineImg.setImageResource(R.drawable.time_axle_blue_line);
        }else{
        	holder.cDate.setTextColor(context.getResources().getColor(R.color.c3));
            holder.cEvent.setTextColor(context.getResources().getColor(R.color.c3));
            holder.lineImg.setImageResource(R.drawable.time_axle_gray_line);
        }
        // Only newly inflated views need this; for a reused view it stores the same holder again.
        convertView.setTag(holder);
        return convertView;
    }
 
    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose event list is empty reports zero children.
        return dataList.get(groupPosition).getAntecedentsEventItem().size();
    }
 
    @Override
    public Object getGroup(int groupPosition) {
        return dataList.get(groupPosition);
    }
 
    @Override
    public int getGroupCount() {
        return dataList.size();
    }
 
    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }
 
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
    	
    	GroupViewHolder holder;
        if(convertView!=null){
            holder = (GroupViewHolder) convertView.getTag();            
        }else{
        	holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.staff_antecedents_item_title , null);
            holder.gYear = (TextView)convertView.findViewById(R.id.g_year_tv);            
            holder.roungImg = (ImageView)convertView.findViewById(R.id.time_axle_round_img);
            holder.clockImg = (ImageView)convertView.findViewById(R.id.time_axle_clock);
        }
        PersonalAntecedentsModel per = dataList.get(groupPosition);
        holder.gYear.setText(per.getYear());
        // Hidden first so that a view recycled from group 0 does not keep the clock; only the
        // group 0 branch shows it again.
        holder.clockImg.setVisibility(View.GONE);
        // Group 0 gets a blue year, a blue dot and the clock; group 1 gets a black year with the
        // time_axle_round_gray2 dot; group 2 and later get a black year with the time_axle_gray
        // dot.
        if(groupPosition==0){
        	holder.gYear.setTextColor(context.getResources().getColor(R.color.blue_default));
        	holder.roungImg.setImageResource(R.drawable.time_axle_blue);
        	holder.clockImg.setVisibility(View.VISIBLE);
        }else if(groupPosition==1){
        	holder.gYear.setTextColor(Color.BLACK);
        	holder.roungImg.setImageResource(R.drawable.time_axle_round_gray2);
        }else{
        	holder.gYear.setTextColor(Color.BLACK);
        	holder.roungImg.setImageResource(R.drawable.time_axle_gray);
        }
        convertView.setTag(holder);
        return convertView;
    }
 
    @Override
    public boolean hasStableIds() {
        return false;
    }
 
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // No child row responds to selection.
        return false;
    }
    /**
     * 显示item视图
     *
     */
    public class ChildViewHolder{
         
        public TextView cDate; //变动的日期
        public TextView cEvent;    //变动的事件
        public TextView cYear;
        public ImageView lineImg; //时间轴上的线
         
    }
    /**
     * 显示分组视图
     *
     */
    public class GroupViewHolder{
         
        public TextView gYear; //变动的年份
        public ImageView roungImg; //时间轴上的圆点
        public ImageView clockImg; //现在的时钟
         
    }
}
