/*
 * Handles taps on a link span in a chat message according to the link's scheme. A tel: link opens
 * the number dialog, http and https links start a view intent for the URL, and mailto: links open
 * a mail chooser; any other scheme does nothing.
 */
package huawei.w3.chat.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import huawei.w3.chat.ui.fragment.ChatNumberDialogManager;
import huawei.w3.chat.ui.fragment.MsgOpDialogFragment;

/**
 * <p>
 * 标题: W3URLSpan.java
 * </p>
 * <p>
 * 描述: W3URLSpan class.
 * </p>
 * 
 */
@SuppressLint("DefaultLocale")
public class W3URLSpan extends ClickableSpan {
	private String mUrl;
	private Context context;
	private ChatNumberDialogManager dialogManager;
	private MsgOpDialogFragment opDialog;

	public W3URLSpan(Context context, String url, MsgOpDialogFragment opDialog) {
		mUrl = url;
		this.context = context;
		this.dialogManager = new ChatNumberDialogManager(context);
		this.opDialog = opDialog;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View widget) {
		// 仅在长按操作框未显示时处理链接点击
		if ((opDialog != null && !opDialog.getDialog().isShowing()) || opDialog == null) {
			if (mUrl.toLowerCase().startsWith("tel:")) {
				dialogManager.onCreateDialog(mUrl.substring("tel:".length()));
			}
			if (mUrl.toLowerCase().startsWith("http://") || mUrl.toLowerCase().startsWith("https://")) {
				intentToWeb(mUrl);
			}
			if (mUrl.toLowerCase().startsWith("mailto:")) {
				sendEmail(context, mUrl.substring("mailto:".length()), "", "");
			}
		}
	}

	/**
	 * 跳转到浏览器
	 */
	private void intentToWeb(String content) {
		if (!TextUtils.isEmpty(content)) {
			Uri uri = Uri.parse(content);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}

	/**
	 * 跳转到邮箱
	 */
	private void sendEmail(Context context, String address, String subject, String content) {
		// The address is trimmed and carried in the mailto URI of an ACTION_SENDTO intent, with
		// the subject and body as extras, and offered through a chooser with an empty title. An
		// empty address does nothing.
		if (!TextUtils.isEmpty(address)) {
			String[] email = { address };
			String[] emailAddtional = null;
			String em = email[0];
			if (email.length > 1) {
				emailAddtional = new String[email.length - 1];
				for (int i = 1; i < email.length; i++) {
					emailAddtional[i - 1] = email[i];
				}
			}
			Uri uri = Uri.parse("mailto:" + em.trim());
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

			if (emailAddtional != null) {
				intent.putExtra(android.content.Intent.EXTRA_EMAIL, emailAddtional);
			}
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(android.content.Intent.EXTRA_TEXT, content);
			context.startActivity(Intent.createChooser(intent, ""));
		}
	}

}
