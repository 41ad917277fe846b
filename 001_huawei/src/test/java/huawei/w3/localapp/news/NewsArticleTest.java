package huawei.w3.localapp.news;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.mjet.widget.dialog.IDialog;

import huawei.w3.R;
import huawei.w3.localapp.AppListTestCase;
import huawei.w3.localapp.collections.CollectionDBManager;
import huawei.w3.localapp.collections.CollectionInfo;
import huawei.w3.localapp.news.widget.NewsWebView;
import huawei.w3.widget.ShareEntranceActivity;

import org.junit.Test;
import org.melrodex.droids.pdf.codec.MuPDFActivity;
import org.melrodex.droids.pdf.codec.PdfDocument;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * An article opened from a channel's list: its text and comment count from
 * InfoServlet?method=detail, the reading settings, its PDF attachment (downloaded, decoded and
 * handed to the PDF viewer, which names it and, as the native engine can't read it here, reports
 * the failure), its comments (a posted comment is listed afterwards), sharing
 * through the host's share screen and bookmarking it for "My bookmarks".
 */
public class NewsArticleTest extends AppListTestCase {

    /** The channel screen the last article was opened from. */
    static NewsActivity news;

    /** Opens the channel app and the first article of its first channel. */
    static NewsDetailActivity openArticle() {
        // a fresh phone: no copy of the article kept in memory by an earlier test
        try {
            java.lang.reflect.Field memory = com.huawei.w3.mobile.core.core.cache.MPCache.class.getDeclaredField("memoryCache");
            memory.setAccessible(true);
            ((java.util.Map<?, ?>) memory.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        com.huawei.w3.mobile.core.core.cache.MPCache.getCacheFile(
                org.robolectric.RuntimeEnvironment.getApplication(), "news_1001").delete();
        Intent intent = fire(app("2", "xinwenzixun,", "", NewsChannelTest.CHANNELS), null);
        news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        ListView list = (ListView) news.findViewById(R.id.lv);
        waitFor("the Headlines list", () -> list.getAdapter().getCount() >= 3);
        list.performItemClick(null, 0, 0);
        Intent detail = nextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        waitFor("the article", () -> article.getRightBarButton().getText().toString().endsWith("comments"));
        return article;
    }

    static NewsWebView web(NewsDetailActivity article) {
        return (NewsWebView) article.findViewById(R.id.webview);
    }

    @Test
    public void articleShowsItsTextAndCommentsAndKeepsTheReadingSettings() {
        NewsDetailActivity article = openArticle();
        assertEquals("2 comments", article.getRightBarButton().getText().toString());
        String html = shadowOf(web(article)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("New campus opens in the west park") && html.contains("4,000 staff")
                && html.contains("Staff guide"));

        article.findViewById(R.id.news_toolbar_imgbtn_setting).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        findIn(article, R.id.news_toolsbaritem_setting_textbtn_largest).performClick();
        findIn(article, R.id.news_toolsbar_itemskin_black).performClick();
        assertEquals(WebSettings.TextSize.LARGEST, web(article).getSettings().getTextSize());
        assertEquals(0xFF394042, ((ColorDrawable) article.findViewById(android.R.id.content).getBackground()).getColor());
        assertEquals("settings are kept for the next article", NewsWebView.Skin.values()[3], web(article).getSkin());
    }

    /** A view of the article screen's open popup (the settings). */
    private static android.view.View findIn(NewsDetailActivity article, int id) {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(id);
    }

    @Test
    public void pdfAttachmentOpensDecodedInTheViewerAndOtherTypesAreRefused() throws Exception {
        NewsDetailActivity article = openArticle();
        web(article).openAttachment(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("This attachment type cannot be opened.", ShadowToast.getTextOfLatestToast());

        // the phone's free storage, which the download checks first
        org.robolectric.shadows.ShadowStatFs.registerStats(
                huawei.w3.utility.RLUtility.getNewsAttachmentPath(article, "201"), 100000, 50000, 50000);
        web(article).openAttachment(0);
        Intent viewer = waitForStartedActivity();
        assertEquals(MuPDFActivity.class.getName(), viewer.getComponent().getClassName());
        File shown = new File(viewer.getStringExtra("pdfpath"), viewer.getStringExtra("pdfname"));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/news/staff-guide.pdf")),
                Files.readAllBytes(shown.toPath()));

        // The viewer names the document; the platform's PDF engine is native and reads nothing
        // under Robolectric, so the viewer takes its own error path and closes with its dialog.
        MuPDFActivity pdf = Robolectric.buildActivity(MuPDFActivity.class, viewer).setup().get();
        assertEquals("Staff guide.pdf", ((TextView) pdf.findViewById(R.id.fileNameTxt)).getText().toString());
        assertEquals(0, pdf.getPageNums());
        IDialog error = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            error = d instanceof IDialog ? (IDialog) d : error;
        }
        assertEquals("The document could not be opened.", error.getBodyTextView().getText().toString());
        error.dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(pdf.isFinishing());
        // opened again (a new launch or a rotation), the viewer tries the file again and says so
        int dialogs = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MuPDFActivity.class, viewer).setup();
        assertTrue(ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())
                .stream().anyMatch(d -> d instanceof IDialog));
        // a document that a viewer closed without the back path left held (three pages stand in
        // for it) is not shown by the next viewer, which tries its own file
        MuPDFActivity.pdfDocument = new PdfDocument();
        MuPDFActivity.pdfDocument.numPages = 3;
        ActivityController<MuPDFActivity> next = Robolectric.buildActivity(MuPDFActivity.class, viewer).setup();
        assertEquals(0, next.get().getPageNums());
        // turned while it shows a document, the viewer keeps it; a tap on the page brings the bars,
        // a drag moves the pages with the finger and brings nothing
        MuPDFActivity.pdfDocument = new PdfDocument();
        MuPDFActivity.pdfDocument.numPages = 3;
        MuPDFActivity turned = next.recreate().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, turned.getPageNums());
        View bar = turned.findViewById(R.id.topBarLayout);
        assertEquals(View.GONE, bar.getVisibility());
        touch(turned.gallery, MotionEvent.ACTION_DOWN, 200);
        touch(turned.gallery, MotionEvent.ACTION_UP, 200);
        assertEquals(View.VISIBLE, bar.getVisibility());
        View page = turned.gallery.getSelectedView();
        touch(turned.gallery, MotionEvent.ACTION_DOWN, 200);
        touch(turned.gallery, MotionEvent.ACTION_MOVE, 100);
        assertTrue(page.getLeft() < 0);
        touch(turned.gallery, MotionEvent.ACTION_MOVE, 200);
        touch(turned.gallery, MotionEvent.ACTION_UP, 200);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    /** A finger's event at x, halfway down the view; after a lift, a second runs. */
    static void touch(View view, int action, float x) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, view.getHeight() / 2f, 0));
        if (action == MotionEvent.ACTION_UP) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
    }

    @Test
    public void postedCommentIsListedAndAnEmptyOneIsRefused() {
        signIn("alice", "Alice@2026");
        NewsDetailActivity article = openArticle();
        article.findViewById(R.id.news_toolbar_imgbtn_edit).performClick();
        article.findViewById(R.id.news_toolsbar_btn_submit).performClick();
        assertEquals("Please write a comment first.", ShadowToast.getTextOfLatestToast());

        ((EditText) article.findViewById(R.id.news_toolsbar_edit)).setText("Bike racks are by gate 2.");
        article.findViewById(R.id.news_toolsbar_btn_submit).performClick();
        waitFor("the posted comment", () -> "3 comments".equals(article.getRightBarButton().getText().toString()));
        assertEquals("Comment posted", ShadowToast.getTextOfLatestToast());

        article.getRightBarButton().performClick();
        Intent intent = nextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), intent.getComponent().getClassName());
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        ListView list = (ListView) comments.findViewById(R.id.lv);
        waitFor("the comments", () -> list.getAdapter().getCount() >= 3);
        String rows = rows(list);
        assertTrue(rows, rows.startsWith("alice li 00100001") && rows.contains("Bike racks are by gate 2.")
                && rows.contains("Is there parking for bikes?"));
    }

    @Test
    public void shareGoesThroughTheHostShareScreenToColleagues() {
        NewsDetailActivity article = openArticle();
        // a swipe to the next article while offline stays on this one
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                article.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        article.onLeftFling();
        shadowOf(cm).setActiveNetworkInfo(online);
        article.findViewById(R.id.news_toolbar_imgbtn_share).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(ShareEntranceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("New campus opens in the west park", intent.getStringExtra("title"));
        ShareEntranceActivity share = Robolectric.buildActivity(ShareEntranceActivity.class, intent).setup().get();
        share.findViewById(R.id.w3sfriend).performClick();
        Intent sent = nextStartedActivity();
        assertEquals("huawei.w3.action.sharnEntrance", sent.getAction());
        String message = sent.getStringExtra("forwardParams");
        assertTrue(message, message.contains("\"itemId\":\"1001\"") && message.contains("New campus opens"));
        assertTrue(share.isFinishing());
        assertNull(nextStartedActivity());
    }

    /** The bookmarks the server lists, as the "My bookmarks" screen asks for them. */
    private static String myBookmarks() {
        StringBuilder sb = new StringBuilder();
        java.util.List<?> list = (java.util.List<?>) com.huawei.w3.mobile.core.http.MPHttpManager.syncRequest(
                new huawei.w3.localapp.collections.task.QueryCollectRequest(1)).getEntity();
        for (Object o : list) {
            sb.append(((huawei.w3.localapp.collections.CollectionInfo) o).bookmarkName).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void bookmarkedArticleIsInMyBookmarksUntilRemoved() {
        signIn("alice", "Alice@2026");
        NewsDetailActivity article = openArticle();
        huawei.w3.localapp.news.widget.CheckImageView star =
                (huawei.w3.localapp.news.widget.CheckImageView) article.findViewById(R.id.news_toolbar_imgbtn_collection);
        star.performClick();
        assertEquals("Bookmarked", ShadowToast.getTextOfLatestToast());
        assertTrue(star.isCheck());
        waitFor("the bookmark on the server", () -> myBookmarks().startsWith("New campus opens in the west park\n"));
        assertTrue(myBookmarks().contains("Year-end party on 30 December"));

        shadowOf(android.os.Looper.getMainLooper()).idle();
        clickText(news.getWindow().getDecorView(), "My bookmarks");
        assertEquals("huawei.w3.collections.CollectionsActivity", nextStartedActivity().getComponent().getClassName());

        waitFor("the bookmark's id stored", () -> {
            for (CollectionInfo one : CollectionDBManager.getInstance().findCollection()) {
                if ("New campus opens in the west park".equals(one.bookmarkName)) {
                    return !TextUtils.isEmpty(one.bookmarkId);
                }
            }
            return false;
        });
        star.performClick();
        assertEquals("Bookmark removed", ShadowToast.getTextOfLatestToast());
        waitFor("the bookmark removed", () -> myBookmarks().equals("Year-end party on 30 December\n"));
    }
}
