/*
 * Starts system activities through Intents to send an SMS or an email, add a contact, open a URL
 * or show the dialer. Each method builds one Intent from its arguments and launches it from the
 * given context. The addContacts overloads need an Activity because they start the Intent for a
 * result with request code 1.
 */
package huawei.w3.contact.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class W3SVcardManager {
	private static W3SVcardManager vcardManager;
	
	
	private W3SVcardManager() {
		super();
	}

	/**
	 * Creates the single shared instance on the first call and returns it afterwards.
	 */
	public static W3SVcardManager getInstance(){
		if (vcardManager == null) {
			vcardManager = new W3SVcardManager();
		}
		return vcardManager;
	}
	
	
	
	/**
	 * 使用Vcard发送短信
	 * @param context
	 * @param phoneNum 要发送的电话号码
	 * @param content 内容
	 */
	public void sendMessage(Context context, String phoneNum,String content) {
		// SENDTO with an smsto: URI addresses the message to phoneNum and puts the text in the
		// sms_body extra.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SENDTO);

		intent.setData(Uri.parse("smsto:" + phoneNum));  
		intent.putExtra("sms_body", content + "");  
		context.startActivity(intent);
	}
	
	
	/**
	 * 发送短信
	 * @param telNum
	 */
	public void sendSms(Context context,String telNum,String content) {
		Intent iIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
				+ telNum));
		iIntent.putExtra("sms_body", content);
		// Builds the same SMS Intent as sendMessage but shows it through a chooser titled "Sending
		// ...".
		context.startActivity(Intent.createChooser(iIntent, "Sending ..."));
	}

	/**
	 * 使用Vcard发送E-mail
	 * @param context
	 * @param email 要发送的邮箱
	 * @param title  标题
	 * @param content 内容
	 */
	public void sendEmail(Context context, String email, String title, String content) {
		// The address is trimmed, and SENDTO with a mailto: URI limits the handlers to apps that
		// accept mailto links.
		Uri uri = Uri.parse("mailto:" + email.trim());
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		context.startActivity(Intent.createChooser(intent, ""));
	}

	public void sendEmailWithExtra(Context context, String email, String title, String content){

		Intent intent = new Intent(Intent.ACTION_SEND);

		// The attachment is always the fixed file 1.png in the Screenshots folder under DCIM on
		// external storage, sent as a binary stream to the single recipient.
		File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "DCIM" + File.separator + "Screenshots" + File.separator + "1.png"); // 附件
		intent.setType("application/octet-stream"); // 其他的均使用流当做二进制数据来发送
		String[] emailReciver = new String[]{email}; // 邮件地址
		intent.putExtra(Intent.EXTRA_EMAIL, emailReciver); // 添加邮件地址
		intent.putExtra(Intent.EXTRA_SUBJECT, title); // 邮件的主题
		intent.putExtra(Intent.EXTRA_TEXT, content); // 邮件的内容
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)); // 发送附件
		context.startActivity(Intent.createChooser(intent, ""));

	}

	/**
	 * 使用Vcard添加一条通讯录
	 * @param context  
	 * @param _username  联系人姓名
	 * @param _usertel   联系人电话
	 * @param _userlocation  联系人住址
	 * @param _useremail   联系人邮箱
	 */
	public void addContacts(Context context, String _username, String _usertel,String _userlocation, String _useremail) { 
		// The context is cast to Activity so that startActivityForResult can be called.
		Intent i = new Intent(Intent.ACTION_INSERT); 
		i.setType("vnd.android.cursor.dir/contact");
		i.putExtra("name", _username); 
		i.putExtra("phone", _usertel); 
		i.putExtra("phone_type", 3); // work phone
		i.putExtra("email", _useremail);
		i.putExtra("email_type", 2); // work e-mail
		i.putExtra("postal", _userlocation);
		((Activity) context).startActivityForResult(i, 1);
	}


   public void addContacts(Context context, String _username, String[] _usertel,String _userlocation, String _useremail) {
		Intent i = new Intent(Intent.ACTION_INSERT);
		i.setType("vnd.android.cursor.dir/contact");
		i.putExtra("name", _username);
		// Up to three numbers map to phone, secondary_phone and tertiary_phone, in that order.
		// Further entries are ignored, and a null or empty array adds no phone.
		if (_usertel != null && _usertel.length > 0) {
			if (_usertel.length >= 1) {
				i.putExtra("phone", _usertel[0]);
			}
			if (_usertel.length >= 2) {
				i.putExtra("secondary_phone", _usertel[1]);
			}
			if (_usertel.length >= 3) {
				i.putExtra("tertiary_phone", _usertel[2]);
			}

		}

		i.putExtra("email", _useremail);
		i.putExtra("email_type", 2); // work e-mail
		i.putExtra("postal", _userlocation);
		((Activity) context).startActivityForResult(i, 1);
	}
	
	
	/**
	 * 使用Vcard浏览网页
	 * @param context
	 * @param url
	 */
	public void opeUrl(Context context, String url) {
		// ACTION_VIEW lets the system choose a handler for the URI, such as a browser for web
		// URLs.
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(it);
	}
	
	
	/**
	 * 使用Vcard拨打一个电话
	 * @param context  
	 * @param num 拨打的电话号码
	 */
	public void call(Context context,String num){    
		Intent in = new Intent();
		// ACTION_DIAL shows the number in the dialer without placing the call.
		in.setAction(Intent.ACTION_DIAL);
		in.setData(Uri.parse("tel:".concat(num)));
		context.startActivity(in);
	}

}
