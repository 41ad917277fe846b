/*
 * Base for survey question pages, each holding one question model. onCreateView picks a layout
 * from the concrete subclass type, inflates it and writes a numbered title, with a red star when
 * the question is required. createFragmentByType maps a model's item type to the matching
 * subclass. setEditTextLengthFilter applies the model's length limit to an input and remembers
 * that input, so save() can only hide the keyboard after this helper has been called with a
 * non-null field.
 */
package huawei.w3.localapp.todo.survey;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;

import huawei.w3.common.W3SBaseFragment;
import huawei.w3.localapp.todo.survey.model.SurveyQuestionModel;
import huawei.w3.localapp.todo.survey.model.question.QuestionCheckbox;
import huawei.w3.localapp.todo.survey.model.question.QuestionDate;
import huawei.w3.localapp.todo.survey.model.question.QuestionIDS;
import huawei.w3.localapp.todo.survey.model.question.QuestionNumber;
import huawei.w3.localapp.todo.survey.model.question.QuestionRadio;
import huawei.w3.localapp.todo.survey.model.question.QuestionText;
import huawei.w3.localapp.todo.survey.page.PageCheckboxFragment;
import huawei.w3.localapp.todo.survey.page.PageDateFragment;
import huawei.w3.localapp.todo.survey.page.PageIDSFragment;
import huawei.w3.localapp.todo.survey.page.PageNumberFragment;
import huawei.w3.localapp.todo.survey.page.PageRadioFragment;
import huawei.w3.localapp.todo.survey.page.PageTextFragment;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.ToastFactory;

/**
 * 普通问题界面<br>
 * 该界面主要用于定义通用方法setTitle、setEditTextLengthFilter等<br>
 */
public abstract class SurveyBaseFragment extends W3SBaseFragment implements ISurveyStatus {

    // 模板数据
    private SurveyQuestionModel model;
    // 内部EditText控件
    private EditText etInnerInput;

    /**
     * The model is held for the fragment's lifetime and read by setTitle, setEditTextLengthFilter
     * and subclasses through getModel.
     */
    public SurveyBaseFragment(SurveyQuestionModel model) {
        // 获取模板数据
        this.model = model;
    }

    protected SurveyQuestionModel getModel() {
        return model;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 根据不同的子类获取不同的布局Layout并填充
        int layout = 0;
        // The layout is chosen by the runtime class. Any subclass not tested here,
        // PageTextFragment included, gets the text layout.
        if (this instanceof PageCheckboxFragment) {
            layout = CR.getLayoutId(getActivity(), "survey_layout_checkbox");
        } else if (this instanceof PageDateFragment) {
            layout = CR.getLayoutId(getActivity(), "survey_layout_date");
        } else if (this instanceof PageIDSFragment) {
            layout = CR.getLayoutId(getActivity(), "survey_layout_ids");
        } else if (this instanceof PageNumberFragment) {
            layout = CR.getLayoutId(getActivity(), "survey_layout_number");
        } else if (this instanceof PageRadioFragment) {
            layout = CR.getLayoutId(getActivity(), "survey_layout_radio");
        } else {
            layout = CR.getLayoutId(getActivity(), "survey_layout_text");
        }

        // Inflated without a parent, so the root view is returned unattached and the fragment
        // manager adds it to the container.
        View view = inflater.inflate(layout, null);
        // 设置问题标题
        setTitle(view);
        return view;
    }

