/*
 * Shows a confirm dialog for one chat, whose id travels in the fragment arguments so the dialog
 * still knows it when the system recreates the fragment. Only the positive button does work; the
 * negative one just dismisses.
 */
package huawei.w3.chat.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import huawei.w3.R;
import huawei.w3.chat.dao.ChatManager;

/**
 * Asks whether to clear a chat's history; on yes every message of the chat and its chat-list
 * entry are deleted.
 */
public class MsgDelDialogFragment extends DialogFragment {

	private static final String KEY_CHAT_ID = "chatId";

	public static MsgDelDialogFragment newInstance(long chatId) {
		MsgDelDialogFragment frag = new MsgDelDialogFragment();
		Bundle args = new Bundle();
		args.putLong(KEY_CHAT_ID, chatId);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final long chatId = getArguments().getLong(KEY_CHAT_ID);
		return new AlertDialog.Builder(getActivity())
				.setMessage(R.string.chat_list_delete_lastmsg_menu)
				.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The delete goes through the chat manager singleton; nothing is returned
						// to the screen that showed the dialog, which closes after the click.
						ChatManager.getInstance().updateDeleteAllMsg(chatId);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
