/*
 * Checkbox question that adds a selected flag to the fields parsed by the base constructor; the
 * flag starts false and is not read from JSON.
 */
package huawei.w3.localapp.todo.survey.model.question;

import huawei.w3.localapp.todo.survey.model.SurveyQuestionModel;

import org.json.JSONObject;

public class QuestionCheckbox extends SurveyQuestionModel {
    private static final long serialVersionUID = -3772502674759099689L;

    private boolean isSelect;

    public QuestionCheckbox(JSONObject jsonObj) {
        super(jsonObj);
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
