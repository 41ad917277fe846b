/*
 * Turns the server reply to a subscribe or unsubscribe request for a pubsub item into a
 * PublicNumSubscriptionData and applies the local side effects. parseRequestResult reads the
 * status, then branches on the category id given at construction. Category 5 marks the item
 * subscribed, stores it, enables notices and fetches its menu over XMPP on a background thread.
 * Category 6 marks it unsubscribed, removes it and deletes its chat messages. A failed status
 * reports onFailed, and the callback must be set with setRequestCallBack before the reply is
 * parsed or no caller learns the outcome.
 */
package huawei.w3.pubsub.task;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.chat.dao.ChatManager;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.contact.manager.W3SPubsubManager;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.pubsub.vo.PublicNumSubscriptionData;
import huawei.w3.xmpp.action.XmppPubSubAction;
import huawei.w3.xmpp.core.exception.XmppException;
import huawei.w3.xmpp.entity.XmppCommand;

import org.json.JSONException;
import org.json.JSONObject;

public class W3PubSubscriptionTask extends W3AsyncTask<PublicNumSubscriptionData> {
    private final String LOG_TAG = W3PubSubscriptionTask.class.getName();
    private Context mContext;
    private XmppCommand xmppMenueCommand = null;
    private final String COMMOND_KEY_GETMENU = "#hx_getMenu";
    private W3SPubsubManager pubsubManager;
    /**
     * Holds the menu text between the XMPP reply and the save; it is set only when the reply has
     * content, so a reply without content leaves any earlier value in place.
     */
    private WelComeMsgVO wv = new WelComeMsgVO();
    private W3SPubsubVO xmppPubsubVo = null;
    private IW3SRequestCallBack requestCallBack;
    /**
     * Selects the branch in parseRequestResult: 5 subscribes and 6 unsubscribes; any other value
     * with a successful status changes nothing locally and only returns the data.
     */
    private int mCategeryId;

    public W3PubSubscriptionTask(Context context, W3SPubsubVO w3SPubsubVO, int categeryId, String url, IHttpErrorHandler errorHandler, Handler handler) {
        super(context, url, errorHandler, handler, 0);
        mContext = context;
        xmppPubsubVo = w3SPubsubVO;
        mCategeryId = categeryId;
    }

    @Override
    protected PublicNumSubscriptionData parseRequestResult(MPHttpResult result, JSONObject jsonData) {
        PublicNumSubscriptionData data = null;
        if (jsonData == null) {
            return null;
        }

        data = parsePublicNumberJson(jsonData.toString());
        boolean requestSuccess = data.isSuccess();
        pubsubManager = W3SPubsubManager.getInstance(mContext);
        // For 5 the item is flagged and stored before onSuccess, so the callback sees it
        // subscribed, while the menu fetch may still be running.
        if (requestSuccess && mCategeryId == 5) {
            startXmppService();
            if (requestCallBack != null) {
                requestCallBack.onSuccess(xmppPubsubVo);
            }
        }
        else if (requestSuccess && mCategeryId == 6) {
            // For 6 onSuccess runs before the item is flagged unsubscribed and removed, so the
            // callback still sees the earlier state.
            if (requestCallBack != null) {
                requestCallBack.onSuccess(xmppPubsubVo);
            }
            xmppPubsubVo.setIsSubscribed(false);
            pubsubManager.removeW3sPubsub(xmppPubsubVo);
            ChatManager.getInstance().updateDeleteAllMsg(xmppPubsubVo.getId());
        }
        else if (!requestSuccess) {
            if (requestCallBack != null) {
                requestCallBack.onFailed(xmppPubsubVo);
            }
        }

        return data;
    }

    private void startXmppService() {
        xmppPubsubVo.setIsSubscribed(true);
        xmppPubsubVo.setIsReceiveMessage(true);
        pubsubManager.addW3sPubsub(xmppPubsubVo);
        ChatManager.getInstance().setIsNotice(xmppPubsubVo.getId(), true);

        // The XMPP round trip runs on its own thread so parsing returns without waiting; an
        // XmppException is printed and the menu is not saved.
        new Thread(new Runnable() {

            @Override
            public void run() {
                xmppMenueCommand = new XmppCommand();
                String mNodeId = null;
                mNodeId = xmppPubsubVo.getId();
                try {
                    xmppMenueCommand.setNodeId(mNodeId);
                    xmppMenueCommand.setCode(COMMOND_KEY_GETMENU);

                    // The reply replaces the request object; a null reply or null content skips
                    // setMenueMsg.
                    xmppMenueCommand = XmppPubSubAction.getInstance().sendCommand(xmppMenueCommand);
                    if (null != xmppMenueCommand && null != xmppMenueCommand.getContent()) {
                        wv.setMenueMsg(xmppMenueCommand.getContent());
                    }
                    String jsonMenueMsg = wv.getMenueMsg();
                    if (null != jsonMenueMsg) {
                        saveMenueMessage(mNodeId, jsonMenueMsg);
                    }
                } catch (XmppException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    public class WelComeMsgVO {
        private String welcomeMsg;
        private String menueMsg;

        public String getWelcomeMsg() {
            return welcomeMsg;
        }

        public void setWelcomeMsg(String welcomeMsg) {
            this.welcomeMsg = welcomeMsg;
        }

        public String getMenueMsg() {
            return menueMsg;
        }

        public void setMenueMsg(String menueMsg) {
            this.menueMsg = menueMsg;
        }

    }

    private void saveMenueMessage(String nodeId, String content) {
        W3SPubsubManager.getInstance(mContext).updateW3sPubsubMenuText(nodeId, content);
    }

    /**
     * Success is true only when "status" equals "success"; a missing status yields an empty string
     * and so false. The optional "result" object supplies statusDesCn and errorCode, each empty
     * when absent. If "result" is not an object, the JSONException is logged and the success flag
     * already set is kept.
     */
    private PublicNumSubscriptionData parsePublicNumberJson(String data) {
        PublicNumSubscriptionData pData = new PublicNumSubscriptionData();
        try {
            JSONObject jsonObj = new JSONObject(data);
            String statuResult = jsonObj.optString("status");
            if ("success".equals(statuResult)) {
                pData.setSuccess(true);
            } else {
                pData.setSuccess(false);
            }
            if (jsonObj.has("result")) {
                JSONObject erroResultJson = jsonObj.getJSONObject("result");
                String errorDesc = erroResultJson.optString("statusDesCn");
                pData.setErrorDesc(errorDesc);
                String errorCode = erroResultJson.optString("errorCode");
                pData.setErrorCode(errorCode);
            }

        } catch (JSONException e) {
            LogTools.e(LOG_TAG, e.getMessage());
        }

        return pData;
    }

    public IW3SRequestCallBack getRequestCallBack() {
        return requestCallBack;
    }

    public void setRequestCallBack(IW3SRequestCallBack requestCallBack) {
        this.requestCallBack = requestCallBack;
    }

}
