package huawei.w3.meapstore;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

/** M3: a search by name from the host (appName) lists only the apps so named. */
public class StoreSearchTest extends StoreTestCase {

    @Test
    public void searchTheStore() throws Exception {
        SearchActivity search = open(SearchActivity.class, "activity://huawei.w3.meapstore/searchActivity?appName=disc");
        ListView list = (ListView) search.findViewById(R.id.search_list);
        waitFor("the search result", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("Discover", appName(list, list.getHeaderViewsCount()));
    }
}
