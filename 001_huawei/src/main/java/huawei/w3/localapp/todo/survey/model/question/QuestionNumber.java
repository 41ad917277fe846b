/*
 * Number question with no fields of its own; the base constructor parses all of its JSON.
 */
package huawei.w3.localapp.todo.survey.model.question;

import huawei.w3.localapp.todo.survey.model.SurveyQuestionModel;

import org.json.JSONObject;

public class QuestionNumber extends SurveyQuestionModel {
    private static final long serialVersionUID = 6220858244442055470L;

    public QuestionNumber(JSONObject jsonObj) {
        super(jsonObj);
    }
}