    /**
     * 设置问题标题
     */
    private void setTitle(View view) {
        // The title is set only when the view holds a title view that is an EditText. Otherwise
        // the page shows no title, and no error is raised.
        if (null != view) {
            View etTitle = view.findViewById(CR.getIdId(getActivity(), "tv_survey_title"));
            if (etTitle instanceof EditText) {
                // 标题、内容连接符
                String connector = ". ";
                // Only a "zh" language code, in any letter case, switches to the Chinese
                // separator. All other languages keep ". ".
                if ("zh".equalsIgnoreCase(RLUtility.getLanguage(getActivity()))) {
                    connector = "、 ";
                }
                // 问题ID
                String no = model.getId();
                // Step1：如果问题ID不为空，且全由数字组成，则问题ID直接累加
                if (!TextUtils.isEmpty(no)
                        && TextUtils.isDigitsOnly(no)) {
                    // Numeric ids are shown one higher: id "4" becomes "5". Ids with any
                    // non-digit, such as "a3", are shown unchanged.
                    no = String.valueOf(Integer.parseInt(no) + 1);
                }
                // Step2：必选问题在标题前加红色星号
                String star = "*";
                // For a required question with id "0" and title "Age" in Chinese, the title reads
                // "*1、 Age" with the star in red. The title text passes through Html.fromHtml only
                // on this branch.
                if (model.isRequire()) {
                    ((EditText) etTitle).setText(Html.fromHtml("<font color='red'>" + star + "</font>" + no + connector + model.getTitle()));
                } else {
                    ((EditText) etTitle).setText(no + connector + model.getTitle());
                }
            }
        }
    }

    /**
     * create fragment by fragment type
     *
     * @param model : question model
     * @return fragment
     */
    public static SurveyBaseFragment createFragmentByType(SurveyQuestionModel model) {

        // The casts below assume the model's class matches its item type. A mismatch throws
        // ClassCastException. An unknown type returns null, which callers must handle.
        if (SurveyType.TEXT == model.getItemType()) {
            return new PageTextFragment((QuestionText) model);
        } else if (SurveyType.CHECKBOX == model.getItemType()) {
            return new PageCheckboxFragment((QuestionCheckbox) model);
        } else if (SurveyType.NUMBER == model.getItemType()) {
            return new PageNumberFragment((QuestionNumber) model);
        } else if (SurveyType.RADIO == model.getItemType()) {
            return new PageRadioFragment((QuestionRadio) model);
        } else if (SurveyType.DATE == model.getItemType()) {
            return new PageDateFragment((QuestionDate) model);
        } else if (SurveyType.IDS == model.getItemType()) {
            return new PageIDSFragment((QuestionIDS) model);
        }
        // 如果都没匹配到返回null
        return null;
    }

    /**
     * 根据模板数据设置输入控件最大长度限制
     *
     * @param etInput
     */
    protected void setEditTextLengthFilter(EditText etInput) {
        // A null input is ignored and not remembered, so hideInputMethod then has nothing to act
        // on.
        if (null != etInput) {
            etInnerInput = etInput;
            // A max length of zero or below means no filter and no hint.
            if (model.getMaxLen() > 0) {
                InputFilter[] filters = {new InputFilter.LengthFilter(model.getMaxLen()){
                    // 上次提示时间
                    private long preAlertTime = System.currentTimeMillis();

                    @Override
                    public CharSequence filter(CharSequence source, int start,
                                               int end, Spanned dest, int dstart, int dend) {
                        // source 待输入字符, dest 已存在字符
                        if ((source + dest.toString()).length() > model.getMaxLen()
                                && System.currentTimeMillis() - preAlertTime > 1800) {
                            preAlertTime = System.currentTimeMillis();
                            ToastFactory.showToast(getActivity(), String.format(getString(CR.getStringsId(getActivity(), "survey_question_content_max_input")),
                                    model.getMaxLen()), Toast.LENGTH_SHORT);
                        }
                        // The parent LengthFilter still does the actual trimming. The code above
                        // only decides whether to warn.
                        return super.filter(source, start, end, dest, dstart, dend);
                    }
                }};
                // setFilters replaces any filters already on the field.
                etInput.setFilters(filters);
                etInput.setHint(String.format(getString(CR.getStringsId(getActivity(), "survey_question_content_max_hint")), model.getMaxLen()));
            }
        }
    }

    /**
     * 隐藏输入法窗口
     */
    private void hideInputMethod() {
        if (null != etInnerInput) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS keeps the keyboard open if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(etInnerInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Subclasses that override save should call super so the keyboard is still hidden.
     */
    @Override
    public void save() {
        // 收起输入法
        hideInputMethod();
    }

}
