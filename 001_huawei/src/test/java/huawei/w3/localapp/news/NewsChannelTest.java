package huawei.w3.localapp.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import huawei.w3.R;
import huawei.w3.localapp.AppListTestCase;
import huawei.w3.localapp.news.utility.DbManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * News by channel: the channel app of the app list (alias xinwenzixun) names its channels in
 * mobileOther ("default ids & fixed ids & Chinese|English name_id lists"); the screen shows my
 * channels as tabs, keeps the channel list per language, and shows each channel's articles,
 * newest first, from InfoServlet?method=list.
 */
public class NewsChannelTest extends AppListTestCase {

    static final String CHANNELS = "201,202&201&头条_201,科技_202,生活_203|Headlines_201,Tech_202,Life_203";

    @Test
    public void channelAppListsMyChannelsAndTheirNews() {
        Intent intent = fire(app("2", "xinwenzixun,", "", CHANNELS), null);
        assertEquals(NewsActivity.class.getName(), intent.getComponent().getClassName());
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) news.findViewById(R.id.pager);
        assertEquals("my channels: the fixed Headlines, then Tech", 2, pager.getAdapter().getCount());
        // the channels are kept per language, so later launches start from the user's order
        waitFor("the kept channels", () -> "[Headlines, Tech, Life]".equals(
                DbManager.getInstance(news).getCategory("en").toString()));
        ListView list = (ListView) news.findViewById(R.id.lv);
        waitFor("the Headlines list", () -> list.getAdapter().getCount() >= 3);
        String rows = rows(list);
        assertTrue(rows, rows.indexOf("New campus opens") < rows.indexOf("Year-end party")
                && rows.indexOf("Year-end party") < rows.indexOf("Canteen hours"));
    }
}
