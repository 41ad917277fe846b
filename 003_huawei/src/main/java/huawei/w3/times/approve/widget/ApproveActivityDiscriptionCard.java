/*
 * A LinearLayout card that inflates the time-card activity layout and shows one work item: its
 * code and name, IDs, remark, weekly total and a grid of per-day hours. The header can collapse or
 * expand the body with a slide animation. The constructor flags decide whether the header toggles,
 * whether grid cells and the remark can be edited, and whether the delete row shows. Editing is a
 * two-step flow: a grid click stores the tapped position and its current value in index and
 * workingHours and hands off to OnWorkingHourItemClickListener. The caller then passes the new
 * value to setWorkingHour, which updates the map (key 7 holds the total), redraws the grid and
 * reports the difference. setActivityCardData must run before any grid click or setWorkingHour,
 * because it creates the map and the adapter.
 */
package huawei.w3.times.approve.widget;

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
import huawei.w3.times.approve.adapter.ApproveGridViewAdapter;
import huawei.w3.localapp.times.timecard.model.TimeCardWbs;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/**
 * Class description：工作项/活动内容描述卡片
 ***/
public class ApproveActivityDiscriptionCard extends LinearLayout {

    /**
     * 头部回调接口
     ***/
    public interface OnHeaderClickListener {
        /**
         * 头部的点击回调事件
         *
         * @param index : 回调的时候返回的展开编号
         * @param isVisible : 回调出body的状态，true——展开，false——关闭
         */
        void onHeaderClick(int index, boolean isVisible);

    }

    /**
     * 删除回调接口
     **/
    public interface OnDelClickListener {
        /**
         * 删除按钮的回调
         *
         * @param view : 回调的View
         */
        void onDelClick(View view);
    }

    /***
     * 工作时间点击回调
     */
    public interface OnWorkingHourItemClickListener {
        /***
         * 工作时间点击回调
         * @param v: 回调View，这里是卡片body
         * @param clickView: 回调的点击对应的录入数据的view
         */
        void onWorkingHourItemClick(View v, View clickView, ApproveGridViewAdapter adapter,double workingHours);
    }

    /***
     * 修改工时回调
     */
   public interface OnWorkingHoursChangeListener{
        /**
         * Receives the difference between the new and the old value of the edited day, not the new
         * value itself.
         */
        void onWorkingHoursChange(double workingHours);

        /**
         * position is the tapped grid position (never 7, the total cell), and workingHours is
         * again the difference, not the new value.
         */
        void onDayWorkingHoursChange(int position,double workingHours);

    }

    /*** 上下文对象**/
    private Context mContext;
    /*** 一周各天工时的map数据，键7为合计 */
    private Map<Integer, Double> workingHourInfoData;
    /*** 修改的工时数的临时存储**/
    private double workingHours;
    /*** 每天的工时数据**/
    private double[] mDayWorkingHours;
    /*** 当前点击的工时格子位置*/
    private int index;
    /*** 工作时间适配器**/
    private ApproveGridViewAdapter approveridViewAdapter;

    /*** 工作项目头布局*/
    private LinearLayout layoutHeader;

    /*** 头布局编号TextView*/
    private TextView txtIndex;

    /*** 头布局箭头图标*/
    private ImageView imgArrow;

    /*** 卡片body布局*/
    private LinearLayout layoutBody;

    /*** WorkingTimerArea**/
    private GridView gridViewWorkingHourArea;

    /*** GridView外层容器**/
    private LinearLayout gridViewContainer;

    /*** 该工作项目的总时间**/
    private TextView txtTotalTime;

    /*** 该工作项目/活动的名称**/
    private TextView txtActivityName;

    /*** 该工作项目/活动的ID号**/
    private TextView txtActivityId;

    /*** 该工作项目/活动对应的时间卡ID号**/
    private TextView txtTimeCardWbsID;

    /*** 该工作项目/活动的备注内容的总底**/
    private LinearLayout areaRemark;

    /*** 该工作项目/活动的备注描述**/
    private EditText editRemark;

    /*** 该工作项目/活动的删除布局**/
    private LinearLayout layoutDel;

    /*** 该工作项目/活动的分割线布局**/
    private LinearLayout delSeparator;

    /*** 头布局监听回调接口*/
    private OnHeaderClickListener mOnHeaderClickListener;

    /*** 删除项目监听回调接口*/
    private OnDelClickListener mOnDelClickListener;

    /*** 工作时间点击回调*/
    private OnWorkingHourItemClickListener mOnWorkingHourItemClickListener;

