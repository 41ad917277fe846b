/*
 * Date question; it adds no fields and relies entirely on the base constructor to parse its JSON.
 */
package huawei.w3.localapp.todo.survey.model.question;

import huawei.w3.localapp.todo.survey.model.SurveyQuestionModel;

import org.json.JSONObject;

public class QuestionDate extends SurveyQuestionModel {
    private static final long serialVersionUID = 7725187319928656658L;

    public QuestionDate(JSONObject jsonObj) {
        super(jsonObj);
    }

}
