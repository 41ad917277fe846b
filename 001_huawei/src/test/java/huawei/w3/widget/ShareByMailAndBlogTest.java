/*
 * Builds the share screen from one set of article extras and checks where each choice sends the
 * article. The e-mail choice starts an intent with the share action and e-mail extras, then closes
 * the share screen. The blog choice starts SendWeiBoActivity with the article. A fresh screen is
 * built for each choice, because the e-mail choice finishes its own.
 */
package huawei.w3.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import huawei.w3.HostTestCase;
import huawei.w3.R;
import huawei.w3.widget.sendweibo.SendWeiBoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The share screen's e-mail and blog choices (sharing to a colleague is in NewsArticleTest):
 * e-mail hands the link to the mail composer as an e-mail share (type 997), the blog choice opens
 * the post screen with the article.
 */
public class ShareByMailAndBlogTest extends HostTestCase {

    /**
     * Each call builds a new, fully set-up share screen from the same article extras.
     */
    private static ShareEntranceActivity share() {
        Intent intent = new Intent().setClassName("huawei.w3", ShareEntranceActivity.class.getName())
                .putExtra("title", "New campus opens").putExtra("content", "The west park campus opened.")
                .putExtra("url_mobile", "http://news.example/m/1001").putExtra("url_pc", "http://news.example/1001")
                .putExtra("id", "1001").putExtra("url", "http://news.example/m/1001")
                .putExtra("share_title", "New campus opens").putExtra("app_title", "Headlines");
        return Robolectric.buildActivity(ShareEntranceActivity.class, intent).setup().get();
    }

    @Test
    public void mailAndBlogGetTheArticle() {
        ShareEntranceActivity byMail = share();
        byMail.findViewById(R.id.email).performClick();
        Intent mail = nextStartedActivity();
        assertEquals("huawei.w3.action.sharnEntrance", mail.getAction());
        // These extra keys contain spaces and must match the receiving side exactly.
        assertTrue(mail.getBooleanExtra("is share by email", false));
        assertEquals(997, mail.getIntExtra("email share type", 0));
        assertEquals("http://news.example/m/1001", mail.getStringExtra("pub message url"));
        // The sender label comes from the app_title extra.
        assertEquals("Headlines", mail.getStringExtra("email share msg from"));
        assertTrue(byMail.isFinishing());

        // A new screen is needed, because the first one is finishing.
        ShareEntranceActivity byBlog = share();
        byBlog.findViewById(R.id.weibo).performClick();
        Intent blog = nextStartedActivity();
        assertEquals(SendWeiBoActivity.class.getName(), blog.getComponent().getClassName());
        // The post screen gets the content and the PC link unchanged.
        assertEquals("The west park campus opened.", blog.getStringExtra("content"));
        assertEquals("http://news.example/1001", blog.getStringExtra("url_pc"));
    }
}
