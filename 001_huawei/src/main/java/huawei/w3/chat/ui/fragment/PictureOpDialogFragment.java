/*
 * Shows a save and forward menu for a picture in the preview screen and performs the choice.
 * newInstance stores the path and message id in the arguments bundle and also in static fields,
 * and doSave and doTransmit read only the static fields, so they act on the most recent
 * newInstance call. Saving copies the file into the image directory, adding an extension taken
 * from the file header when the name has none, and reports a result code to the host
 * MultiPicturePreviewAndSave. Forwarding opens W3SSendToActivity and finishes the host.
 */
package huawei.w3.chat.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.ClipboardManager;

import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.R;
import huawei.w3.chat.ui.MultiPicturePreviewAndSave;
import huawei.w3.contact.ui.W3SSendToActivity;
import huawei.w3.utility.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PictureOpDialogFragment extends DialogFragment{
	
	private String[] stringArray;
	private ClipboardManager mClipboardManager;
	
	private static String pubPathString;
	private static Long pubmsgID;
	
	/**
	 * msgID must be non-null, because putLong unboxes it.
	 */
	public static PictureOpDialogFragment newInstance(String pathString, Long msgID) {
        PictureOpDialogFragment frag = new PictureOpDialogFragment();
        Bundle args = new Bundle();
        args.putString("pathString", pathString);
        args.putLong("msgID", msgID);
        pubPathString = pathString;
        pubmsgID = msgID;
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Requires the fragment to be attached, since the clipboard comes from the host activity.
    	mClipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

    }
	
	/**
	 * 没后缀的保存时候得到后缀（按文件头判断）
	 */
	private String getFileExclude(final String img_path) throws IOException {
		FileInputStream fis = null;
		String fileHouZhui = "";
		try {
			fis = new FileInputStream(img_path);
			// Reads up to the first 1024 bytes and compares the leading two to four against fixed
			// header signatures. An unmatched header or a missing file yields an empty string, so
			// the saved name then has no extension.
			byte[] bs = new byte[1024];
			fis.read(bs);
			LogTools.d("bs0 = " + Integer.toHexString(bs[0]) + "bs1 = " + Integer.toHexString(bs[1]) + "bs2 = "
					+ Integer.toHexString(bs[2]) + "bs3 = " + Integer.toHexString(bs[3]));
			if ((bs[0] & 0xff) == 0xff && ((bs[1]) & 0xff) == 0xd8) {
				fileHouZhui = ".jpg";
			} else if (((bs[0]) & 0xff) == 137 && ((bs[1]) & 0xff) == 80 && ((bs[2]) & 0xff) == 78
					&& ((bs[3]) & 0xff) == 71) {
				fileHouZhui = ".png";
			} else if (((bs[0]) & 0xff) == 71 && ((bs[1]) & 0xff) == 73 && ((bs[2]) & 0xff) == 70) {
				fileHouZhui = ".gif";
			} else if ((bs[0] & 0xff) == 66 && (bs[1] & 0xff) == 77) {
				fileHouZhui = ".bmp";
			}
		} catch (FileNotFoundException e) {
			LogTools.e(e);
			return "";
		} finally {
			if (fis != null)
				fis.close();
		}
		return fileHouZhui;
	}
	
	/**
	 * Any exception while checking counts as the file being absent.
	 */
	private boolean JugeFileExsit(String img_path) throws IOException {
		try {
			File img = new File(img_path);
			if (img.exists()) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	/** 保存图片 */
	private void doSave() throws IOException {
		// myResult is 1 after a successful copy, -1 after a failed copy, and 2 when the target
		// already exists or equals the source; the host receives it through onFinishDialog.
		Integer myResult;
		String src = pubPathString;
		int szLastIndex;
		String tar = Utils.getImageDir();
		szLastIndex = src.lastIndexOf("/");
		// The target keeps the source's last path segment, so a source ending in /abc with image
		// directory D becomes D followed by abc, plus a header-derived extension when needed.
		tar += src.substring((szLastIndex + 1));
		// 如果有后缀 就不需要处理后缀名了
		if (!tar.contains("."))
			tar += getFileExclude(src);

		LogTools.d("src = " + src + " tar = " + tar);
		if (!src.equalsIgnoreCase(tar)) {
			if (!JugeFileExsit(tar)) {
				boolean bOption = FileUtils.copyFile(src, tar);
				if (bOption == true) {
					myResult = 1;
				} else {
					myResult = -1;
				}
			} else {
				myResult = 2;
			}
		} else
			myResult = 2;
		// The host activity must be a MultiPicturePreviewAndSave, or this cast fails.
		MultiPicturePreviewAndSave allAct = (MultiPicturePreviewAndSave) getActivity();
		allAct.onFinishDialog(myResult);
		dismiss();
	}
	
	
	/** 转发图片 */
	private void doTransmit() {
		Intent intent = new Intent(getActivity(), W3SSendToActivity.class);
		intent.putExtra("msgId", pubmsgID);
		LogTools.d("msg.getId() = " + pubmsgID);
		getActivity().startActivity(intent);
		// The host activity is closed after the forward screen is launched.
		getActivity().finish();
	}
	
	private AlertDialog.Builder builderDialog(AlertDialog.Builder builder) {
		final Resources res = getActivity().getResources();
		final String transmit = res.getString(R.string.w3s_transmit);
		final String save = res.getString(R.string.save);

		stringArray = res.getStringArray(R.array.picture_msg_op_labels);

		builder.setItems(stringArray, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String itemString = stringArray[which];
				// Labels are matched by text against the save and forward strings; any other label
				// in the array does nothing, and an IOException from saving is only printed.
				if (itemString.equals(save)) {
					try {
						PictureOpDialogFragment.this.doSave();
						
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (itemString.equals(transmit)) {
					PictureOpDialogFragment.this.doTransmit();
				}
				
			}
		});
		return builder;
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.chat_list);
        builderDialog(builder);
        return builder.create();
        
    }

}
