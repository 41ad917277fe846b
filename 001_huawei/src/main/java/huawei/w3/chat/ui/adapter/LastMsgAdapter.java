package huawei.w3.chat.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.LastMsgVO;
import huawei.w3.utility.FaceConversionUtil;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.Utils;
import huawei.w3.widget.MultipleImageView;
import huawei.w3.xmpp.entity.room.RoomEvent;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LastMsgAdapter extends CursorAdapter {
	
	private Context mContext;
	
	static class ViewHolder{
		TextView vipTv;
		MultipleImageView icon;
		TextView unReadNum;
		TextView nameTv;
		TextView timeTv;
		TextView contentTv;
		LinearLayout ll;
		String url;
	}
	
	public LastMsgAdapter(Context context) {
		super(context, null, false);
		mContext = context;
	}

	@Override
	public LastMsgVO getItem(int position) {
		mCursor.moveToPosition(position);
		LastMsgVO vo = LastMsgVO.fromCursor(mCursor);
		return vo;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder holder = (ViewHolder) view.getTag();
		LastMsgVO lastMsgVO = LastMsgVO.fromCursor(cursor);
		//背景颜色
		setTopBg(holder.ll, lastMsgVO.isTop());
		//显示名称
		String displayName = getDisplayName(lastMsgVO);
		holder.nameTv.setText(displayName);
		String photoUrl = getIconUrl(lastMsgVO);
		int defaultId = 0;
		String content = RLUtility.checkStr(lastMsgVO.getContent());
		switch(lastMsgVO.getChatType()){
		case SINGLE:
			defaultId = R.drawable.contact_list_default_bg;
			content = adpteLuanguage(lastMsgVO, content);
			holder.contentTv.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, content));
			break;
		case PUBSUB:
			defaultId = R.drawable.pubsub_pic_nomal;
			if(isJson(content)){
				try {
					JSONObject json = new JSONObject(content);
					content = json.optString("eventType");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			content = adpteLuanguage(lastMsgVO, content);
			holder.contentTv.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, content));
			break;
		case MULTI:
			defaultId = R.drawable.contact_group_default_bg;
			if(XmppUtil.isDefaultRoomName(lastMsgVO.getW3account(), lastMsgVO.getNickName())){
				holder.nameTv.setText(App.getAppContext().getResources().getString(R.string.chat_multi_unrename));
			}else{
				holder.nameTv.setText(lastMsgVO.getNickName());
			}
			if(isJson(content)){
				RoomEvent event = RoomEvent.fromJson(content);
				if(event != null){
					holder.contentTv.setText(event.getMessage());
				}
			}else{
				content = adpteLuanguage(lastMsgVO, content);
				holder.contentTv.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, content));
			}
			break;
		}
		
		//显示头像
		if(TextUtils.isEmpty(holder.url) || !holder.url.equals(photoUrl)){
			holder.url = photoUrl;
			Utils.setImageViewUrl(photoUrl, holder.icon, defaultId);
		}
		setUnReadNum(holder, lastMsgVO);
		
		setTime(holder, lastMsgVO);
	}

	/**
	 * 设置未读消息数
	 */
	private void setUnReadNum(ViewHolder holder, LastMsgVO lastMsgVO) {
		if(TextUtils.isEmpty(lastMsgVO.getUnreadNumStr())){
			holder.unReadNum.setVisibility(View.GONE);
		}else{
			if(lastMsgVO.getChatType() == Chat.ChatType.SINGLE){
				holder.unReadNum.setVisibility(View.VISIBLE);
				holder.unReadNum.setText(lastMsgVO.getUnreadNumStr());
				holder.unReadNum.setBackgroundResource(R.drawable.tmp_new_count);
			}else{
				holder.unReadNum.setVisibility(View.VISIBLE);
				holder.unReadNum.setText("");
				holder.unReadNum.setBackgroundResource(R.drawable.tmp_new_msg);
			}
		}
	}

	private void setTime(ViewHolder holder, LastMsgVO lastMsgVO) {
		if(App.getInstance().isChinese()){
			holder.timeTv.setText(lastMsgVO.getTimeCHStr()+"");
		}else{
			holder.timeTv.setText(lastMsgVO.getTimeStr());
		}
	}

	private String getDisplayName(LastMsgVO lastMsgVO) {
		String displayName = lastMsgVO.getNickName();
		if(TextUtils.isEmpty(displayName)){
			displayName = lastMsgVO.getW3account();
		}
		return displayName;
	}

	private String getIconUrl(LastMsgVO lastMsgVO) {
		String iconUrl = "";
		List<String> photoUrls = lastMsgVO.getPhotoUrl();
		if(photoUrls != null && !photoUrls.isEmpty()){
			iconUrl = photoUrls.get(0).trim();
		}
		return iconUrl;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.chat_list_lv_item, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.ll = (LinearLayout) view.findViewById(R.id.chat_list_item_ll);
		holder.icon = (MultipleImageView) view.findViewById(R.id.chat_list_icon);
		holder.unReadNum = (TextView) view.findViewById(R.id.chat_list_red_point);
		holder.nameTv = (TextView) view.findViewById(R.id.chat_list_name);
		holder.timeTv = (TextView) view.findViewById(R.id.chat_list_time);
		holder.contentTv = (TextView) view.findViewById(R.id.chat_list_content);
		holder.vipTv = (TextView) view.findViewById(R.id.chat_list_vip);
		view.setTag(holder);
		return view;
	}
	
	// 置顶背景变色
	private void setTopBg(LinearLayout l,Boolean isTop){
		if(isTop){
			l.setBackgroundColor(0xFFE2F5FA);
		}else{
			l.setBackgroundResource(R.drawable.w3s_list_selector);
		}
	}
	
	//国际化去匹配手机系统语言
	private String adpteLuanguage(LastMsgVO chat, String content) {
		if ("BLACKLISTED".equals(content)) {
			content = String.format(mContext.getString(R.string.pub_sub_server_add_blacklist), chat.getNickName());
		} else if ("UNSUBSCRIBED".equals(content)) {
			content = String.format(mContext.getString(R.string.pub_sub_server_cancelled_follow), chat.getNickName());
		} else if ("SUBSCRIBED".equals(content)) {
			content = String.format(mContext.getString(R.string.pub_sub_server_follow), chat.getNickName());
		} else {
			String image = "[图片]";
			if (content.endsWith(image)) {
				int l = content.lastIndexOf(image);
				content = content.substring(0, l);
				content = content.concat(mContext.getResources().getString(R.string.chat_list_message_image));
			} else {
				image = "[Image]";
				if (content.endsWith(image)) {
					int l = content.lastIndexOf(image);
					content = content.substring(0, l);
					content = content.concat(mContext.getResources().getString(R.string.chat_list_message_image));
				} else {
					String audio = "[语音]";
					if (content.endsWith(audio)) {
						int l = content.lastIndexOf(audio);
						content = content.substring(0, l);
						content = content.concat(mContext.getResources().getString(R.string.chat_list_message_audio));
					} else {
						audio = "[Audio]";
						if (content.endsWith(audio)) {
							int l = content.lastIndexOf(audio);
							content = content.substring(0, l);
							content = content.concat(mContext.getResources().getString(R.string.chat_list_message_audio));
						} else {
							String video = "[视频]";
							if (content.endsWith(video)) {
								int l = content.lastIndexOf(video);
								content = content.substring(0, l);
								content = content.concat(mContext.getResources()
										.getString(R.string.chat_list_message_video));
							} else {
								video = "[Video]";
								if (content.endsWith(video)) {
									int l = content.lastIndexOf(video);
									content = content.substring(0, l);
									content = content.concat(mContext.getResources()
											.getString(R.string.chat_list_message_video));
								} else {
									String document = "[文档]";
									if (content.endsWith(document)) {
										int l = content.lastIndexOf(document);
										content = content.substring(0, l);
										content = content.concat(mContext.getResources().getString(
												R.string.chat_list_message_document));
									} else {
										document = "[Document]";
										if (content.endsWith(document)) {
											int l = content.lastIndexOf(document);
											content = content.substring(0, l);
											content = content.concat(mContext.getResources().getString(
													R.string.chat_list_message_document));
										} else {
											String news = "[资讯]";
											if (content.endsWith(news)) {
												int l = content.lastIndexOf(news);
												content = content.substring(0, l);
												content = content.concat(mContext.getResources().getString(
														R.string.chat_list_message_news));
											} else {
												news = "[News]";
												if (content.endsWith(news)) {
													int l = content.lastIndexOf(news);
													content = content.substring(0, l);
													content = content.concat(mContext.getResources().getString(
															R.string.chat_list_message_news));
												} else {
													String vcard = "[名片]";
													if (content.endsWith(vcard)) {
														int l = content.lastIndexOf(vcard);
														content = content.substring(0, l);
														content = content.concat(mContext.getResources().getString(
																R.string.chat_list_message_name_card));
													} else {
														vcard = "[Name Card]";
														if (content.endsWith(vcard)) {
															int l = content.lastIndexOf(vcard);
															content = content.substring(0, l);
															content = content.concat(mContext.getResources().getString(
																	R.string.chat_list_message_name_card));
														} else {
															String richNews = "[统一资讯]";
															if (content.endsWith(richNews)) {
																int l = content.lastIndexOf(richNews);
																content = content.substring(0, l);
																content = content.concat(mContext.getResources()
																		.getString(R.string.chat_list_message_richnews));
															} else {
																richNews = "[Uniform news]";
																if (content.endsWith(richNews)) {
																	int l = content.lastIndexOf(richNews);
																	content = content.substring(0, l);
																	content = content.concat(mContext.getResources()
																			.getString(R.string.chat_list_message_richnews));
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return content;
	}
	
	/**
	 * 判断是否为正确的JSON字符串
	 */
    private boolean isJson(String info){
    	boolean canJson = false;
    	if(!TextUtils.isEmpty(info)){
    		try{
    			new JSONObject(info);
    			canJson = true;
    		}catch(JSONException e){
    			canJson = false;
    		}
    	}
    	return canJson;
    }
}