    /** 修改工时回调**/
    private OnWorkingHoursChangeListener mOnWorkingHoursListener;

    /*************************************************************构造方法***************************************************************/
    public ApproveActivityDiscriptionCard(Context context, AttributeSet attrs) {
        // Constructor used when the card is inflated from XML; it enables header toggling, hour
        // editing and the delete row.
        this(context, attrs, true, true, true);
    }

    /**
     * Each flag only removes behaviour: false skips the matching listener or hides the matching
     * views.
     */
    public ApproveActivityDiscriptionCard(Context context, AttributeSet attrs, boolean isControllHeader, boolean isEditWorkingHour,
        boolean isShowDel) {
        super(context, attrs);
        mContext = context;
        // The layout is inflated with attachToRoot false and then added explicitly, so it becomes
        // this LinearLayout's child.
        LinearLayout activityDiscriptionCard =
            (LinearLayout) LayoutInflater.from(context).inflate(R.layout.times_batchapprove_timecard_activity_discription_card,
                this, false);
        addView(activityDiscriptionCard);
        layoutHeader = (LinearLayout) activityDiscriptionCard.findViewById(R.id.area_header_activity);
        txtIndex = (TextView) activityDiscriptionCard.findViewById(R.id.id_index_of_activity);
        imgArrow = (ImageView) activityDiscriptionCard.findViewById(R.id.img_activity_arrow);
        layoutBody = (LinearLayout) activityDiscriptionCard.findViewById(R.id.area_body_activity);
        gridViewWorkingHourArea = (GridView) activityDiscriptionCard.findViewById(R.id.gridview_workingtime);
        gridViewContainer = (LinearLayout) activityDiscriptionCard.findViewById(R.id.id_gridview_container);
        txtTotalTime = (TextView) activityDiscriptionCard.findViewById(R.id.txt_activity_time);
        txtActivityName = (TextView) activityDiscriptionCard.findViewById(R.id.txt_activity_name);
        txtActivityId = (TextView) activityDiscriptionCard.findViewById(R.id.txt_task_id);
        txtTimeCardWbsID = (TextView) activityDiscriptionCard.findViewById(R.id.txt_time_card_wbs_id);
        areaRemark = (LinearLayout) activityDiscriptionCard.findViewById(R.id.area_remark);
        editRemark = (EditText) activityDiscriptionCard.findViewById(R.id.edit_activity_remark);
        layoutDel = (LinearLayout) activityDiscriptionCard.findViewById(R.id.area_activity_del);
        delSeparator = (LinearLayout) activityDiscriptionCard.findViewById(R.id.del_separator);
        //不可编辑工时时设置不可修改备注
        if (isEditWorkingHour == false) {
            // The remark is locked whenever hours are not editable; in that case addListener also
            // leaves the grid without an item listener.
            editRemark.setEnabled(false);
            editRemark.setFocusable(false);
        }
        //设置不显示删除按钮
        if (isShowDel == false) {
            // Hiding the delete row also swaps the remark background to the bottom shape, the same
            // result as setDelAreaVisibility(false).
            layoutDel.setVisibility(GONE);
            delSeparator.setVisibility(GONE);
            areaRemark.setBackgroundResource(R.drawable.timescard_activity_discription_body_bottom_shape);
        }
        addListener(isControllHeader, isEditWorkingHour, isShowDel);
    }

