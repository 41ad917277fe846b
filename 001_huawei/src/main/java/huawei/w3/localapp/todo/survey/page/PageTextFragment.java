/*
 * Shows a free-text survey question in a single EditText. onCreateView fills the box from the
 * stored answer, save writes the trimmed text back into the question, and validate checks only
 * that stored value, so typed text counts only after save has run.
 */
package huawei.w3.localapp.todo.survey.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.todo.survey.SurveyBaseFragment;
import huawei.w3.localapp.todo.survey.model.question.QuestionText;

/**
 * <br>
 * 类描述: 文本题
 */
public class PageTextFragment extends SurveyBaseFragment {

    private QuestionText textModel;

    private EditText etTextInput;

    public PageTextFragment(QuestionText question) {
        super(question);
        this.textModel = question;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void save() {
        super.save();
        // etTextInput is assigned in onCreateView, so save may only run after the view has been
        // created.
        textModel.setTextValue(etTextInput.getText().toString().trim());
    }

    @Override
    public boolean validate() {
        // A required question fails on null or empty text; because save trims the input, text made
        // only of blanks fails too.
        if (textModel.isRequire() && TextUtils.isEmpty(textModel.getTextValue())) {
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        etTextInput = (EditText) fragmentView.findViewById(CR.getIdId(getActivity(), "ed_info"));
        if (!TextUtils.isEmpty(textModel.getTextValue())) {
            etTextInput.setText(textModel.getTextValue());
        }
        setEditTextLengthFilter(etTextInput);
        return fragmentView;
    }

}
