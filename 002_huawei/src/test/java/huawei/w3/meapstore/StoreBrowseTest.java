package huawei.w3.meapstore;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

/** The store opens on its recommended apps, the store's whole catalogue for this user. */
public class StoreBrowseTest extends StoreTestCase {

    @Test
    public void browseTheStore() throws Exception {
        MeapStoreActivity store = open(MeapStoreActivity.class, "activity://huawei.w3.meapstore/mainActivity");
        ListView list = (ListView) store.findViewById(R.id.recommend_list);
        waitFor("the recommended apps", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 4);
        assertEquals("App Store", appName(list, list.getHeaderViewsCount()));
    }
}
