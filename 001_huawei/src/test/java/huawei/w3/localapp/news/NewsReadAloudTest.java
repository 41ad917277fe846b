package huawei.w3.localapp.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.SeekBar;

import com.huawei.mjet.utility.Commons;

import huawei.w3.R;
import huawei.w3.localapp.AppListTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * An article read aloud: the play button of the article screen opens the voice panel, whose
 * play control speaks the article's paragraphs through the speech stand-in.
 */
public class NewsReadAloudTest extends AppListTestCase {

    @Test
    public void playReadsTheArticleAloud() {
        // a phone with a speech engine
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.example.speech";
        service.serviceInfo.name = "com.example.speech.TtsService";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.intent.action.TTS_SERVICE"), service);
        NewsDetailActivity article = NewsArticleTest.openArticle();
        Commons.saveLanguage(article, "zh");
        article.findViewById(R.id.news_toolbar_imgbtn_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        panel.findViewById(R.id.controller).performClick();
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        waitFor("the article spoken", () -> shadowOf(engine).getLastSpokenText() != null);
        String spoken = String.join("\n", shadowOf(engine).getSpokenTextList());
        // the reader is made for Chinese text and drops every blank
        assertTrue(spoken, spoken.startsWith("Newcampusopensinthewestpark\nThewestparkcampusopenedonMonday"));

        // read to the end, the next press of play reads the article again
        SeekBar progress = (SeekBar) panel.findViewById(R.id.prgoress_bar);
        waitFor("the end of the article", () -> progress.getProgress() == 100);
        int read = shadowOf(engine).getSpokenTextList().size();
        panel.findViewById(R.id.controller).performClick();
        waitFor("the article read again", () -> shadowOf(engine).getSpokenTextList().size() > read);
        assertEquals("Newcampusopensinthewestpark", shadowOf(engine).getSpokenTextList().get(read));
    }
}
