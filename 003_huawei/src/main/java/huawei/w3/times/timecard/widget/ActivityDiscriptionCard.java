/*
 * Shows one activity of a weekly time card as a collapsible card: a header with the index, task
 * code and name, and IDs, and a body with a remark field, a delete area and a grid of eight cells,
 * seven days plus the week total at key 7. Constructor flags decide which taps get handlers, and
 * setActivityCardData must run before any tap because it fills the map and adapter those handlers
 * use. Editing goes from an item click, which records the tapped day and its old value, to
 * setWorkingHour, which writes the new value, adjusts the total and reports the difference.
 */
package huawei.w3.times.timecard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import huawei.w3.times.R;
import huawei.w3.times.timecard.adapter.GridViewAdapter;
import huawei.w3.localapp.times.timecard.model.TimeCardWbs;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

public class ActivityDiscriptionCard extends LinearLayout
{
    private LinearLayout layoutHeader;
    
    private TextView txtIndex;
    
    private TextView txtActivityName;
    
    private TextView txtActivityId;
    
    private TextView txtTotalTime;
    
    private EditText editRemark;
    
    private ImageView imgArrow;
    
    private LinearLayout layoutBody;
    
    private LinearLayout gridViewContainer;
    
    private GridView gridViewWorkingHourArea;
    
    private LinearLayout layoutDel;
    
    private LinearLayout areaRemark;
    
    private LinearLayout delSeparator;
    
    private TextView txtTimeCardWbsID;
    
    private OnHeaderClickListener mOnHeaderClickListener;
    
    private OnDelClickListener mOnDelClickListener;
    
    private OnWorkingHourItemClickListener mOnWorkingHourItemClickListener;
    
    private OnWorkingHoursChangeListener mOnWorkingHoursListener;
    
    private double[] mDayWorkingHours;
    
    private Context mContext;
    
    private double workingHours;
    
    private int index;
    
    private GridViewAdapter gridViewAdapter;
    
    /**
     * @param context
     * @param attrs
     */
    public ActivityDiscriptionCard(Context context, AttributeSet attrs)
    {
        // The two-argument form turns on all three features: header collapse, hour editing and the
        // delete area.
        this(context, attrs, true, true, true);
    }
    
    /**
     * @param context
     * @param attrs
     * @param isControllHeader
     * @param isEditWorkingHour
     * @param isShowDel
     */
    public ActivityDiscriptionCard(Context context, AttributeSet attrs, boolean isControllHeader,
        boolean isEditWorkingHour, boolean isShowDel)
    {
        super(context, attrs);
        mContext = context;
        // 加载布局
        LinearLayout activityDiscriptionCard = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.times_timecard_activity_discription_card, this, false);
        addView(activityDiscriptionCard);
        
        layoutHeader = (LinearLayout)activityDiscriptionCard.findViewById(R.id.area_header_activity);
        txtIndex = (TextView)activityDiscriptionCard.findViewById(R.id.id_index_of_activity);
        imgArrow = (ImageView)activityDiscriptionCard.findViewById(R.id.img_activity_arrow);
        
        layoutBody = (LinearLayout)activityDiscriptionCard.findViewById(R.id.area_body_activity);
        
        gridViewWorkingHourArea = (GridView)activityDiscriptionCard.findViewById(R.id.gridview_workingtime);
        gridViewContainer = (LinearLayout)activityDiscriptionCard.findViewById(R.id.id_gridview_container);
        
        txtTotalTime = (TextView)activityDiscriptionCard.findViewById(R.id.txt_activity_time);
        txtActivityName = (TextView)activityDiscriptionCard.findViewById(R.id.txt_activity_name);
        txtActivityId = (TextView)activityDiscriptionCard.findViewById(R.id.txt_task_id);
        txtTimeCardWbsID = (TextView)activityDiscriptionCard.findViewById(R.id.txt_time_card_wbs_id);
        areaRemark = (LinearLayout)activityDiscriptionCard.findViewById(R.id.area_remark);
        editRemark = (EditText)activityDiscriptionCard.findViewById(R.id.edit_activity_remark);
        layoutDel = (LinearLayout)activityDiscriptionCard.findViewById(R.id.area_activity_del);
        delSeparator = (LinearLayout)activityDiscriptionCard.findViewById(R.id.del_separator);
        
