/*
 * A share chooser screen that copies its share fields from the launching intent into fields. Then
 * one button per target forwards them and finishes. The IM and email targets both start the same
 * implicit action, told apart by the "is share by email" flag. The IM path wraps the data in a
 * JSON news message. The weibo target opens SendWeiBoActivity with the content fields, and cancel
 * just finishes.
 */
package huawei.w3.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import huawei.w3.R;
import huawei.w3.widget.sendweibo.SendWeiBoActivity;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareEntranceActivity extends Activity implements View.OnClickListener {
	/**
	 * All these fields are filled once by getData and are null for any extra the intent lacks.
	 */
	String share_id;
	String share_title;
	String share_link;
	String pic_link;
	String apptitle;
	String appid;

	String content;
	String title;
	String url_mobile;
	String url_pc;
	private final String shareAction = "huawei.w3.action.sharnEntrance";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shareentrance_activity);

		// Runs before the listeners are set, so every click sees the populated fields.
		getData();
		findViewById(R.id.w3sfriend).setOnClickListener(this);
		findViewById(R.id.email).setOnClickListener(this);
		findViewById(R.id.weibo).setOnClickListener(this);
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
		switch (v.getId()) {
		case R.id.w3sfriend:
			sheraIM();
			break;
		case R.id.email:
			Intent intent = null;
			intent = new Intent();
			// Same action as the IM share; the boolean extra below tells the receiver which path
			// this is.
			intent.setAction(shareAction);
			intent.putExtra("is share by email", true);
			intent.putExtra("pub message url", share_link);
			intent.putExtra("pub message title", share_title);
			// 997为Email分享的type
			intent.putExtra("email share type", 997);
			intent.putExtra("msgid", share_id);
			// share_id is sent both as the message id and as the message data.
			intent.putExtra("email share msg data", share_id);
			intent.putExtra("email share msg from", apptitle);
			startActivity(intent);
			finish();
			break;
		case R.id.weibo:
			// Explicit target that receives only the four content fields, not the app or link
			// fields.
			Intent intentweibo = new Intent(this, SendWeiBoActivity.class);
			intentweibo.putExtra("content", content);
			intentweibo.putExtra("title", title);
			intentweibo.putExtra("url_mobile", url_mobile);
			intentweibo.putExtra("url_pc", url_pc);
			startActivity(intentweibo);
			finish();
			break;
		case R.id.sharecancel:
			finish();
			break;
		default:
			break;
		}
	}

	private void sheraIM() {
		Intent intent = new Intent();
		intent.setAction(shareAction);
		JSONObject json = new JSONObject();

		try {
			// The id is the high 64 bits of a random UUID, and time is milliseconds since the
			// epoch.
			json.put("id", UUID.randomUUID().getMostSignificantBits());
			json.put("time", System.currentTimeMillis());

			json.put("LayoutType", "3");
			json.put("MsgType", "NEWS");
			JSONArray jsary = new JSONArray();
			JSONObject jsobj = new JSONObject();
			// Articles is a one-element array whose item carries the shared title, links and
			// picture.
			jsobj.put("itemId", share_id);

			JSONObject ararry = new JSONObject();
			ararry.put("isComment", "0");
			ararry.put("Description", apptitle);
			ararry.put("PicUrl", pic_link);
			ararry.put("Title", share_title);
			ararry.put("PicLink", share_link);
			jsobj.put("item", ararry);
			jsary.put(jsobj);

			JSONObject magj = new JSONObject();
			magj.put("srcCateId", appid);
			magj.put("srcCateNameCN", apptitle);
			magj.put("srcCateNameEN", apptitle);
			magj.put("srcAppName", "w3");
			magj.put("srcCateName", apptitle);
			json.put("src", magj);
			json.put("Articles", jsary);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		intent.putExtra("forwardParams", json.toString());
		intent.putExtra("destContentType", "RICH_NEWS_TO");
		intent.putExtra("is share by email", false);
		startActivity(intent);
		finish();
	}
}
