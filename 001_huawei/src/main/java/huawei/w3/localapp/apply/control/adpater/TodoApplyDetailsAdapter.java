package huawei.w3.localapp.apply.control.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.contact.vo.ContactVO;
import huawei.w3.localapp.apply.common.StringUtils;
import huawei.w3.localapp.apply.model.TodoApplyDetailsListModel;
import huawei.w3.localapp.apply.ui.activity.TodoApplyIMActivity;
import huawei.w3.localapp.apply.ui.activity.TodoApplyStatusDetailsActivity;
import huawei.w3.localapp.apply.ui.widget.TodoApplyApproverListView;
import huawei.w3.localapp.todo.detail.todoview.widget.pulltorefresh.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办审批状态审批展示界面条目
 */
public class TodoApplyDetailsAdapter extends BaseListAdapter<TodoApplyDetailsListModel> {
    /**
     * Measured height of each row, indexed by position; its length is fixed by the item count
     * passed to the constructor.
     */
    private int[] totalHeights;// 条目高度数组
    /**
     * Set while binding a row and read by setRoundBackground to pick the date or day circle; the
     * day check runs last, so it decides the value.
     */
    private boolean isShowDate;// 是否显示日期
    /**
     * False only for a row whose status code is "3"; selects the gray drawables when true and the
     * green ones when false.
     */
    private boolean isComplete;// 审批结果是否完成
    /**
     * Numbers of the single approver handled by the latest getPhones call; refilled, not appended,
     * on each call that acts.
     */
    private List<String> phones;// 电话号码列表
    /**
     * Adapter of the last bound row that had approvers; replaced on each such bind.
     */
    private TodoApplyDetailsApproversAdapter approversAdapter;// 审批人子条目对象
    private LayoutInflater inflater;
    /**
     * Whether the button container should show; recomputed only for status "3" rows whose
     * approve-group value is "0".
     */
    private boolean isPhoneBtn;// 是否显示通讯录按钮
    /**
     * Kept so the phone item listener can dismiss the dialog after a choice.
     */
    private MPDialog phoneDialog;// 选择电话号码对话框
    /**
     * Approver ListView of the most recently inflated row view, which need not be the most
     * recently bound row.
     */
    private ListView listview;
    /**
     * 构造函数
     * @param context
     * @param items
     */
    public TodoApplyDetailsAdapter(Context context, List<TodoApplyDetailsListModel> items){
        super(context, items);
        inflater = LayoutInflater.from(context);
        // Positions at or beyond this initial count have no slot in the height array.
        totalHeights = new int[items.size()];
    }
    /**
     * 获取审批人条目对象
     * @return TodoApplyDetailsApproversAdapter
     */
    public BaseListAdapter<?> getChildAdapter() {
        // Null until some row with approvers has been bound.
        return approversAdapter;
    }
    /**
     * 获取条目列表
     * @return ListView
     */
    public ListView getListView() {
        return listview;
    }
    @Override
    public Object getItem(int position) {
        // Returns the row's approver list value instead of the model object.
        return items.get(position).getListApprover();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view or inflates a new one whose ViewHolder is already set as its
        // tag.
        convertView = getConvertView(convertView);
        ViewHolder holder = (ViewHolder)convertView.getTag();
        String monthStr = items.get(position).getMonth();
        if (!StringUtils.isEmpty(monthStr)) {
            isShowDate = true;
            holder.tvRoundMonth.setText(items.get(position).getMonth());// 月份
        }
        else {
            isShowDate = false;
            holder.tvRoundMonth.setText("");// 月份
        }
        // This overwrites the month result: a row with a month but no day ends with isShowDate
        // false.
        String dayStr = items.get(position).getDay();
        if (!StringUtils.isEmpty(dayStr)) {
            isShowDate = true;
            holder.tvRoundDay.setText(items.get(position).getDay());// 号数
        }
        else {
            holder.tvRoundDay.setText("");// 号数
            isShowDate = false;
        }
        // The trimmed time hides the view when empty instead of showing a blank line.
        String timeStr = items.get(position).getTime().trim();
        if (!StringUtils.isEmpty(timeStr)) {
            holder.tvTime.setText(timeStr);
            holder.tvTime.setVisibility(View.VISIBLE);
        } else {
            holder.tvTime.setVisibility(View.GONE);
        }
        // 审批人信息列表
        final List<ContactVO> personInfos = items.get(position).getPersonInfos();
        if (personInfos != null && personInfos.size() != 0) {
            approversAdapter = new TodoApplyDetailsApproversAdapter(context, personInfos);
            holder.lvApproverList.setVisibility(View.VISIBLE);
            holder.lvApproverList.setAdapter(approversAdapter);
            TodoApplyApproverListView lvSetUtil = new TodoApplyApproverListView(context);
            lvSetUtil.setListViewHeightBasedOnChildren(holder.lvApproverList);
            // Zero divider height and a transparent ColorDrawable selector remove separators and
            // the press highlight.
            holder.lvApproverList.setDividerHeight(0);
            holder.lvApproverList.setSelector(new ColorDrawable(0));
        }
        else {
            holder.lvApproverList.setVisibility(View.GONE);
        }
        String statusDescStr = items.get(position).getStatusDesc();
        if (!StringUtils.isEmpty(statusDescStr)) {
            holder.tvDesc.setText(statusDescStr);
        }
        else {
            holder.tvDesc.setText("");
        }
        String isApproveGroupStr = items.get(position).getIsApproveGroup();
        String statusCodeStr = items.get(position).getStatusCode();
        // Status "3" marks the step as pending (isComplete false); any other code, or none, counts
        // as complete and hides the buttons.
        if (!StringUtils.isEmpty(statusCodeStr) && "3".equals(statusCodeStr)) {
            isComplete = false;
            // 审批中且只有一位审批人有电话时，显示电话按钮
            if (isApproveGroupStr.equals("0") && personInfos != null) {
                // 获取单人电话列表
                getPhones(personInfos);
                // Example: one approver with one telephone and one mobile gives two numbers, so
                // the button shows; with two approvers getPhones leaves phones untouched, but the
                // size check fails and the button hides.
                if (phones != null && phones.size() > 0 && personInfos.size() == 1) {
                    isPhoneBtn = true;
                }
                else {
                    isPhoneBtn = false;
                }
                // This shows or hides the button container depending on isPhoneBtn.
                isShowBtn(holder.tvBigUrge, holder.llBtnContain);
            }
            else {
                hideBtn(holder.llBtnContain, holder.tvBigUrge);
            }
        }
        else {
            isComplete = true;
            hideBtn(holder.llBtnContain, holder.tvBigUrge);
        }
        // Must run after the date and status checks above, because it reads the isShowDate and
        // isComplete values they set.
        setRoundBackground(holder.ivRound, holder.rlContain);
        // initPhoneList reads the shared phones list, so the tap first refills it with this row's
        // approver's numbers.
        holder.tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPhones(personInfos);
                initPhoneList();
            }
        });
        // Both urge buttons share one listener that opens the IM screen.
        holder.tvUrge.setOnClickListener(urgeOnClickListener);
        holder.tvBigUrge.setOnClickListener(urgeOnClickListener);
        // measure(0, 0) passes UNSPECIFIED specs, so the recorded height is the row's natural
        // content height.
        convertView.measure(0, 0);// 测量条目高度
        totalHeights[position] = convertView.getMeasuredHeight();
        // Only when the last position is bound does the code treat all heights as recorded and
        // stretch that row.
        if (position == items.size() - 1) {
            setItemHeight(convertView);
        }
        return convertView;
    }
    /**
     * 设置详情条目的高度
     * 
     * @param childView
     */
    private void setItemHeight(View childView) {
        TodoApplyStatusDetailsActivity tasd = (TodoApplyStatusDetailsActivity)context;
        int screenHeight = tasd.getScreenHeight();
        int totalHeight = 0;
        for (int i = 0; i < totalHeights.length; i++) {
            totalHeight += totalHeights[i];
        }
        // Example: screen 1920, rows summing to 1500, last row measured at 300: space is 420, so
        // the last row becomes 720 high and the list reaches the screen bottom; if the rows
        // already reach the screen height, nothing changes.
        if (childView != null && totalHeight < screenHeight) {
            int spaceHeight = screenHeight - totalHeight;
            int i = spaceHeight + childView.getMeasuredHeight();
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, i);
            childView.setLayoutParams(params);
        }
    }
    /**
     * 初始化电话号码弹出列表
     */
    private void initPhoneList() {
        // With no collected numbers no dialog is shown.
        if (phones == null || phones.size() == 0) {
            return;
        }
        View contentView = inflater.inflate(CR.getLayoutId(context,
            "todo_apply_status_details_user_phone_dialog"), null);
        // Wrap-content params for the dialog body, so the dialog fits the number list.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
            AbsListView.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView)contentView.findViewById(CR.getIdId(context,
            "lv_todo_apply_status_details_list_item_user_phone_dialog"));
        // Selecting an entry dials it and closes the dialog through onPhoneItemClickListener.
        listView.setOnItemClickListener(onPhoneItemClickListener);
        TodoApplyPhoneListAdapter adapter = new TodoApplyPhoneListAdapter(context, phones);
        listView.setAdapter(adapter);
        showPhoneDialog(contentView, layoutParams);
    }
    /**
     * 显示选择电话号码对话框
     * @param contentView
     * @param layoutParams
     */
    public void showPhoneDialog(View contentView, AbsListView.LayoutParams layoutParams) {
        // A new dialog is built on each call and stored so the item listener can close it; the
        // title and bottom bars are hidden so only the number list shows.
        phoneDialog = new MPDialog((TodoApplyStatusDetailsActivity)context,
            CR.getStyleId((TodoApplyStatusDetailsActivity)context, "baseDialog"));
        phoneDialog.setTitleVisibility(View.GONE);
        phoneDialog.setBottomVisibility(View.GONE);
        phoneDialog.setBodyContentView(contentView, layoutParams);
        phoneDialog.show();
    }
    /**
     * 获取电话列表
     * 
     * @param personInfos
     */
    public void getPhones(List<ContactVO> personInfos) {
        // Acts only for exactly one approver; for none or several approvers phones keeps whatever
        // the previous call left.
        if (personInfos != null && personInfos.size() == 1) {
            if (phones == null) {
                phones = new ArrayList<String>();
            }
            // Cleared before refilling so numbers from an earlier row do not pile up.
            if (phones.size() > 0) {
                phones.clear();
            }
            // Telephones are added before mobile numbers, which sets their order in the dialog.
            for (ContactVO contactVO : personInfos) {
                if (contactVO.getTelephones() != null && contactVO.getTelephones().size() > 0) {
                    phones.addAll(contactVO.getTelephones());// 添加电话列表到集合
                }
                if (contactVO.getMobilePhones() != null && contactVO.getMobilePhones().size() > 0) {
                    phones.addAll(contactVO.getMobilePhones());// 添加手机列表到集合
                }
            }
        }
    }
    /**
     * 隐藏按钮
     * 
     * @param llBtnContain
     * @param tvBigUrge
     */
    private void hideBtn(LinearLayout llBtnContain, TextView tvBigUrge) {
        // INVISIBLE is also turned into GONE so the container takes no layout space.
        if (llBtnContain.getVisibility() == View.VISIBLE || llBtnContain.getVisibility() == View.INVISIBLE) {
            llBtnContain.setVisibility(View.GONE);
        }
        if (tvBigUrge.getVisibility() == View.VISIBLE) {
            tvBigUrge.setVisibility(View.GONE);
        }
    }
    /**
     * 设置圆背景
     * 
     * @param ivRound
     * @param rlContain
     */
    private void setRoundBackground(ImageView ivRound, RelativeLayout rlContain) {
        // Picks one of four drawables: the date or day shape from isShowDate, gray when complete
        // and green when pending.
        if (isShowDate) {
            if (isComplete) {
                ivRound.setBackgroundResource(CR.getDrawableId(context,
                    "todo_apply_details_gray_date_round"));
            }
            else {
                ivRound.setBackgroundResource(CR.getDrawableId(context,
                    "todo_apply_details_green_date_round"));
            }
        }
        else {
            if (isComplete) {
                ivRound.setBackgroundResource(CR.getDrawableId(context,
                    "todo_apply_details_gray_day_round"));
            }
            else {
                ivRound.setBackgroundResource(CR.getDrawableId(context,
                    "todo_apply_details_green_day_round"));
            }
        }
    }
    /**
     * 获取查看条目
     * 
     * @param convertView
     * @return View
     */
    private View getConvertView(View convertView) {
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(CR.getLayoutId(context,
                "todo_apply_status_details_list_item"), null);
            holder.flContain = (FrameLayout)convertView.findViewById(CR.getIdId(context,
                "fl_todo_apply_status_details_list_item_contain"));
            holder.ivRound = (ImageView)convertView.findViewById(CR.getIdId(context,
                "iv_apply_status_details_list_item_round"));// 圆背景
            holder.rlContain = (RelativeLayout)convertView.findViewById(CR.getIdId(context,
                "rl_todo_apply_status_details_list_item_round_contain"));// 圆背景
            holder.tvRoundMonth = (TextView)convertView.findViewById(CR.getIdId(context,
                "tv_todo_apply_status_details_list_item_round_month"));// 月份
            holder.tvRoundDay = (TextView)convertView.findViewById(CR.getIdId(context,
                "tv_todo_apply_status_details_list_item_round_day"));// 号数
            holder.tvTime = (TextView)convertView.findViewById(CR.getIdId(context,
                "tv_todo_apply_status_details_list_item_time"));// 时间
            holder.llContain = (LinearLayout)convertView.findViewById(CR.getIdId(context,
                "ll_todo_apply_status_details_list_item_contain"));
            holder.tvDesc = (TextView)convertView.findViewById(CR.getIdId(context,
                "tv_todo_apply_status_details_list_item_desc"));// 动作列
            holder.lvApproverList = (ListView)convertView.findViewById(CR.getIdId(context,
                "lv_todo_apply_status_details_list_item_approver_list"));
            // Captured only when a new row view is inflated, so getListView returns the last
            // inflated row's list.
            listview = holder.lvApproverList;
            holder.llBtnContain = (LinearLayout)convertView.findViewById(CR.getIdId(context,
                "ll_todo_apply_status_details_list_item_btn_contain"));// 按钮的父容器
            holder.tvPhone = (TextView)convertView.findViewById(CR.getIdId(context,
                "tv_todo_apply_status_details_list_item_phone"));// 电话
            holder.tvUrge = (TextView)convertView.findViewById(CR.getIdId(context,
                "tv_todo_apply_status_details_list_item_urge"));// 催办
            holder.tvBigUrge = (TextView)convertView.findViewById(CR.getIdId(context,
                "tv_todo_apply_status_details_list_item_big_urge"));// 催办（大）
            convertView.setTag(holder);
        }
        return convertView;
    }
    /**
     * 催办IM界面跳转
     */
    View.OnClickListener urgeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts the IM screen from the adapter's context without any data about the row.
            Intent intent = new Intent(context, TodoApplyIMActivity.class);
            context.startActivity(intent);
        }
    };
    /**
     * 选择电话
     */
    private AdapterView.OnItemClickListener onPhoneItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView tvPhone = (TextView)view.findViewById(CR.getIdId(context,
                "tv_todo_apply_status_details_user_phone_num"));
            // The number is read back from the tapped row's text view, not from the phones list.
            String phoneStr = tvPhone.getText().toString().trim();
            // 打开拨号界面
            if (!StringUtils.isEmpty(phoneStr)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL with a tel: URI opens the dialer with the number filled in; it does
                // not place the call.
                intent.setData(Uri.parse("tel:" + phoneStr));
                context.startActivity(intent);
            }
            // The dialog closes whether or not a number was found.
            if (phoneDialog != null && phoneDialog.isShowing()) {
                phoneDialog.dismiss();
            }
        }
    };
    /**
     * 显示按钮，催办/联系人
     * 
     * @param btnBigUrge
     * @param llBtnContain
     */
    private void isShowBtn(TextView btnBigUrge, LinearLayout llBtnContain) {
        // When isPhoneBtn is true and the container is only INVISIBLE, its visibility is left as
        // it is.
        if (isPhoneBtn && llBtnContain.getVisibility() == View.GONE) {
            llBtnContain.setVisibility(View.VISIBLE);
        }
        else if (!isPhoneBtn) {
            llBtnContain.setVisibility(View.GONE);
        }
    }
    /**
     * Views of one row, looked up once at inflation and stored as the row view's tag.
     */
    class ViewHolder {
        FrameLayout flContain;// 条目容器父类
        ImageView ivRound;// 圆背景显示
        RelativeLayout rlContain;// 圆背景的父容器
        TextView tvRoundMonth;// 背景的月份
        TextView tvRoundDay;// 背景的号数
        TextView tvTime;// 时间
        LinearLayout llContain;
        TextView tvDesc;// 动作列描述
        ListView lvApproverList;// 审批人信息列表
        LinearLayout llBtnContain;// 按钮的父容器
        TextView tvPhone;// 电话
        TextView tvUrge;// 催办
        TextView tvBigUrge;// 催办（大）
    }
}