        // the remark is read-only when working hours can't be edited
        if (!isEditWorkingHour)
        {
            editRemark.setEnabled(false);
            editRemark.setFocusable(false);
        }
        
        // Without the delete area the remark area becomes the bottom of the card and takes the
        // bottom-corner background; setDelAreaVisibility makes the same three changes at runtime.
        if (!isShowDel)
        {
            layoutDel.setVisibility(View.GONE);
            delSeparator.setVisibility(View.GONE);
            areaRemark.setBackgroundResource(R.drawable.timescard_activity_discription_body_bottom_shape);
        }
        // add function listener
        addListener(isControllHeader, isEditWorkingHour, isShowDel);
        
    }
    
    /**
     * add function listener for managing the view of this custom control
     * @param isControllHeader
     * @param isEditWorkingHour
     * @param isShowDel
     */
    private void addListener(boolean isControllHeader, boolean isEditWorkingHour, boolean isShowDel)
    {
        // Each part gets a handler only when its flag is true, so with a flag off the header, grid
        // or delete area ignores taps, and the matching listener need not be set.
        if (isControllHeader)
        {
            layoutHeader.setOnClickListener(new OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    onClickHeader();
                }
            });
        }
        
        if (isEditWorkingHour)
        {
            gridViewWorkingHourArea.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // because 8 items 7 days of data and 1 days of total.
                    if (position != 7)
                    {
                        // The old value is read back from the cell's text, so the cell must show a
                        // plain decimal number; it and the position are kept in fields because
                        // setWorkingHour later computes the change from them.
                        workingHours = Double.parseDouble(((TextView)view.findViewById(R.id.id_working_hour)).getText().toString());
                        index = position;
                        // The listener must be set whenever editing is on. It receives the card,
                        // the cell and the adapter; the card expects setWorkingHour to follow with
                        // the new value, since that method reuses index and workingHours from this
                        // click.
                        mOnWorkingHourItemClickListener.onWorkingHourItemClick(ActivityDiscriptionCard.this,
                            view,
                            gridViewAdapter,
                            workingHours);
                    }
                }
            });
        }
        
        if (isShowDel)
        {
            layoutDel.setOnClickListener(new OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    // The card itself, not the tapped area, is passed on, so the delete listener
                    // receives the whole card.
                    onClickDel(ActivityDiscriptionCard.this);
                }
            });
        }
    }
    
    /**
     * Applies a new value to the day tapped last: the entry at index is replaced and the total at
     * key 7 is adjusted by the difference rather than summed again. BigDecimal.valueOf works from
     * each double's decimal string, so tenths don't gather binary error. Example: total 40.0, old
     * 8.0, new 9.5 gives cell 9.5, total 40.0 + 9.5 − 8.0 = 41.5, and both listener calls receive
     * +1.5.
     */
    public void setWorkingHour(double newWorkingHours) {
        // modify working hour info data
        workingHourInfoData.put(index, newWorkingHours);
        double totalTime = BigDecimal.valueOf(workingHourInfoData.get(7)).add(BigDecimal.valueOf(newWorkingHours)).subtract(BigDecimal.valueOf(workingHours)).doubleValue();
        workingHourInfoData.put(7, totalTime);
        // The adapter was given this map in setActivityCardData; notifying it asks the grid to
        // redraw its cells.
        gridViewAdapter.notifyDataSetChanged();
        txtTotalTime.setText(totalTime + mContext.getResources().getString(R.string.timescard_working_hours_of_week));
        // notify working hours change.
        mOnWorkingHoursListener.onWorkingHoursChange(BigDecimal.valueOf(newWorkingHours).subtract(BigDecimal.valueOf(workingHours)).doubleValue());
        mOnWorkingHoursListener.onDayWorkingHoursChange(index, BigDecimal.valueOf(newWorkingHours).subtract(BigDecimal.valueOf(workingHours)).doubleValue());
    }
    
    /**
     * Forwards to the delete listener, which must be set whenever the delete area is shown.
     */
    public void onClickDel(View v)
    {
        mOnDelClickListener.onDelClick(v);
    }
    
    /**
     * Toggles the body with a 500 ms slide and reports the new state. Hiding moves the body up by
     * its own height and sets GONE, the collapsed header background and the closed arrow only when
     * the animation ends, so the body stays in layout while it slides; showing sets VISIBLE at
     * once so the body is laid out as it slides down from −1 to 0 of its height.
     */
    public void onClickHeader()
    {
        // 1.Judge the visibility of the body area.If it is visible
        // select true else false and then animate to hide it.
        boolean bodyLayoutIsVisibility;
        if (layoutBody.getVisibility() == View.VISIBLE)
        {
            bodyLayoutIsVisibility = true;
        }
        else
        {
            bodyLayoutIsVisibility = false;
        }
        
        // 2.animate
        if (bodyLayoutIsVisibility)
        {
            // using animate from show to hide.
            Animation mHiddenAction =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    -1.0f);
            mHiddenAction.setDuration(500);
            mHiddenAction.setAnimationListener(new Animation.AnimationListener()
            {
                
                @Override
                public void onAnimationStart(Animation arg0)
                {
                }
                
                @Override
                public void onAnimationRepeat(Animation arg0)
                {
                }
                
                @Override
                public void onAnimationEnd(Animation arg0)
                {
                    layoutBody.setVisibility(View.GONE);
                    layoutHeader.setBackgroundResource(R.drawable.timescard_corners_shape_selector);
                    imgArrow.setImageResource(R.drawable.timescard_triange_close);
                }
            });
            layoutBody.startAnimation(mHiddenAction);
        }
        else
        {
            // using animate hide to show
            Animation mShowAction =
                new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.0f,
                    Animation.RELATIVE_TO_SELF,
                    -1.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.0f);
            mShowAction.setDuration(500);
            layoutBody.startAnimation(mShowAction);
            layoutBody.setVisibility(View.VISIBLE);
            layoutHeader.setBackgroundResource(R.drawable.timescard_activity_discription_header_shape_selector);
            imgArrow.setImageResource(R.drawable.timescard_triange_open);
        }
        
        // 3.exec callback
        mOnHeaderClickListener.onHeaderClick(Integer.valueOf(txtIndex.getText().toString()), !bodyLayoutIsVisibility);
        
    }
    
    /**
     * index is only displayed here and parsed back later by onClickHeader. A new adapter is built
     * over the map, the start date and dayWorkingHours on every call, so calling it again rebinds
     * the grid; the map stored here is the one setWorkingHour edits.
     */
    public void setActivityCardData(TimeCardWbs data, int index, Date startDate, double[] dayWorkingHours)
    {
        // initial set the Header value
        // 设置控件显示数据(头部)
        txtIndex.setText(String.valueOf(index));
        txtActivityName.setText(data.getTaskCode() + "/" + data.getTaskName());
        txtActivityId.setText(data.getTaskID());
        txtTimeCardWbsID.setText(data.getTimeCardWbsID());
        
        // initial set the Body value
        // 设置控件显示数据(详情)
        
        editRemark.setText(data.getRemark());
        // Total text is the number followed by the week-hours string resource, the same format
        // setWorkingHour writes.
        txtTotalTime.setText(
                String.valueOf(
                        data.getWorkingHourOfWeekMap().get(7)) + mContext.getResources().getString(
                        R.string.timescard_working_hours_of_week));
        // 得到数据
        workingHourInfoData = data.getWorkingHourOfWeekMap();
        mDayWorkingHours = dayWorkingHours;
        gridViewAdapter = new GridViewAdapter(mContext, workingHourInfoData, startDate, mDayWorkingHours);
        gridViewWorkingHourArea.setAdapter(gridViewAdapter);
        
    }
    
    /**
     * set the body area is visible or not.
     * @param isShow true area is visible, false area is not visible;
     */
    public void setBodyVisibility(boolean isShow)
    {
        // Switches at once, with no animation and no header callback, using the same backgrounds
        // and arrows as the two branches of onClickHeader.
        layoutBody.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // set the header bg
        layoutHeader.setBackgroundResource(isShow ? R.drawable.timescard_activity_discription_header_shape_selector
            : R.drawable.timescard_corners_shape_selector);
        // set the arrow shape
        imgArrow.setImageResource(isShow ? R.drawable.timescard_triange_open : R.drawable.timescard_triange_close);
    }
    
    /**
     * set the delete area is visible or not.
     * @param isShow
     * 
     * true area is visible, false area is not visible;
     */
    public void setDelAreaVisibility(boolean isShow)
    {
        // Shown, the remark area gets its own remark background; hidden, it gets the bottom-corner
        // background, as the constructor does when isShowDel is false.
        if (isShow)
        {
            layoutDel.setVisibility(View.VISIBLE);
            delSeparator.setVisibility(View.VISIBLE);
            areaRemark.setBackgroundResource(R.drawable.timescard_activity_discriptiong_remark_shape);
        }
        else
        {
            layoutDel.setVisibility(View.GONE);
            delSeparator.setVisibility(View.GONE);
            areaRemark.setBackgroundResource(R.drawable.timescard_activity_discription_body_bottom_shape);
        }
    }
    
    /**
     * Each of the four setters keeps one listener; a later call replaces the earlier one.
     */
    public void setOnHeaderClickListener(OnHeaderClickListener l)
    {
        mOnHeaderClickListener = l;
    }
    
    public void setOnDelClickListener(OnDelClickListener l)
    {
        mOnDelClickListener = l;
    }
    
    public void setOnWorkingHourItemClickListener(OnWorkingHourItemClickListener l)
    {
        mOnWorkingHourItemClickListener = l;
    }
    
    public void setOnWorkingHoursChangeListener(OnWorkingHoursChangeListener l)
    {
        mOnWorkingHoursListener = l;
    }
    
    /**
     * Called from setWorkingHour with differences in hours, not absolute values.
     */
    public interface OnWorkingHoursChangeListener
    {
        void onWorkingHoursChange(double h);
        
        void onDayWorkingHoursChange(int position, double h);
    }
    
    /**
     * isExpanded is the state after the tap.
     */
    public interface OnHeaderClickListener
    {
        public void onHeaderClick(int index, boolean isExpanded);
    }
    
    public interface OnDelClickListener
    {
        void onDelClick(View v);
    }
    
    public interface OnWorkingHourItemClickListener
    {
        /**
         * workingHours is the value the tapped cell showed before editing.
         */
        void onWorkingHourItemClick(View parent, View v, GridViewAdapter adapter, double workingHours);
    }
    
    /**
     * 存放7天的工时及合计(键7)
     */
    private Map<Integer, Double> workingHourInfoData;
    
    public Map<Integer, Double> getWorkingHourInfoData() {
        return workingHourInfoData;
    }
    
    /**
     * Only the field changes; the adapter and the total text are not touched here.
     */
    public void setWorkingHourInfoData(Map<Integer, Double> workingHourInfoData) {
        this.workingHourInfoData = workingHourInfoData;
    }
    
    public double[] getmDayWorkingHours() {
        return mDayWorkingHours;
    }
    
    /**
     * Only the field changes; the grid adapter is not rebuilt.
     */
    public void setmDayWorkingHours(double[] mDayWorkingHours) {
        this.mDayWorkingHours = mDayWorkingHours;
    }
    
    public GridViewAdapter getGridViewAdapter() {
        return gridViewAdapter;
    }
    
    /**
     * The adapter is not attached to the grid here; setWorkingHour will notify whichever adapter
     * is stored.
     */
    public void setGridViewAdapter(GridViewAdapter gridViewAdapter) {
        this.gridViewAdapter = gridViewAdapter;
    }
    
}
