/*
 * Sends a chosen contact's card as a message into an existing chat once the user confirms.
 * getInstance stores the target chat id, the selected contact's XMPP account and a nickname in the
 * arguments. The confirm listener looks the contact up locally and builds a Msg whose JSON content
 * is a PersonCard. It stores the Msg through MsgsDataHelper and passes both the chat JSON and the
 * message JSON to XmppImManager for sending. The dialog and its view come from W3SUtility, which
 * receives the listener; whether the contact is found or not, confirming dismisses the dialog and
 * finishes the host activity.
 */
package huawei.w3.contact.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.huawei.mjet.core.parser.json.JsonUtils;

import huawei.w3.App;
import huawei.w3.chat.dao.ChatsDataHelper;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.Msg;
import huawei.w3.common.XmppImManager;
import huawei.w3.contact.manager.W3SContactManager;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.utility.W3SUtility;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.UUID;

/**
 * “选择联系人”界面内部Fragment eg：分享个人名片给谁？
 */
public class W3SSelectOneContactDialogFragment extends DialogFragment{

		/**
		 * Argument key written by getInstance and read back by the confirm listener.
		 */
		private static final String SELECTED_USER_ACCOUNT = "selectedUserAccount";
	
		public static W3SSelectOneContactDialogFragment getInstance(long chatId, String xmppUserAccount, String nickName){

			W3SSelectOneContactDialogFragment sendToDialogFragment = new W3SSelectOneContactDialogFragment();
			
			Bundle bundle = new Bundle();
			bundle.putString(SELECTED_USER_ACCOUNT, xmppUserAccount);
			bundle.putString("nickName", nickName);
			bundle.putLong("chatId", chatId);	
			sendToDialogFragment.setArguments(bundle);
			
			return sendToDialogFragment;
		}
	   	    
		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
			
			View.OnClickListener yesOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					W3SContactManager contactManager = W3SContactManager.getInstance(getActivity());
					String xmppUserAccount = getArguments().getString(SELECTED_USER_ACCOUNT);
					ContactVO contactVO =  contactManager.query(xmppUserAccount);	
					
					// Without a local contact record no card can be built, so the screen closes
					// without saving or sending anything.
					if(null == contactVO){
						
						dismiss();
						getActivity().finish();
					}else{
						MsgsDataHelper mMsgsHelper = new MsgsDataHelper(App.getInstance().getApplicationContext());		
						ChatsDataHelper chatsHelper = ChatsDataHelper.getInstance();
						
						long srcChatId = getArguments().getLong("chatId");
						Chat srcChat = chatsHelper.query(srcChatId);
						
						Msg msg = new Msg();
						setMsgValue(msg,srcChatId,srcChat,xmppUserAccount,contactVO);
						// Saved before sending, so a local record in SENDING state exists before
						// XmppImManager is called.
						mMsgsHelper.insert(msg);
						
						XmppImManager.getInstance(W3SSelectOneContactDialogFragment.this.getActivity()).realSendMessage(srcChat.toJson(), msg.toJson(), true);
						

						dismiss();
						getActivity().finish();
					}

				}
	        };        
	
	        return W3SUtility.getAlertDialogForSendDialog(this,getActivity(),W3SUtility.getViewForSendDialog(this,getActivity(),yesOnClickListener));
		}
		
		/**
		 * Fills a new outgoing message for chat. The id is the high 64 bits of a random UUID, the
		 * receiver is the chat's jid in account form, the sender is the logged-in XMPP user, and
		 * the send date is the current time in epoch milliseconds. VCARD_TO marks it as an
		 * outgoing card whose content is the PersonCard as JSON.
		 */
		private void setMsgValue(Msg msg, long chatId, Chat chat,String xmppUserAccount,ContactVO contactVO) {
			msg.setChatId(chatId);
			msg.setId(UUID.randomUUID().getMostSignificantBits());
			msg.setChatType(chat.getChatType());	
			msg.setReceiver(XmppUtil.format2Account(chat.getJid()));
			msg.setSendState(Msg.SendState.SENDING);
			msg.setSender(App.getInstance().getXmppUser().getAccount());
			msg.setSendDate(System.currentTimeMillis());
			
			msg.setContent(JsonUtils.parseObject2Json(createPersonCard(xmppUserAccount,contactVO)));	
			msg.setContentType(Msg.ContentType.VCARD_TO);
		}
		
		/**
		 * Copies only four things: the account, the full name, the primary and last department
		 * name, and the icon URL. These are all that the receiver gets in the card.
		 */
		private PersonCard createPersonCard(String xmppUserAccount,ContactVO contactVO){
			
			PersonCard personCard = new PersonCard();
			
			personCard.setAccount(xmppUserAccount);
			personCard.setName(W3SUtility.getFullName(contactVO));
			personCard.setDepartment(W3SUtility.getPrimaryAndLastDeptName(contactVO));
			personCard.setPhotoUrl(contactVO.getIconUrl());
				
			return personCard;
		}
		
		/**
		 * Holds the four values that are serialized into the card's JSON content by
		 * JsonUtils.parseObject2Json.
		 */
		class PersonCard{
			
			private String account;
		
			private String name;
			
			private String photoUrl;
			
		    private String department;
		    
		    public String getAccount() {
		        return account;
		    }

		    public void setAccount(String account) {
		        this.account = account;
		    }


		    public String getName() {
		        return name;
		    }

		    public void setName(String name) {
		        this.name = name;
		    }

		    public String getPhotoUrl() {
		        return photoUrl;
		    }

		    public void setPhotoUrl(String photoUrl) {
		        this.photoUrl = photoUrl;
		    }

		    public String getDepartment() {
		        return department;
		    }

		    public void setDepartment(String department) {
		        this.department = department;
		    }
		}

}
