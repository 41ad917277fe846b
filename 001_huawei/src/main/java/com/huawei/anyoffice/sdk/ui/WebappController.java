/*
 * Shares the page shown in a WebView to WeChat and handles two WebView callbacks for that WebView:
 * SSL certificate errors and HTTP authentication requests. Sharing builds a link to a
 * share-platform page from the login gateway address, the encrypted page URL and a title, then
 * sends it through a lazily created WeChat API object. SSL errors open a warning dialog whose
 * buttons settle the SslErrorHandler, with a detail view that leads back to the warning. HTTP auth
 * reuses credentials stored encrypted in the WebView, or asks for them in a dialog that stores
 * them encrypted. The static setters for the WeChat app id and share domain must run before the
 * first share, because the API object is created once with the app id current at that time.
 */
package com.huawei.anyoffice.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.anyoffice.sdk.keyspace.KeySpace;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.login.LoginAgent;
import com.huawei.anyoffice.sdk.login.LoginParam;
import com.huawei.anyoffice.sdk.sandbox.EncryptTool;
import com.huawei.anyoffice.sdk.web.WebApp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * A Context that is not an Activity works for sharing, but onReceivedSslError casts it to Activity
 * when security warnings are enabled.
 */
public class WebappController {
	private Context mContext;
	/**
	 * Created on the first share2WeChat call and kept for the life of this controller, so a later
	 * change to APP_ID does not reach it.
	 */
	private IWXAPI mapi;
	private final static String SET_CONTENT_CN = "您有一条新的安全消息。";
	private final static String SET_CONTENT_EN = "You have got a new security message.";
	/**
	 * Static and shared by every controller; regist2WeChat sets it and ignores null or empty ids,
	 * so it stays null until a real id is given.
	 */
	private static String APP_ID = null;
	/**
	 * When null or empty, share2WeChat falls back to its built-in default domain.
	 */
	private static String sharePlatformDomainlString = null;

