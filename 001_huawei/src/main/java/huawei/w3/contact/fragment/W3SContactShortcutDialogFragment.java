/*
 * Shows a contact's shortcut menu as a dialog titled with the contact's name, and acts on the
 * tapped item by its position in the R.array.w3s_contact_shortcuts string array. getInstance
 * stores the ContactVO in the fragment arguments, and onCreateDialog reads it back from there.
 * Position 0 opens the single chat with the contact, and position 1 dials a number or offers a
 * choice of numbers. Position 2 starts a friend-removal task, kept in a field so that onKey can
 * cancel it when Back is pressed.
 */
package huawei.w3.contact.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.huawei.mjet.utility.Commons;

import huawei.w3.R;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.ui.ChatMsgActivity;
import huawei.w3.chat.vo.Chat;
import huawei.w3.contact.manager.W3SVcardManager;
import huawei.w3.contact.task.W3SRemoveFriendTask;
import huawei.w3.contact.vo.ContactVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友快捷菜单Dialog
 */
public class W3SContactShortcutDialogFragment extends DialogFragment implements
		DialogInterface.OnKeyListener {
	/**
	 * Shared between the click handler that starts the task and onKey, which cancels it; it stays
	 * null until item 2 is chosen.
	 */
	private W3SRemoveFriendTask removeFriendTask;

	public static W3SContactShortcutDialogFragment getInstance(
			ContactVO contactVO) {
		W3SContactShortcutDialogFragment scsdf = new W3SContactShortcutDialogFragment();
		Bundle bundle = new Bundle();
		// Kept under the key "ContactVO", which onCreateDialog reads back; fragment arguments
		// survive re-creation of the fragment, unlike constructor parameters.
		bundle.putSerializable("ContactVO", contactVO);
		scsdf.setArguments(bundle);
		return scsdf;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final ContactVO contactVO = (ContactVO) getArguments().get("ContactVO");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setItems(getResources().getStringArray(
						R.array.w3s_contact_shortcuts),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// which is the index of the tapped row, so the cases must follow
								// the order of the items in w3s_contact_shortcuts; any further
								// item falls to default and does nothing.
								switch (which) {
								case 0:
									sendFastChat(contactVO, Chat.ChatType.SINGLE);
									break;
								case 1:
									selectPhoneNum(contactVO);
									break;
								case 2:
									removeFriendTask = new W3SRemoveFriendTask(
											getActivity(), contactVO, null);
									removeFriendTask.setBindDialog(true);
									removeFriendTask.execute();
									break;
								default:
									break;
								}
							}
						}).setTitle(contactVO.getName());
		return builder.create();
	}

	/**
	 * Merges mobile numbers ahead of fixed-line numbers, skipping either list when it is null.
	 * With no numbers it shows a toast, with exactly one it calls it at once, and with more it
	 * opens a picker dialog tagged with the contact's jid. Example: two mobiles and one telephone
	 * give a three-entry array with the mobiles first, so the picker is shown.
	 */
	private void selectPhoneNum(ContactVO contactVO) {
		List<String> phons = new ArrayList<String>();
		List<String> phones = contactVO.getMobilePhones();
		if (null != phones) {
			phons.addAll(phones);
		}
		List<String> fixphones = contactVO.getTelephones();
		if (null != fixphones) {
			phons.addAll(fixphones);
		}
		switch (phons.size()) {
		case 0:
			Toast.makeText(getActivity(),
					getResources().getString(R.string.w3s_no_num),
					Toast.LENGTH_SHORT).show();
			break;
		case 1:
			W3SVcardManager.getInstance().call(getActivity(), phons.get(0));
			break;
		default:
			String[] phonesArray = new String[phons.size()];
			phons.toArray(phonesArray);
			W3SContactSelectNumDialog.getInstance(phonesArray).show(
					getFragmentManager(), contactVO.getJid());
			break;
		}
	}

	/**
	 * Looks up the chat id for the contact's jid and chat type, then opens ChatMsgActivity with it
	 * in the "chatId" extra.
	 */
	private void sendFastChat(ContactVO contactVO, Chat.ChatType chatType) {
		ChatsDataHelper chatsHelper = ChatsDataHelper.getInstance();
		long chatId = chatsHelper.getChatId(contactVO.getJid(), chatType);

		Intent intent = new Intent(getActivity(), ChatMsgActivity.class);
		intent.putExtra("chatId", chatId);
		startActivity(intent);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Commons.cancelAsyncTask(removeFriendTask);
		}
		// Returning false leaves the key unconsumed, so Back still closes the dialog after the
		// task is cancelled.
		return false;
	}
}
