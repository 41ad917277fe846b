/*
 * Covers the blog post screen against the shared server: the share screen opens SendWeiBoActivity,
 * its right bar button sends, and WeiboHandler records what arrived. Each case signs in first, so
 * a post has an author. Sending runs in the background, so the cases poll with waitFor until the
 * server or a toast shows the outcome. The last case checks that a photo taken while the screen is
 * rebuilt still reaches the new instance.
 */
package huawei.w3.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import huawei.w3.R;
import huawei.w3.start.StartPathTestCase;
import huawei.w3.widget.sendweibo.SendWeiBoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.WeiboHandler;

/**
 * Share an article to the blog: the share screen's blog choice opens the post screen with the
 * article; sending posts it to restwap/weibo as the signed-in user, with the article's links, and
 * the screen closes. A post over 1000 characters is refused on the phone and never sent.
 */
public class BlogPostTest extends StartPathTestCase {

    @Test
    public void sharedArticleIsPosted() {
        signIn("alice", "Alice@2026");
        // The extras are those a news article passes to the share screen; content, url_pc and
        // url_mobile end up in the post.
        Intent intent = new Intent().setClassName("huawei.w3", ShareEntranceActivity.class.getName())
                .putExtra("title", "New campus opens").putExtra("content", "The west park campus opened.")
                .putExtra("url_mobile", "http://news.example/m/1001").putExtra("url_pc", "http://news.example/1001")
                .putExtra("id", "1001").putExtra("url", "http://news.example/m/1001")
                .putExtra("share_title", "New campus opens").putExtra("app_title", "Headlines");
        // Tapping the blog choice only starts the post screen, which is built from that intent
        // next.
        Robolectric.buildActivity(ShareEntranceActivity.class, intent).setup().get()
                .findViewById(R.id.weibo).performClick();
        SendWeiBoActivity post = Robolectric.buildActivity(SendWeiBoActivity.class, nextStartedActivity())
                .setup().get();
        // The right bar button is the send action.
        post.getRightBarButton().performClick();

        // The handler serving restwap/weibo; its posts list fills as posts arrive.
        WeiboHandler blog = server.data().feature(WeiboHandler.class);
        // Waits for both the stored post and the screen closing, so the toast check below sees the
        // end of the flow.
        waitFor("the post", () -> !blog.posts().isEmpty() && post.isFinishing());
        List<JSONObject> posts = blog.posts();
        assertEquals(1, posts.size());
        assertEquals("alice", posts.get(0).getString("author"));
        // startsWith, since the sent content may go on after the article text; the content itself
        // is the failure message.
        assertTrue(posts.get(0).getString("content"), posts.get(0).getString("content")
                .startsWith("The west park campus opened."));
        assertEquals("http://news.example/1001", posts.get(0).getString("resource_url_pc"));
        assertEquals("http://news.example/m/1001", posts.get(0).getString("resource_url_mobile"));
        assertEquals("Posted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overLongPostIsNotSent() {
        signIn("alice", "Alice@2026");
        SendWeiBoActivity post = Robolectric.buildActivity(SendWeiBoActivity.class,
                new Intent().setClassName("huawei.w3", SendWeiBoActivity.class.getName())).setup().get();
        ((EditText) post.findViewById(R.id.bluepage_sendweibo_et)).setText(new String(new char[1001]).replace('\0', 'a'));
        // The text set above is 1001 'a' characters (a char array of 1001 '\0' with each
        // replaced), one over the 1000 limit.
        post.getRightBarButton().performClick();
        // The refusal shows only as a toast, so the wait polls for its exact text.
        waitFor("the refusal", () -> "A post has at most 1000 characters.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.data().feature(WeiboHandler.class).posts().isEmpty());
        // The screen stays open, so the text can still be shortened.
        assertTrue(!post.isFinishing());
    }

    @Test
    public void photoTakenWhileTheScreenWasRecreatedIsAttached() throws Exception {
        signIn("alice", "Alice@2026");
        // Marks external storage as mounted before the photo button is pressed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<SendWeiBoActivity> screen = Robolectric.buildActivity(SendWeiBoActivity.class,
                new Intent().setClassName("huawei.w3", SendWeiBoActivity.class.getName())).setup();
        // the text field has the focus, as on the phone
        shadowOf(screen.get()).setCurrentFocus(screen.get().findViewById(R.id.bluepage_sendweibo_et));
        screen.get().findViewById(R.id.sendweibo_toolbar_imgbtn_photoicon).performClick();
        // The camera intent's EXTRA_OUTPUT holds the file Uri where the photo is to be written.
        Intent camera = nextStartedActivity();
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a small 40 by 30 PNG at that path, as the camera would.
        try (FileOutputStream out = new FileOutputStream(new File(photo.getPath()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the system drops the screen while the camera is open and rebuilds it for the result
        screen.recreate();
        // The result reaches the recreated instance with request code 13 and a null data intent,
        // so the photo can only be found from what that instance holds after recreation.
        shadowOf(screen.get()).callOnActivityResult(13, Activity.RESULT_OK, null);
        // The image preview is visible only if the photo was attached.
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.bluepage_sendweibo_imgselect).getVisibility());
    }
}
