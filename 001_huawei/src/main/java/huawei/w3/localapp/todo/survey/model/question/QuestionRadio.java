/*
 * Radio question adding a selected flag that starts false, is not taken from JSON and changes only
 * through its setter.
 */
package huawei.w3.localapp.todo.survey.model.question;

import huawei.w3.localapp.todo.survey.model.SurveyQuestionModel;

import org.json.JSONObject;

public class QuestionRadio extends SurveyQuestionModel {
    private static final long serialVersionUID = -5182476774886187416L;
    private boolean isSelect;

    public QuestionRadio(JSONObject jsonObj) {
        super(jsonObj);
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

}
