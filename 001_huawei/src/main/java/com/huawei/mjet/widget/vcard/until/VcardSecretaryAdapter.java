/*
 * Turns a contact-card map of keyed values into list rows for a ListView, and draws each row with
 * a label, content text and an optional arrow. The constructor builds the row list once through
 * initData, which reads up to five phone codes, up to five mobile codes, the email, the location
 * and up to five assistant ids, in that order. Each row is a small string map whose left_name
 * picks its label and its tap behavior in getView. Taps on number rows open the dialer. Taps on
 * assistant rows, and a lone first-slot mobile code found at construction, are handed to the
 * caller's Handler as messages.
 */
package com.huawei.mjet.widget.vcard.until;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: VcardSecretaryAdapter
 * @Description: the Adapter of vcard SecretaryView
 */
public class VcardSecretaryAdapter extends BaseAdapter {

	private Context vcardContext;

	/**
	 * Source values keyed by names such as person_phone_code, email or location. The constructor
	 * always replaces this initial empty map with its argument, so parsing reads the caller's map.
	 */
	private Map<String, Object> vcardCacheMap = new HashMap<String, Object>();

	/**
	 * Holds one map per row, with keys left_name, center_content and show_right, plus number for
	 * phone and mobile rows. Only initData fills it.
	 */
	private ArrayList<HashMap<String, String>> vcardCacheList;

	/**
	 * Receives message 3 with an assistant id when an assistant row is tapped, and message 6 with
	 * the mobile code from sendPhoneNum.
	 */
	private Handler vCardHanlder;

	/**
	 * parseMobileData sets this to the slot index of the last non-empty mobile code, from 1 to 5,
	 * and leaves it at 0 when there is none. For example, codes in slots 1 and 3 leave it at 3, so
	 * it is 1 only when slot 1 alone is filled.
	 */
	private int phoneNum = 0;

	public VcardSecretaryAdapter(Context cardContext,
			Map<String, Object> cacheMap, Handler vcardHanlder) {

		this.vcardContext = cardContext;
		this.vcardCacheMap = cacheMap;
		this.vCardHanlder = vcardHanlder;
		// initData must run before sendPhoneNum, because phoneNum is only set while the mobile
		// rows are parsed.
		initData();
		sendPhoneNum();
	}

	@Override
	public int getCount() {

		// The count is fixed after construction, since the list is only rebuilt by initData and
		// only the constructor calls it.
		return vcardCacheList.size();
	}

