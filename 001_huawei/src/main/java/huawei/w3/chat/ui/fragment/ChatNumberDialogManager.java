/*
 * Shows a list dialog for a phone number whose options copy the number to the clipboard, call it,
 * or open a new-contact screen prefilled with it. Options come from a string array, and each tap
 * is matched by text against three separately loaded strings, so an entry matching none of them
 * does nothing. One builder is reused across calls and each call creates and shows a new dialog.
 */
package huawei.w3.chat.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.mjet.utility.TelephonyUtils;

import huawei.w3.R;

public class ChatNumberDialogManager {
    private Context context;
    private AlertDialog.Builder builder;
    private Dialog dialog;
    private ClipboardManager mClipboardManager;

    public ChatNumberDialogManager(Context context) {
        this.context = context;
        mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * 复制
     * 
     * @param str
     *            要复制的文本
     */
    @SuppressLint("NewApi")
    private void doCopy(String str) {
        mClipboardManager.setPrimaryClip(ClipData.newPlainText("Simple text", str));
    }

    /**
     * 打开新建联系人界面并预填电话号码
     * 
     * @param phone
     *            电话号码
     */
    private void insertContact(String phone) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        context.startActivity(intent);
    }

    /**
     * Sets the items and listener on the given builder and returns that same builder; because
     * onCreateDialog reuses one builder, each call replaces the listener that captures the number.
     */
    private AlertDialog.Builder builderDialog(AlertDialog.Builder builder, final String number) {

        Resources res = context.getResources();
        final String copy = res.getString(R.string.w3s_copy);
        final String call = res.getString(R.string.number_dialog_menu1);
        final String addToContact = res.getString(R.string.number_dialog_menu2);
        final String[] stringArray = res.getStringArray(R.array.w3s_number_dialog_option);
        builder.setItems(stringArray, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped index into stringArray, so the action is chosen by the
                // entry's text, not its position.
                String todo = stringArray[which];
                if (todo.equals(copy)) {
                    doCopy(number);
                } else if (todo.equals(call)) { // 直接拨打电话
                    TelephonyUtils.makeCall(context, number);
                } else if (todo.equals(addToContact)) {
                    // 创建添加联系人Intent
                    insertContact(number);
                }

            }
        });
        return builder;

    }

    /**
     * 电话号码长按对话框
     * 
     * @param number
     *            电话号码
     */
    public void onCreateDialog(String number) {
        // A null or empty number shows nothing; the title is the number followed by the title
        // string.
        if (!TextUtils.isEmpty(number)) {
            if (builder == null) {
                builder = new AlertDialog.Builder(context);
            }
            builderDialog(builder, number);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(number + context.getResources().getString(R.string.number_dialog_title));
            dialog.show();
        }
    }

    /**
     * Returns the last created dialog; if none exists yet, builds an empty one from a new builder
     * without showing it.
     */
    public Dialog getDialog() {
        if (dialog == null) {
            builder = new AlertDialog.Builder(context);
            dialog = builder.create();
        }
        return dialog;
    }
}
