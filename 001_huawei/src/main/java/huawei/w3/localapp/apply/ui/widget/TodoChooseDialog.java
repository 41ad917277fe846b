package huawei.w3.localapp.apply.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.MPDialog;

import huawei.w3.localapp.apply.common.TodoViewType;
import huawei.w3.localapp.apply.model.details.TodoOptionModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.apply.ui.view.item.CheckboxView;
import huawei.w3.localapp.apply.ui.view.item.RadioView;

import java.util.List;

public class TodoChooseDialog extends MPDialog {
    private TodoView mTargetView;
    private TodoViewModel model;
    private List<TodoOptionModel> mOptionModels;
    private Context mContext;
    private static final String BODY_LAYOUT_STR = "todo_apply_itemview_dialog";
    private static final String TITLE_LAYOUT_STR = "todo_apply_itemview_dialog_title";
    /**
     * Stays -1 until getView draws a checked option, then holds the position of the last checked
     * row drawn; radio clicks pass it to getChildAt, which returns null for -1, so no earlier icon
     * is cleared then.
     */
    private int currentPosition = -1;

    public TodoChooseDialog(Context context, TodoView targetView) {
        super(context, CR.getStyleId(context,"baseDialog"));
        // With a null target no fields are set and init() is skipped, so the dialog has neither
        // title nor body.
        if(targetView != null){
            mContext = context;
            mTargetView = targetView;
            model = mTargetView.getmModel();
            // The click handler changes isChecked on the objects in this list, so it sees the same
            // option objects the target's model returned.
            mOptionModels = model.getOptionModel();
            if(mOptionModels == null){
                LogTools.w("Todo_log","[TodoChooseDialog] mOptionModels is null ");
            }
            init();
        }
    }

    private void init() {
        View body = View.inflate(mContext, CR.getLayoutId(mContext,BODY_LAYOUT_STR),null);
        ListView listview = (ListView)body.findViewById(CR.getIdId(mContext,"lv_todo_applicate_itemview_body"));
        // A transparent cache colour hint keeps rows from showing a dark cache background while
        // the list scrolls.
        listview.setCacheColorHint(0);
        listview.setAdapter(new TodoChooseDialogAdapter());
        listview.setOnItemClickListener(new ChooseItemClick());
        View title = View.inflate(mContext, CR.getLayoutId(mContext, TITLE_LAYOUT_STR), null);
        TextView titleText = (TextView)title.findViewById(CR.getIdId(mContext,"tv_todo_applicate_item_dialog_title_text"));
        titleText.setText(model.getKey());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same params object is given to the title and then to the body; its margins are set
        // only after the title call.
        setTitleContentView(title, lp);
        lp.topMargin = DisplayUtils.dip2px(getContext(),5);
        lp.leftMargin = DisplayUtils.dip2px(getContext(),5);
        lp.rightMargin = DisplayUtils.dip2px(getContext(), 5);
        lp.bottomMargin = DisplayUtils.dip2px(getContext(), 5);
        setBodyContentView(body, lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    protected class ViewHolder{
        TextView text;
        ImageView icon;

    }

    class TodoChooseDialogAdapter extends BaseAdapter{
    	@Override        
        public int getCount() {
            // A null option list shows as an empty list rather than failing.
            return (mOptionModels == null) ? 0 : mOptionModels.size();
        }

        @Override
        public Object getItem(int position) {
            return (mOptionModels == null) ? null : mOptionModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the holder keeps the text and icon lookups from being repeated
            // on each bind.
            ViewHolder holder = null;
            if(convertView == null){
                convertView = View.inflate(mContext, mTargetView.getItemLayoutId(), null);
                holder = new ViewHolder();
                holder.text = (TextView)convertView.findViewById(CR.getIdId(mContext,"todo_applicate_itemview_dialog_item_text"));
                holder.icon = (ImageView)convertView.findViewById(CR.getIdId(mContext,"todo_applicate_itemview_dialog_item_image"));
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            // The guard skips binding for a null list, an out-of-range position or a null option,
            // leaving a recycled row's old content in place.
            if(null != mOptionModels && mOptionModels.size() > position && null != mOptionModels.get(position)){
                holder.text.setText(mOptionModels.get(position).text);
                if(mOptionModels.get(position).isChecked){
                    holder.icon.setBackgroundResource(mTargetView.getItemSelectedIcon());
                    currentPosition = position;
                }else {
                    holder.icon.setBackgroundResource(mTargetView.getItemUnSelectedIcon());
                }
            }
            return convertView;
        }
    }
    
    class ChooseItemClick implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The icon is looked up in the clicked row itself, so only rows made from the target's
            // item layout respond.
            ImageView icon = (ImageView)view.findViewById(CR.getIdId(mContext,"todo_applicate_itemview_dialog_item_image"));
            if(icon == null){
                LogTools.e("Todo_log","[TodoChooseDialog] ChooseItemClick onItemClick icon is null!");
            }
            else if((mOptionModels != null) && (mOptionModels.size() > position)){
                TodoOptionModel clickedModel = mOptionModels.get(position);
                if(model.getTodoType() == TodoViewType.TYPE_VIEW_CHECK_BOX){
                    clickedModel.isChecked = !clickedModel.isChecked;
                    if(clickedModel.isChecked){
                        icon.setBackgroundResource(mTargetView.getItemSelectedIcon());
                    }
                    else {
                        icon.setBackgroundResource(mTargetView.getItemUnSelectedIcon());
                    }                                                     
                    CheckboxView checkbox = (CheckboxView)mTargetView;
                    checkbox.setCurentOptionModel(clickedModel);
                }else if(model.getTodoType() == TodoViewType.TYPE_VIEW_RADIO){
                    // Clicking the row that is already selected changes nothing and only closes
                    // the dialog.
                    if(currentPosition != position){
                        // getChildAt counts visible children, so the earlier row's icon is found
                        // only if that index matches a row on screen.
                        View child =  parent.getChildAt(currentPosition);
                        if(null != child){
                            ImageView image = (ImageView)child.findViewById(CR.getIdId(mContext,"todo_applicate_itemview_dialog_item_image"));
                            image.setBackgroundResource(mTargetView.getItemUnSelectedIcon());
                        }
                        clickedModel.isChecked = true;
                        icon.setBackgroundResource(mTargetView.getItemSelectedIcon());
                        RadioView radioView = (RadioView)mTargetView;
                        radioView.setCurentOptionModel(clickedModel);
                    }
                    // Any radio click closes the dialog, while check-box clicks leave it open so
                    // several options can be toggled.
                    dismiss();
                }
            }
        }
    }

}
