/*
 * Drives the news screens end to end through the shared test base's helpers. In the first test, an
 * article is opened and then left, and its result is handed to the channel list; the right menu is
 * found visible, and its history entry opens a list that holds the article. In the second test,
 * offline copies are fetched, the local server is stopped, and an article is reopened from the
 * cache. Both tests rely on NewsArticleTest.openArticle leaving NewsArticleTest.news set to the
 * channel activity, so it is called before anything reads that field.
 */
package huawei.w3.localapp.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.huawei.mjet.widget.slidingmenu.CustomViewBehind;
import com.huawei.w3.mobile.core.core.cache.MPCache;

import huawei.w3.R;
import huawei.w3.localapp.AppListTestCase;
import huawei.w3.localapp.news.utility.DbManager;
import huawei.w3.localapp.news.winodws.HistoryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Reading history and offline reading, from the channel screen's right menu: an article read
 * and left is listed under its channel in the history; "Download for offline" keeps my channels'
 * articles, which then open without the server.
 */
public class NewsHistoryTest extends AppListTestCase {

    @Test
    public void readArticleIsInTheHistory() {
        NewsDetailActivity article = NewsArticleTest.openArticle();
        article.onBackPressed();
        // the detail screen's result goes back to the channel's list, which asked for it
        ViewPager pager = (ViewPager) NewsArticleTest.news.findViewById(R.id.pager);
        ((ListFragment) pager.getAdapter().instantiateItem(pager, 0)).onActivityResult(10086,
                shadowOf(article).getResultCode(), shadowOf(article).getResultIntent());
        // The history is written asynchronously, so the test polls until the "en" history has at
        // least one entry before it looks at the menu.
        waitFor("the history", () -> !DbManager.getInstance(NewsArticleTest.news).getHistory("en").isEmpty());

        // Running the main looper's pending work first lets the menu views exist before the text
        // lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        // the right menu sits in the panel the right-side mode shows
        View panel = text(NewsArticleTest.news.getWindow().getDecorView(), "Reading history");
        // Climbing stops at the direct child of CustomViewBehind, which is the container whose
        // visibility decides whether the menu shows. A check on the text view alone could pass
        // while its panel is hidden.
        while (!(panel.getParent() instanceof CustomViewBehind)) {
            panel = (View) panel.getParent();
        }
        assertEquals(View.VISIBLE, panel.getVisibility());
        clickText(NewsArticleTest.news.getWindow().getDecorView(), "Reading history");
        Intent intent = nextStartedActivity();
        assertEquals(HistoryActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started activities, so the recorded intent is built into the
        // history screen by hand.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        String shown = text(history.findViewById(R.id.lv));
        // Each history row renders the channel name and the article title on separate lines, hence
        // the embedded newline.
        assertTrue(shown, shown.contains("Headlines\nNew campus opens in the west park"));
    }

    @Test
    public void channelsDownloadedForOfflineOpenWithoutTheServer() {
        NewsDetailActivity first = NewsArticleTest.openArticle();
        // The detail screen is closed with finish rather than back, so no history result is handed
        // to the list here.
        first.finish();
        NewsActivity news = NewsArticleTest.news;
        shadowOf(Looper.getMainLooper()).idle();
        clickText(news.getWindow().getDecorView(), "Download for offline");
        // Both channel cache files must exist, because either channel's article may be opened
        // next.
        waitFor("the offline copies", () -> MPCache.getCacheFile(news, "news_1002").exists()
                && MPCache.getCacheFile(news, "news_1004").exists());

        // With the server stopped, any article text shown can only come from the offline copy.
        server.stop();
        ListView list = (ListView) news.findViewById(R.id.lv);
        list.performItemClick(null, 1, 1);
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, nextStartedActivity())
                .setup().get();
        // The shadow keeps the HTML last passed to loadDataWithBaseURL, which is how the article
        // body reaches the web view.
        String html = shadowOf(NewsArticleTest.web(article)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("The year-end party starts at 18:00 in hall B."));
    }
}