	/**
	 * Only stores the context; nothing else is set up until a share or callback arrives.
	 */
	public WebappController(Context context) {
		this.mContext = context;
	}

	
	/**
	 * 分享信息到微信
	 * 
	 * @param sdkWebView
	 *            要分享的WebView
	 */
	public void share2WeChat(SDKWebview sdkWebView) {
		// Lazy setup registers the app with the APP_ID read at this moment; it is not redone if
		// APP_ID changes later.
		if (mapi == null) {
			mapi = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
			mapi.registerApp(APP_ID);
		}
		// Checked before the WebView argument, so a missing WeChat app produces the toast even
		// when sdkWebView is null.
		if (!mapi.isWXAppInstalled()) {
			Utils.showToast(mContext, SDKStrings.getInstance().get_anyoffice_wechat_noinstall(),
					Toast.LENGTH_SHORT);
			Log.e("SDKWebView",
					"Failure to share to wx: wechat not install");
			return;
		}
		if(null == sdkWebView) {
			Log.e("SDKWebView",
					"WebappController -> sendDataToWX param null");
			return;
		}
		
		Log.i("SDKWebView",
				"WebappController -> sendDataToWX");
		WXWebpageObject wxWebpage = null;
		String WXUrl = null;

		String innertitle = sdkWebView.getShareTitle();
		String netDomainTemp = null;
		String lanDomianTemp = null;
		String sharePlatformDomainTemp = null;
		Log.i("SDKWebView", "Begin to share url!");
		
		if (innertitle == null || "".equals(innertitle))
			innertitle = Utils.getHostFromUrl(sdkWebView.getShareUrl());
		
		try {
			// When getShareUrl returns null this block is skipped, WXUrl stays null and the
			// message is still sent, with the title and description but no link.
			if (sdkWebView.getShareUrl() != null) {
				// The gateway address the user logged in to becomes the domain parameter; the
				// internet address is preferred and the intranet address is used only when the
				// first is null or empty.
				LoginParam loginParam = LoginAgent.getInstance().nativeGetLoginParam();
				netDomainTemp =null;
				if (null != loginParam && null != loginParam.getInternetAddress()) {
					netDomainTemp = loginParam.getInternetAddress().toString();
				}
				if ((netDomainTemp == null || netDomainTemp.equals(""))) {
					if (null != loginParam && null != loginParam.getIntranetAddress()) {
						lanDomianTemp = loginParam.getIntranetAddress().toString();
						netDomainTemp = lanDomianTemp;
					}
				}
				// No usable address means no share at all; the method returns before anything is
				// sent.
				if (netDomainTemp == null) {
					Log.e("SDKWebView", "WebappController -> sendDataToWX domain null");
					return;
				}
				// Drops the port only when it is absent, "0" or "443": "gw.test:443" becomes
				// "gw.test" and "gw.test:0" becomes "gw.test", while "gw.test:8443" stays as it
				// is; any text after a second colon is also dropped in the first three cases.
				String array[]=netDomainTemp.split(":");
				if(array.length<=1 || array[1].equals("0") || array[1].equals("443")){
					netDomainTemp = array[0];
				}
				
				if(null == sharePlatformDomainlString || "".equals(sharePlatformDomainlString))
					sharePlatformDomainTemp = "share-platform.example";
				else
					sharePlatformDomainTemp =sharePlatformDomainlString ;
				// Both the page URL and the title are URL-encoded; the page URL is passed through
				// EncryptTool.encryptAndEncode first, so the share platform receives it encrypted
				// rather than in plain text.
				WXUrl = "http://"
						+ sharePlatformDomainTemp
						+ "/webapp/share.jspx?domain="
						+ netDomainTemp
						+ "&os=android&id="
						+ mContext.getApplicationContext().getPackageName()
						+ "&url="
						+ URLEncoder.encode(EncryptTool.encryptAndEncode(sdkWebView.getShareUrl()),"UTF-8")
						+ "&title="
						+ URLEncoder.encode(innertitle,"UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available on Android, so this catch is not reached in practice; if
			// it were, WXUrl would stay null.
			e.printStackTrace();
		}
		wxWebpage = new WXWebpageObject();
		wxWebpage.webpageUrl = WXUrl;
		com.tencent.mm.sdk.modelmsg.WXMediaMessage wxMsg = new WXMediaMessage();
		// A failure to read the thumbnail asset is only logged, and the message is sent without a
		// thumbnail.
		try {
			wxMsg.setThumbImage(BitmapFactory.decodeStream(mContext
					.getResources().getAssets().open("drawable/wechat.png")));
		} catch (IOException e) {
			e.printStackTrace();
		}
		wxMsg.mediaObject = wxWebpage;

		// The description defaults to English and switches to the Chinese text when the default
		// locale's language contains "zh", e.g. "zh" for a Chinese locale.
		String titleData = SET_CONTENT_EN;
		String lang = Locale.getDefault().getLanguage();
		if (lang.contains("zh")) {
			titleData = SET_CONTENT_CN;
		}
		wxMsg.title = innertitle;
		wxMsg.description = titleData;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = wxMsg;
		// WXSceneSession sends the link to a chat picked by the user rather than to a public feed.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		// sendReq reports only whether the request was handed to WeChat; its result is logged and
		// not acted on.
		boolean result = mapi.sendReq(req);
		Log.i("SDKWebView",
				"WebAppActivity -> WX Share Platform domain:" + sharePlatformDomainTemp+"+title:"+innertitle+"+description:"+titleData);
		Log.i("SDKWebView",
				"WebAppActivity -> sendReq:" + result);
	}

	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// A null error proceeds with the load straight away; only a real error reaches the
		// warning-flag check and the dialog.
		if (error == null) {
			handler.proceed();
		} else {
			// 如果安全警告标志位为false
			if(!WebApp.getShowSecurityWarnings()) {
				// With security warnings turned off the load is rejected without asking the user.
				handler.cancel();
			} else {
			// The dialog needs a live Activity; if it is finishing, nothing is shown and the
			// handler is left unsettled.
			Activity activity = (Activity) mContext;
			if (!activity.isFinishing()) {
				// Each path settles the handler once: Continue proceeds, Go back and the back key
				// cancel, and View certificate opens the detail dialog, which leads back here.
				new android.app.AlertDialog.Builder(this.mContext)
						.setTitle(
								SDKStrings.getInstance().get_anyoffice_webapp_security_warning())
						.setMessage(
								SDKStrings.getInstance().get_anyoffice_webapp_ssl_warnings_header())
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton(
								SDKStrings.getInstance().get_anyoffice_webapp_ssl_continue(),
								new MyPositiveOnClickListener(handler))
						.setNeutralButton(
								SDKStrings.getInstance().get_anyoffice_webapp_view_certificate(),
								new MyNeutralOnClickListener(view, handler, error))
						.setNegativeButton(
								SDKStrings.getInstance().get_anyoffice_webapp_ssl_go_back(),
								new MyNegativeOnClickListener())
						.setOnCancelListener(
                                new MyOnCancelListener(handler))
						.show();
			}			
			}
		}
	}

	/**
	 * Holds the handler of one particular error so the Continue button can let that load proceed.
	 */
	private class MyPositiveOnClickListener implements OnClickListener {
		SslErrorHandler handler = null;

		public MyPositiveOnClickListener(SslErrorHandler handler) {
			this.handler = handler;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			handler.proceed();
		}
	}

	/**
	 * Cancelling the dialog fires its OnCancelListener, so Go back ends up in MyOnCancelListener
	 * and cancels the handler.
	 */
	private static class MyNegativeOnClickListener implements OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.cancel();
		}
	}

	/**
	 * Captures all three callback arguments because the detail dialog needs them both to show the
	 * certificate and to rebuild the warning afterwards.
	 */
	private class MyNeutralOnClickListener implements OnClickListener {
		SslErrorHandler handler = null;
		WebView view = null;
		SslError error = null;

		public MyNeutralOnClickListener(WebView view, SslErrorHandler handler,
				SslError error) {
			this.handler = handler;
			this.view = view;
			this.error = error;
		}

		@Override
		public void onClick(DialogInterface dialog, int whichButton) {
			showSslCertificateOnError(view, handler, error);
		}
	}

	/**
	 * Runs on the back key and also when the Go back button cancels the dialog, rejecting the load
	 * in both cases.
	 */
	private class MyOnCancelListener implements OnCancelListener {
		SslErrorHandler handler = null;

		public MyOnCancelListener(SslErrorHandler handler) {
			this.handler = handler;
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			handler.cancel();
		}
	}

	/**
	 * Appends one line for a single SSL problem, with a warning icon at its left, to the given
	 * container.
	 */
	private void addSslError(Context context, LinearLayout parent, String errInfo) {
		Drawable icon = null;
		TextView mTextView = null;
		icon = Utils.getDrawable(mContext, "ic_dialog_security_bad.png");
		
		// setCompoundDrawables draws nothing unless the drawable has bounds, so the icon is sized
		// to its minimum width and height first.
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		mTextView = new TextViewBuilder(context)
				.setMargin(12, 4, 12, 4)
				.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT)
				.setDrawablePadding(6)
				.setMinHeight(32)
				.setGravity(Gravity.CENTER_VERTICAL)
				.setCompoundDrawable(icon, null, null, null)
				.setTextAppearance(android.R.attr.textAppearanceSmall)
				.setText(errInfo)
				.getTextView();
		parent.addView(mTextView);
	}

	/**
	 * 显示SSL证书的错误。包括主题名称，颁发者名称和证书的有效期。
	 * 
	 * @param view
	 *            对应的WebView
	 * @param handler
	 *            SSL错误处理程序
	 * @param error
	 *            SSL错误
	 */
	private void showSslCertificateOnError(final WebView view,
			final SslErrorHandler handler, final SslError error) {
		// The scroll view holds a vertical body: first a container for the error lines, then a
		// divider, then the Issued to, Issued by and Validity Period sections.
		ScrollView certificateView = new ScrollView(mContext);
		certificateView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		LinearLayout layoutBody = new LinearLayout(mContext);
		layoutBody.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layoutBody.setGravity(Gravity.LEFT);
		layoutBody.setOrientation(LinearLayout.VERTICAL);
		
		certificateView.addView(layoutBody);

		// 添加一个容器
		LinearLayout placeHolder = new LinearLayout(mContext);
		// Because this container is added before the divider, the error lines that are filled in
		// later appear above the certificate fields.
		LinearLayout.LayoutParams viewLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		viewLayout.setMargins(0, Utils.dip2px(mContext, 12), 0, 0);
		placeHolder.setLayoutParams(viewLayout);
		placeHolder.setOrientation(LinearLayout.VERTICAL);
		layoutBody.addView(placeHolder);

		// 添加划线
		View divider = new View(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.FILL_HORIZONTAL;
		params.rightMargin = Utils.dip2px(mContext, 20);
		params.leftMargin = Utils.dip2px(mContext, 20);
		divider.setLayoutParams(params);
		// The divider has WRAP_CONTENT height and no content.
		divider.setBackgroundColor(Color.parseColor("#CCCCCC"));
		layoutBody.addView(divider);

		// Issued to:
		TextView mTextView = new TextViewBuilder(mContext).setMargin(20, 12, 20, 7)
				.setFakeBoldText()
				.setText(SDKStrings.getInstance().get_anyoffice_webapp_issued_to())
				.getTextView();
		layoutBody.addView(mTextView);

		mTextView = new TextViewBuilder(mContext).setMargin(20, 0, 20, 0)
				.setText(SDKStrings.getInstance().get_anyoffice_webapp_common_name())
				.getTextView();
		layoutBody.addView(mTextView);
		
		// The value views are created empty and kept so the certificate fields can be filled in
		// after the whole layout is built.
		final TextView toCommon = new TextViewBuilder(mContext).setMargin(20, 0, 20, 7)
				.getTextView();
		layoutBody.addView(toCommon);

		mTextView = new TextViewBuilder(mContext).setMargin(20, 0, 20, 0)
				.setText(SDKStrings.getInstance().get_anyoffice_webapp_org_name())
				.getTextView();
		layoutBody.addView(mTextView);
		
		final TextView toOrg = new TextViewBuilder(mContext).setMargin(20, 0, 20, 7)
				.getTextView();
		layoutBody.addView(toOrg);

		mTextView = new TextViewBuilder(mContext).setMargin(20, 0, 20, 0)
				.setText(SDKStrings.getInstance().get_anyoffice_webapp_org_unit())
				.getTextView();
		layoutBody.addView(mTextView);
		
		final TextView toOrgUnit = new TextViewBuilder(mContext).setMargin(20, 0, 20, 7)
				.getTextView();
		layoutBody.addView(toOrgUnit);

		// Issued by:
		mTextView = new TextViewBuilder(mContext).setMargin(20, 12, 20, 7)
				.setText(SDKStrings.getInstance().get_anyoffice_webapp_issued_by())
				.setFakeBoldText()
				.getTextView();
		layoutBody.addView(mTextView);

		mTextView = new TextViewBuilder(mContext).setMargin(20, 0, 20, 0)
				.setText(SDKStrings.getInstance().get_anyoffice_webapp_common_name())
				.getTextView();
		layoutBody.addView(mTextView);
		
		final TextView byCommon = new TextViewBuilder(mContext).setMargin(20, 0, 20, 7)
				.getTextView();
		layoutBody.addView(byCommon);

		mTextView = new TextViewBuilder(mContext).setMargin(20, 0, 20, 0)
				.setText(SDKStrings.getInstance().get_anyoffice_webapp_org_name())
				.getTextView();
		layoutBody.addView(mTextView);
		
		final TextView byOrg = new TextViewBuilder(mContext).setMargin(20, 0, 20, 7)
				.getTextView();
		layoutBody.addView(byOrg);

		mTextView = new TextViewBuilder(mContext).setMargin(20, 0, 20, 0)
				.setText(SDKStrings.getInstance().get_anyoffice_webapp_org_unit())
				.getTextView();
		layoutBody.addView(mTextView);
		
		final TextView byOrgUnit = new TextViewBuilder(mContext).setMargin(20, 0, 20, 7)
				.getTextView();
		layoutBody.addView(byOrgUnit);

		// Validity Period:
		mTextView = new TextViewBuilder(mContext).setMargin(20, 12, 20, 7)
				.setFakeBoldText()
				.setText(SDKStrings.getInstance().get_anyoffice_webapp_validity_period())
				.getTextView();
		layoutBody.addView(mTextView);

		mTextView = new TextViewBuilder(mContext).setMargin(20, 0, 20, 0)
				.setText(SDKStrings.getInstance().get_anyoffice_webapp_issued_on())
				.getTextView();
		layoutBody.addView(mTextView);
		
		final TextView issuedOn = new TextViewBuilder(mContext).setMargin(20, 0, 20, 7)
				.getTextView();
		layoutBody.addView(issuedOn);

		mTextView = new TextViewBuilder(mContext).setMargin(20, 0, 20, 0)
				.setText(SDKStrings.getInstance().get_anyoffice_webapp_expires_on())
				.getTextView();
	    layoutBody.addView(mTextView);
		
		final TextView expiresOn = new TextViewBuilder(mContext).setMargin(20, 0, 20, 7)
				.getTextView();
		layoutBody.addView(expiresOn);

		// Subject and issuer fields are set only when their distinguished name exists; otherwise
		// those value lines stay blank.
		final SslCertificate sslcertificate = error.getCertificate();
		SslCertificate.DName issuedToDName = sslcertificate.getIssuedTo();
		if (issuedToDName != null) {
			toCommon.setText(issuedToDName.getCName());
			toOrg.setText(issuedToDName.getOName());
			toOrgUnit.setText(issuedToDName.getUName());
		}
		SslCertificate.DName issuedByDName = sslcertificate.getIssuedBy();
		if (issuedByDName != null) {
			byCommon.setText(issuedByDName.getCName());
			byOrg.setText(issuedByDName.getOName());
			byOrgUnit.setText(issuedByDName.getUName());
		}
		// The validity dates are shown in the default format of Date.toString.
		issuedOn.setText(sslcertificate.getValidNotBeforeDate().toString());
		expiresOn.setText(sslcertificate.getValidNotAfterDate().toString());

		Drawable errIcon = Utils.getDrawable(mContext, "ic_certificate_partially_secure.png");
		
		// Every flag the error carries adds its own line, so an expired certificate with a wrong
		// host name lists both problems.
		if(error.hasError(SslError.SSL_UNTRUSTED)) {
			addSslError(mContext, placeHolder,SDKStrings.getInstance().get_anyoffice_webapp_ssl_untrusted());
		}

		if(error.hasError(SslError.SSL_IDMISMATCH)) {
			addSslError(mContext, placeHolder,SDKStrings.getInstance().get_anyoffice_webapp_ssl_mismatch());
		}

		if(error.hasError(SslError.SSL_EXPIRED)) {
			addSslError(mContext, placeHolder,SDKStrings.getInstance().get_anyoffice_webapp_ssl_expired());
		}

		if(error.hasError(SslError.SSL_NOTYETVALID)) {
			addSslError(mContext, placeHolder,SDKStrings.getInstance().get_anyoffice_webapp_ssl_not_yet_valid());
		}

		if(error.hasError(SslError.SSL_DATE_INVALID)) {
			addSslError(mContext, placeHolder,SDKStrings.getInstance().get_anyoffice_webapp_ssl_date_invalid());
		}
		
		if(error.hasError(SslError.SSL_INVALID)) {
			addSslError(mContext, placeHolder,SDKStrings.getInstance().get_anyoffice_webapp_ssl_invalid());
		}
		
		// If none of the checked flags matched, a single unknown-error line is shown so the
		// container is never empty.
		if(placeHolder.getChildCount() == 0){
			addSslError(mContext, placeHolder,SDKStrings.getInstance().get_anyoffice_webapp_ssl_unknown());
		}
		
		// Both OK and cancel call onReceivedSslError again with the same arguments, which shows
		// the warning dialog once more, so the user always ends up choosing to continue or go
		// back.
		new android.app.AlertDialog.Builder(mContext)
				.setTitle(SDKStrings.getInstance().get_anyoffice_webapp_ssl_certificate())
				.setIcon(errIcon).setView(certificateView)
				.setPositiveButton(SDKStrings.getInstance().get_anyoffie_dialog_nomal_ok(),
						new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								onReceivedSslError(view, handler, error);
							}
						}).setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						onReceivedSslError(view, handler, error);
					}
				}).show();
	}

	/**
	 * Asks the user for credentials for one host and realm, stores them encrypted in the WebView
	 * when both fields are filled, and settles the HttpAuthHandler.
	 */
	private class HttpAuthDialog{
		private HttpAuthHandler mHandler;
		private WebView mWebview;
		private EditText mEditTextUserName;
		private EditText mEditTextPassWord;
		private String mHost;
		private String mRealm;

		/**
		 * Builds the input fields here so that show() can attach them to the dialog and add the
		 * text watchers.
		 */
		public HttpAuthDialog(WebView view, HttpAuthHandler handler,
				String host, String realm) {
			mWebview = view;
			mHandler = handler;
			mHost = host;
			mRealm = realm;
			mEditTextUserName = new EditText(mContext);
			mEditTextUserName.setHint(SDKStrings.getInstance().get_anyoffice_login_username());
			mEditTextUserName.setSingleLine(true);
			mEditTextPassWord = new EditText(mContext);
			mEditTextPassWord.setHint(SDKStrings.getInstance().get_anyoffice_login_passward());
			mEditTextPassWord.setSingleLine(true);
			// The password input type hides the typed characters.
			mEditTextPassWord
					.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
		}
		
		public void show() {
			// This builder is the package's own AlertDialog, not android.app.AlertDialog; the
			// title joins the login title, the host and the realm in quotes.
			new AlertDialog.Builder(mContext)
					.setTitle(SDKStrings.getInstance().get_anyoffice_login_title() + " " + mHost
							+ "\"" + mRealm + "\"").setMessage(null)
					.appendEditText(mEditTextUserName)
					.appendEditText(mEditTextPassWord)
					.setPositiveButton(SDKStrings.getInstance().get_anyoffie_dialog_nomal_cancel(),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The positive slot carries the cancel label, and pressing it
									// rejects the authentication request.
									mHandler.cancel();
								}
							})
					.setNegativeButton(SDKStrings.getInstance().get_anyoffie_dialog_nomal_ok(),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String username = mEditTextUserName
											.getText().toString();
									String password = mEditTextPassWord
											.getText().toString();
									// Credentials are saved only when both fields are non-empty;
									// they are encrypted first, so getHttpAuthUsernamePassword
									// later returns encrypted values that
									// onReceivedHttpAuthRequest decrypts.
									if (!(username.isEmpty() || password
											.isEmpty())) {
										String EncUserName = EncryptTool
												.encryption(username);
										String EncPassWord = EncryptTool
												.encryption(password);
										mWebview.setHttpAuthUsernamePassword(
												mHost, mRealm, EncUserName,
												EncPassWord);
										// The handler always receives the plain text values, never
										// the encrypted ones.
										mHandler.proceed(username, password);
									} else {
										// Empty input is still passed to the handler, but nothing
										// is stored for reuse.
										mHandler.proceed(username, password);
									}
								}
							}).show();
			// Each change to either field writes the current time in milliseconds to the
			// "lockstart" item of the "GESTURE" group, before, during and after the edit.
			mEditTextUserName.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					KeySpace.setGroupItemPrivate(
							"GESTURE",
							"lockstart",
							String.valueOf(System.currentTimeMillis()));
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					KeySpace.setGroupItemPrivate(
							"GESTURE",
							"lockstart",
							String.valueOf(System.currentTimeMillis()));
				}

				@Override
				public void afterTextChanged(Editable s) {
					KeySpace.setGroupItemPrivate(
							"GESTURE",
							"lockstart",
							String.valueOf(System.currentTimeMillis()));
				}

			});
			mEditTextPassWord.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					KeySpace.setGroupItemPrivate(
							"GESTURE",
							"lockstart",
							String.valueOf(System.currentTimeMillis()));
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					KeySpace.setGroupItemPrivate(
							"GESTURE",
							"lockstart",
							String.valueOf(System.currentTimeMillis()));
				}

				@Override
				public void afterTextChanged(Editable s) {
					KeySpace.setGroupItemPrivate(
							"GESTURE",
							"lockstart",
							String.valueOf(System.currentTimeMillis()));
				}

			});
		}
	}
	
	/**
	 * 接收到WWW身份验证请求
	 * 
	 * @param view
	 *            对应的WebView
	 * @param handler
	 *            权限处理程序
	 * @param host
	 *            请求验证的主机
	 * @param realm
	 *            验证域
	 */
	public void onReceivedHttpAuthRequest(final WebView view,
			final HttpAuthHandler handler, String host, String realm) {
		String username = null;
		String password = null;
		// Stored credentials are read only when the handler allows reuse and there is a WebView to
		// read them from.
		boolean reuseHttpAuthUsernamePassword = handler.useHttpAuthUsernamePassword();
		if (reuseHttpAuthUsernamePassword
				&& view != null) {
			String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
			// Anything other than a two-element array is ignored; both stored values are
			// decrypted, since the dialog saved them encrypted.
			if (credentials != null && credentials.length == 2) {
				username = EncryptTool
						.decryption(credentials[0]);
				password = EncryptTool
						.decryption(credentials[1]);
			}
		}
		// Both decrypted values must be non-null to skip the dialog; if either is missing, the
		// user is asked again.
		if (username != null && password != null) {
			handler.proceed(username, password);
		} else {
			HttpAuthDialog mHttpAuthDialog = new HttpAuthDialog(view, handler,
					host, realm);
			mHttpAuthDialog.show();
		}
	}

	/**
	 * Fluent helper for the certificate views: each setter returns the builder, and getTextView
	 * must be the last call because that is where the layout parameters are attached.
	 */
	private class TextViewBuilder {
		TextView mTextView;
		LinearLayout.LayoutParams mLayoutParams;
		/**
		 * Defaults are white text, full parent width and content height.
		 */
		public TextViewBuilder(Context ctx) {
			mTextView = new TextView(ctx);
			mTextView.setTextColor(Color.parseColor("#FFFFFF"));
			mLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		public TextView getTextView() {
			mTextView.setLayoutParams(mLayoutParams);
			return mTextView;
		}

		/**
		 * Margins are given in dip and converted to pixels, e.g. 20 dip becomes 40 px on a
		 * density-2.0 screen if dip2px scales by display density.
		 */
		public TextViewBuilder setMargin(int left, int top, int right,
				int bottom) {
			mLayoutParams.setMargins(Utils.dip2px(mContext, left), Utils.dip2px(mContext, top),
					Utils.dip2px(mContext, right), Utils.dip2px(mContext, bottom));
			return this;
		}

		public TextViewBuilder setText(CharSequence value) {
			mTextView.setText(value);
			return this;
		}
		
		public TextViewBuilder setFakeBoldText() {
			mTextView.getPaint().setFakeBoldText(true);
			return this;
		}
		
		/**
		 * The width is stored as given, without dip conversion, so it expects a pixel count or a
		 * constant such as WRAP_CONTENT.
		 */
		public TextViewBuilder setWidth(int width) {
			mLayoutParams.width = width;
			return this;
		}

		/**
		 * Sets the layout gravity, which places the view inside its parent, not the text inside
		 * the view.
		 */
		public TextViewBuilder setGravity(int gravity) {
			mLayoutParams.gravity = gravity;
			return this;
		}

		/**
		 * Minimum height and drawable padding are also given in dip and converted.
		 */
		public TextViewBuilder setMinHeight(int minHeight) {
			mTextView.setMinHeight(Utils.dip2px(mContext, minHeight));
			return this;
		}

		public TextViewBuilder setDrawablePadding(int pad) {
			mTextView.setCompoundDrawablePadding(Utils.dip2px(mContext, pad));
			return this;
		}

		public TextViewBuilder setCompoundDrawable(Drawable left, Drawable top,
				Drawable right, Drawable bottom) {
			mTextView.setCompoundDrawables(left, top, right, bottom);
			return this;
		}

		public TextViewBuilder setTextAppearance(int resid) {
			mTextView.setTextAppearance(mContext, resid);
			return this;
		}
	}
	
	/**
	 * Null or empty ids are ignored, keeping the previous APP_ID; this must be called before a
	 * controller's first share for that controller to use it.
	 */
	public static void regist2WeChat(String id) {
		if (id != null && !"".equals(id)) {
			APP_ID = id;
		}
	}
	
	/**
	 * Null or empty values are ignored, so once set the domain cannot be cleared back to the
	 * default through this method.
	 */
	public static void setSharePlatformDomain(String id) {
		if (id != null && !"".equals(id)) {
			sharePlatformDomainlString = id;
		}
	}
	
	/**
	 * Returns null until regist2WeChat has received a non-empty id.
	 */
	public static String getAPP_ID() {
		return APP_ID;
	}

}
