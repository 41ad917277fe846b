/*
 * Turns a contact-card map into ListView rows and draws them: up to five phone numbers, up to five
 * mobile numbers, an email, an address and up to five assistant entries, in that order. The
 * constructor has initData build the row list and the fixed label width, then calls sendPhoneNums,
 * which may post the single mobile number to the caller's Handler as message 4. getView reuses row
 * views through ViewHolder and picks each row's label by its left_name and number keys. It also
 * wires taps: numbered rows open the dialer, and assistant rows post message 3 with the row's text
 * to the same Handler.
 */
package com.huawei.mjet.widget.vcard.until;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VcardFaceAdapter extends BaseAdapter {

	private Context vcardContext;

	// vcard默认其他参数数据表
	private ArrayList<HashMap<String, String>> vcardCacheList;

	/**
	 * Label column width in pixels; initData computes it once, and getView applies it to each
	 * newly inflated row.
	 */
	private float leftViewWidth = 0;

	/**
	 * Replaced by the caller's map in the constructor before initData reads it.
	 */
	private Map<String, Object> vcardCacheMap = new HashMap<String, Object>();
	/**
	 * Receives message 3 (assistant row tapped) and message 4 (single mobile number) with a String
	 * in obj.
	 */
	private Handler vCardHanlder;
	/**
	 * Set by initData to the highest mobile slot found, not to a count of mobile numbers.
	 */
	private int phoneNums = 0;

	/**
	 * initData must run first: it creates the row list that getCount needs and sets phoneNums,
	 * which sendPhoneNums then checks.
	 */
	public VcardFaceAdapter(Context cardContext, Map<String, Object> cacheMap, Handler vcardHanlder) {

		this.vcardContext = cardContext;
		this.vcardCacheMap = cacheMap;
		this.vCardHanlder = vcardHanlder;
		initData();
		sendPhoneNums();

	}

	@Override
	public int getCount() {
		return vcardCacheList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(vcardContext);
			convertView = inflater.inflate(CR.getLayoutId(vcardContext, "mjet_vcard_mainview_item"), null);

			holder.imv_right_arrow = (ImageView) convertView
					.findViewById(CR.getIdId(vcardContext, "mjet_vcard_imv_arrow_main"));
			holder.tv_center_content = (TextView) convertView.findViewById(CR.getIdId(vcardContext,
					"mjet_vcard_tv_centercontent_main"));
			holder.tv_left_name = (TextView) convertView.findViewById(CR.getIdId(vcardContext,
					"mjet_vcard_tv_leftname_main"));

			// The width is set only when a row is inflated, because recycled rows already carry
			// it.
			holder.tv_left_name.setWidth((int) leftViewWidth);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> selInfo = vcardCacheList.get(position);

		// Only the address row stores "false". The else branch is needed because a recycled view
		// may come from an address row and still have the arrow hidden.
		if (selInfo.get("show_right").equals("false")) {
			holder.imv_right_arrow.setVisibility(View.INVISIBLE);
		}
		else {
			holder.imv_right_arrow.setVisibility(View.VISIBLE);
		}

		// Only the first entry of each phone group (number "0") gets the telephone or mobile
		// label. Later entries in the group fall into the next branch.
		if (selInfo.containsKey("number") && selInfo.get("number").equals("0")) {

			if (selInfo.get("left_name").equals("phone_number")) {
				holder.tv_left_name
						.setText(vcardContext.getString(CR.getStringsId(vcardContext, "mjet_vcard_telnumber")));
			}
			else if (selInfo.get("left_name").equals("mobile_number")) {
				holder.tv_left_name.setText(vcardContext
						.getString(CR.getStringsId(vcardContext, "mjet_vcard_mobilenumber")));
			}
		}
		else if (selInfo.containsKey("number") && !selInfo.get("number").equals("0")) {

			holder.tv_left_name.setText(selInfo.get(""));

		}
		else {

			// Rows with no number key are the email, address and assistant rows. Each one gets its
			// label from a string resource.
			if (selInfo.get("left_name").equals("email")) {
				holder.tv_left_name.setText(vcardContext.getString(CR.getStringsId(vcardContext, "mjet_vcard_email")));
			}
			else if (selInfo.get("left_name").equals("address")) {
				holder.tv_left_name.setText(vcardContext.getString(CR.getStringsId(vcardContext, "mjet_vcard_adress")));
			}
			else if (selInfo.get("left_name").equals("secretary")) {
				holder.tv_left_name
						.setText(vcardContext.getString(CR.getStringsId(vcardContext, "mjet_vcard_secretary")));
			}
		}

		// Email content is parsed as HTML and auto-linked as an address. Every other row shows its
		// stored text as plain text.
		if (selInfo.get("left_name").equals("email")) {

			holder.tv_center_content.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
			holder.tv_center_content.setText(Html.fromHtml(selInfo.get("center_content")));

		}
		else {

			holder.tv_center_content.setText(selInfo.get("center_content"));

		}

		// Only phone and mobile rows carry a number key. Their text is read back from the view and
		// captured as final so the click listener can dial it later.
		if (selInfo.containsKey("number")) {

			final String mobileNum = holder.tv_center_content.getText().toString();
			holder.tv_center_content.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					actionCall(mobileNum);
				}
			});

		}

		// Assistant rows hand the shown text to the Handler as message 3 rather than dialing it.
		if (selInfo.get("left_name").equals("secretary")) {

			final String mobileNum = holder.tv_center_content.getText().toString();
			holder.tv_center_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 3;
					msg.obj = mobileNum;
					vCardHanlder.sendMessage(msg);

				}
			});

		}
		else if (selInfo.get("left_name").equals("email")) {

			// Setting a do-nothing listener overwrites any dial or message listener left on a
			// recycled view. Without it, tapping an email row could act on another row's number.
			holder.tv_center_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

		}
		else if (selInfo.get("left_name").equals("address")) {

			holder.tv_center_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}

			});
		}
		return convertView;

	}

	/**
	 * Caches the row's three views on the row itself, so findViewById runs once per inflated view
	 * rather than on every bind.
	 */
	private class ViewHolder {

		private TextView tv_center_content;
		private TextView tv_left_name;
		private ImageView imv_right_arrow;

	}

	/**
	 * The order of the checks fixes the row order. Absent or empty slots are skipped, and "number"
	 * keeps the slot's zero-based index within its group. Example: phone code "123", mobile code
	 * "456", mobile code 3 "789", an empty email and location "X". These give the rows phone(0),
	 * mobile(0), mobile(2) and address, and phoneNums ends at 3.
	 */
	private void initData() {

		vcardCacheList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> tmp;
		// 电话号码
		if (vcardCacheMap.containsKey("person_phone_code") && !vcardCacheMap.get("person_phone_code").equals("")) {

			tmp = new HashMap<String, String>();
			tmp.put("number", "0");
			tmp.put("left_name", "phone_number");
			tmp.put("center_content", vcardCacheMap.get("person_phone_code").toString());
			tmp.put("show_right", "true");
			vcardCacheList.add(tmp);
		}

		if (vcardCacheMap.containsKey("person_phone_code_2") && !vcardCacheMap.get("person_phone_code_2").equals("")) {

			tmp = new HashMap<String, String>();
			tmp.put("number", "1");
			tmp.put("left_name", "phone_number");
			tmp.put("center_content", vcardCacheMap.get("person_phone_code_2").toString());
			tmp.put("show_right", "true");
			vcardCacheList.add(tmp);
		}

		if (vcardCacheMap.containsKey("person_phone_code_3") && !vcardCacheMap.get("person_phone_code_3").equals("")) {

			tmp = new HashMap<String, String>();
			tmp.put("number", "2");
			tmp.put("left_name", "phone_number");
			tmp.put("center_content", vcardCacheMap.get("person_phone_code_3").toString());
			tmp.put("show_right", "true");
			vcardCacheList.add(tmp);
		}

		if (vcardCacheMap.containsKey("person_phone_code_4") && !vcardCacheMap.get("person_phone_code_4").equals("")) {

			tmp = new HashMap<String, String>();
			tmp.put("number", "3");
			tmp.put("left_name", "phone_number");
			tmp.put("center_content", vcardCacheMap.get("person_phone_code_4").toString());
			tmp.put("show_right", "true");
			vcardCacheList.add(tmp);
		}

		if (vcardCacheMap.containsKey("person_phone_code_5") && !vcardCacheMap.get("person_phone_code_5").equals("")) {

			tmp = new HashMap<String, String>();
			tmp.put("number", "4");
			tmp.put("left_name", "phone_number");
			tmp.put("center_content", vcardCacheMap.get("person_phone_code_5").toString());
			tmp.put("show_right", "true");
			vcardCacheList.add(tmp);
		}

		// 手机号码
		if (vcardCacheMap.containsKey("person_mobile_code") && !vcardCacheMap.get("person_mobile_code").equals("")) {

			tmp = new HashMap<String, String>();
			tmp.put("number", "0");
			tmp.put("left_name", "mobile_number");
			tmp.put("center_content", vcardCacheMap.get("person_mobile_code").toString());
			tmp.put("show_right", "true");
			vcardCacheList.add(tmp);
			// Each later mobile slot overwrites this value. So it ends at 1 only when the first
			// mobile slot is filled and slots 2 to 5 are absent or empty.
			phoneNums = 1;
		}

		if (vcardCacheMap.containsKey("person_mobile_code_2")
				&& !vcardCacheMap.get("person_mobile_code_2").equals("")) {

			tmp = new HashMap<String, String>();
			tmp.put("number", "1");
			tmp.put("left_name", "mobile_number");
			tmp.put("center_content", vcardCacheMap.get("person_mobile_code_2").toString());
			tmp.put("show_right", "true");
			vcardCacheList.add(tmp);
			phoneNums = 2;
		}

		if (vcardCacheMap.containsKey("person_mobile_code_3")
				&& !vcardCacheMap.get("person_mobile_code_3").equals("")) {

			tmp = new HashMap<String, String>();
			tmp.put("number", "2");
			tmp.put("left_name", "mobile_number");
			tmp.put("center_content", vcardCacheMap.get("person_mobile_code_3").toString());
			tmp.put("show_right", "true");
			vcardCacheList.add(tmp);
			phoneNums = 3;
		}

		if (vcardCacheMap.containsKey("person_mobile_code_4")
				&& !vcardCacheMap.get("person_mobile_code_4").equals("")) {

			tmp = new HashMap<String, String>();
			tmp.put("number", "3");
			tmp.put("left_name", "mobile_number");
			tmp.put("center_content", vcardCacheMap.get("person_mobile_code_4").toString());
			tmp.put("show_right", "true");
			vcardCacheList.add(tmp);
			phoneNums = 4;
		}

		if (vcardCacheMap.containsKey("person_mobile_code_5")
				&& !vcardCacheMap.get("person_mobile_code_5").equals("")) {

			tmp = new HashMap<String, String>();
			tmp.put("number", "4");
			tmp.put("left_name", "mobile_number");
			tmp.put("center_content", vcardCacheMap.get("person_mobile_code_5").toString());
			tmp.put("show_right", "true");
			vcardCacheList.add(tmp);
			phoneNums = 5;
		}

		// email
		if (!vcardCacheMap.get("email").equals("")) {

			HashMap<String, String> emailTmp = new HashMap<String, String>();
			emailTmp.put("left_name", "email");
			// Concatenating with "" turns the stored Object into the String the row map needs.
			emailTmp.put("center_content", "" + vcardCacheMap.get("email"));
			emailTmp.put("show_right", "true");
			vcardCacheList.add(emailTmp);
		}

		// 地址
		if (!vcardCacheMap.get("location").equals("")) {

			HashMap<String, String> addressTmp = new HashMap<String, String>();
			addressTmp.put("left_name", "address");
			addressTmp.put("center_content", "" + vcardCacheMap.get("location"));
			// The address row is the only row that hides the right arrow.
			addressTmp.put("show_right", "false");
			vcardCacheList.add(addressTmp);
		}

		// 秘书
		if (vcardCacheMap.containsKey("person_assistant_id")
				&& !vcardCacheMap.get("person_assistant_id").equals("")) {

			tmp = new HashMap<String, String>();
			tmp.put("left_name", "secretary");
			tmp.put("center_content", vcardCacheMap.get("person_assistant_id").toString());
			tmp.put("show_right", "true");
			vcardCacheList.add(tmp);
		}

		if (vcardCacheMap.containsKey("person_assistant_id2")
				&& !vcardCacheMap.get("person_assistant_id2").equals("")) {

			tmp = new HashMap<String, String>();
			tmp.put("left_name", "secretary");
			tmp.put("center_content", vcardCacheMap.get("person_assistant_id2").toString());
			tmp.put("show_right", "true");
			vcardCacheList.add(tmp);
		}

		if (vcardCacheMap.containsKey("person_assistant_id3")
				&& !vcardCacheMap.get("person_assistant_id3").equals("")) {

			tmp = new HashMap<String, String>();
			tmp.put("left_name", "secretary");
			tmp.put("center_content", vcardCacheMap.get("person_assistant_id3").toString());
			tmp.put("show_right", "true");
			vcardCacheList.add(tmp);
		}

		if (vcardCacheMap.containsKey("person_assistant_id4")
				&& !vcardCacheMap.get("person_assistant_id4").equals("")) {

			tmp = new HashMap<String, String>();
			tmp.put("left_name", "secretary");
			tmp.put("center_content", vcardCacheMap.get("person_assistant_id4").toString());
			tmp.put("show_right", "true");
			vcardCacheList.add(tmp);

		}

		if (vcardCacheMap.containsKey("person_assistant_id5")
				&& !vcardCacheMap.get("person_assistant_id5").equals("")) {

			tmp = new HashMap<String, String>();
			tmp.put("left_name", "secretary");
			tmp.put("center_content", vcardCacheMap.get("person_assistant_id5").toString());
			tmp.put("show_right", "true");
			vcardCacheList.add(tmp);
		}
		// The width depends only on string resources, not on which rows were added.
		leftViewWidth = getLeftWidth();
	}

	/**
	 * Measures the telephone label and the secretary label with the Paint of a throwaway TextView
	 * set to size 16 (sp, the TextView default unit). It returns the wider of the two, so labels
	 * line up in a fixed-width column.
	 */
	private float getLeftWidth() {
		float telLeftWidth = 0;
		float secLeftWidth = 0;
		float leftViewWidth = 0;
		TextView textView = new TextView(vcardContext);
		textView.setTextSize(16f);
		String telLeftName = vcardContext.getString(CR.getStringsId(vcardContext, "mjet_vcard_telnumber"));
		Paint paint = textView.getPaint();
		telLeftWidth = paint.measureText(telLeftName);
		String secLeftName = vcardContext.getString(CR.getStringsId(vcardContext, "mjet_vcard_secretary"));
		secLeftWidth = paint.measureText(secLeftName);
		if (telLeftWidth < secLeftWidth) {
			leftViewWidth = secLeftWidth;
		}
		else {
			leftViewWidth = telLeftWidth;
		}
		return leftViewWidth;
	}

	/**
	 * Posts message 4 with the first mobile number only when phoneNums is exactly 1. In any other
	 * case nothing is sent.
	 */
	private void sendPhoneNums() {

		if (phoneNums == 1) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = vcardCacheMap.get("person_mobile_code").toString();
			vCardHanlder.sendMessage(msg);

		}
	}

	/**
	 * ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to the
	 * user.
	 */
	private void actionCall(String mobile) {
		Uri toCallUri = Uri.parse("tel:" + mobile);
		Intent toCallIntent = new Intent(Intent.ACTION_DIAL, toCallUri);
		vcardContext.startActivity(toCallIntent);
	}

}