	@Override
	public Object getItem(int position) {

		return vcardCacheList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row position doubles as the id, because rows have no other identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Inflates and looks up the three child views only for a fresh row view. Recycled views
		// bring their ViewHolder back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();

			LayoutInflater inflater;

			inflater = LayoutInflater.from(vcardContext);

			convertView = inflater.inflate(
					CR.getLayoutId(vcardContext, "mjet_vcard_mainview_item"),
					null);

			holder.imv_right_arrow = (ImageView) convertView
					.findViewById(CR.getIdId(vcardContext,
							"mjet_vcard_imv_arrow_main"));
			holder.tv_center_content = (TextView) convertView
					.findViewById(CR.getIdId(vcardContext,
							"mjet_vcard_tv_centercontent_main"));
			holder.tv_left_name = (TextView) convertView
					.findViewById(CR.getIdId(vcardContext,
							"mjet_vcard_tv_leftname_main"));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HashMap<String, String> selInfo = vcardCacheList.get(position);

		// Only address rows store false here, so only they hide the arrow. INVISIBLE keeps the
		// arrow's space in the layout.
		if (selInfo.get("show_right").equals("false")) {

			holder.imv_right_arrow.setVisibility(View.INVISIBLE);
		} else {

			holder.imv_right_arrow.setVisibility(View.VISIBLE);
		}

		// A number of 0 marks the row built from the first phone or first mobile slot, and
		// left_name then picks the matching localized label.
		if (selInfo.containsKey("number")
				&& selInfo.get("number").equals("0")) {

			if (selInfo.get("left_name").equals("phone_number")) {
				holder.tv_left_name.setText(vcardContext
						.getString(CR.getStringsId(vcardContext,
								"vcard_telnumber")));
			} else if (selInfo.get("left_name").equals("mobile_number")) {
				holder.tv_left_name.setText(vcardContext
						.getString(CR.getStringsId(vcardContext,
								"vcard_mobilenumber")));
			}

		} else if (selInfo.containsKey("number")
				&& !selInfo.get("number").equals("0")) {

			holder.tv_left_name.setText(selInfo.get(""));
		} else {

			// Rows without a number key are email, address or secretary rows, and each gets its
			// own string resource as the label.
			if (selInfo.get("left_name").equals("email")) {
				holder.tv_left_name.setText(vcardContext
						.getString(CR.getStringsId(vcardContext, "vcard_email")));
			} else if (selInfo.get("left_name").equals("address")) {
				holder.tv_left_name.setText(vcardContext
						.getString(CR.getStringsId(vcardContext, "vcard_adress")));
			} else if (selInfo.get("left_name").equals("secretary")) {
				holder.tv_left_name.setText(vcardContext
						.getString(CR.getStringsId(vcardContext, "vcard_secretary")));
			}
		}

		// Email content goes through Html.fromHtml with an email auto-link mask, so the address
		// shows as a link. Other rows show the raw text.
		if (selInfo.get("left_name").equals("email")) {
			holder.tv_center_content.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
			holder.tv_center_content.setText(Html.fromHtml(selInfo
					.get("center_content")));
		} else {
			holder.tv_center_content.setText(selInfo.get("center_content"));
		}

		if(selInfo.containsKey("number")){
			// The number is read back from the TextView after setText and copied into a final
			// local, so the anonymous listener can capture it.
			final String mobileNum = holder.tv_center_content.getText().toString();
			holder.tv_center_content.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					actionCall(mobileNum);
				}
				
			});
		}
		// Secretary rows instead hand the displayed assistant id to the Handler as message 3.
		if (selInfo.get("left_name").equals("secretary")) {
			final String mobileNum = holder.tv_center_content.getText()
					.toString();
			holder.tv_center_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = 3;
					msg.obj = mobileNum;
					vCardHanlder.sendMessage(msg);
				}
			});
		} else if (selInfo.get("left_name").equals("email")) {

			// This empty listener replaces any listener that a recycled row view kept from an
			// earlier number or secretary row, so tapping here starts no call or message.
			holder.tv_center_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

		} else if (selInfo.get("left_name").equals("address")) {
			holder.tv_center_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}

		return convertView;
	}

	private void initData() {

		// Rows are appended in the order of these calls, so the list shows phones, mobiles, email,
		// address and then assistants, at most seventeen rows.
		vcardCacheList = new ArrayList<HashMap<String, String>>();

		parsePhoneData();
		parseMobileData();
		parseEmailData();
		parseAddressData();
		parsesecretaryData();

	}

	private void parsePhoneData() {

		// Each of the five phone slots is added only if its key exists and its value is not the
		// empty string. Number records the slot index from 0 to 4, so a missing first slot leaves
		// no row with number 0.
		if (vcardCacheMap.containsKey("person_phone_code")
				&& !vcardCacheMap.get("person_phone_code").equals("")) {
			HashMap<String, String> phoneData = new HashMap<String, String>();
			phoneData.put("number", "0");
			phoneData.put("left_name", "phone_number");
			// Map values are Objects, so toString turns them into the row's String content.
			phoneData.put("center_content", vcardCacheMap
					.get("person_phone_code").toString());
			phoneData.put("show_right", "true");

			vcardCacheList.add(phoneData);
		}

		if (vcardCacheMap.containsKey("person_phone_code_2")
				&& !vcardCacheMap.get("person_phone_code_2").equals("")) {
			HashMap<String, String> phoneData_2 = new HashMap<String, String>();
			phoneData_2.put("number", "1");
			phoneData_2.put("left_name", "phone_number");
			phoneData_2.put("center_content", vcardCacheMap
					.get("person_phone_code_2").toString());
			phoneData_2.put("show_right", "true");

			vcardCacheList.add(phoneData_2);
		}

		if (vcardCacheMap.containsKey("person_phone_code_3")
				&& !vcardCacheMap.get("person_phone_code_3").equals("")) {
			HashMap<String, String> phoneData_3 = new HashMap<String, String>();
			phoneData_3.put("number", "2");
			phoneData_3.put("left_name", "phone_number");
			phoneData_3.put("center_content", vcardCacheMap
					.get("person_phone_code_3").toString());
			phoneData_3.put("show_right", "true");

			vcardCacheList.add(phoneData_3);
		}

		if (vcardCacheMap.containsKey("person_phone_code_4")
				&& !vcardCacheMap.get("person_phone_code_4").equals("")) {
			HashMap<String, String> phoneData_4 = new HashMap<String, String>();
			phoneData_4.put("number", "3");
			phoneData_4.put("left_name", "phone_number");
			phoneData_4.put("center_content", vcardCacheMap
					.get("person_phone_code_4").toString());
			phoneData_4.put("show_right", "true");

			vcardCacheList.add(phoneData_4);
		}

		if (vcardCacheMap.containsKey("person_phone_code_5")
				&& !vcardCacheMap.get("person_phone_code_5").equals("")) {
			HashMap<String, String> phoneData_5 = new HashMap<String, String>();
			phoneData_5.put("number", "4");
			phoneData_5.put("left_name", "phone_number");
			phoneData_5.put("center_content", vcardCacheMap
					.get("person_phone_code_5").toString());
			phoneData_5.put("show_right", "true");

			vcardCacheList.add(phoneData_5);
		}

	}

	private void parseMobileData() {

		if (vcardCacheMap.containsKey("person_mobile_code")
				&& !vcardCacheMap.get("person_mobile_code").equals("")) {
			HashMap<String, String> mobileData = new HashMap<String, String>();
			mobileData.put("number", "0");
			mobileData.put("left_name", "mobile_number");
			mobileData.put("center_content", vcardCacheMap
					.get("person_mobile_code").toString());
			mobileData.put("show_right", "true");

			vcardCacheList.add(mobileData);
			// A later filled slot overwrites this, so phoneNum ends at the highest filled slot
			// index.
			this.phoneNum = 1;
		}

		if (vcardCacheMap.containsKey("person_mobile_code_2")
				&& !vcardCacheMap.get("person_mobile_code_2").equals("")) {
			HashMap<String, String> mobileData_2 = new HashMap<String, String>();
			mobileData_2.put("number", "1");
			mobileData_2.put("left_name", "mobile_number");
			mobileData_2.put("center_content", vcardCacheMap
					.get("person_mobile_code_2").toString());
			mobileData_2.put("show_right", "true");

			vcardCacheList.add(mobileData_2);
			this.phoneNum = 2;

		}

		if (vcardCacheMap.containsKey("person_mobile_code_3")
				&& !vcardCacheMap.get("person_mobile_code_3").equals("")) {
			HashMap<String, String> mobileData_3 = new HashMap<String, String>();
			mobileData_3.put("number", "2");
			mobileData_3.put("left_name", "mobile_number");
			mobileData_3.put("center_content", vcardCacheMap
					.get("person_mobile_code_3").toString());
			mobileData_3.put("show_right", "true");

			vcardCacheList.add(mobileData_3);
			this.phoneNum = 3;

		}

		if (vcardCacheMap.containsKey("person_mobile_code_4")
				&& !vcardCacheMap.get("person_mobile_code_4").equals("")) {
			HashMap<String, String> mobileData_4 = new HashMap<String, String>();
			mobileData_4.put("number", "3");
			mobileData_4.put("left_name", "mobile_number");
			mobileData_4.put("center_content", vcardCacheMap
					.get("person_mobile_code_4").toString());
			mobileData_4.put("show_right", "true");

			vcardCacheList.add(mobileData_4);
			this.phoneNum = 4;

		}

		if (vcardCacheMap.containsKey("person_mobile_code_5")
				&& !vcardCacheMap.get("person_mobile_code_5").equals("")) {
			HashMap<String, String> mobileData_5 = new HashMap<String, String>();
			mobileData_5.put("number", "4");
			mobileData_5.put("left_name", "mobile_number");
			mobileData_5.put("center_content", vcardCacheMap
					.get("person_mobile_code_5").toString());
			mobileData_5.put("show_right", "true");

			vcardCacheList.add(mobileData_5);
			this.phoneNum = 5;

		}

	}

	private void parseEmailData() {

		// Unlike the other parsers, this reads email without a containsKey check. The map must
		// therefore hold a non-null email value, or equals throws a NullPointerException.
		if (!vcardCacheMap.get("email").equals("")) {
			HashMap<String, String> emailData = new HashMap<String, String>();
			emailData.put("left_name", "email");
			// Concatenating with the empty string turns the Object value into a String.
			emailData.put("center_content", "" + vcardCacheMap.get("email"));
			emailData.put("show_right", "true");

			vcardCacheList.add(emailData);
		}

	}

	private void parseAddressData() {

		if (!vcardCacheMap.get("location").equals("")) {
			HashMap<String, String> addressData = new HashMap<String, String>();
			addressData.put("left_name", "address");
			addressData
					.put("center_content", "" + vcardCacheMap.get("location"));
			// False hides the arrow for address rows in getView.
			addressData.put("show_right", "false");

			vcardCacheList.add(addressData);
		}

	}

	private void parsesecretaryData() {

		// Assistant rows carry no number key, so getView labels them through the no-number branch
		// and gives them the message-sending click listener.
		if (vcardCacheMap.containsKey("person_assistant_id")
				&& !vcardCacheMap.get("person_assistant_id").equals("")) {
			HashMap<String, String> secretaryData = new HashMap<String, String>();
			secretaryData.put("left_name", "secretary");
			secretaryData.put("center_content",
					vcardCacheMap.get("person_assistant_id").toString());
			secretaryData.put("show_right", "true");

			vcardCacheList.add(secretaryData);
		}

		if (vcardCacheMap.containsKey("person_assistant_id2")
				&& !vcardCacheMap.get("person_assistant_id2").equals("")) {
			HashMap<String, String> secretaryData_2 = new HashMap<String, String>();
			secretaryData_2.put("left_name", "secretary");
			secretaryData_2.put("center_content", vcardCacheMap
					.get("person_assistant_id2").toString());
			secretaryData_2.put("show_right", "true");

			vcardCacheList.add(secretaryData_2);
		}

		if (vcardCacheMap.containsKey("person_assistant_id3")
				&& !vcardCacheMap.get("person_assistant_id3").equals("")) {
			HashMap<String, String> secretaryData_3 = new HashMap<String, String>();
			secretaryData_3.put("left_name", "secretary");
			secretaryData_3.put("center_content", vcardCacheMap
					.get("person_assistant_id3").toString());
			secretaryData_3.put("show_right", "true");

			vcardCacheList.add(secretaryData_3);
		}

		if (vcardCacheMap.containsKey("person_assistant_id4")
				&& !vcardCacheMap.get("person_assistant_id4").equals("")) {
			HashMap<String, String> secretaryData_4 = new HashMap<String, String>();
			secretaryData_4.put("left_name", "secretary");
			secretaryData_4.put("center_content", vcardCacheMap
					.get("person_assistant_id4").toString());
			secretaryData_4.put("show_right", "true");

			vcardCacheList.add(secretaryData_4);
		}

		if (vcardCacheMap.containsKey("person_assistant_id5")
				&& !vcardCacheMap.get("person_assistant_id5").equals("")) {
			HashMap<String, String> secretaryData_5 = new HashMap<String, String>();
			secretaryData_5.put("left_name", "secretary");
			secretaryData_5.put("center_content", vcardCacheMap
					.get("person_assistant_id5").toString());
			secretaryData_5.put("show_right", "true");

			vcardCacheList.add(secretaryData_5);
		}

	}

	private void sendPhoneNum() {

		// Only a single mobile code in the first slot sends message 6 carrying that code. Several
		// codes, or none, send nothing.
		if (phoneNum == 1) {
			Message msg = new Message();
			msg.what = 6;
			msg.obj = vcardCacheMap.get("person_mobile_code").toString();
			vCardHanlder.sendMessage(msg);
		}

	}
	/**
	 * Opens the dialer with the given number.
	 * @param mobile the number to dial
	 */
	private void actionCall(String mobile){
		// A tel: URI with ACTION_DIAL opens the dialer with the number filled in, without placing
		// the call.
		Uri toCallUri=Uri.parse("tel:".concat(mobile));
		Intent toCallIntent=new Intent(Intent.ACTION_DIAL,toCallUri);
		vcardContext.startActivity(toCallIntent);
	}
	/**
	 * Caches the three child views of an inflated row, so findViewById runs once per row view
	 * instead of on every getView call.
	 */
	private class ViewHolder {

		private TextView tv_center_content;
		private ImageView imv_right_arrow;
		private TextView tv_left_name;

	}
}
