package huawei.w3.discover.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.Contacts;

import java.io.File;

/**
 * These are stateless helpers that start other apps through Intents. Calls without a chooser throw
 * ActivityNotFoundException when no app handles the intent.
 */
public class W3SVcardManager {
	
	private static W3SVcardManager vcardManager;
	
	/**
	 * 单例模式
	 */
	private W3SVcardManager(){
		
	}
	
	/**
	 * 
	 * @return 返回 VcardManager实例
	 */
	public static W3SVcardManager getInstance(){
		if (vcardManager == null){
			vcardManager = new W3SVcardManager();
		}
		return vcardManager;
	}
	/**
	 * 跳转到第三方界面发送短信
	 * 
	 * @param context  context 对象
	 * @param phoneNum 手机号码
	 * @param content  短信内容
	 */
	public void sendMessage(Context context,String phoneNum,String content) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse("smsto:"+phoneNum));
		// A null content becomes the literal text "null", whereas sendSms passes null through
		// unchanged.
		intent.putExtra("sms_body",""+content);
		context.startActivity(intent);
	}
	
	/**
	 * 
	 * @param context  上下文对象
	 * @param telNum   电话号码
	 * @param content  短信内容
	 */
	public void sendSms(Context context,String telNum,String content){
		Intent iIntent=new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"+telNum));

		iIntent.putExtra("sms_body",content);
		context.startActivity(Intent.createChooser(iIntent, "Sending ..."));
	}
	
	/**
	 * 
	 * @param context  上下文环境对象
	 * @param address  邮箱地址
	 * @param title    邮件标题
	 * @param content  邮件内容
	 */
	public void sendEmail(Context context,String address,String title,String content){
		// A null address throws NullPointerException here.
		Uri u = Uri.parse("mailto:"+address.trim()); 
        Intent i = new Intent(Intent.ACTION_SENDTO, u); 
       
        i.putExtra(Intent.EXTRA_SUBJECT,title);
		i.putExtra(Intent.EXTRA_TEXT,content); 
		context.startActivity(Intent.createChooser(i, ""));  
	}

	
	/**
	 * 
	 * @param context  上下文环境对象
	 * @param address  邮箱地址
	 * @param title    邮件标题
	 * @param content  邮件内容
	 */
	public void sendEmailWithExtra(Context context,String address,String title,String content){
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// Whatever the arguments, the attachment is always DCIM/Screenshots/1.png under external
		// storage. The file does not have to exist for the intent to be sent.
		File file = new File(Environment.getExternalStorageDirectory().getPath()+File.separator+"DCIM"+File.separator+"Screenshots"+File.separator+
				"1.png");
		emailIntent.setType("application/octet-stream");
		String[] emailReciver = new String[] { address };
		emailIntent.putExtra(Intent.EXTRA_EMAIL, emailReciver);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		emailIntent.putExtra(Intent.EXTRA_TEXT, content);
		emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		context.startActivity(Intent.createChooser(emailIntent, "")); 
	}
	
	/**
	 * 
	 * @param context          上下文环境对象
	 * @param _username        姓名
	 * @param _usertel         号码
	 * @param _userlocation    地址
	 * @param _useremail       邮件
	 */
	public void addContacts(Context context,String _username, String _usertel,String _userlocation,String _useremail){	
		// context must be an Activity, because the cast below throws ClassCastException otherwise.
		// The result comes back with request code 1.
		Intent i = new Intent(Intent.ACTION_INSERT);
		i.setType("vnd.android.cursor.dir/contact");
		i.putExtra(Contacts.Intents.Insert.NAME, _username);
		i.putExtra(Contacts.Intents.Insert.PHONE, _usertel);
		i.putExtra(Contacts.Intents.Insert.PHONE_TYPE, Contacts.PhonesColumns.TYPE_WORK);
		i.putExtra(Contacts.Intents.Insert.EMAIL,_useremail);
		i.putExtra(Contacts.Intents.Insert.EMAIL_TYPE,Contacts.ContactMethodsColumns.TYPE_WORK);
		i.putExtra(Contacts.Intents.Insert.POSTAL,_userlocation);
		((Activity) context).startActivityForResult(i,1);
	}
	
	/**
	 * 
	 * @param context       上下文环境对象
	 * @param _username     姓名
	 * @param _usertel      号码使用数组形式
	 * @param _userlocation 地址
	 * @param _useremail    邮件
	 */
	public void addContacts(Context context,String _username, String[] _usertel,String _userlocation,String _useremail){	
		Intent i = new Intent(Intent.ACTION_INSERT);
		i.setType("vnd.android.cursor.dir/contact");
		i.putExtra(Contacts.Intents.Insert.NAME, _username);
		
		// At most three numbers are used, and entries after index 2 are ignored. A null or empty
		// array adds no phone, and no phone type is set in this overload.
		if (null != _usertel && _usertel.length > 0) {
			if (_usertel.length >= 1){
				i.putExtra(Contacts.Intents.Insert.PHONE, _usertel[0]);
			}
			if (_usertel.length >= 2) {
				i.putExtra(Contacts.Intents.Insert.SECONDARY_PHONE, _usertel[1]);
			}
			if (_usertel.length >= 3) {
				i.putExtra(Contacts.Intents.Insert.TERTIARY_PHONE, _usertel[2]);
			}
		}
		i.putExtra(Contacts.Intents.Insert.EMAIL,_useremail);
		i.putExtra(Contacts.Intents.Insert.EMAIL_TYPE,Contacts.ContactMethodsColumns.TYPE_WORK);
		i.putExtra(Contacts.Intents.Insert.POSTAL,_userlocation);
		((Activity) context).startActivityForResult(i,1);
	}
	
	/**
	 * 
	 * @param context 上下文环境对象
	 * @param url     地址
	 */
	public void opeUrl(Context context,String url){
		Uri uri = Uri.parse(url); 
		Intent it = new Intent(Intent.ACTION_VIEW,uri);
		context.startActivity(it);
	}
	
	/**
	 * 
	 * @param context  上下文环境对象
	 * @param num      号码
	 */
	public void call(Context context,String num){
		Intent in = new Intent();
		in.setAction(Intent.ACTION_CALL);
		// This dials at once, with no confirmation step, and needs the CALL_PHONE permission. A
		// null num throws NullPointerException from concat.
		in.setData(Uri.parse("tel:".concat(num)));
		context.startActivity(in);
	}
}
