/*
 * Handles a question whose answer is text chosen on another screen. Tapping the input field or the
 * add image starts TransmitActivity with request code 100 and passes the field's current text. A
 * result that carries a "linkmanName" extra fills both the field and the model. save copies the
 * trimmed field text, and validate checks only the model.
 */
package huawei.w3.localapp.todo.survey.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.huawei.mjet.utility.CR;

import huawei.w3.localapp.todo.TransmitActivity;
import huawei.w3.localapp.todo.survey.SurveyBaseFragment;
import huawei.w3.localapp.todo.survey.model.question.QuestionIDS;

public class PageIDSFragment extends SurveyBaseFragment implements View.OnClickListener{

    private QuestionIDS idsModel;

    private EditText etIDSInput;
    private ImageView ivIDSadd;

    public PageIDSFragment(QuestionIDS model) {
        super(model);
        this.idsModel = model;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void save() {
        super.save();
        // etIDSInput is assigned in onCreateView, so this needs the view to have been created.
        idsModel.setTextValue(etIDSInput.getText().toString().trim());
    }

    @Override
    public boolean validate() {
        return !idsModel.isRequire() || !TextUtils.isEmpty(idsModel.getTextValue());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        etIDSInput = (EditText) view.findViewById(CR.getIdId(getActivity(), "ed_info"));
        if (!TextUtils.isEmpty(idsModel.getTextValue())) {
            etIDSInput.setText(idsModel.getTextValue());
        }

        setEditTextLengthFilter(etIDSInput);

        ivIDSadd = (ImageView) view.findViewById(CR.getIdId(getActivity(), "survey_img_add_emp"));

        etIDSInput.setOnClickListener(this);
        ivIDSadd.setOnClickListener(this);


        return view;
    }

    @Override
    public void onClick(View v) {
        // Handles both registered views the same way, without checking which one was tapped.
        Intent intent = new Intent(getActivity(), TransmitActivity.class);
        intent.putExtra("linkname", etIDSInput.getText().toString());
        intent.putExtra("isFromIdItem", true);
        intent.putExtra("from", "from_survey");
        // Started through the hosting activity with request code 100; the result is matched by
        // this same code.
        getActivity().startActivityForResult(intent , 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // resultCode is not checked, so any returned Intent that carries the extra is applied,
            // while a null Intent is ignored.
            if(data != null) {
                onActivityResult(data);
            }
        }
    }

    public void onActivityResult(Intent data) {
        String idStr = data.getStringExtra("linkmanName");
        if (idStr != null){
            etIDSInput.setText(idStr);
            // Writes to the model at once, so validate passes even before save runs.
            idsModel.setTextValue(idStr);
        }
    }
}
