/*
 * Forwards either a stored message or a public-account card into a chosen chat after the user
 * confirms, then opens that chat. getInstance puts the target chat id, a source flag, the forward
 * parameters, a news item index and a destination content-type name into the arguments, and
 * onCreate copies them into fields before onCreateDialog builds the confirm dialog. On confirm,
 * the flag picks the path. For a card, params is sent as the content with the given type.
 * Otherwise params is a message id: the stored message is copied, its incoming type becomes the
 * matching outgoing one, and its JSON is rewritten when it came from a public-account chat; both
 * paths save the new message and then send it through XmppImManager.
 */
package huawei.w3.contact.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.chat.dao.ChatManager;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.ui.ChatMsgActivity;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.Msg;
import huawei.w3.common.XmppImManager;
import huawei.w3.contact.manager.W3SPubsubManager;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.pubsub.common.PubSubUtil;
import huawei.w3.utility.W3SUtility;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * “发送给”界面内部Fragment eg：转发消息给谁？
 */
public class W3SSendToDialogFragment extends DialogFragment{

		private MsgsDataHelper mMsgsHelper;
		
		private ChatsDataHelper mChatsHelper;
		
		/**
		 * Either card content that is sent as is, or a decimal message id parsed by
		 * transmitMsgButPubsubCard, depending on the isNotFromLocalMsg argument.
		 */
		private String params;
		
		private Context context;
		
		/**
		 * Target chat; it is also written as the chatId of every new message built here.
		 */
		private long destChatId;
		
		/**
		 * Passed to PubSubUtil.setNewArticlesForMoreNews for news messages; -1 when the argument
		 * is absent.
		 */
		private int itemIndex;
		
		/**
		 * Stays null when the destContentType argument is empty or missing; only the card path
		 * reads it.
		 */
		private Msg.ContentType destContentType;
		
		private final String TAG = "W3SSendToDialogFragment";
		
		private final String MSGTYPE = "MsgType";
			
	    private final String MSGTYPE_TEXT = "text";
	    
	    private final String MSGTYPE_PICTURE_TEXT = "news";
	    
	    private final String CONTENT = "Content";
	    
	    private final String MSGTYPE_FILE = "file";
	    
	    private final String MSGTYPE_AUDIO = "audio";
	    
	    private final String MSGTYPE_VIDEO = "video";
	    
	    private final String MSGTYPE_PUBSUB_IMAGE = "image";
	    
	    /**
	     * Together with sourceContent, this is the working type and content of the copy.
	     * setNewMsgValue loads both from the source message, setPubsubValue and
	     * changeContentTypeForNewMsg may replace them, and the final values go into the new
	     * message.
	     */
	    private Msg.ContentType sourceContentType;
	    
	    private String sourceContent = "";
		
		public static W3SSendToDialogFragment getInstance(long chatId,boolean isNotFromLocalMsg,String parms,String nickName,int pubsubMoreNewsIndex,String destContentType){
			W3SSendToDialogFragment sendToDialogFragment = new W3SSendToDialogFragment();			
			
			Bundle bundle = new Bundle();
			// The bundle is attached before it is filled, which works because setArguments keeps a
			// reference to this same Bundle, so the later puts are seen.
			sendToDialogFragment.setArguments(bundle);
			
			bundle.putLong("chatId", chatId);	
			bundle.putBoolean("isNotFromLocalMsg", isNotFromLocalMsg);
			bundle.putString("nickName", nickName);
			bundle.putString("forwardParams", parms);	
			bundle.putInt("pubsubMoreNewsIndex", pubsubMoreNewsIndex);
			bundle.putString("destContentType", destContentType);
		
			
			return sendToDialogFragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			context = App.getInstance().getApplicationContext();
			mChatsHelper = ChatsDataHelper.getInstance();
			mMsgsHelper = new MsgsDataHelper(context);			
			params = getArguments().getString("forwardParams");				
			destChatId = getArguments().getLong("chatId", 0);	
			itemIndex = getArguments().getInt("pubsubMoreNewsIndex", -1);
			String temp = getArguments().getString("destContentType");
			if(!TextUtils.isEmpty(temp)){
				// valueOf throws IllegalArgumentException if the string names no Msg.ContentType
				// constant.
				destContentType = Msg.ContentType.valueOf(temp);
			}
		}

		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
			
			View.OnClickListener yesOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					Chat destChat = mChatsHelper.query(destChatId);
					
