/*
 * Login help screen. It inflates its layout and fills three text views with login tips, a feedback
 * email line and a hotline line, in Chinese or English depending on the language stored by
 * RLUtility. It also shows the device identifier from RLUtility.getPhoneUid. Only the tips pass
 * through Html.fromHtml, so their <br> and <font> tags render as line breaks and colored text. The
 * email and hotline lines are set as plain text, where \n and \t do the layout.
 */
package huawei.w3.core.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import huawei.w3.common.BaseActivity;
import huawei.w3.utility.RLUtility;

public class LoginHelpActivity extends BaseActivity
{
	private Context context;
	private TextView helpContentTV ;
	private TextView helpContentTVEmail ;
	private TextView helpContentTVTEL ;
	private TextView deviceNumberTV ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 获取当前context，消息传递使用这个
		context = this;
		setContentView(CR.getLayoutId(context, "login_help"));
		
		setupViews();
	}

	/**
	 * Must run after setContentView so the four text views resolve.
	 */
	private void setupViews()
	{
		helpContentTV = (TextView)findViewById(CR.getIdId(context, "login_help_content"));
		helpContentTVEmail = (TextView)findViewById(CR.getIdId(context, "login_help_content_email"));
		helpContentTVTEL = (TextView)findViewById(CR.getIdId(context, "login_help_content_tel"));
		deviceNumberTV = (TextView)findViewById(CR.getIdId(context, "login_help_device_number"));
		
		String helpContentStr  = "1.\t请使用员工账号登录，处于安全考虑，同一账号最多只能在10台设备上使用。" 
		+ "<br>" + "<br>"
		+ "2.\t输入密码时请区分大小写；输入特殊文字时请切换到英文输入法。" + "<br>" + "<br>"
		+ "3.\t账号和密码正确还是无法登录成功时，请尝试清空浏览器缓存再试。例如，进入手机浏览器的设置界面，打开“<font color='#0c4da9'>接受cookie</font>”选项，清空浏览器缓存后再尝试。" + "<br>";
	
		String helpContentEmailStr = "4." + "问题反馈渠道" +"\n" +"(1) 邮件联系管理员admin@helpdesk.example";
		String helpContentTELStr   = "(2) IT热线  +86 0000-00000";
		String helpContentStr_EN = "1.\tPlease use your W3 account to log in. For security, one account can only be used on 10 devices." 
		+ "<br>" + "<br>"
		+ "2.\tNote that the password is case sensitive. Please input special signs under English typewriting." + "<br>" + "<br>"
		+ "3.\tWhen you can't log in W3 mobile with your correct account and password, please clear cache and try again.\t\t" 
		+   "e.g. \t" 
		+ "enter setting page of your mobile browser, check “<font color='#0c4da9'>accept cookie</font>” , and clear browser cache, and then try again." + "<br>";
		
		String helpContentEmailStr_EN = "4.\tFeedback\n\t(1) please email to  admin@helpdesk.example";
		String helpContentTELStr_EN   = "\t(2) IThotline  +86 0000-00000";
		
		// LinkMovementMethod makes link spans in these views clickable and lets their text respond
		// to touch.
		helpContentTV.setMovementMethod(LinkMovementMethod.getInstance());
		helpContentTVEmail.setMovementMethod(LinkMovementMethod.getInstance());
		helpContentTVTEL.setMovementMethod(LinkMovementMethod.getInstance());
		// Only "cn" or "zh", in any case, choose Chinese; any other value, including null since
		// equalsIgnoreCase(null) is false, falls to English.
		if ("cn".equalsIgnoreCase(RLUtility.getLanguage(this)) ||  "zh".equalsIgnoreCase(RLUtility.getLanguage(this)))
		{
			CharSequence chars = Html.fromHtml(helpContentStr);
			helpContentTV.setText(chars);
			helpContentTVEmail.setText(helpContentEmailStr);
			helpContentTVTEL.setText(helpContentTELStr);
		}
		else
		{
			CharSequence chars = Html.fromHtml(helpContentStr_EN);
			helpContentTV.setText(chars);
			helpContentTVEmail.setText(helpContentEmailStr_EN);
			helpContentTVTEL.setText(helpContentTELStr_EN);
		}
		// The device identifier is shown in both languages, under either branch.
		deviceNumberTV.setText(RLUtility.getPhoneUid(this));
		setBarTitleText(getString(CR.getStringsId(context, "login_help")));
	}
	

}
