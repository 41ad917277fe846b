/*
 * Reaches a survey through overview row 2 and the details list, using intro, which returns the
 * built SurveyBeginActivity. One test begins the survey, answers both questions and submits, then
 * reads the stored answers back from the server's to-do feature. The other test declines the
 * survey and checks that the Questionnaire application is gone from the overview.
 */
package huawei.w3.localapp.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import huawei.w3.R;
import huawei.w3.localapp.todo.survey.SurveyBeginActivity;
import huawei.w3.localapp.todo.survey.SurveyContainerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.TodoHandler;

/**
 * A survey delivered as a to-do opens its introduction; declining it takes it off the list,
 * answering it stores the answers (a required question left empty holds the user on it).
 */
public class TodoSurveyTest extends TodoTestCase {

    /**
     * Taps row 2 of the overview, waits for the survey title in its list, then taps row 1 and
     * checks that the begin screen is what opens.
     */
    private SurveyBeginActivity intro() {
        TodoMainActivity main = overview();
        TodoDetailsActivity surveys = open(tap((ListView) main.findViewById(R.id.ltTodoList), 2));
        ListView list = find(surveys.getWindow().getDecorView(), ListView.class);
        waitFor("the surveys", () -> list.getAdapter() != null && rows(list).contains("Canteen satisfaction"));
        Intent begin = tap(list, 1);
        assertEquals(SurveyBeginActivity.class.getName(), begin.getComponent().getClassName());
        return open(begin);
    }

    @Test
    public void surveyAnswered() throws Exception {
        SurveyBeginActivity intro = intro();
        intro.findViewById(R.id.btn_begin_survey).performClick();
        SurveyContainerActivity survey = open(nextStartedActivity());
        // The choice text appearing shows that the first question has finished rendering.
        waitFor("the first question", () -> withText(survey.getWindow().getDecorView(), "Good") != null);
        assertTrue(text(survey.getWindow().getDecorView()).contains("*1. How do you rate the food?"));

        Thread.sleep(1900); // the screen shows one hint in 1.8 s
        survey.findViewById(R.id.btn_goto_next).performClick();
        // The first question is required, so moving on without a choice holds the user there with
        // a toast.
        assertEquals(survey.getString(R.string.survey_question_current_must_input), ShadowToast.getTextOfLatestToast());
        ListView choices = find(survey.findViewById(R.id.layout_survey_container), ListView.class);
        // The real row view of choice 0 is passed, instead of null, so the click sees the view the
        // list would give.
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        survey.findViewById(R.id.btn_goto_next).performClick();
        // The text question's field exists only once the survey has moved past the first question.
        waitFor("the text question", () -> survey.findViewById(R.id.ed_info) != null);
        ((EditText) survey.findViewById(R.id.ed_info)).setText("More vegetables");

        // On the last question, submitting asks for confirmation in a dialog before anything is
        // sent.
        survey.findViewById(R.id.btn_goto_submit_for_last).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        withText(confirm.getWindow().getDecorView(), survey.getString(R.string.survey_question_submit_yes)).performClick();
        waitFor("the submit", survey::isFinishing);

        // Looks up the answers stored for this survey and the signed-in user.
        JSONObject answers = server.data().feature(TodoHandler.class).answers("1", "77", "alice");
        // Answers are keyed by question index from "0". The first choice, clicked at position 0,
        // is stored as value "1".
        assertEquals("1", answers.getJSONObject("0").getString("choiceValue"));
        assertEquals("More vegetables", answers.getJSONObject("1").getString("textValue"));
    }

    @Test
    public void surveyFromListDeclined() {
        SurveyBeginActivity intro = intro();
        assertTrue(text(intro.getWindow().getDecorView()).contains("Three questions about the canteen."));
        assertTrue(text(intro.getWindow().getDecorView()).contains("Survey (2 questions)"));
        intro.findViewById(R.id.btn_cancel_survey).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming the decline sends it, and the intro screen finishes once it succeeds.
        withText(confirm.getWindow().getDecorView(), intro.getString(R.string.survey_begin_btn_confirm_yes)).performClick();
        waitFor("the decline", intro::isFinishing);

        // A declined survey takes its application out of the overview, since it was that
        // application's only task.
        assertFalse(rows((ListView) overview().findViewById(R.id.ltTodoList)).contains("Questionnaire"));
    }
}
