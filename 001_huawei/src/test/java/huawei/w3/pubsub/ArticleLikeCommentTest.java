package huawei.w3.pubsub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import huawei.w3.R;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.pubsub.ui.NewsDetailsActivity;
import huawei.w3.pubsub.ui.PubsubCommentsActivity;
import huawei.w3.start.StartPathTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * An IT News article, opened from its message, may be read and commented on (valiAuth); alice
 * likes it (the count goes up), then comments on it, and her comment is listed and counted.
 */
public class ArticleLikeCommentTest extends StartPathTestCase {

    @Test
    public void likeAndCommentOnAnArticle() {
        signIn("alice", "Alice@2026");
        W3SPubsubVO account = new W3SPubsubVO();
        account.setId("HXITNEWS");
        account.setName("IT News");
        // as a news message's row opens its article
        ActivityController<NewsDetailsActivity> article = Robolectric.buildActivity(NewsDetailsActivity.class, new Intent()
                .putExtra("pubsubVO", account).putExtra("msgId", "N-7").putExtra("news_title", "New VPN client")
                .putExtra("url", server.url() + "/news/vpn.html?messageDataId=N-7&lang=en")).setup();
        View page = article.get().getWindow().getDecorView();
        waitFor("the article's bar", () -> article.get().findViewById(R.id.pubsub_news_details_bottom).getVisibility() == View.VISIBLE
                && shows(page, "Like"));
        article.get().findViewById(R.id.pubsub_news_details_praise_layout).performClick();
        waitFor("the like", () -> shows(page, "Like (1)"));
        assertEquals(1, server.data().hits("like"));
        // a phone link in the article opens the dialer; the user places the call
        WebView web = article.get().findViewById(R.id.pubsub_news_details_wv);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:+86 755 2878 1235");
        assertEquals(Intent.ACTION_DIAL, waitForStartedActivity().getAction());

        article.get().findViewById(R.id.pubsub_news_details_comment_layout).performClick();
        Intent open = waitForStartedActivity();
        PubsubCommentsActivity comments = Robolectric.buildActivity(PubsubCommentsActivity.class, open).setup().get();
        ((TextView) comments.findViewById(R.id.input)).setText("Installs in a minute.");
        // the send button acts on its click
        comments.findViewById(R.id.send_btn).performClick();
        waitFor("the comment", () -> shows(comments.findViewById(R.id.pubsub_Comments_lv), "Installs in a minute.")
                && "1".equals(((TextView) comments.findViewById(R.id.comments_count_tv)).getText().toString()));
        comments.finish();

        article.pause().stop().restart().start().resume();
        waitFor("the comment count", () -> shows(page, "Comment (1)") && shows(page, "Like (1)"));
    }
}
