/*
 * Shows a small untitled dialog whose content depends on an integer share type in the arguments
 * bundle: a prompt to share a contact card into a chat, a prompt to share a link by email, a plain
 * address display, or a bare share-result layout. The factory stores the caller's bundle as the
 * arguments, and onCreateView reads the type, the contact JSON and the resources into fields that
 * the view builders and their click handlers use later. Confirming a card share hands the JSON to
 * ShareManager for the given chat id, and confirming an email share passes a rendered HTML body to
 * W3SVcardManager.
 */
package huawei.w3.contact.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.chat.ui.ChatMsgActivity;
import huawei.w3.contact.manager.ShareManager;
import huawei.w3.contact.manager.W3SVcardManager;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.xmpp.entity.XmppUser;

public class ShareDialogFragment extends DialogFragment {

    private Resources resources;

    /**
     * Argument keys that callers fill and onCreateView and the view builders read back; the
     * builders also read the plain keys "address" and "shareTitle".
     */
    public final static String SHARE_TYPE = "shareType";

    public final static String JSON = "json";

    public final static String SHARE_URL = "shareUrl";

    public final static String CHATID = "chatId";

    private Bundle bundle;

    /**
     * Raw contact JSON from the arguments, parsed for the prompt name and passed unparsed to
     * ShareManager and to the substring test on confirm.
     */
    private String json = "";

    /**
     * Expected to be 1, 2, 3 or 5; any other value dismisses the dialog.
     */
    private int currentShareType;

    public static ShareDialogFragment getInstance(Bundle bundle) {
        ShareDialogFragment sendToDialogFragment = new ShareDialogFragment();
        sendToDialogFragment.setArguments(bundle);
        return sendToDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, so it is
        // done first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        bundle = getArguments();
        currentShareType = bundle.getInt(SHARE_TYPE);
        json = bundle.getString(JSON);
        resources = getActivity().getResources();
        View view = null;
        switch (currentShareType) {
        case 3: // share card
            view = getShareCardView(inflater, container);
            break;
        case 2: // share to email
            view = getEmailShareView(inflater, container);
            break;
        case 5: // show address
            view = getAddressView(inflater, container);
            break;
        case 1: // share success
            view = inflater.inflate(R.layout.share_fragment_dialog, container);
            break;

        // For an unknown type the dialog is dismissed and null is returned, so no content view is
        // shown.
        default:
            dismiss();
            break;
        }
        return view;
    }

    /**
     * Shows the bundle's "address" string, with an OK button that only dismisses the dialog.
     */
    private View getAddressView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.show_address_dialog, container);
        TextView address = (TextView) view.findViewById(R.id.address);
        address.setText(bundle.getString("address"));
        TextView ok = (TextView) view.findViewById(R.id.ok);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        return view;
    }

    private View getEmailShareView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.share_fragment_dialog, container);

        TextView prompt = (TextView) view.findViewById(R.id.prompt_title);
        final ContactVO contactVO = ContactVO.fromJson(json);
        prompt.setText(String.format(resources.getString(R.string.share_email_dialog_title), contactVO.getName()));

        // The subject combines the current user's name and employee id with the bundle's
        // shareTitle, and it is fixed when the view is built, not when the user confirms.
        final String title = String.format(resources.getString(R.string.share_email_content_title),
                getNameAndEmployeeId(), bundle.getString("shareTitle"));

        view.findViewById(R.id.yes).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String shareUrl = bundle.getString(SHARE_URL);
                // Html.fromHtml renders the body and toString flattens it to plain text, so the br
                // tags become line breaks and the span styling is dropped before the text goes to
                // the contact's email address.
                W3SVcardManager.getInstance().sendEmail(getActivity(), contactVO.getEmail(), title, Html.fromHtml(getEmailContent(shareUrl)).toString());
                dismiss();
                // Finishes the host activity as well as the dialog, which ends the share flow once
                // the email is handed off.
                getActivity().finish();
            }
        });

        view.findViewById(R.id.no).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    /**
     * Builds the HTML email body: the shared url, a dashed separator, and several red Verdana
     * promotional lines, with br tags as the only line breaks.
     */
    public String getEmailContent(String url) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("来自" +
                "W3 Mobile的分享").append("<br>").append("<br>").append(url)
                .append("<br>")
                .append("<br>").append("<br>").append("-------------------------------------------------------------------")
                .append("<br>")
                .append("<span style=\"font-family:Verdana;color:red;font-size:20px\">")
                .append("W3 Mobile").append("</span>").append("<br>")
                .append("<br>").append("<br>")
                .append("<span style=\"font-family:Verdana;color:red;font-size:20px\">")
                .append("any where,any time,any device,do angthing").append("</span>").append("<br>")
                .append("<br>").append("<br>")
                .append("<span style=\"font-family:Verdana;color:red;font-size:20px\">")
                .append("客户端下载地址  http://w3m.example/m/uniportal/service/HTTPFreeServlet?service=w3Internal&w3admin/getImg_new?type=doc&&picName=/20141127150320735.jpg").append("</span>")
                .append("<br>")
                .append("<br>").append("<br>")
                .append("<span style=\"font-family:Verdana;color:red;font-size:20px\">")
                .append("点击链接下载W3 Mobile客户端 ,让你我沟通更亲近。").append("</span>");
        return stringBuilder.toString();
    }

    /**
     * Joins the current user's name and employee id with one space and treats a missing part as
     * empty.
     */
    private String getNameAndEmployeeId() {
        XmppUser xmppUser = App.getInstance().getXmppUser();
        String name = xmppUser.getName();
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        String employeeId = xmppUser.getEmployeeId();
        if (TextUtils.isEmpty(employeeId)) {
            employeeId = "";
        }

        // Trimming removes the space when one part is missing; for example, an empty name and id
        // "123" give " 123", which becomes "123".
        return (name + " " + employeeId).trim();
    }

    private View getShareCardView(LayoutInflater inflater, ViewGroup container) {
        // A missing CHATID key gives 0; the value is captured as final for the confirm handler.
        final long chatId = bundle.getLong(CHATID);
        View view = inflater.inflate(R.layout.share_fragment_dialog, container);

        TextView prompt = (TextView) view.findViewById(R.id.prompt_title);
        ContactVO contactVO = ContactVO.fromJson(json);
        prompt.setText(String.format(resources.getString(R.string.share_card_dialog_title), contactVO.getName()));

        view.findViewById(R.id.yes).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareManager shareManager = new ShareManager(getActivity(), chatId);
                shareManager.shareCard(json);
                dismiss();

                // If the raw JSON text contains any of these keys, the user is taken to the chat
                // screen for this chat id; otherwise the host activity is finished. The test is a
                // substring search on the text, not a check of parsed fields.
                if (json.contains("menuText") || json.contains("welcomeMessage") || json.contains("isTop")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ChatMsgActivity.class);
                    intent.putExtra(CHATID, chatId);
                    startActivity(intent);
                } else {
                    getActivity().finish();
                }
            }
        });

        view.findViewById(R.id.no).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

}