					// A missing parameter or a target chat that is not in the database dismisses
					// the dialog without sending or navigating.
					if(TextUtils.isEmpty(params) || null == destChat){
						LogTools.d(TAG, "params or destChat is null");
						dismiss();						
					}else{											
						transmitAndSaveMsg(destChat);
						// goToChat also finishes the host activity, so the send screen closes
						// behind the opened chat.
						goToChat(destChatId);
							
						dismiss();
					}

				}

			};        
	
	        return W3SUtility.getAlertDialogForSendDialog(this,getActivity(),W3SUtility.getViewForSendDialog(this,getActivity(),yesOnClickListener));
		}
		
		private void transmitAndSaveMsg(Chat destChat) {
			
			Msg newMsg = new Msg();
			boolean isNotFromLocalMsg = getArguments().getBoolean("isNotFromLocalMsg", false);
			
			if(isNotFromLocalMsg){
//				转发公众号消息卡片
				setNewPubsubCardMsg(newMsg,destChat);
				reallySendMsg(newMsg,destChat);    		
			}else{
//				转发本地消息
				transmitMsgButPubsubCard(newMsg, destChat);		
			}
									
		}

		private void transmitMsgButPubsubCard(Msg newMsg, Chat destChat) {
			
			// Long.parseLong throws NumberFormatException unless params is a decimal number; this
			// path expects a message id.
			long msgId = Long.parseLong(params);
			Msg sourceMsg = mMsgsHelper.queryMsgById(msgId);
			
			// When the source message is not found, nothing is saved or sent, but onClick still
			// opens the target chat.
			if(null == sourceMsg){
				LogTools.d(TAG, "sourceMsg is null , msgId = " + msgId + " params = " + params);   					
			}else{   	
				setNewMsgValue(newMsg, destChat,sourceMsg);				
				reallySendMsg(newMsg, destChat);
			}
		}
		
		private void reallySendMsg(Msg newMsg, Chat destChat){
			
			mMsgsHelper.insert(newMsg);
			
			// Only IMAGE_TO messages go through ChatManager.updateSendLastmsg before they are
			// sent.
			if(Msg.ContentType.IMAGE_TO.equals(newMsg.getContentType())){
				ChatManager.getInstance().updateSendLastmsg(newMsg);
			}
			
			XmppImManager.getInstance(W3SSendToDialogFragment.this.getActivity()).realSendMessage(destChat.toJson(), newMsg.toJson(), true);
		}
		
		private void goToChat(long chatId) {
			Intent intent = new Intent(getActivity(),ChatMsgActivity.class);	   				
			intent.putExtra("chatId", chatId);			
			getActivity().startActivity(intent);
        	getActivity().finish();

		}
		
		/**
		 * Used by both paths, so the chat type and the receiver always come from the target chat.
		 */
		private void setNewMsgChatTypeAndReceiver(Msg newMsg, Chat destChat) {
			Chat.ChatType destChatType = destChat.getChatType();
			String destChatJid = destChat.getJid();
			
			newMsg.setChatType(destChatType);
			newMsg.setReceiver(XmppUtil.format2Account(destChatJid));
		}

		/**
		 * Card path: the content is params unchanged, the type comes from destContentType, and the
		 * id is the high bits of a random UUID.
		 */
		private void setNewPubsubCardMsg(Msg newMsg, Chat destChat) {
		
			newMsg.setChatId(destChatId);
			newMsg.setId(UUID.randomUUID().getMostSignificantBits());		
			newMsg.setSendState(Msg.SendState.SENDING);
			newMsg.setSender(App.getInstance().getXmppUser().getAccount());
			newMsg.setSendDate(System.currentTimeMillis());
			newMsg.setContent(params);
			newMsg.setContentType(destContentType);
			setNewMsgChatTypeAndReceiver(newMsg,destChat);
			
		}

		/**
		 * Header fields describe the current user sending into the target chat, while the content
		 * and type come from the source message. Order matters: setPubsubValue runs first and may
		 * already set an outgoing type, which changeContentTypeForNewMsg then leaves unchanged
		 * because its switch maps only FROM types.
		 */
		private void setNewMsgValue(Msg newMsg, Chat destChat, Msg sourceMsg) {

			newMsg.setChatId(destChatId);
			newMsg.setId(UUID.randomUUID().getMostSignificantBits());				
			newMsg.setSendState(Msg.SendState.SENDING);
			newMsg.setSender(App.getInstance().getXmppUser().getAccount());
			newMsg.setSendDate(System.currentTimeMillis());
			setNewMsgChatTypeAndReceiver(newMsg,destChat);
			
			
			sourceContent = sourceMsg.getContent();
			sourceContentType = sourceMsg.getContentType();
			
			Chat sourceChat = mChatsHelper.query(sourceMsg.getChatId());
			// Example: a text message received in a public-account chat becomes a TEXT_TO message
			// whose content is only the Content field of its JSON.
			if(Chat.ChatType.PUBSUB.equals(sourceChat.getChatType())){
				setPubsubValue(sourceChat,newMsg);
			}	
//			新msg的ContentType和content都需要根据sourceContentType和sourceMsg进行设定
			changeContentTypeForNewMsg();					
			newMsg.setContent(sourceContent);
			newMsg.setContentType(sourceContentType);			
			
		}

		/**
		 * Maps each incoming FROM type to its outgoing TO counterpart, for example IMAGE_FROM to
		 * IMAGE_TO; any other type, including those already outgoing, falls to default and stays
		 * unchanged.
		 */
		private void changeContentTypeForNewMsg() {
			
			switch(sourceContentType){
			case TEXT_FROM:
				sourceContentType = Msg.ContentType.TEXT_TO;
				break;
			case AUDIO_FROM:
				sourceContentType = Msg.ContentType.AUDIO_TO;
				break;
			case IMAGE_FROM:
				sourceContentType = Msg.ContentType.IMAGE_TO;
				break;
			case PUB_CARD_FROM:
				sourceContentType = Msg.ContentType.PUB_CARD_TO;
				break;
			case VCARD_FROM:
				sourceContentType = Msg.ContentType.VCARD_TO;
				break;
			case PUB_NEWS_FROM:
				sourceContentType = Msg.ContentType.PUB_NEWS_TO;
				break;
			case PUBSUB_IMAGE_FROM:
				sourceContentType = Msg.ContentType.PUBSUB_IMAGE_TO;
				break;
			case PUBSUB_FILE_FROM:
				sourceContentType = Msg.ContentType.PUBSUB_FILE_TO;
				break;
			case PUBSUB_AUDIO_FROM:
				sourceContentType = Msg.ContentType.PUBSUB_AUDIO_TO;
				break;
			case PUBSUB_VIDEO_FROM:
				sourceContentType = Msg.ContentType.PUBSUB_VIDEO_TO;
				break;				
				default:
					break;
			}
		}

		/**
		 * Parses sourceContent as a JSON object and adds a pubsubInfo entry built from the locally
		 * stored account data, plus a source set by PubSubUtil. It then chooses the outgoing type
		 * from MsgType: text keeps only the Content string, news is reshaped by
		 * setNewArticlesForMoreNews using itemIndex, and the other types keep the whole enriched
		 * JSON. An unknown MsgType leaves both working fields unchanged, and a JSONException is
		 * logged with whatever was set by then kept.
		 */
		private void setPubsubValue(Chat sourceChat, Msg msg) {
			JSONTokener jsonTokener = new JSONTokener(sourceContent);
	        try{
	        	JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
	        	W3SPubsubVO pubsubVO = getPubsubVoByChat(sourceChat);
	        	jsonObject.put("pubsubInfo",pubsubVO.getJson());
	        	PubSubUtil.setPubsubSrc(jsonObject,pubsubVO);
	
	        	String msgtype = jsonObject.getString(MSGTYPE);
	        	if(MSGTYPE_TEXT.equals(msgtype)){
	        		sourceContent = jsonObject.getString(CONTENT);
	        		sourceContentType = Msg.ContentType.TEXT_TO;
	        	}else if((MSGTYPE_PICTURE_TEXT).equals(msgtype)){
	        		sourceContentType = Msg.ContentType.PUB_NEWS_TO;			       
	                PubSubUtil.setNewArticlesForMoreNews(jsonObject,itemIndex);
	                sourceContent = jsonObject.toString();
	        	}else if(MSGTYPE_FILE.equals(msgtype)){
	        		sourceContentType = Msg.ContentType.PUBSUB_FILE_TO;
	        		// In org.json, put with a null value removes the key, so the forwarded file
	        		// carries no loadState from the source message.
	        		jsonObject.put("loadState",null);
	        		sourceContent = jsonObject.toString();
	        	}else if(MSGTYPE_AUDIO.equals(msgtype)){
	        		sourceContentType = Msg.ContentType.PUBSUB_AUDIO_TO;
	        		sourceContent = jsonObject.toString();
	        	}else if(MSGTYPE_VIDEO.equals(msgtype)){
	        		sourceContentType = Msg.ContentType.PUBSUB_VIDEO_TO;
	        		sourceContent = jsonObject.toString();
	        	}else if(MSGTYPE_PUBSUB_IMAGE.equals(msgtype)){
	        		sourceContentType = Msg.ContentType.PUBSUB_IMAGE_TO;				      
				    sourceContent = jsonObject.toString();	    	
	        	}   		     
	        }catch(JSONException e){
	    		LogTools.e(e);
	    	}
			
		}

		private W3SPubsubVO getPubsubVoByChat(Chat sourceChat) {
			// Found by the source chat's jid in local storage; its menu is removed before the data
			// is embedded in the message.
			W3SPubsubVO pubsubVO = W3SPubsubManager.getInstance(getActivity()).getW3sPubsubVoFromLocal(sourceChat.getJid());
			PubSubUtil.removeMenuFromPubsubVo(pubsubVO);
			return pubsubVO;
		}
		
}
