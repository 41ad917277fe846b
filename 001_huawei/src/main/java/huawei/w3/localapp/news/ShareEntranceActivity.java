package huawei.w3.localapp.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;

import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareEntranceActivity extends Activity implements View.OnClickListener{
    
    /**
     * Action that sheraIM sets on its implicit Intent, so whichever activity declares this action
     * receives the share.
     */
    private final String shareAction = "huawei.w3.action.sharnEntrance";
    /**
     * These fields are set once by getData from Intent extras, and each stays null when its extra
     * is absent; on Android's org.json, put with a null value removes the key, so absent extras
     * leave their keys out of the payload.
     */
    String content;
    String title;
    String url_mobile;
    String url_pc;
    String appid;
    String apptitle;
    String share_id;
    String share_link;
    String share_title;
    String pic_link;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.shareentrance_activity);

        // Called before the listeners are attached, so every field is set before a click can reach
        // the builders.
        getData();

        findViewById(R.id.w3sfriend).setOnClickListener(this);
        findViewById(R.id.email).setOnClickListener(this);
        findViewById(R.id.sharecancel).setOnClickListener(this);
    }

    private void getData() {
        Intent intent = getIntent();
        content = intent.getStringExtra("content");
        title = intent.getStringExtra("title");

        url_mobile = intent.getStringExtra("url_mobile");
        url_pc = intent.getStringExtra("url_pc");

        appid = intent.getStringExtra("app_id");
        apptitle = intent.getStringExtra("app_title");
        share_id = intent.getStringExtra("id");
        share_link = intent.getStringExtra("url");
        share_title = intent.getStringExtra("share_title");
        pic_link = intent.getStringExtra("pic_link");
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the view id; cancel only closes the screen, and any other id does nothing.
        int id = v.getId();
        if (id == R.id.w3sfriend) {
            shareToIm();
        } else if (id == R.id.email) {
            shareToEmail();
        } else if (id == R.id.sharecancel) {
            finish();
        }

    }

    private void shareToIm() {
        startShare(getShareImData());
    }

    private void shareToEmail() {
        startShare(getShareEmailData());
    }



    /**
     * Returns early on null or empty input without finishing, so the screen stays open.
     */
    private void startShare(String values) {
        if (TextUtils.isEmpty(values)) {
            return;
        }
        // NO_WRAP keeps line breaks out of the encoded text that goes into the URI query; getBytes
        // uses the platform default charset.
        String valueIM = android.util.Base64.encodeToString(values.getBytes(),
                android.util.Base64.NO_WRAP);
        URI uriIm;
        try {
            // A URISyntaxException only prints its stack trace, and finish below runs either way,
            // so the screen closes even when nothing was opened.
            uriIm = new URI("activity://com.huawei.it.w3m.im/sendToActivity?key=" + valueIM);
            BundleManager.openResource(ShareEntranceActivity.this, uriIm);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        ShareEntranceActivity.this.finish();
    }

    /**
     * Builds the IM payload in two levels: an inner message object with id, time, layout, type,
     * source and a one-article array, and an outer envelope with category 1 and msgType
     * "rich/news". If put throws, the partly filled envelope is still returned.
     */
    private String getShareImData() {
        JSONObject imJson = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            // The high 64 bits of a random UUID, stored as a long that may be negative.
            json.put("id", UUID.randomUUID().getMostSignificantBits());
            json.put("time", System.currentTimeMillis());

            json.put("LayoutType", "3");
            json.put("MsgType", "NEWS");

            JSONArray jsary = new JSONArray();
            JSONObject newsJson = new JSONObject();
            newsJson.put("itemId", share_id);
            JSONObject itemJson = new JSONObject();
            itemJson.put("isComment", "0");
            itemJson.put("Description", apptitle);
            itemJson.put("PicUrl", pic_link);
            itemJson.put("Title", share_title);
            itemJson.put("PicLink", share_link);

            newsJson.put("item", itemJson);

            // The array always holds exactly one article, the one being shared.
            jsary.put(newsJson);
            JSONObject srcJson = new JSONObject();
            srcJson.put("srcCateId", appid);
            srcJson.put("srcCateNameCN", apptitle);
            srcJson.put("srcCateNameEN", apptitle);
            srcJson.put("srcAppName", "NEWS");

            json.put("src", srcJson);
            json.put("Articles", jsary);
            imJson.put("category", 1);
            imJson.put("staticesData", "staticesData");

            imJson.put("msgType", "rich/news");
            // The inner object is stored as a string, so receivers get escaped JSON inside the
            // envelope and must parse it a second time.
            imJson.put("msgContent", json.toString());
        } catch (JSONException e) {
            LogTools.e(e);
        }
        return imJson.toString();
    }

    /**
     * The email payload is flat, with category 2, the shared item id as emailMsgData and the app
     * title as emailFrom.
     */
    private String getShareEmailData() {
        JSONObject json = new JSONObject();
        JSONObject emailJson = new JSONObject();
        try {
            emailJson.put("category", 2);
            emailJson.put("staticesData", "staticesData");
            emailJson.put("emailMsgType", 2);
            emailJson.put("emailMsgData", share_id);
            emailJson.put("emailFrom", apptitle);
        } catch (JSONException e) {
            LogTools.e(e);
        }
        return emailJson.toString();
    }

    private void shareWeiBo() {
    }

    

    /**
     * Builds the same object as the inner message of getShareImData, but passes it unencoded as
     * the forwardParams extra, with destContentType and an email flag set to false.
     */
    private void sheraIM() {
        Intent intent = new Intent();
        intent.setAction(shareAction);
        JSONObject json = new JSONObject();
        try {
            json.put("id", UUID.randomUUID().getMostSignificantBits());
            json.put("time", System.currentTimeMillis());

            json.put("LayoutType", "3");
            json.put("MsgType", "NEWS");

            JSONArray jsary = new JSONArray();
            JSONObject newsJson = new JSONObject();
            newsJson.put("itemId", share_id);
            JSONObject itemJson = new JSONObject();
            itemJson.put("isComment", "0");
            itemJson.put("Description", apptitle);
            itemJson.put("PicUrl", pic_link);
            itemJson.put("Title", share_title);
            itemJson.put("PicLink", share_link);

            newsJson.put("item", itemJson);

            jsary.put(newsJson);
            JSONObject srcJson = new JSONObject();
            srcJson.put("srcCateId", appid);
            srcJson.put("srcCateNameCN", apptitle);
            srcJson.put("srcCateNameEN", apptitle);
            srcJson.put("srcAppName", "NEWS");

            json.put("src", srcJson);
            json.put("Articles", jsary);
        } catch (JSONException e) {
            LogTools.e(e);
        }
        intent.putExtra("forwardParams", json.toString());
        intent.putExtra("destContentType", "RICH_NEWS_TO");
        intent.putExtra("is share by email", false);

        startActivity(intent);
        finish();
    }



}
