/*
 * Text question, the factory's fallback for any unmatched type code; it adds nothing beyond the
 * base parsing.
 */
package huawei.w3.localapp.todo.survey.model.question;

import huawei.w3.localapp.todo.survey.model.SurveyQuestionModel;

import org.json.JSONObject;

public class QuestionText extends SurveyQuestionModel {
    private static final long serialVersionUID = 7668217232355165061L;

    public QuestionText(JSONObject jsonObj) {
        super(jsonObj);
    }
}
