/*
 * QuestionIDS adds nothing of its own; all of its state comes from the base constructor's JSON
 * parsing.
 */
package huawei.w3.localapp.todo.survey.model.question;

import huawei.w3.localapp.todo.survey.model.SurveyQuestionModel;

import org.json.JSONObject;

public class QuestionIDS extends SurveyQuestionModel {
    private static final long serialVersionUID = -1395051311572372990L;

    public QuestionIDS(JSONObject jsonObj) {
        super(jsonObj);
    }
}
