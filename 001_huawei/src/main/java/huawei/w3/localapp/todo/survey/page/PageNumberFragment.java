/*
 * Handles a number question entered as text. onCreateView restores any saved value, applies the
 * base class length filter, and shows a max-length hint. save stores the trimmed text, and
 * validate checks only that a required answer is not empty.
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
import huawei.w3.localapp.todo.survey.model.question.QuestionNumber;

public class PageNumberFragment extends SurveyBaseFragment {

    private QuestionNumber numberModel;

    private EditText etNumberInput;

    public PageNumberFragment(QuestionNumber model) {
        super(model);
        this.numberModel = model;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void save() {
        super.save();
        numberModel.setTextValue(etNumberInput.getText().toString().trim());

    }

    @Override
    public boolean validate() {
        // Only emptiness is checked here; the text is not parsed as a number.
        return !numberModel.isRequire() || !TextUtils.isEmpty(numberModel.getTextValue());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        etNumberInput = (EditText) view.findViewById(CR.getIdId(getActivity(), "ed_info"));
        if (!TextUtils.isEmpty(numberModel.getTextValue())) {
            etNumberInput.setText(numberModel.getTextValue());
        }

        setEditTextLengthFilter(etNumberInput);

        // The hint appears only for a positive limit; for example, a max length of 10 is inserted
        // into the "survey_question_number_input_max_hint" format string.
        if ( numberModel.getMaxLen() > 0){
            etNumberInput.setHint(String.format(
                    getActivity().getString(CR.getStringsId(getActivity(), "survey_question_number_input_max_hint")), numberModel.getMaxLen()));
        }
        return view;
    }
}
