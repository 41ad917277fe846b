/*
 * Drives the apply feature through one long scenario: open it from the app list, pick the business
 * card form, get refused while a required field is empty, keep a draft through the home-key
 * broadcast and the back-key dialog, reopen and submit the draft, then check the order of my
 * applications. lists, listWith and emptyField search a screen's view tree depth-first, and
 * listWith matches a list on the rows text that the inherited rows() helper gives. Each screen is
 * built from the intent that the previous screen started, read with nextStartedActivity. So every
 * step depends on the click just before it.
 */
package huawei.w3.localapp.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import huawei.w3.R;
import huawei.w3.localapp.AppListTestCase;
import huawei.w3.localapp.apply.ui.activity.TodoApplyMainActivity;
import huawei.w3.localapp.apply.ui.activity.details.TodoDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The list of forms from the app list; a form refused while a required field is empty, filled,
 * left with the home key, changed and kept (its draft is listed and reopens with what was typed last)
 * and submitted from the draft; the submitted form among my applications.
 */
public class ApplyFormTest extends AppListTestCase {

    /**
     * Collects every ListView in the tree, including lists nested inside other lists, in
     * depth-first order.
     */
    private static void lists(View root, List<ListView> into) {
        if (root instanceof ListView) {
            into.add((ListView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                lists(((ViewGroup) root).getChildAt(i), into);
            }
        }
    }

    /** The list of a screen whose rows show the given text, or null. */
    private static ListView listWith(View root, String text) {
        List<ListView> all = new ArrayList<>();
        lists(root, all);
        for (ListView list : all) {
            if (list.getAdapter() != null && rows(list).contains(text)) {
                return list;
            }
        }
        return null;
    }

    /**
     * Returns the first EditText with no text in depth-first order, or null; filled fields are
     * passed over.
     */
    private static EditText emptyField(View root) {
        if (root instanceof EditText && ((EditText) root).getText().length() == 0) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = emptyField(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each wait polls until its condition holds, because the screens load from the stub server in
     * the background.
     */
    @Test
    public void newApplicationRequiredFieldDraftThenSubmittedAndTracked() {
        signIn("alice", "Alice@2026");
        Intent intent = fire(app("2", "MobileApply", "", ""), new HashMap<String, Object>());
        assertEquals(TodoApplyMainActivity.class.getName(), intent.getComponent().getClassName());
        TodoApplyMainActivity main = Robolectric.buildActivity(TodoApplyMainActivity.class, intent).setup().get();
        View root = main.getWindow().getDecorView();
        main.findViewById(R.id.tv_todo_apply_main_always).performClick();
        // The forms list appears only after the tab click and the load, so it is looked up again
        // once the wait succeeds.
        waitFor("the forms", () -> listWith(root, "Business card request") != null);
        ListView forms = listWith(root, "Business card request");
        // The business card form is taken as row 0 when the rows text starts with "Business",
        // otherwise as row 1; a list whose first row is another form gives 1.
        int row = rows(forms).startsWith("Business") ? 0 : 1;
        // The row index is passed as both the position and the id.
        forms.performItemClick(forms.getAdapter().getView(row, null, forms), row, row);
        Intent formIntent = nextStartedActivity();
        // The started intent must carry the card form's appId "301".
        assertEquals("301", formIntent.getStringExtra("appId"));

        TodoDetailsActivity form = Robolectric.buildActivity(TodoDetailsActivity.class, formIntent).setup().get();
        waitFor("the form", () -> text(form.getWindow().getDecorView(), "Submit") != null);
        // The click goes to the parent of the Submit label rather than to the label itself.
        View submit = text(form.getWindow().getDecorView(), "Submit");
        ((View) submit.getParent()).performClick();
        // Nothing has been typed yet, so submitting must be refused with the required-field toast.
        assertEquals("Title on card is required", ShadowToast.getTextOfLatestToast());

        // After the refusal the title is still the first empty field, so this finds it.
        EditText title = emptyField(form.getWindow().getDecorView());
        title.setText("Senior Engineer");
        // the home key keeps a draft silently and the form stays open; leaving it asks whether to keep it
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Idling the main looper delivers the broadcast, so the home-key draft is kept before the
        // title changes to its later value.
        shadowOf(Looper.getMainLooper()).idle();
        title.setText("Principal Engineer");
        // Only a key-down event is sent; the back press is expected to bring up the keep-draft
        // dialog.
        form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        View leave = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(leave, form.getString(R.string.todo_apply_draty_save_dialog_msg)));
        text(leave, form.getString(R.string.todo_apply_status_delete_yes)).performClick();
        assertTrue(form.isFinishing());

        // A fresh main screen built from the same launch intent must now list the kept draft.
        TodoApplyMainActivity drafts = Robolectric.buildActivity(TodoApplyMainActivity.class, intent).setup().get();
        waitFor("the drafts", () -> listWith(drafts.getWindow().getDecorView(), "Business card request") != null);
        ListView list = listWith(drafts.getWindow().getDecorView(), "Business card request");
        int draftRow = 0;
        // Scans the rows from the top until one shows the card form; this assumes such a row
        // exists.
        while (!text(list.getAdapter().getView(draftRow, null, list)).contains("Business card request")) {
            draftRow++;
        }
        // Unlike the first click, this one passes the adapter's own item id for the row.
        list.performItemClick(list.getAdapter().getView(draftRow, null, list), draftRow, list.getAdapter().getItemId(draftRow));
        TodoDetailsActivity draft = Robolectric.buildActivity(TodoDetailsActivity.class, nextStartedActivity()).setup().get();
        // Seeing "Principal Engineer" rather than "Senior Engineer" shows that the draft holds the
        // text typed after the home-key save.
        waitFor("the draft", () -> text(draft.getWindow().getDecorView(), "Principal Engineer") != null);
        ((View) text(draft.getWindow().getDecorView(), "Submit").getParent()).performClick();
        // The draft screen finishes once the submission succeeds, so the wait ends there.
        waitFor("the submission", draft::isFinishing);
        assertEquals("Your application was submitted.", ShadowToast.getTextOfLatestToast());

        TodoApplyMainActivity again = Robolectric.buildActivity(TodoApplyMainActivity.class, intent).setup().get();
        waitFor("my applications", () -> listWith(again.getWindow().getDecorView(), "Business card request") != null);
        String mine = rows(listWith(again.getWindow().getDecorView(), "Business card request"));
        // The rows text is the assertion message; the new card request must be listed before the
        // "Visitor pass" application.
        assertTrue(mine, mine.indexOf("Business card request") < mine.indexOf("Visitor pass"));
    }
}
