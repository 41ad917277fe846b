/*
 * Pulls the offline messages of the public accounts the user follows over HTTP and stores the
 * newer ones as chat messages. getOfflineMsg reads the followed accounts and the stored last time,
 * builds request URLs from groups of node IDs, and queues GetOfflineMsgThread tasks on the thread
 * pool. Each task calls getResult, which records whether the response code was 200 and passes the
 * body to insertAllPublicNO. That method parses the JSON with parseResult, turns each message
 * newer than spLastTime into a PubsubMessage through getXmppMessage, adds it through ChatManager
 * and raises LAST_TIME_KEY with updateUpdateTime. spLastTime is written on the calling thread and
 * read by the pool tasks.
 */
package huawei.w3.pubsub.common;

import android.content.Context;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.chat.dao.ChatManager;
import huawei.w3.chat.vo.Chat;
import huawei.w3.chat.vo.Msg;
import huawei.w3.contact.manager.W3SPubsubManager;
import huawei.w3.contact.utils.SharedPreferencesUtils;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.utility.ThreadPoolManager;
import huawei.w3.xmpp.entity.XmppUser;
import huawei.w3.xmpp.entity.packet.messsage.PubsubMessage;
import huawei.w3.xmpp.entity.packet.messsage.XmppMessage;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 公共号拉升离线消息
 */
public class PublicNOUpdateOfflineMessage {

	private final String TAG = "PublicNOUpdateOfflineMessage";

	/**
	 * Created on the first call to getOfflineMsgInstance and reused after that.
	 */
	private static PublicNOUpdateOfflineMessage mOfflineMessageInstance;

	private Context context;

	/**
	 * Preferences key for the send time of the latest inserted offline message, stored as a
	 * decimal string; updateUpdateTime only ever raises it.
	 */
	private final String LAST_TIME_KEY = "LAST_TIME_KEY";
	/**
	 * 拉升离线消息时取更新时间的这个
	 */
	private String spLastTime;

	public SharedPreferencesUtils updateSP;

	/**
	 * Preferences key set to true after a 200 response and to false after any other code; it is
	 * left untouched when requestGet returns null.
	 */
	public final String GET_OFFLINEMSG_SUCCESS = "get_offlinemsg_success";

	/*登陆用户信息*/
	private XmppUser mSelfInfo;

	/**
	 * Private, so instances come only from getOfflineMsgInstance; it uses the application context
	 * rather than a caller's context.
	 */
	private PublicNOUpdateOfflineMessage() {
		context = App.getInstance().getApplicationContext();
		updateSP = SharedPreferencesUtils.getInstance(context);
	}

	public static PublicNOUpdateOfflineMessage getOfflineMsgInstance() {
		if (mOfflineMessageInstance == null) {
			mOfflineMessageInstance = new PublicNOUpdateOfflineMessage();
		}
		return mOfflineMessageInstance;
	}

