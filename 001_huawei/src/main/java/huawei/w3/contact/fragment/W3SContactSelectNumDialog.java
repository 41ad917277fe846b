/*
 * Shows phone numbers, passed in as a CharSequence array, in a titled dialog and places a call to
 * the one that is tapped through W3SVcardManager. The factory stores the array under NUMS in the
 * arguments, so onCreateDialog can read it back whenever the dialog is created.
 */
package huawei.w3.contact.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import huawei.w3.R;
import huawei.w3.contact.manager.W3SVcardManager;

/**
 * 电话选择对话框
 */
public class W3SContactSelectNumDialog extends DialogFragment {

    public static final String NUMS = "allnums";
    public static W3SContactSelectNumDialog getInstance(CharSequence[] nums) {
        W3SContactSelectNumDialog dialogFragment = new W3SContactSelectNumDialog();
        Bundle bundle = new Bundle();
        bundle.putCharSequenceArray(NUMS, nums);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final CharSequence[] nums = getArguments().getCharSequenceArray(NUMS);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setItems(nums,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped item's index in the same array that setItems
                        // displays, so it always selects a shown number.
                        W3SVcardManager.getInstance().call(getActivity(),nums[which].toString());
                    }
                }).setTitle(R.string.w3s_select_num);
        return builder.create();
    }
}
