package huawei.w3.localapp.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import huawei.w3.R;
import huawei.w3.localapp.todo.survey.SurveyBeginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** T6: a survey delivered as a to-do opens its introduction; declining it takes it off the list. */
public class TodoSurveyTest extends TodoTestCase {

    @Test
    public void surveyFromListDeclined() {
        TodoMainActivity main = overview();
        ListView apps = (ListView) main.findViewById(R.id.ltTodoList);
        TodoDetailsActivity surveys = open(tap(apps, 2));
        ListView list = find(surveys.getWindow().getDecorView(), ListView.class);
        waitFor("the surveys", () -> list.getAdapter() != null && rows(list).contains("Canteen satisfaction"));

        Intent begin = tap(list, 1);
        assertEquals(SurveyBeginActivity.class.getName(), begin.getComponent().getClassName());
        SurveyBeginActivity intro = open(begin);
        assertTrue(text(intro.getWindow().getDecorView()).contains("Three questions about the canteen."));
        intro.findViewById(R.id.btn_cancel_survey).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        withText(confirm.getWindow().getDecorView(), intro.getString(R.string.survey_begin_btn_confirm_yes)).performClick();
        waitFor("the decline", intro::isFinishing);

        assertFalse(rows((ListView) overview().findViewById(R.id.ltTodoList)).contains("Questionnaire"));
    }
}
