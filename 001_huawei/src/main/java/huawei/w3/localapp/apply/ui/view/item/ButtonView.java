package huawei.w3.localapp.apply.ui.view.item;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.localapp.apply.control.service.TodoSubmitService;
import huawei.w3.localapp.apply.draty.TodoDratyUtil;
import huawei.w3.localapp.apply.model.details.TodoEFlowModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.activity.details.TodoDetailsActivity;
import huawei.w3.localapp.apply.ui.view.ApplyFlowView;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.utility.ToastFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请全Button按钮View
 */
public class ButtonView extends ItemView {

    /**
     * Assigned only in loadContent. It must stay without an initializer, because an initializer
     * would run after the super constructor returns and overwrite a value set during it.
     */
    private TextView mTextView;

    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            JSONObject resultValue = (JSONObject) msg.obj;
            try {
                String backMsg = resultValue.optString("msg");
                Toast.makeText(mContext, backMsg, Toast.LENGTH_SHORT).show();
                String flag = resultValue.optString("flag");
                if ("1".equals(flag) && mContext instanceof TodoDetailsActivity) {
                    TodoDratyUtil.deleteByDraft(mContext);
                    App.getInstance().setCurrentEFlow(null);
                    ((TodoDetailsActivity) mContext).finish();
                    System.gc();
                }
            } catch (Exception e) {
                // A null msg.obj throws at optString inside the try and is only logged here.
                LogTools.e("Todo_log", "[ButtonView] resultHandler handleMessage Exception !", e);
            }
        }
    };

    public ButtonView(Context context, TodoViewModel model, TodoView parentView) {
        super(context, model, parentView);
        this.setBackgroundResource(CR.getDrawableId(mContext, "todo_apply_blue_btn_selector"));
        this.mTextView.setTextColor(Color.parseColor("#ffffff"));

        // Every branch below sets both background and text color, ignoring case. "b" gives blue
        // with white text and "r" gives red with white text. Anything else, including a null
        // background since equalsIgnoreCase(null) is false, gives gray with black text.
        if ("b".equalsIgnoreCase(mModel.getBackground())) {
            this.setBackgroundResource(CR.getDrawableId(mContext, "todo_apply_blue_btn_selector"));
            this.mTextView.setTextColor(Color.parseColor("#ffffff"));
        } else if ("r".equalsIgnoreCase(mModel.getBackground())) {
            this.setBackgroundResource(CR.getDrawableId(mContext, "todo_apply_red_btn_selector"));
            this.mTextView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            this.setBackgroundResource(CR.getDrawableId(mContext, "todo_apply_itemview_button_gray_selector"));
            this.mTextView.setTextColor(Color.parseColor("#000000"));
        }
        // Clicks anywhere on the button, not just on the label, reach onClick.
        this.setOnClickListener(this);
    }

    @Override
    protected void loadContent() {
        this.mTextView = new TextView(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Gravity on the layout params centers the TextView within this layout, while setGravity
        // centers the text inside the TextView.
        lp.gravity = Gravity.CENTER;
        this.mTextView.setGravity(Gravity.CENTER);
        this.mTextView.setText(mModel.getKey());
        this.mTextView.setLayoutParams(lp);
        this.addView(mTextView);
    }

    @Override
    public void onClick(View v) {
        try {
            // Events other than "submit" and "save", including a null event, do nothing.
            if ("submit".equalsIgnoreCase(mModel.getEvent())) {
                doSubmit();
            } else if ("save".equalsIgnoreCase(mModel.getEvent())) {
                doSave();
            }
        } catch (JSONException e) {
            LogTools.e("Todo_log", "[ButtonView] onClick JSONException !");
            e.printStackTrace();
        }
    }

    /**
     * 执行保存
     */
    private void doSave() {
        if (parentView != null && parentView.getParentView() != null
                && parentView.getParentView() instanceof ApplyFlowView) {

            ApplyFlowView appliacteParentView = getEFlowView(this);

            if (appliacteParentView == null) {
                LogTools.e("Todo_log", "[ButtonView] doSave appliacteParentView is null");
            } else {
                TodoDratyUtil.saveDraft(mContext, 1);
            }
        } else {
            LogTools.e("Todo_log", "[ButtonView] doSave parentView 有误!");
        }
    }

    private void doSubmit() throws JSONException {

        if (parentView != null && parentView.getParentView() != null
                && parentView.getParentView() instanceof ApplyFlowView) {

            // The form data comes from the App singleton, not from this button's model, so a
            // current flow must have been set there before submit.
            if (App.getInstance().getCurrentEFlow() == null) {
                LogTools.e("Todo_log", "[ButtonView] doSubmit (App)App.getInstance()).getCurrentEFlow() is null");
            } else {

                TodoEFlowModel eflowModel = App.getInstance().getCurrentEFlow();

                // 判断eflowModel中的valueNullModel是否有值
                TodoViewModel valueNullModel = eflowModel.findValueNullModel();
                // 如果有值则进行提示
                if (valueNullModel != null && valueNullModel.getKey() != null) {
                    // An empty item with a key gets its key put in front of the "is empty"
                    // message, and one without a key gets a generic message. In either case
                    // nothing is sent.
                    ToastFactory.showToast(mContext,
                            valueNullModel.getKey() + mContext.getString(CR.getStringsId(mContext, "todo_apply_item_view_key_isempty_toast")),
                            0);
                } else if (valueNullModel != null && valueNullModel.getKey() == null) {
                	ToastFactory.showToast(mContext,mContext.getString(CR.getStringsId(mContext, "todo_apply_item_view_isempty_toast")),0);
                } else {
                    // 如果没有则提交

                    JSONObject submitValue = (JSONObject) eflowModel.getSubmitValue();
                    // A null submit value is logged, and the submit still goes ahead with it.
                    if (submitValue == null) {
                        LogTools.e("Todo_log", "[ButtonView] doSubmit submitValue 有误!");
                    }
                    LogTools.d("Todo_log", "[ButtonView] doSubmit submitValue =" + submitValue);
                    JSONObject hiddenInfo = eflowModel.getHiddenInfo();

                    String appId = eflowModel.getAppId();
                    if (!TextUtils.isEmpty(appId)) {
                        TodoSubmitService service = new TodoSubmitService(mContext);
                        service.doSubmit(appId, submitValue, hiddenInfo,
                                ((TodoDetailsActivity) mContext).getHttpErrorHandler(), handler);
                    } else {
                        LogTools.e("Todo_log", "[ButtonView] doSubmit appId is null");
                    }
                }
            }
        } else {
            LogTools.e("Todo_log", "[ButtonView] doSubmit parentView 有误!");
        }
    }

}
