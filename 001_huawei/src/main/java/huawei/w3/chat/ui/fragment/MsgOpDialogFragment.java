/*
 * Builds the long-press operation menu for a chat message and carries out the chosen operation.
 * onCreateDialog reuses one AlertDialog.Builder, lets builderDialog pick a label array from the
 * message's send state and content type, then titles the dialog with the sender's contact name and
 * shows it. The click listener maps the tapped label back to an action by comparing it with
 * resource strings. Copy goes to the clipboard, delete and resend are published through
 * MsgObserveControll after a handler type is set on the message, and forward and email share open
 * W3SSendToActivity with intent extras. isBadImage is public and static, so callers can use it to
 * check whether an image message's local file still decodes.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import huawei.w3.R;
import huawei.w3.chat.observe.MsgObserveControll;
import huawei.w3.chat.vo.Msg;
import huawei.w3.chat.vo.Msg.ContentType;
import huawei.w3.chat.vo.Msg.HandlerMsgType;
import huawei.w3.chat.vo.Msg.SendState;
import huawei.w3.chat.voice.Common;
import huawei.w3.chat.voice.VoicePlay;
import huawei.w3.contact.manager.W3sOtherManager;
import huawei.w3.contact.ui.W3SSendToActivity;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.FaceConversionUtil;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgOpDialogFragment{
	
	/**
	 * Holds the dialog made by the latest onCreateDialog call; getDialog creates an empty one only
	 * when none exists yet.
	 */
	@SuppressWarnings("unused")
	private Dialog dialog;	
	/**
	 * Created on the first onCreateDialog and reused afterwards, so each call sets new items on
	 * the same builder.
	 */
	private AlertDialog.Builder builder;
	private Context context;	
	/**
	 * Labels of the current menu; the click listener indexes it with the tapped row position, so
	 * it must still be the array given to setItems when the click arrives.
	 */
	private String[] stringArray;

	
	/**
	 * chat copy feature
	 */
	private ClipboardManager mClipboardManager;
	
	public MsgOpDialogFragment(Context ctx) {
		context=ctx;
		// The clipboard service is fetched once here, so the context must be able to supply system
		// services at construction time.
		mClipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
	}
	
	@SuppressLint("NewApi")
	private void doCopy(final Msg msg)
	{	
		// The content is copied as it is stored, so for messages with a JSON body the raw JSON
		// text lands on the clipboard.
		mClipboardManager.setPrimaryClip(ClipData.newPlainText("Simple text", msg.getContent()));			
	}	

	private void doDelete(final Msg msg)
	{	
		// If the voice player's last message is the one being deleted, playback is stopped first
		// so a removed message does not keep playing.
		Msg tmp = VoicePlay.getInstance(Common.getVoiceType()).getLastMsg();
		if(tmp!=null)				
			if(tmp.getId()==msg.getId()){
				VoicePlay.getInstance(Common.getVoiceType()).stop();
			}
		// The removal itself is left to whichever observers react to DELETE_MSG; this method only
		// tags the message and notifies them.
		msg.setHandlerMsgType(HandlerMsgType.DELETE_MSG);
		MsgObserveControll.getInstance().notifyChange(msg);
	}	
	
	private void doResend(final Msg msg)
	{	
		// As with delete, the actual resend is done by observers reacting to RESEND_MSG.
		msg.setHandlerMsgType(HandlerMsgType.RESEND_MSG);
		MsgObserveControll.getInstance().notifyChange(msg);
	}

	private void doTransmit(final Msg msg)
	{
		Intent intent=new Intent(context, W3SSendToActivity.class);
		// Only the message id is passed in the intent.
		intent.putExtra("msgId", msg.getId());
		context.startActivity(intent);
	}
	
	private void doEmailShare(final Msg msg){
        doEmaiShareServer(msg);
		
	}
	
	/**
	 * Collects title, description, image path and link from the JSON body by content type and
	 * sends them to the send-to screen flagged as an email share. Audio and video read top-level
	 * MediaUrl, Title, PicUrl and desc. Public news reads the item object of the first element of
	 * Articles. URL fields are decoded as UTF-8. A failure inside a branch leaves the remaining
	 * fields at their empty defaults.
	 */
	private void doEmaiShareServer(final Msg msg){
		String title = "";
        String des = "";
        String imagePath = "";
        String link = "";
        ContentType type = msg.getContentType();
        String types = "";
        int email_type = 0;
        
        String jsons = msg.getContent();
        JSONObject json = null;
        String from = "";
		try {
			json = new JSONObject(jsons);
			// from is set only when the body has a pubsubInfo key, and the name is then read from
			// the src object rather than from pubsubInfo.
			if(json.has("pubsubInfo")){
				JSONObject pubinfo = json.getJSONObject("src");
				if(pubinfo!=null){
					if(pubinfo.has("srcCateName")){
						from = pubinfo.getString("srcCateName");
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        if (type == ContentType.PUBSUB_AUDIO_FROM || type == ContentType.PUBSUB_AUDIO_TO) {
            types = "pub_audio";
            // email_type is 996 for pubsub audio, 999 for pubsub video, 998 for public news and
            // 997 for rich news; every other content type sends 0.
            email_type = 996;
            try {
                // MediaUrl is decoded before the other fields are read, so if that decode throws,
                // title, imagePath and des all stay empty.
                link = URLDecoder.decode(json.optString("MediaUrl"), "utf-8");
                title = json.optString("Title");
                imagePath = URLDecoder.decode(json.optString("PicUrl"), "utf-8");
                des = json.optString("desc");
            } catch (Exception e) {
            }
        } else if (type == ContentType.PUBSUB_VIDEO_FROM || type == ContentType.PUBSUB_VIDEO_TO) {
            types = "pub_video";
            email_type = 999;
            try {
                link = URLDecoder.decode(json.optString("MediaUrl"), "utf-8");
                title = json.optString("Title");
                imagePath = URLDecoder.decode(json.optString("PicUrl"), "utf-8");
                des = json.optString("desc");
            } catch (Exception e) {
            }
        } else if (type == ContentType.PUB_NEWS_FROM || type == ContentType.PUB_NEWS_TO) {
            types = "pub_news";
            email_type = 998;
            try {
                JSONArray jsonarray = json.getJSONArray("Articles");
                // Only the first article is shared; an empty Articles array throws, is caught, and
                // leaves every field empty.
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                JSONObject items = jsonObject.getJSONObject("item");
                title = items.optString("Title");
                des = items.optString("Description");
                link = URLDecoder.decode(items.optString("PicLink"), "utf-8");
                imagePath = URLDecoder.decode(items.optString("PicUrl"), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(context,
                W3SSendToActivity.class);
        intent.putExtra("is share by email", true);
        // Rich news skips the field bundle: only the first article's itemId is sent as the message
        // data, and from is overwritten with src.srcCateNameCN.
        if(type == ContentType.RICH_NEWS_TO || type == ContentType.RICH_NEWS_FROM) {
        	email_type = 997;
        	try {
				JSONArray jsonarray = json.getJSONArray("Articles");
				JSONObject jsonObject = jsonarray.getJSONObject(0);
				JSONObject srcJson = json.getJSONObject("src");
				from = srcJson.getString("srcCateNameCN");
				intent.putExtra("email share msg data",
						jsonObject.optString("itemId"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	
        } else {
            // For example, a PUBSUB_VIDEO_TO message yields a JSON string with title, des,
            // imagePath, link and type "pub_video" as the message data extra.
            JSONObject data = new JSONObject();
            try {
                data.put("title", title);
                data.put("des", des);
                data.put("imagePath", imagePath);
                data.put("link", link);
                data.put("type", types);
                intent.putExtra("email share msg data", data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        intent.putExtra("email share type", email_type);
        intent.putExtra("email share msg from", from);
        context.startActivity(intent);
	}
	
	/**
	 * Sends the raw MediaUrl or PicLink and the Title as separate extras, without URL-decoding. It
	 * also covers pubsub files and reads rich news the same way as public news. getString throws
	 * on a missing key, so the catch leaves the rest of that branch's fields empty.
	 */
	private void doEmailShareApp(final Msg msg){
		String title = "";
        String url = "";
        ContentType type = msg.getContentType();
        int email_type = 0;
          
        String jsons = msg.getContent();
        JSONObject json = null;
        try {
            json = new JSONObject(jsons);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (type == ContentType.PUBSUB_AUDIO_FROM || type == ContentType.PUBSUB_AUDIO_TO) {
            email_type = 996;
            try {
                url = json.getString("MediaUrl");
                title = json.getString("Title");
            } catch (Exception e) {
            }
        } else if (type == ContentType.PUBSUB_VIDEO_FROM || type == ContentType.PUBSUB_VIDEO_TO) {
            email_type = 999;
            try {
                url = json.getString("MediaUrl");
                title = json.getString("Title");
            } catch (Exception e) {
            }
        } else if (type == ContentType.PUB_NEWS_FROM || type == ContentType.PUB_NEWS_TO) {
            email_type = 998;
            try {
                JSONArray jsonarray = json.getJSONArray("Articles");
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                JSONObject items = jsonObject.getJSONObject("item");
                url = items.getString("PicLink");
                title = items.getString("Title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == ContentType.RICH_NEWS_TO || type == ContentType.RICH_NEWS_FROM) {
            email_type = 997;
            try {
                JSONArray jsonarray = json.getJSONArray("Articles");
                JSONObject jsonObject = jsonarray.getJSONObject(0);
                JSONObject items = jsonObject.getJSONObject("item");
                url = items.getString("PicLink");
                title = items.getString("Title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (type == ContentType.PUBSUB_FILE_TO || type == ContentType.PUBSUB_FILE_FROM) {
            email_type = 997;
            try {
                url = json.getString("MediaUrl");
                title = json.getString("Title");
            } catch (Exception e) {
            }
        }
 
        Intent intent = new Intent(context,
                W3SSendToActivity.class);
        intent.putExtra("is share by email", true);
        intent.putExtra("pub message url", url);
        intent.putExtra("pub message title", title);
        intent.putExtra("email share type", email_type);
        context.startActivity(intent);
	}
	
	/**
	 * Chooses the label array. Failed messages get one of the resend arrays, and every other state
	 * gets one of the normal arrays; each is split into card-like types, public media and news,
	 * and the rest. Image messages are then narrowed further. The builder passed in is returned
	 * after its items are set.
	 */
	private AlertDialog.Builder builderDialog(AlertDialog.Builder builder,final Msg msg)
	{
		final Resources res=context.getResources();
		final String copy=res.getString(R.string.w3s_copy);
		final String transmit=res.getString(R.string.w3s_transmit);
		final String retransmission = res.getString(R.string.w3s_retransmission);
		final String email = res.getString(R.string.share_email);
		final String delete = res.getString(R.string.delete);	
		switch (msg.getSendState()) {
		case FAIL:
			switch(msg.getContentType()){
			case PUB_CARD_FROM:
			case PUB_CARD_TO:
			case VCARD_FROM:
			case VCARD_TO:
			case IMAGE_FROM:
			case IMAGE_TO:
			case AUDIO_FROM:
			case AUDIO_TO:
			case PUBSUB_FILE_FROM:
			case PUBSUB_FILE_TO:
			case PUBSUB_IMAGE_FROM:
			case PUBSUB_IMAGE_TO:
				stringArray=res.getStringArray(R.array.chat_msg_resend_card_op_labels);
				break;
			case PUBSUB_VIDEO_FROM:
			case PUBSUB_VIDEO_TO:
			case PUBSUB_AUDIO_FROM:
			case PUBSUB_AUDIO_TO:
			case PUB_NEWS_FROM:
			case PUB_NEWS_TO:
            case RICH_NEWS_TO:
            case RICH_NEWS_FROM:
				stringArray = res.getStringArray(R.array.w3s_resend_im_pub_option);
				break;
			default:
				stringArray=res.getStringArray(R.array.chat_msg_resend_op_labels);
				break;
			}
			
    		break;
			case SUCCEED:
			case SENDING:
			default:
				switch(msg.getContentType()){
				case PUB_CARD_FROM:
				case PUB_CARD_TO:
				case VCARD_FROM:
				case VCARD_TO:
				case IMAGE_FROM:
				case IMAGE_TO:
				case AUDIO_FROM:
				case AUDIO_TO:
				case PUBSUB_FILE_FROM:
				case PUBSUB_FILE_TO:
				case PUBSUB_IMAGE_FROM:
				case PUBSUB_IMAGE_TO:
					stringArray=res.getStringArray(R.array.chat_msg_card_op_labels);
					break;
				case PUBSUB_VIDEO_FROM:
				case PUBSUB_VIDEO_TO:
				case PUBSUB_AUDIO_FROM:
				case PUBSUB_AUDIO_TO:
				case PUB_NEWS_FROM:
				case PUB_NEWS_TO:
	            case RICH_NEWS_TO:
	            case RICH_NEWS_FROM:
					stringArray = res.getStringArray(R.array.w3s_im_pub_option);
					break;
				default:
					stringArray=res.getStringArray(R.array.chat_msg_op_labels);
					//text msg holding an animated face gets the card options
					if (msg.getContentType() == ContentType.TEXT_FROM || msg.getContentType() == ContentType.TEXT_TO) {
	            		String path = FaceConversionUtil.getInstace().isAnimatedFace(msg.getContent());
	            		if (!TextUtils.isEmpty(path)) {
	            			stringArray = res.getStringArray(R.array.chat_msg_card_op_labels);
	            		}
            		}
					break;
				}
				break;
		}
		// This runs after the state switch and overrides its choice. Example: a SENDING image gets
		// only delete; isBadImage then returns true because the state is not SUCCEED, but there is
		// no forward entry left to remove.
		if (msg.getContentType() == ContentType.IMAGE_TO || msg.getContentType() == ContentType.IMAGE_FROM) {
			if (msg.getSendState() == SendState.SENDING) {
				stringArray = new String[]{delete};
			}
			if (isBadImage(msg)) {
				// Arrays.asList gives a fixed-size view, so it is copied into an ArrayList before
				// the forward label is removed.
				List<String> list = Arrays.asList(stringArray);
				ArrayList<String> newStr = new ArrayList<String>(list);
				if (newStr.contains(res.getString(R.string.w3s_transmit))) {
					newStr.remove(res.getString(R.string.w3s_transmit));
				}
				stringArray = newStr.toArray(new String[0]);
			}
			
		}
				
		builder.setItems(stringArray, new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int which) {
	        	   String itemString=stringArray[which];
					// Actions are matched by label text, so the strings in the label arrays must
					// equal these resource strings exactly; a label matching none of them does
					// nothing when tapped.
					if(itemString.equals(copy))
						MsgOpDialogFragment.this.doCopy(msg);
					else if(itemString.equals(transmit))
						MsgOpDialogFragment.this.doTransmit(msg);
	                else if (itemString.equals(retransmission))
	                	MsgOpDialogFragment.this.doResend(msg);
	                else if (itemString.equals(delete)) {
	                	MsgOpDialogFragment.this.doDelete(msg);
	                } else if (itemString.equals(email)) {
	                	MsgOpDialogFragment.this.doEmailShare(msg);
	                }
	           }
	    });
		return builder;				
	}
	
	
	/**
	 * Falls back to the raw id when no contact is found or the contact's name is empty.
	 */
	private String getMsgOwner(String id) {
		String owner = id;
		ContactVO vo = W3sOtherManager.getInstance(context).query(id);
		if (vo == null) {
			owner = id;
		} else {
			owner = vo.getName();
		}
		if (!TextUtils.isEmpty(owner)) {
		} else {
			owner = id;
		}
		return owner; 
	}

	/**
	 * Each call rebuilds the items for the given message, then creates and shows a new dialog and
	 * stores it in place of the previous one.
	 */
	public void onCreateDialog(final Msg msg)
	{
		if(builder==null)
			builder = new AlertDialog.Builder(context);
		builderDialog(builder,msg);
		dialog=builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle(getMsgOwner(msg.getSender()));
		dialog.show();	
	}
	
	/**
	 * Returns the stored dialog; before any onCreateDialog call it returns a new, empty, unshown
	 * dialog and replaces the builder.
	 */
	public Dialog getDialog()
	{
		if(dialog==null){
			builder = new AlertDialog.Builder(context);
			dialog=builder.create();
		}
		return dialog;
	}

	/**
	 * Returns false only when every check passes: state SUCCEED, a JSON body with non-empty docId
	 * and path, an existing non-empty file, positive bounds, and a subsampled decode that yields a
	 * bitmap. A null message, a parse error or any exception counts as bad. Example: a sent image
	 * whose path points to a deleted file returns true at the exists check.
	 */
	public static boolean isBadImage(Msg msg) {
		if(msg == null)  return true;
		if(msg.getSendState() != SendState.SUCCEED) return true;
		String content = msg.getContent();
		boolean ret = true;
		try {
			JSONObject json = new JSONObject(content);
			String path = json.optString("path");
			String thumb = json.optString("docName");
			String docId = json.optString("docId");
			if (TextUtils.isEmpty(docId)
					|| TextUtils.isEmpty(path))
				return true;
			File file = new File(path);
			if (!file.exists() || file.length() <= 0) {
				return true;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only width and height without allocating pixels; a file that is
			// not a decodable image leaves them non-positive.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int h = options.outHeight;
			int w = options.outWidth;
			if (h > 0 && w > 0) {
				
				options.inJustDecodeBounds = false;
				
				// The second pass decodes a heavily reduced, one-byte-per-pixel copy only to prove
				// the data decodes, keeping memory use low; the bitmap is not kept.
				options.inSampleSize = 20;
				options.inPreferredConfig = Bitmap.Config.ALPHA_8;
				options.inPurgeable = true;
				options.inInputShareable = true;
				Bitmap bitmap = BitmapFactory.decodeFile(path, options);
				if (bitmap != null) {
					ret = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
