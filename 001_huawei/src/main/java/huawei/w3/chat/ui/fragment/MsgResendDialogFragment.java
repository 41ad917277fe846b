package huawei.w3.chat.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import huawei.w3.R;
import huawei.w3.chat.observe.MsgObserveControll;
import huawei.w3.chat.vo.Msg;
import huawei.w3.chat.vo.Msg.HandlerMsgType;

/**
 * Asks whether a message that failed to send should be sent again; on yes the message is
 * broadcast as RESEND_MSG, and the chat screen observing it resends it.
 */
public class MsgResendDialogFragment extends DialogFragment {

	private static final String KEY_MSG = "msg";

	public static MsgResendDialogFragment newInstance(Msg msg) {
		MsgResendDialogFragment frag = new MsgResendDialogFragment();
		Bundle args = new Bundle();
		args.putSerializable(KEY_MSG, msg);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Msg msg = (Msg) getArguments().getSerializable(KEY_MSG);
		return new AlertDialog.Builder(getActivity())
				.setMessage(R.string.chat_resend_confirm)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						msg.setHandlerMsgType(HandlerMsgType.RESEND_MSG);
						MsgObserveControll.getInstance().notifyChange(msg);
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