	/**
	 * Requests offline messages for every followed public account, at most 5 node IDs per request.
	 * For example, 12 accounts give three requests with 5, 5 and 2 IDs. The requests run on the
	 * pool and post nothing to this thread, so its looper is quit before Looper.loop(), which
	 * returns once what is already due has run.
	 */
	public void getOfflineMsg() {
		mSelfInfo = App.getInstance().getXmppUser();
		String jid = XmppUtil.format2FullJid(mSelfInfo
				.getJid());
		List<W3SPubsubVO> lst = W3SPubsubManager.getInstance(context)
				.queryAll();
		//如果我所关注的公共号不存在，则不请求离线消息
		if (jid == null || lst == null || lst.size() == 0) {
			return;
		}

		String logtime = updateSP.getString(LAST_TIME_KEY);

		// With no stored time, the current time is used, so only messages whose CreateTime is
		// later than now pass insertAllPublicNO's filter.
		if(TextUtils.isEmpty(logtime)){
			logtime =  "" + System.currentTimeMillis();
		}

		// Shared with the pool tasks: a later call to getOfflineMsg overwrites it, even while
		// earlier requests are still running.
		spLastTime = logtime;

		// Looper.loop below needs a looper on this thread, so one is prepared if the thread has
		// none.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		int looperCount = 0;	//循环次数
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < lst.size(); i++) {
			String nodeId = lst.get(i).getId();
			buffer.append(nodeId);
			buffer.append(",");
			looperCount++;
			// When the count is not a multiple of 5, the group is sent only at the last ID. When
			// it is a multiple of 5, the group is sent at once, and the loop ends there if that ID
			// was the last. deleteCharAt returns the same buffer, so clearing buff also empties
			// buffer for the next group.
			if(looperCount % 5 != 0){	//每5个ID拼装
				if( i == lst.size()-1){	//最后一个ID时删除逗号
					StringBuffer buff = buffer.deleteCharAt(buffer.length()-1);
					requestOfflineMessage(jid, logtime, buff.toString());
					break;
				}
			}else{
				StringBuffer buff = buffer.deleteCharAt(buffer.length()-1);
				requestOfflineMessage(jid, logtime, buff.toString());
				buff.delete(0, buff.length());	//清空buff中的内容
			}
		}
		Looper.myLooper().quitSafely();
		Looper.loop();

	}

	private void requestOfflineMessage(String jid, String logtime, String nodeId){

		String requestUrl = PubSubUtil.getOfflineMessageUrl(context) + "jid=" + jid + "&logTime=" + logtime + "&nodeIdList=" + nodeId;
		Log.d(TAG, "http URL: " + requestUrl);
		
		GetOfflineMsgThread t = new GetOfflineMsgThread(requestUrl);
		ThreadPoolManager.getInstance().addTask(t);
	}

	protected void getResult(Context context, String url) {
		MPHttpResult httpResult = MPHttpRequest.requestGet(context, url,
				null, null);
		if (httpResult != null) {
			if (httpResult.getResponseCode() == 200) {
				updateSP.putBoolean(GET_OFFLINEMSG_SUCCESS, true);
				// A 200 response with an empty body still sets the success flag but inserts
				// nothing.
				if (!TextUtils.isEmpty(httpResult.getResult())) {
					insertAllPublicNO(httpResult.getResult());
				}
			} else {
				updateSP.putBoolean(GET_OFFLINEMSG_SUCCESS, false);
			}
		}
	}

	/**
	 * Expects a JSON array of objects with nodeId and pubsubItems, and makes one OffLineMsg per
	 * item. A payload is cut from its first "{" to its last "}" and parsed. CreateTime becomes the
	 * send date (0 if absent) and is also written back as "offlinetime". Example: payload
	 * x{"CreateTime":5}y gives content {"CreateTime":5,"offlinetime":5}.
	 */
	private List<OffLineMsg> parseResult(String result){
		Log.i(TAG, "###"+result+"###");
		List<OffLineMsg> msgList = new ArrayList<OffLineMsg>();
		JSONArray jsonArray = null;
		String nodeId = null;
		try {
			JSONArray JArray = new JSONArray(result);
			for (int i = 0; i < JArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) JArray.get(i);
				if(jsonObj != null){
					if(jsonObj.has("nodeId")){
						nodeId = jsonObj.getString("nodeId");
					}
					if(jsonObj.has("pubsubItems")){
						jsonArray = jsonObj.getJSONArray("pubsubItems");
					}
				}

				if(jsonArray != null){
					for (int k = 0; k < jsonArray.length(); k++) {
						OffLineMsg msg = new OffLineMsg();
						msg.setNodeId(nodeId);
						JSONObject jsonObject = (JSONObject)jsonArray.get(k);
						if(jsonObject.has("id")){
							String msgId = jsonObject.getString("id");
							msg.setMsgId(msgId);
						}
						if(jsonObject.has("payload")){
							String content = jsonObject.getString("payload");
							int indexStart = content.indexOf("{");
							int intdexEnd = content.lastIndexOf("}");
							// A payload with no "{" makes substring throw a runtime exception,
							// which is not caught here but by insertAllPublicNO.
							content = content.substring(indexStart, intdexEnd+1);

							JSONObject obj = new JSONObject(content);
							long createTime = obj.optLong("CreateTime");
							msg.setSendDate(createTime);

							obj.put("offlinetime", msg.getSendDate());
							msg.setContent(obj.toString());
						}
						msgList.add(msg);
					}
				}
			}
		} catch (JSONException e) {
			LogTools.e(TAG, e.getMessage());
		} 
		return msgList;
	}

	/**
	 * Compares every message with spLastTime as read when the requests were made, not with the
	 * times stored during this loop. After the loop, the key holds the latest time of any message
	 * inserted so far.
	 */
	private void insertAllPublicNO(String result){
		long tempSpLastTime = Long.valueOf(spLastTime);
		try{
			List<OffLineMsg> msgList = parseResult(result);
			// Messages are handled in the reverse of their order in the response.
			Collections.reverse(msgList);
			for(int i=0;i<msgList.size();i++){
				OffLineMsg m = msgList.get(i);
				long serviceSendTime = m.getSendDate();

				// The comparison is strict. Example: with spLastTime 1000 and messages at 1000 and
				// 1500, only the 1500 one is inserted, and 1500 is offered to updateUpdateTime.
				if(serviceSendTime > tempSpLastTime){
					XmppMessage message = getXmppMessage(m);
					ChatManager.getInstance().add(message);	//入库
					updateUpdateTime(""+serviceSendTime);
				}
			}
		}catch(Exception e){
			// Any exception ends the loop. Messages already added stay stored, and the stored time
			// already reflects them.
			LogTools.e(TAG, e);
		}
	}

	private PubsubMessage getXmppMessage(OffLineMsg m){
		PubsubMessage message = new PubsubMessage();
		message.setChatType(Chat.ChatType.PUBSUB);
		message.setNodeId(m.getNodeId());
		// Html.fromHtml turns the JSON content into plain text, dropping tags and decoding
		// entities, before it is stored.
		String content = Html.fromHtml(m.getContent()).toString();
		message.setContent(content);
		message.setId(m.getMsgId());
		message.setSendTime(new Date(m.getSendDate()));
		return message;
	}

	/**
	 * Keeps the latest time only: batches and ChatManager's queue store times in any order.
	 */
	public synchronized void updateUpdateTime(String timeString) {
		String stored = updateSP.getString(LAST_TIME_KEY);
		if (TextUtils.isEmpty(stored) || Long.valueOf(timeString) > Long.valueOf(stored)) {
			updateSP.putString(LAST_TIME_KEY, timeString);
		}
	}

	/**
	 * Used only as a task handed to ThreadPoolManager; run performs the request with the
	 * application context.
	 */
	class GetOfflineMsgThread extends Thread {

		String mUrl;

		GetOfflineMsgThread(String url) {
			mUrl = url;
		}

		@Override
		public void run() {
			getResult(context, mUrl);
		}
	}

	/**
	 * Holder for one parsed item: parseResult sets the node ID, message ID, send date and content.
	 */
	class OffLineMsg extends Msg {
		int versionStamp;
		String nodeId;
		String jid;
		String msgId;

		public int getVersionStamp() {
			return versionStamp;
		}

		public void setVersionStamp(int versionStamp) {
			this.versionStamp = versionStamp;
		}

		public String getNodeId() {
			return nodeId;
		}

		public void setNodeId(String nodeId) {
			this.nodeId = nodeId;
		}

		public String getJid() {
			return jid;
		}

		public void setJid(String jid) {
			this.jid = jid;
		}

		public String getMsgId() {
			return msgId;
		}

		public void setMsgId(String msgId) {
			this.msgId = msgId;
		}
	}
}
