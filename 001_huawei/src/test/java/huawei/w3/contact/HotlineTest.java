/*
 * Each step builds the next activity from the intent the previous one started. The steps run from
 * the Contacts tab row, to the hotline list, to the details page, to the dial intent. The list is
 * first waited on for both English names.
 */
package huawei.w3.contact;

import static huawei.w3.pubsub.PublicAccountTest.mainScreen;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.contact.fragment.W3SContactFragment;
import huawei.w3.contact.ui.W3sHotlineActivity;
import huawei.w3.contact.ui.W3sHotlineDetailsActivity;
import huawei.w3.start.StartPathTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The Contacts tab's hotline row lists the hotlines the server has for the app's language
 * (findCallLines); a hotline's page shows its details (findCallLine) and dials its second number.
 */
public class HotlineTest extends StartPathTestCase {

    @Test
    public void listTheHotlinesAndCallOne() {
        MainActivity main = mainScreen(false);
        tab(main, 3, W3SContactFragment.class).getView().findViewById(R.id.hotlineLayout).performClick();

        Intent open = waitForStartedActivity();
        assertEquals(W3sHotlineActivity.class.getName(), open.getComponent().getClassName());
        W3sHotlineActivity hotlines = Robolectric.buildActivity(W3sHotlineActivity.class, open).setup().get();
        ListView list = (ListView) hotlines.findViewById(R.id.listview);
        waitFor("the hotlines", () -> shows(list, "IT Service Desk") && shows(list, "Travel Service"));
        // The same hotline's name in the other language must not be listed.
        assertEquals(false, shows(list, "IT服务台"));

        // Searches the laid-out children from the last one back for the Travel Service row. The
        // wait above ensures that this row exists.
        int travel = list.getCount() - 1;
        while (!shows(list.getChildAt(travel), "Travel Service")) {
            travel--;
        }
        // The child index doubles as the adapter position. This holds because shows lays the list
        // out from its first row.
        list.performItemClick(list.getChildAt(travel), travel, 0);
        Intent details = waitForStartedActivity();
        W3sHotlineDetailsActivity page = Robolectric.buildActivity(W3sHotlineDetailsActivity.class, details).setup().get();
        View shown = page.getWindow().getDecorView();
        waitFor("the hotline's details", () -> shows(shown, "travel@corp.example") && shows(shown, "+86 755 2878 1235"));
        page.findViewById(R.id.w3s_service_hotline).performClick();
        Intent dial = waitForStartedActivity();
        // The page dials the hotline's second number as a tel URI.
        assertEquals(Uri.parse("tel:+86 755 2878 1235"), dial.getData());
    }
}