    /*****************************************************************方法声明**************************************************************/
    /**
     * 给各视图加入监听事件
     */
    private void addListener(boolean isControllHeader, boolean isEditWorkingHour, boolean isShowDel) {
        // Without this flag the header has no click listener, so the body can only change through
        // setBodyVisibility or a direct onClickHeader call.
        if (isControllHeader == true) {
            layoutHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickHeader();
                }
            });
        }

        //工作时间编辑
        if (isEditWorkingHour == true) {
            gridViewWorkingHourArea.setOnItemClickListener(new GridView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //position=7，表示点击的位置为一周中的合计位置，不可编辑此项
                    if (position != 7) {
                        // Reads the tapped cell's displayed text rather than the map, so the text
                        // must parse as a plain double. The value is kept as the old value that
                        // setWorkingHour subtracts.
                        workingHours =
                            Double.parseDouble(((TextView) view.findViewById(R.id.id_working_hour)).getText().toString());
                        index = position;
                        // Called without a null check, so setOnWorkingHourItemClickListener must
                        // be called whenever editing is enabled.
                        mOnWorkingHourItemClickListener.onWorkingHourItemClick(ApproveActivityDiscriptionCard.this, view, approveridViewAdapter,workingHours);
                    }
                }
            });
        }

        //删除项目
        layoutDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other callbacks, the delete listener is optional.
                if (mOnDelClickListener != null) {
                    mOnDelClickListener.onDelClick(ApproveActivityDiscriptionCard.this);
                }
            }
        });

    }

    /**
     * 设置修改的工时数据信息
     *
     * @param workingHours :录入的时间数据
     */
    public void setWorkingHour(double workingHours) {
        // Writes the new value at the position of the last grid click, so each call must follow a
        // click that set index and this.workingHours.
        workingHourInfoData.put((Integer) index, workingHours);
        //记录一周的总时间
        double sumTime = BigDecimal.valueOf(workingHourInfoData.get(7)).add(BigDecimal.valueOf(workingHours)).
            subtract(BigDecimal.valueOf(this.workingHours)).doubleValue();
        // The total at key 7 is adjusted by the difference rather than re-summed, and
        // BigDecimal.valueOf keeps the arithmetic in decimal. For example, a total of 40.0 with an
        // old cell of 8.0 and a new value of 6.5 gives 40.0 + 6.5 − 8.0 = 38.5.
        workingHourInfoData.put(7, sumTime);
        // Tells the grid to redraw from its adapter now that the map entries changed.
        approveridViewAdapter.notifyDataSetChanged();
        txtTotalTime.setText(sumTime
            + mContext.getResources().getString(R.string.timescard_working_hours_of_week));
        // Both callbacks get the same difference (−1.5 in the example above), so listeners can add
        // it to their own totals. mOnWorkingHoursListener is not null-checked and must be set
        // first.
        mOnWorkingHoursListener.onWorkingHoursChange(BigDecimal.valueOf(workingHours).
            subtract(BigDecimal.valueOf(this.workingHours)).doubleValue());
        // this.workingHours is not updated here, so a second call without a new grid click would
        // compute its difference against the same old value.
        mOnWorkingHoursListener.onDayWorkingHoursChange(index,BigDecimal.valueOf(workingHours).
                subtract(BigDecimal.valueOf(this.workingHours)).doubleValue());
    }

    /*
     * 头布局点击监听实现
     */
    public void onClickHeader() {
        // The current state is read from the body's visibility before any animation starts.
        boolean isShow = false;
        if (layoutBody.getVisibility() == VISIBLE) {
            isShow = true;
        } else {
            isShow = false;
        }
        if (isShow == true) {
            // Collapse slides the body up by its own full height over 500 ms. GONE is applied only
            // when the animation ends, so the body stays visible while it slides.
            TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
            mHiddenAction.setDuration(500);
            mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    //do nothing
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    //do nothing
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutBody.setVisibility(GONE);
                    layoutHeader.setBackgroundResource(R.drawable.timescard_corners_shape_selector);
                    imgArrow.setImageResource(R.drawable.timescard_triange_close);
                }
            });
            layoutBody.startAnimation(mHiddenAction);
        } else {
            // Expand slides the body down from one height above into place. VISIBLE is set right
            // after starting the animation, so the slide is shown.
            TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            mHiddenAction.setDuration(500);
            layoutBody.startAnimation(mHiddenAction);
            layoutBody.setVisibility(VISIBLE);
            layoutHeader.setBackgroundResource(R.drawable.timescard_activity_discription_header_shape_selector);
            imgArrow.setImageResource(R.drawable.timescard_triange_open);

        }
        // The header number is parsed back from the text set in setActivityCardData, and !isShow
        // is the new state: true after expanding. The listener is not null-checked, so it must be
        // set when header clicks are enabled.
        mOnHeaderClickListener.onHeaderClick(Integer.parseInt(txtIndex.getText().toString()), !isShow);
    }

    /**
     * 设置ActivityDiscriptionCard数据
     *
     * @param timeCardWbsInfoData :卡片的数据实体类
     * @param index :卡片的序号值
     */
    public void setActivityCardData(TimeCardWbs timeCardWbsInfoData, int index, Date startDate,
                                    double[] dayWorkingHours) {
        // This text is what onClickHeader parses back to an int for its callback.
        txtIndex.setText(String.valueOf(index));
        txtActivityName.setText(timeCardWbsInfoData.getTaskCode() + "/" + timeCardWbsInfoData.getTaskName());
        txtActivityId.setText(timeCardWbsInfoData.getTaskID());
        txtTimeCardWbsID.setText(timeCardWbsInfoData.getTimeCardWbsID());
        // A null, empty or literal "null" remark all show an empty field.
        if (timeCardWbsInfoData.getRemark() == null || "".equals(timeCardWbsInfoData.getRemark())
            || "null".equals(timeCardWbsInfoData.getRemark())) {
            editRemark.setText("");
        } else {
            editRemark.setText(timeCardWbsInfoData.getRemark());
        }
        // The header total is key 7 of the week map, followed by the units string.
        txtTotalTime.setText(timeCardWbsInfoData.getWorkingHourOfWeekMap().get(7)
            + mContext.getResources().getString(R.string.timescard_working_hours_of_week));
        // The map is kept so setWorkingHour can edit entries in place and adjust key 7.
        workingHourInfoData = timeCardWbsInfoData.getWorkingHourOfWeekMap();
        mDayWorkingHours=dayWorkingHours;
        // A new adapter is built on every call and replaces any adapter given earlier through
        // setApproveGridViewAdapter.
        approveridViewAdapter = new ApproveGridViewAdapter(mContext, workingHourInfoData, startDate,mDayWorkingHours);
        gridViewWorkingHourArea.setAdapter(approveridViewAdapter);
    }

    /**
     * @param isShow : 设置body区域的显示
     */
    public void setBodyVisibility(boolean isShow) {
        // Sets the same views as onClickHeader, but without animation and without calling the
        // header listener.
        layoutBody.setVisibility(isShow == true ? VISIBLE : GONE);
        layoutHeader
            .setBackgroundResource(isShow == true ? R.drawable.timescard_activity_discription_header_shape_selector
                : R.drawable.timescard_corners_shape_selector);
        imgArrow.setImageResource(isShow == true ? R.drawable.timescard_triange_open : R.drawable.timescard_triange_close);
    }

    /**
     * @param isShow : 设置删除区域的显示
     */
    public void setDelAreaVisibility(boolean isShow) {
        // The remark background switches between the shape used above the delete row and the
        // bottom shape used when the remark closes the card.
        if (isShow == true) {
            layoutDel.setVisibility(VISIBLE);
            delSeparator.setVisibility(VISIBLE);
            areaRemark.setBackgroundResource(R.drawable.timescard_activity_discriptiong_remark_shape);
        } else {
            //隐藏删除操作区域以及分割线
            layoutDel.setVisibility(GONE);
            delSeparator.setVisibility(GONE);
            areaRemark.setBackgroundResource(R.drawable.timescard_activity_discription_body_bottom_shape);
        }
    }


    /**
     * 设置头布局回调事件
     *
     * @param l : 设置头布局回调
     */
    public void setOnHeaderClickListener(OnHeaderClickListener l) {
        // Needed whenever header clicks are enabled, because onClickHeader calls it
        // unconditionally.
        mOnHeaderClickListener = l;
    }


    /**
     * 设置删除项目回调事件
     *
     * @param l : 设置删除项目回调
     */
    public void setOnDelClickListener(OnDelClickListener l) {
        this.mOnDelClickListener = l;
    }

    /**
     * 设置工作时间点击回调事件
     *
     * @param l : 设置工作时间点击回调
     */
    public void setOnWorkingHourItemClickListener(OnWorkingHourItemClickListener l) {
        // Needed whenever hour editing is enabled, because the grid item listener calls it
        // unconditionally.
        this.mOnWorkingHourItemClickListener = l;
    }

    /**
     * 设置修改工时回调事件
     *
     * @param l : 设置修改工时回调
     */
    public void setOnWorkingHoursChangeListener(OnWorkingHoursChangeListener l) {
        // Needed before setWorkingHour, which calls both methods of this listener without a null
        // check.
        this.mOnWorkingHoursListener = l;
    }


    /**
     * Returns the same map that setWorkingHour edits, including the total at key 7.
     */
    public Map<Integer, Double> getWorkingHourInfoData() {
        return workingHourInfoData;
    }

    public void setWorkingHourInfoData(Map<Integer, Double> workingHourInfoData) {
        this.workingHourInfoData = workingHourInfoData;
    }

    public double[] getmDayWorkingHours() {
        return mDayWorkingHours;
    }

    /**
     * Replaces only the field; the adapter keeps the array it was built with in
     * setActivityCardData.
     */
    public void setmDayWorkingHours(double[] mDayWorkingHours) {
        this.mDayWorkingHours = mDayWorkingHours;
    }

   public ApproveGridViewAdapter getApproveGridViewAdapter(){
        return approveridViewAdapter;
   }

   /**
    * Changes only the adapter that setWorkingHour notifies; the GridView keeps the adapter set in
    * setActivityCardData.
    */
   public void setApproveGridViewAdapter(ApproveGridViewAdapter adapter){
       this.approveridViewAdapter = adapter;
   }

}
