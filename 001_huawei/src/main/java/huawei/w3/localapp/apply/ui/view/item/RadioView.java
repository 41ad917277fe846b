package huawei.w3.localapp.apply.ui.view.item;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.localapp.apply.common.TodoUtility;
import huawei.w3.localapp.apply.model.details.TodoOptionModel;
import huawei.w3.localapp.apply.model.details.TodoViewModel;
import huawei.w3.localapp.apply.ui.view.TodoView;
import huawei.w3.localapp.apply.ui.widget.TodoChooseDialog;
import huawei.w3.localapp.apply.ui.widget.TodoRadio;

import org.json.JSONException;

/**
 * <B>说明：  </B>单选控件<br/>
 */
public class RadioView extends ItemView {
    /**
     * 选项容器
     */
    private LinearLayout mRadioContainerLL;
    /**
     * 当前选中项
     */
    private TodoRadio curentRadio;
    /**
     * 选中的MODEL
     */
    private TodoOptionModel curentOptionModel;
    /**
     * 选项布局参数
     */
    private LinearLayout.LayoutParams radioLayoutParams;
    /**
     * 是否打开对话框
     */
    private boolean isOpenDialog;

    /**
     * RadioView
     *
     * @param context  context
     * @param model    model
     * @param todoView todoView
     */
    public RadioView(Context context, TodoViewModel model, TodoView todoView) {
        super(context, model, todoView);
    }

    @Override
    public void dataInit() {
        if (mModel.getOptionModel() != null) {
            // The match is exact and case-sensitive, and the flag lets only the first match become
            // current; all other options, including later duplicates, are unchecked. Example:
            // value "A" with options A, B, A checks only the first. With an empty value every
            // option is unchecked and curentOptionModel keeps whatever it held before.
            boolean radioSelected = false;
            for (int i = 0; i < mModel.getOptionModel().size(); i++) {
                if (!TextUtils.isEmpty(mModel.getValue()) && mModel.getValue().equals(mModel.getOptionModel().get(i).value) && !radioSelected) {

                    radioSelected = true;
                    curentOptionModel = mModel.getOptionModel().get(i);
                    curentOptionModel.isChecked = true;
                } else {
                    mModel.getOptionModel().get(i).isChecked = false;
                }

            }

        }
        super.dataInit();
    }

    @Override
    protected String getHint() {
        return mContext.getString(CR.getStringsId(mContext, "todo_apply_item_view_level_hint"));
    }

    @Override
    public void dataUpdate() {
        if (mModel.getOptionModel() != null) {

            // The match here ignores case. Other options are unchecked, and if several match,
            // the last one becomes current.
            for (int i = 0; i < mModel.getOptionModel().size(); i++) {
                if (!TextUtils.isEmpty(mModel.getValue()) && mModel.getValue().equalsIgnoreCase(mModel.getOptionModel().get(i).value)) {
                    curentOptionModel = mModel.getOptionModel().get(i);
                    curentOptionModel.isChecked = true;
                } else {
                    mModel.getOptionModel().get(i).isChecked = false;
                }

            }
        }
        super.dataUpdate();
    }

