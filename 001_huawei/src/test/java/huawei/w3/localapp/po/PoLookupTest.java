/*
 * Tests the PO search screen against the local server. Each test builds PoSearchActivity through
 * open, which fires the app list entry and checks where its intent points. A search then starts
 * either PoInfoActivity or PoResultActivity, and the test reads that from the recorded intent.
 * Kept history is observed through the dropdown's AlertDialog on a fresh activity, so it has to
 * outlive the activity instance that made the search.
 */
package huawei.w3.localapp.po;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.localapp.AppListTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/**
 * PO and contract look-up (app alias povisibility, POServlet): one order found opens its
 * details, several open the result list; numbers that found something are kept as the field's
 * history; nothing found opens nothing and keeps no history; both fields empty are refused.
 */
public class PoLookupTest extends AppListTestCase {

    /**
     * Runs before each test, so every lookup goes out as a signed-in user.
     */
    @Before
    public void signedIn() {
        signIn("alice", "Alice@2026");
    }

    /**
     * params may be null when nothing is prefilled. Checking the target class before building
     * catches a routing change with a clear failure.
     */
    private static PoSearchActivity open(HashMap<String, Object> params) {
        Intent intent = fire(app("2", "povisibility,", "", ""), params);
        assertEquals(PoSearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PoSearchActivity.class, intent).setup().get();
    }

    @Test
    public void poNumberFromTheAppListOpensItsOrderAndIsKept() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("poNum", "PO-7781");
        PoSearchActivity search = open(params);
        // A poNum passed from the app list lands in the PO number field before any click.
        assertEquals("PO-7781", ((TextView) search.findViewById(R.id.etPoNo)).getText().toString());
        search.findViewById(R.id.btnPoSearch).performClick();
        // The search runs asynchronously, so the test waits for the screen it starts instead of
        // reading the next intent at once.
        Intent info = waitForStartedActivity();
        assertEquals(PoInfoActivity.class.getName(), info.getComponent().getClassName());
        PoInfoActivity order = Robolectric.buildActivity(PoInfoActivity.class, info).setup().get();
        String rows = rows((ListView) order.findViewById(R.id.ltPoList));
        // Rows are joined with newlines and keep the layout's padding, so "Ongoing" follows its
        // label after a newline and seven spaces.
        assertTrue(rows, rows.contains("HWC2026-0101\n") && rows.contains("Northwind Telecom")
                && rows.contains("Site delivery\n       Ongoing"));

        // A new search screen with nothing prefilled: any dropdown entry must come from storage
        // written by the first search.
        PoSearchActivity again = open(null);
        again.findViewById(R.id.btnPoDropdown).performClick();
        AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
        // Exactly one entry: the number that found an order.
        assertEquals(1, history.getListView().getAdapter().getCount());
        assertEquals("PO-7781", history.getListView().getAdapter().getItem(0));
    }

    @Test
    public void contractNumberWithSeveralOrdersOpensTheResultList() {
        PoSearchActivity search = open(null);
        ((TextView) search.findViewById(R.id.etPoContrat)).setText("HWC2026-01");
        search.findViewById(R.id.btnPoSearch).performClick();
        Intent result = waitForStartedActivity();
        assertEquals(PoResultActivity.class.getName(), result.getComponent().getClassName());
        PoResultActivity list = Robolectric.buildActivity(PoResultActivity.class, result).setup().get();
        assertEquals(2, ((ListView) list.findViewById(R.id.ltPoResultList)).getAdapter().getCount());
    }

    @Test
    public void unknownNumberOpensNothingAndEmptyFieldsAreRefused() {
        PoSearchActivity search = open(null);
        // With both fields empty, the click only shows a toast. The hit count checked below shows
        // that no request was sent.
        search.findViewById(R.id.btnPoSearch).performClick();
        assertEquals("Enter a PO number or a contract number.", ShadowToast.getTextOfLatestToast());

        ((TextView) search.findViewById(R.id.etPoNo)).setText("PO-0000");
        search.findViewById(R.id.btnPoSearch).performClick();
        // Exactly one "po" request reached the server, and it came from the PO-0000 search.
        waitFor("the answer", () -> server.data().hits("po") == 1);
        // The progress dialog must close before asserting that nothing started, or the answer
        // could still be pending.
        waitFor("the request to end", () -> ShadowAlertDialog.getLatestDialog() == null
                || !ShadowAlertDialog.getLatestDialog().isShowing());
        assertNull(nextStartedActivity());
        search.findViewById(R.id.btnPoDropdown).performClick();
        // No dialog appears because an unsuccessful number is not added to the history.
        assertNull("no history kept", ShadowAlertDialog.getLatestAlertDialog());
    }
}
