/*
 * Walks a catalogue app from the app list down to one leaf's articles. The app built from the app
 * list is launched as the tab screen, which fills its sub-menu with the top catalogues and opens
 * the first one. Because that page's view is added later, findList searches the content view for
 * its list, which holds the child catalogues. A tap on a child starts the older article-list
 * screen. Each step waits for data that loads off the main thread.
 */
package huawei.w3.localapp.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import huawei.w3.R;
import huawei.w3.localapp.AppListTestCase;
import huawei.w3.meapstore.model.AppInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The catalogue tree: a news app of the app list with sub-catalogues (type 4, isCatalog 1,
 * accessUrl the catalogue id) opens its catalogues as tabs (InfoServlet?method=catalogs); a
 * catalogue with children lists them, and a leaf opens its articles.
 */
public class NewsCatalogueTest extends AppListTestCase {

    @Test
    public void catalogueAppBrowsesDownToAChannelsArticles() {
        AppInfo app = app("4", "", "100", "");
        app.setCatalog("1");
        Intent intent = fire(app, null);
        assertEquals(TabHorllviewActivity.class.getName(), intent.getComponent().getClassName());
        TabHorllviewActivity tabs = Robolectric.buildActivity(TabHorllviewActivity.class, intent).setup().get();
        View menu = tabs.findViewById(R.id.subMenu);
        // Both conditions are needed: the menu can turn visible before every catalogue name is in
        // it.
        waitFor("the catalogues", () -> menu.getVisibility() == View.VISIBLE && text(menu).contains("Announcements"));
        assertTrue(text(menu), text(menu).startsWith("Business\nAnnouncements"));

        // the first catalogue is chosen: Business has children, which are listed
        waitFor("Business's page", () -> findList(tabs.findViewById(R.id.content)) != null);
        // This is read only after the wait above, because findList returns null until the page has
        // been added.
        ListView children = findList(tabs.findViewById(R.id.content));
        waitFor("Business's catalogues", () -> children.getAdapter().getCount() == 2);
        assertEquals("Products\nCustomers\n", rows(children));

        // Position 0 is Products, the first row that the assertion above proved is there.
        children.performItemClick(null, 0, 0);
        Intent leaf = nextStartedActivity();
        assertEquals(OldNewsActivity.class.getName(), leaf.getComponent().getClassName());
        OldNewsActivity products = Robolectric.buildActivity(OldNewsActivity.class, leaf).setup().get();
        ListView articles = (ListView) products.findViewById(R.id.lv);
        waitFor("the Products articles", () -> rows(articles).contains("Router line reaches 1,000 customers"));
    }

    /**
     * Depth-first, pre-order search that returns the first ListView it meets. A view that is not a
     * ViewGroup fails the loop test at once and yields null, so the cast inside the loop runs only
     * on groups.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