    @Override
    protected void loadSingleItem() {
        // These params are used when mContentRL is added further down, in both modes.
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        //设置主文件
        if ("1".equals(mModel.getDisplay())) {// 直接录入
            // isVerticalLayout returns false, so the horizontal radio layout is the one inflated.
            if (isVerticalLayout()) {
                mContentRL = (RelativeLayout) View.inflate(mContext, CR.getLayoutId(mContext, "todo_apply_itemview_radio_v"), null);
            } else {
                mContentRL = (RelativeLayout) View.inflate(mContext, CR.getLayoutId(mContext, "todo_apply_itemview_radio_h"), null);
            }

            // 选项容器LayOut
            mRadioContainerLL = (LinearLayout) mContentRL.findViewById(CR.getIdId(mContext, "ll_todo_applicate_itemview_radio_container"));
            // One params object is shared by every radio; equal weight 1.0 spreads the radios
            // evenly. loadRadios returns early while this is null, so it has to be set before
            // loadRadios runs.
            radioLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            radioLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            radioLayoutParams.weight = 1.0f;
            mKeyView = (TextView) mContentRL.findViewById(CR.getIdId(mContext, "tv_todo_applicate_itemview_key"));
            // 分割线View
            setLineView(mContentRL.findViewById(CR.getIdId(mContext, "v_todo_applicate_itemview_line")));
            // loadRadios needs mRadioContainerLL and radioLayoutParams, which are both assigned
            // just above.
            loadRadios();
            isOpenDialog = false;
        } else {
            // Dialog mode: the value goes in an EditText, filled with the model's show string only
            // when a value exists.
            mContentRL = (RelativeLayout) View.inflate(mContext, CR.getLayoutId(mContext, "todo_apply_itemview_clickable_v"), null);
            mKeyView = (TextView) mContentRL.findViewById(CR.getIdId(mContext, "tv_todo_applicate_itemview_key"));
            mValueView = (EditText) mContentRL.findViewById(CR.getIdId(mContext, "et_todo_applicate_itemview_value"));
            if (!TextUtils.isEmpty(mModel.getValue())) {
                if (null != mValueView)
                    mValueView.setText(mModel.getShowString());
            }
            // Each edit copies the field text back into the model's show string, so the setText
            // call in setCurentOptionModel updates the show string too.
            mValueView.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void afterTextChanged(Editable s) {
                    mModel.setShowString(mValueView.getText().toString());

                }
            });
            // Only in this mode does a click that is not on a radio open the dialog.
            isOpenDialog = true;
        }
        // 添加控件到渲染器主内容
        addView(mContentRL, contentLayoutParams);

        mContentRL.setOnClickListener(this);

        // 设置key
        if (mModel.getKey() != null && mKeyView != null) {
            // Validate "1" marks the key as required with a red asterisk rendered from HTML;
            // otherwise the key just gets a colon.
            if ("1".equals(mModel.getValidate())) {
                mKeyView.setText(Html.fromHtml(mModel.getKey() + "<font color = 'red'>*</font>:"));
            } else {
                mKeyView.setText(mModel.getKey() + ":");
            }

        }
        // The model's own hint wins; otherwise setHint is used. In inline mode there is no value
        // view, so no hint is set.
        if (!TextUtils.isEmpty(mModel.getHint()) && null != mValueView) {
            mValueView.setHint(mModel.getHint());
        } else if (null != mValueView) {
            setHint();
        }

    }

    /**
     * 加载选项
     */
    private void loadRadios() {
        if (mModel.getOptionModel() == null) {
            LogTools.e("Todo_log", "[RadioView][loadRadios] mModel.getOperations is null!");
            return;
        }
        if (null == radioLayoutParams) {
            return;
        }
        // Old radios are removed first so that a reload does not duplicate the options.
        mRadioContainerLL.removeAllViews();

        for (TodoOptionModel option : mModel.getOptionModel()) {
            TodoOptionModel rModel = new TodoOptionModel(option.text, option.isChecked, option.value);
            TodoRadio radio = new TodoRadio(mContext, this, rModel);
            if (rModel.isChecked) {
                curentRadio = radio;
            }
            radio.setGravity(Gravity.CENTER_HORIZONTAL);
            mRadioContainerLL.addView(radio, radioLayoutParams);
        }
    }

    /**
     * In inline mode the default applies, so individual radios still receive their touches. In any
     * other mode it returns true, which keeps touches from reaching children such as the EditText.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //直接选择情况下选择点击事件需要往子类传递
        return "1".equals(mModel.getDisplay()) ? super.onInterceptTouchEvent(ev) : true;
    }

    @Override
    public void onClick(View v) {
        LogTools.d("Todo_log", "[RadioView] onClick!");
        // A registered clickDataListener takes over the click entirely. If it throws a
        // JSONException, that is logged and no selection or dialog follows.
        if (clickDataListener != null) {
            try {
                clickDataListener.doChange();
            } catch (JSONException e) {
                LogTools.w("Todo_log", "[RadioView] clickDataListener.doChange error! " + e);
            }
            return;
        }

        if (mModel.getOptionModel() != null && mModel.getOptionModel().size() > 0) {
            if (v instanceof TodoRadio) {
                TodoRadio clickedTodoRadio = (TodoRadio) v;
                // Clicking the radio that is already current changes nothing. Otherwise the
                // previous radio's model is unchecked and its image set to the off drawable before
                // the clicked radio becomes current.
                if (curentRadio != clickedTodoRadio) {

                    if (null != curentRadio) {// 取消当前选中圆圈
                        curentRadio.getmRmodel().isChecked = false;
                        curentRadio.getmImg().setBackgroundResource(CR.getDrawableId(mContext, "todo_apply_btn_radio_off"));
                    }

                    curentRadio = clickedTodoRadio;
                    setCurentOptionModel(clickedTodoRadio.getmRmodel());
                }

            } else {
                //对话框模式
                if (!(v instanceof TodoRadio)) {
                    // In inline mode a click that is not on a radio is ignored.
                    if (isOpenDialog) {
                        showRadioDialog();
                    }

                }
            }

        }
    }

    /**
     * 显示对话框详情
     */
    public void showRadioDialog() {

        // A missing or empty option list opens no dialog.
        if (null == mModel.getOptionModel() || mModel.getOptionModel().size() == 0) {
            return;
        }

        TodoChooseDialog dialog = new TodoChooseDialog(mContext, this);
        dialog.show();
    }

    public TodoRadio getCurentRadio() {
        return curentRadio;
    }

    public void setCurentRadio(TodoRadio curentRadio) {
        this.curentRadio = curentRadio;
    }

    /**
     * These three overrides give the dialog row layout and the on/off radio drawables.
     */
    @Override
    public int getItemLayoutId() {
        return CR.getLayoutId(mContext, "todo_apply_itemview_dialog_radio_item");
    }

    @Override
    public int getItemSelectedIcon() {
        return CR.getDrawableId(mContext, "todo_apply_btn_radio_on");
    }

    @Override
    public int getItemUnSelectedIcon() {
        return CR.getDrawableId(mContext, "todo_apply_btn_radio_off");
    }

    public TodoOptionModel getCurentOptionModel() {
        return curentOptionModel;
    }

    public void setCurentOptionModel(TodoOptionModel curentOptionModel) {
        // Passing the model that is already current does nothing, so listeners fire only on a real
        // change. The old model is unchecked here, but the new model's isChecked flag is left as
        // the caller set it.
        if (this.curentOptionModel == curentOptionModel) {
            return;
        }
        if (null != this.curentOptionModel) {
            this.curentOptionModel.isChecked = false;
        }

        this.curentOptionModel = curentOptionModel;
        // The argument must not be null, because its value is read without a check.
        mModel.setValue(curentOptionModel.value);
        if (null != mValueView) {
            mValueView.setText(mModel.getShowString());
        }

        // A JSONException from the value listener is logged, and the setEmpty step still runs.
        if (getValueListener() != null) {
            try {
                getValueListener().doChange();
            } catch (JSONException e) {
                LogTools.e("Todo_log", "[RadioView] setCurentOptionModel JSONException");
            }
        }

        //设置上级清空规则
        if (!TextUtils.isEmpty(mModel.getSetEmpty())) {
            TodoUtility.setTodoViewsEmpty(mContext, mModel.getSetEmpty());
        }
    }

    /**
     * 判断是否竖向布局
     *
     * @return boolean
     */
    private boolean isVerticalLayout() {
        return false;
    }
}
