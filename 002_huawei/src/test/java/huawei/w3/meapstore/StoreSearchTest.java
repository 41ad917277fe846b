package huawei.w3.meapstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import huawei.w3.meapstore.widget.W3SearchView;

import org.junit.Test;

/** A search by name from the host (appName) lists only the apps so named; one with no hits says so. */
public class StoreSearchTest extends StoreTestCase {

    @Test
    public void searchTheStore() throws Exception {
        SearchActivity search = open(SearchActivity.class, "activity://huawei.w3.meapstore/searchActivity?appName=disc");
        ListView list = (ListView) search.findViewById(R.id.search_list);
        waitFor("the search result", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("Discover", appName(list, list.getHeaderViewsCount()));

        // A search with no hits shows the store's "no match" words in place of the list.
        View none = search.findViewById(R.id.search_msg_view);
        ((W3SearchView) search.findViewById(R.id.search_view)).getInputTextView().setText("nothing like it");
        search.findViewById(R.id.submitsearch).performClick();
        waitFor("the no-match view", () -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(shows(none, search.getString(R.string.store_search_no_result)));

        // Searching again for a name with hits lists them in place of the "no match" words.
        ((W3SearchView) search.findViewById(R.id.search_view)).getInputTextView().setText("disc");
        search.findViewById(R.id.submitsearch).performClick();
        waitFor("the result list again", () -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.getVisibility());
    }
}
