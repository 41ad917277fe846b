/*
 * Static helpers for the subscription-account features: they build service URLs, turn stored chat
 * messages into PublicNoMsg entities, launch share, forward, playback and app screens, and derive
 * email and collection payloads. Message content travels as JSON text: msgToPublicNoMsg adds the
 * row's content type and local id to the stored content before parsing it. The parsed entity keeps
 * the final JSON as serverData, which getServerMsgId, getEmailShareMsgData and getCollectionData
 * read back later. Read state is written into the stored content as a "loadState" key through
 * MsgsDataHelper, matched either by local id or by the server MsgId inside serverData. Every URL
 * builder appends a fixed servlet path to the proxy from W3SUtility and picks a service name from
 * the debug mode.
 */
package huawei.w3.pubsub.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.huawei.idesk.sdk.IDeskService;
import com.huawei.idesk.sdk.fsm.IFileViewUtil;
import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.PackageUtils;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import huawei.w3.R;
import huawei.w3.chat.dao.MsgsDataHelper;
import huawei.w3.chat.vo.Msg;
import huawei.w3.contact.manager.W3SPubsubManager;
import huawei.w3.contact.ui.W3SSendToActivity;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.localapp.collections.AppType;
import huawei.w3.localapp.collections.Collection;
import huawei.w3.localapp.collections.CollectionType;
import huawei.w3.meapstore.biz.AppManager;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.pubsub.task.MediaPlayUrlAsyncTask;
import huawei.w3.pubsub.vo.PublicNoMsg;
import huawei.w3.utility.W3SUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PubSubUtil {
    /**
     * Source app name that setPubsubSrc writes into the "src" object.
     */
    private static final String HX = "HX";
    /**
     * Log tag used by the LogTools calls in this class.
     */
    private static final String TAG = "PubSubUtil";
    /**
     * Key names of the "src" object that setPubsubSrc builds.
     */
    private static final String SRC_APP_NAME = "srcAppName";
    private static final String SRC_CATE_ID = "srcCateId";
    private static final String SRC_CATE_NAME = "srcCateName";
    private static final String SRC_CATE_URL = "srcCateUrl";

    /**
     * Always returns the same fixed user type; nothing is read from the device or the account.
     */
    public static String getUserType() {
        return "intranet";
    }

    /**
     * Maps the device locale's language to the three-letter codes used here: "zh" gives "chn" and
     * "en" gives "eng". Every other language also gives "chn", so a French locale ("fr") yields
     * "chn". The comparison ignores case.
     */
    public static String getLocalLanguage(Context ctx) {
        String language = "";
        Configuration con = ctx.getResources().getConfiguration();
        Locale loc = con.locale;
        language = loc.getLanguage();
        if (language.equalsIgnoreCase("zh")) {
            language = "chn";
        }
        else if (language.equalsIgnoreCase("en")) {
            language = "eng";
        }
        else {
            language = "chn";
        }

        return language;
    }

    /**
     * Opens the file at path only when the office package named below is installed, passing this
     * app's package name to the file viewer. A missing viewer, any exception from the open call
     * and a missing package each show a long toast. The first two use a string resolved by name
     * through CR; the missing-package case uses a resource from R.
     */
    public static void openDocFromLocal(Context mContext, String path) {
        boolean haspack = PackageUtils.isPackageIntalled(mContext, "com.kingsoft.moffice_pro_hw");
        if (haspack) {
            IFileViewUtil fileViewUtil = IDeskService.iDeskFileViewUtil();
            try {
                if (null != fileViewUtil) {
                    fileViewUtil.openEncryptedFileInWPS(mContext, path, mContext.getApplicationInfo().packageName);
                }
                else {

                    Toast.makeText(
                            mContext,
                            mContext.getString(CR.getStringsId(mContext,
                                    "mjet_document_open_file_failure")), Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e) {
                Toast.makeText(mContext,
                        mContext.getString(CR.getStringsId(mContext, "mjet_document_open_file_failure")),
                        Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(mContext, mContext.getString(R.string.pubsub_open_file_failure), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Launches the app with this id when the local app store holds it; otherwise it shows a
     * warning dialog with a single OK button that dismisses it. The context must implement
     * IDialogContext, because the cast for the dialog factory throws ClassCastException otherwise.
     * If the store reports the id but selectAppInfo returns null, nothing happens.
     */
    public static void openThirdApp(Context context, String appid) {
        AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
        if (appInfoStore.containsAppInfo(context, appid, false)) {
            AppInfo appInfo = appInfoStore.selectAppInfo(context, appid);
            if (appInfo != null) {
                AppManager.FireApp(context, appInfo, null);
            }
        }
        else {
            IDialog dialog = ((IDialogContext)context).getDialogFactory().createMJetDialog(context);
            dialog.setTitleText(context.getString(CR.getStringsId(context, "alert_dialog_title_warn_error")));
            dialog.setBottomVisibility(View.VISIBLE);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setBodyText(context.getString(CR.getStringsId(context, "collection_uninstall_tips")));
            dialog.setMiddleButton(context.getString(CR.getStringsId(context, "alert_dialog_ok")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });
            dialog.show();
        }
    }
    
    /**
     * Turns the query of appid into intent extras and starts an activity for a fixed custom-scheme
     * data URI. The parameters are parsed by parseUri, so "x?APPID=5&USERCODE=u1" gives extras
     * APPID=5 and USERCODE=u1. Any exception while starting, such as no activity handling the URI,
     * falls back to openThirdApp with a fixed id, so the store lookup there decides between
     * launching and the warning dialog.
     */
    public static void openOutApp(Context context,String appid){
        try{
            HashMap<String,String> hashMap = parseUri(appid);
            Intent intent = new Intent();
            intent.setData(Uri.parse("openhw3ms://launcher.example/values"));
            Set<String> keys = hashMap.keySet();
            for(String key : keys){
                intent.putExtra(key, hashMap.get(key));
            }
            context.startActivity(intent);
        }catch(Exception e){
            openThirdApp(context, "NoAppForTips");
        }
    }

    /**
     * Builds the search-list URL as proxy + servlet path + "?service=" + name + "&" + resource
     * path, with the resource path appended as a bare segment rather than a key=value pair. Debug
     * mode 11 selects the service name with the "_uat" suffix; modes 12, 13 and every other value
     * select the plain name.
     */
    public static String getSearchPubSubListUrl(Context context) {
        String searchPubSubUrl = "";
        int intDebugMode = Commons.getDebugMode(context);
        String proxy = W3SUtility.getProxy(context);
        switch (intDebugMode) {
        case 11:
            searchPubSubUrl = proxy + "/m/Service/MEAPRESTServlet?service=hxplatform_uat" + "&"
            + "services/customer/clientServiceNoService/find";
            break;
        case 12:
            searchPubSubUrl = proxy + "/m/Service/MEAPRESTServlet?service=hxplatform" + "&"
            + "services/customer/clientServiceNoService/find";
            break;
        case 13:
            searchPubSubUrl = proxy + "/m/Service/MEAPRESTServlet?service=hxplatform" + "&"
            + "services/customer/clientServiceNoService/find";
            break;
        default:
            searchPubSubUrl = proxy + "/m/Service/MEAPRESTServlet?service=hxplatform" + "&"
            + "services/customer/clientServiceNoService/find";
            break;
        }
        return searchPubSubUrl;
    }

    /**
     * Builds the history-message URL. Every branch yields the same string, so the debug mode does
     * not change the result. The URL ends in '?' so that callers can append their query parameters
     * directly.
     */
    public static String getHistoryMessageUrl(Context context) {
        String historyMessageUrl = "";
        int intDebugMode = Commons.getDebugMode(context);
        String proxy = W3SUtility.getProxy(context);
        switch (intDebugMode) {
        case 11:
            historyMessageUrl = proxy + "/m/Service/MEAPRESTServlet?service=mchat_service" +
        		            "&" + "rest/pubsub/node/pubsubItem?";
            break;
        case 12:
            historyMessageUrl = proxy + "/m/Service/MEAPRESTServlet?service=mchat_service" +
        		            "&" + "rest/pubsub/node/pubsubItem?";
            break;
        case 13:
            historyMessageUrl = proxy + "/m/Service/MEAPRESTServlet?service=mchat_service" +
                        "&" + "rest/pubsub/node/pubsubItem?";
            break;
        default:
            historyMessageUrl = proxy + "/m/Service/MEAPRESTServlet?service=mchat_service" +
                        "&" + "rest/pubsub/node/pubsubItem?";
            break;
        }
        return historyMessageUrl;
    }
    
    /**
     * get offline publish message url
     * @param context
     */
    public static String getOfflineMessageUrl(Context context){
        String offlineMsgUrl = "";
        int intDebugMode = Commons.getDebugMode(context);
        String proxy = W3SUtility.getProxy(context);
        switch (intDebugMode) {
        case 11: 
            offlineMsgUrl = proxy + "/m/Service/MEAPRESTServlet?service=mchat_service" 
                    + "&" + "rest/pubsub/node/getOfflinePubsubItems?";
            break;
        case 12: 
            offlineMsgUrl = proxy + "/m/Service/MEAPRESTServlet?service=mchat_service" 
                    + "&" + "rest/pubsub/node/getOfflinePubsubItems?";
            break;
        case 13: 
            offlineMsgUrl = proxy + "/m/Service/MEAPRESTServlet?service=mchat_service" 
                    + "&" + "rest/pubsub/node/getOfflinePubsubItems?";
            break;
        default:
            offlineMsgUrl = proxy + "/m/Service/MEAPRESTServlet?service=mchat_service" 
                    + "&" + "rest/pubsub/node/getOfflinePubsubItems?";
            break;
        }
        return offlineMsgUrl;
    }

    /**
     * Subscribe URL. As in getSearchPubSubListUrl, only debug mode 11 switches to the "_uat"
     * service name.
     */
    public static String getPubSubUrl(Context context) {
        String pubSubUrl = "";
        int intDebugMode = Commons.getDebugMode(context);
        String proxy = W3SUtility.getProxy(context);
        switch (intDebugMode) {
        case 11:
            pubSubUrl = proxy + "/m/Service/MEAPRESTServlet?service=hxplatform_uat" + "&"
            + "services/customer/clientServiceNoService/addSubscribes";
            break;
        case 12:
            pubSubUrl = proxy + "/m/Service/MEAPRESTServlet?service=hxplatform" + "&"
            + "services/customer/clientServiceNoService/addSubscribes";
            break;
        case 13:
            pubSubUrl = proxy + "/m/Service/MEAPRESTServlet?service=hxplatform" + "&"
            + "services/customer/clientServiceNoService/addSubscribes";
            break;
        default:
            pubSubUrl = proxy + "/m/Service/MEAPRESTServlet?service=hxplatform" + "&"
            + "services/customer/clientServiceNoService/addSubscribes";
            break;
        }
        return pubSubUrl;
    }

    /**
     * Cancel-subscription URL. Only debug mode 11 switches to the "_uat" service name; all other
     * modes use the plain one.
     */
    public static String getPubCacelSubUrl(Context context) {
        String pubCacelSubUrl = "";
        int intDebugMode = Commons.getDebugMode(context);
        String proxy = W3SUtility.getProxy(context);
        switch (intDebugMode) {
        case 11:
            pubCacelSubUrl = proxy + "/m/Service/MEAPRESTServlet?service=hxplatform_uat" + "&"
            + "services/customer/clientServiceNoService/cancelSubscribes";
            break;
        case 12:
            pubCacelSubUrl = proxy + "/m/Service/MEAPRESTServlet?service=hxplatform" + "&"
            + "services/customer/clientServiceNoService/cancelSubscribes";
            break;
        case 13:
            pubCacelSubUrl = proxy + "/m/Service/MEAPRESTServlet?service=hxplatform" + "&"
            + "services/customer/clientServiceNoService/cancelSubscribes";
            break;
        default:
            pubCacelSubUrl = proxy + "/m/Service/MEAPRESTServlet?service=hxplatform" + "&"
            + "services/customer/clientServiceNoService/cancelSubscribes";
            break;
        }
        return pubCacelSubUrl;
    }

    /**
     * Check if you have the right to open this News
     * 
     * @param context
     * @return
     */
    public static String getNewsPermissionUrl(Context context) {
        String newsPermissionUrl = "";
        int intDebugMode = Commons.getDebugMode(context);
        String proxy = W3SUtility.getProxy(context);
        switch (intDebugMode) {
        case 11:
            newsPermissionUrl = proxy + "/m/Service/MEAPRESTServlet?service=hxplatform" + "&"
                    + "services/customer/clientServiceNoService/valiAuth";
            break;
        case 12:
            newsPermissionUrl = proxy + "/m/Service/MEAPRESTServlet?service=hxplatform" + "&"
                    + "services/customer/clientServiceNoService/valiAuth";
            break;
        case 13:
            newsPermissionUrl = proxy + "/m/Service/MEAPRESTServlet?service=hxplatform" + "&"
                    + "services/customer/clientServiceNoService/valiAuth";
            break;
        default:
            newsPermissionUrl = proxy + "/m/Service/MEAPRESTServlet?service=hxplatform" + "&"
                    + "services/customer/clientServiceNoService/valiAuth";
            break;
        }
        return newsPermissionUrl;
    }

    /**
     * get comments summary url.
     * 
     * @param context
     * @param docId
     * @return
     */
    public static String getSummaryUrl(Context context, String docId) {
        String url = "";
        int intDebugMode = Commons.getDebugMode(context);
        String proxy = W3SUtility.getProxy(context);
        switch (intDebugMode) {
        case 11:
            url = proxy + "/m/Service/MEAPRESTServlet?service=w3-uniportal-comment" + "&"
                    + "rest/comments/" + docId + "/summary";
            break;
        case 12:
            url = proxy + "/m/Service/MEAPRESTServlet?service=w3-uniportal-comment" + "&"
                    + "rest/comments/" + docId + "/summary";
            break;
        case 13:
            url = proxy + "/m/Service/MEAPRESTServlet?service=w3-uniportal-comment" + "&"
                    + "rest/comments/" + docId + "/summary";
            break;

        default:
            url = proxy + "/m/Service/MEAPRESTServlet?service=w3-uniportal-comment" + "&"
                    + "rest/comments/" + docId + "/summary";
            break;
        }
        return url;
    }

    /**
     * Appends docId directly after "rest/likes/" with no encoding. The debug mode does not affect
     * the result.
     */
    public static String getPraiseUrl(Context context, String docId) {
        String url = "";
        int intDebugMode = Commons.getDebugMode(context);
        String proxy = W3SUtility.getProxy(context);
        switch (intDebugMode) {
        case 11:
            url = proxy + "/m/Service/MEAPRESTServlet?service=w3-uniportal-comment" + "&"
                    + "rest/likes/" + docId;
            break;
        case 12:
            url = proxy + "/m/Service/MEAPRESTServlet?service=w3-uniportal-comment" + "&"
                    + "rest/likes/" + docId;
            break;
        case 13:
            url = proxy + "/m/Service/MEAPRESTServlet?service=w3-uniportal-comment" + "&"
                    + "rest/likes/" + docId;
            break;
  
        default:
            url = proxy + "/m/Service/MEAPRESTServlet?service=w3-uniportal-comment" + "&"
                    + "rest/likes/" + docId;
            break;
        }
        return url;
    }

    /**
     * Builds the comments URL for the given id through a StringBuilder; a null id is appended as
     * "null". All branches are identical.
     */
    public static String getAddPubsubCommentUrl(Context context, String md5DocId) {
        StringBuilder url = new StringBuilder();
        int intDebugMode = Commons.getDebugMode(context);
        final String proxy = W3SUtility.getProxy(context);
        switch (intDebugMode) {
        case 11:
            url.append(proxy).append("/m/Service/MEAPRESTServlet?service=w3-uniportal-comment")
            .append("&").append("rest/comments/").append(md5DocId);
            break;

        case 12:
            url.append(proxy).append("/m/Service/MEAPRESTServlet?service=w3-uniportal-comment")
            .append("&").append("rest/comments/").append(md5DocId);
            break;
        case 13:
            url.append(proxy).append("/m/Service/MEAPRESTServlet?service=w3-uniportal-comment")
            .append("&").append("rest/comments/").append(md5DocId);
            break;
  
        default:
            url.append(proxy).append("/m/Service/MEAPRESTServlet?service=w3-uniportal-comment")
            .append("&").append("rest/comments/").append(md5DocId);
            break;
        }
        return url.toString();
    }

    /**
     * Produces exactly the string getAddPubsubCommentUrl produces for the same id, whatever the
     * debug mode.
     */
    public static String getSearchPubsubCommentUrl(Context context, String md5DocId) {
        StringBuilder commentUrl = new StringBuilder();
        int intDebugMode = Commons.getDebugMode(context);
        final String proxy = W3SUtility.getProxy(context);
        switch (intDebugMode) {
        case 11:
            commentUrl.append(proxy).append("/m/Service/MEAPRESTServlet?service=w3-uniportal-comment")
            .append("&").append("rest/comments/").append(md5DocId);
            break;
        case 12:
            commentUrl.append(proxy).append("/m/Service/MEAPRESTServlet?service=w3-uniportal-comment")
            .append("&").append("rest/comments/").append(md5DocId);
            break;
        case 13:
            commentUrl.append(proxy).append("/m/Service/MEAPRESTServlet?service=w3-uniportal-comment")
            .append("&").append("rest/comments/").append(md5DocId);
            break;
  
        default:
            commentUrl.append(proxy).append("/m/Service/MEAPRESTServlet?service=w3-uniportal-comment")
            .append("&").append("rest/comments/").append(md5DocId);
            break;
        }

        return commentUrl.toString();
    }

    
    /**
     * shared
     * @param context
     * @param msgID
     * @param index
     */
    public static void shared(Context context, String msgID, int index, String countData) {
        Intent intent = new Intent(context, W3SSendToActivity.class);
        if (msgID != null) {
            intent.putExtra("msgId", Long.parseLong(msgID));
            intent.putExtra("isNotFromLocalMsg", false);
            intent.putExtra("pubsubMoreNewsIndex", index);
            intent.putExtra("statices data", countData);
        }
        context.startActivity(intent);
    }
    
    /**
     * Same as the overload above but without the news index extra, for messages shared as a whole.
     */
    public static void shared(Context context, String msgID, String countData) {
        Intent intent = new Intent(context, W3SSendToActivity.class);
        if (msgID != null) {
            intent.putExtra("msgId", Long.parseLong(msgID));
            intent.putExtra("isNotFromLocalMsg", false);
            intent.putExtra("statices data", countData);
        }
        context.startActivity(intent);
    }
    
    /**
     * Forwards a subscription account as a card message. The card JSON is passed as
     * "forwardParams" with the PUB_CARD_TO content type. A null node id shows a short toast and
     * starts nothing.
     */
    public static void shardVCard(Context context, String nodeIDor,W3SPubsubVO mSearchPubsubVO) {
        if (nodeIDor != null) {
            Intent intent = new Intent(context, W3SSendToActivity.class);
            String nodeID = nodeIDor;
            JSONObject pubshNO = getPushNOJSONObject(nodeID,context,mSearchPubsubVO);
            if (pubshNO != null) {
                intent.putExtra("isNotFromLocalMsg", true);
                intent.putExtra("forwardParams", pubshNO.toString());
                intent.putExtra("destContentType", Msg.ContentType.PUB_CARD_TO.name());
                context.startActivity(intent);
            }
            else {
                Toast.makeText(context, "pubshNO is unavailable.", Toast.LENGTH_SHORT).show();
            }
        }
        else {
            Toast.makeText(context, "nodeID is unavailable.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Looks up the account in the local store first and falls back to the caller's VO only when
     * that lookup returns null. The method returns an empty object, not null, when both are null.
     * It also returns whatever keys were already set if a put fails.
     */
    private static JSONObject getPushNOJSONObject(String nodeID,Context context,W3SPubsubVO mSearchPubsubVO) {
        W3SPubsubVO pubsubVO = W3SPubsubManager.getInstance(context).getW3sPubsubVoFromLocal(nodeID);
        if(pubsubVO == null){
            pubsubVO = mSearchPubsubVO;
        }
        JSONObject pubsubInfos = new JSONObject();
        if(pubsubVO != null){
	        try {
	            pubsubInfos.put("MsgType", "card"); // publish card
	            pubsubInfos.put("TemplateType", "1"); // stand card
	            pubsubInfos.put("LayoutType", "1"); // default layoutType
	            pubsubInfos.put("CardType", "serviceNO");
	            pubsubInfos.put("Key", pubsubVO.getId()); //key
	            pubsubInfos.put("Title", pubsubVO.getName()); //Title
	            pubsubInfos.put("Description", pubsubVO.getDescription()); //Description
	            pubsubInfos.put("PicUrl", pubsubVO.getIconUrl()); //PicUrl
	        }
	        catch (JSONException e) {
	            e.printStackTrace();
	        }
        }
        return pubsubInfos;
    }

    /**
     * Convert the real-time messages and local cache to map object.
     * 
     * @param message
     * @return
     */
    public static PublicNoMsg msgToPublicNoMsg(Msg message){
        // Returns null for a null message, null content or content that is not a JSON object.
        // Before parsing, the row's content type and local id are added under "contentType" and
        // "id". parser then uses "id" as the message id for non-history messages.
        PublicNoMsg msg = null;
        if(message != null) {
            String content = message.getContent();
            if(content != null) {
                try {
                    JSONObject msgJsonObject = new JSONObject(content);
                    msgJsonObject.put("contentType", message.getContentType());
                    msgJsonObject.put("id", message.getId());
                    msg = PubSubUtil.parser(msgJsonObject);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return msg;
    }

    /**
     * Copies known keys into a new PublicNoMsg. Missing keys leave fields unset, except history,
     * which always gets a value. Any exception is caught at the end and the partly filled entity
     * is still returned, without serverData. This includes a non-numeric timestamp, a news item
     * without an "item" object, or no MsgType when "docName" is present.
     */
    private static PublicNoMsg  parser(JSONObject jsonObj) {
        if(jsonObj == null) {
            return null;
        }
        String suffixName ="";
        PublicNoMsg entity = new PublicNoMsg();
        try {
            if(jsonObj.has("Format")) {
                // Read first so that both "Title" and "docName" can append it as a file extension.
                suffixName = jsonObj.getString("Format");
                entity.setSuffixName(suffixName);
            }
            if(jsonObj.has("Url")) {
                String  url = jsonObj.getString("Url");
                // Stored URLs are percent-encoded; they are decoded as UTF-8 before use.
                url = URLDecoder.decode(url, "utf-8");
                entity.setUrl(url);
            }
            if(jsonObj.has("docId")) {
                entity.setDocId(jsonObj.getString("docId"));
            }
            if(jsonObj.has("loadState")) {
                entity.setLoadState(jsonObj.getString("loadState"));
            }
            if(jsonObj.has("Title")) {
                String fileName = jsonObj.getString("Title");
                // A blank Format leaves the title as is; Title "report" with Format "pdf" gives
                // "report.pdf".
                if(suffixName.trim().length()>0){
                    fileName = fileName + "." + suffixName;
                }
                entity.setFileName(fileName);
            }
            if(jsonObj.has("PicUrl")) {
                String picUrl = jsonObj.getString("PicUrl");
                picUrl = URLDecoder.decode(picUrl, "utf-8");
                entity.setPicUrl(picUrl);
            }
            if(jsonObj.has("sendState")){
                String sendState = jsonObj.getString("sendState");
                entity.setSendState(sendState);
            }
            if(jsonObj.has("messagesType")){
                String messagesType = jsonObj.getString("messagesType");
                // Only the exact value "history", after trimming, marks a history message; any
                // other value or a missing key means a live message.
                if((messagesType != null) && ("history".equals(messagesType.trim()))){
                    entity.setHistory(true);
                }else{ 
                    entity.setHistory(false);
                }
            }else {
                entity.setHistory(false);
            }
            String msgId;
            // History messages take their id from the server "MsgId" key; live ones take the local
            // row id that msgToPublicNoMsg put under "id".
            if(entity.isHistory()) {
                if(jsonObj.has("MsgId")){
                    msgId = jsonObj.getString("MsgId");
                    entity.setMsgId(msgId);
                }
            }else {
                if(jsonObj.has("id")){
                    msgId = jsonObj.getString("id");
                    entity.setMsgId(msgId);
                }
            }
            if(jsonObj.has("time")) {
                String time = jsonObj.getString("time");
                // "time" holds epoch milliseconds as text. The raw value is kept as source time,
                // and a short form without the year is built in the default time zone for display.
                if(time!=null && time.trim().length()>0){
                    entity.setSourceTime(time);
                    Date date = new Date(Long.parseLong(time));
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
                    time = format.format(date);
                    entity.setTime(time);
                }
                // This is checked only when "time" exists. When present, the offline time replaces
                // the display time but not the source time.
                if(jsonObj.has("offlinetime")) {
                    time = jsonObj.getString("offlinetime");
                    Date date = new Date(Long.parseLong(time));
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
                    time = format.format(date);
                    entity.setTime(time);
                }
            }if(jsonObj.has("CreateTime")) {
                String createTime = jsonObj.getString("CreateTime");
                Date date = new Date(Long.parseLong(createTime));
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                createTime = format.format(date);
                entity.setCreateTime(createTime);
            }
            if(jsonObj.has("Length")) {
                String length = jsonObj.getString("Length");
                entity.setLength(length);
            }
            if(jsonObj.has("MediaUrl")) {
                String mediaUrl = jsonObj.getString("MediaUrl");//audio or video
                mediaUrl = URLDecoder.decode(mediaUrl, "utf-8");
                entity.setMediaUrl(mediaUrl);
            }
            if(jsonObj.has("MsgType")) {
                String msgType = jsonObj.getString("MsgType");
                entity.setMsgType(msgType);
            }
            // For file messages the document name replaces any file name taken from "Title", with
            // the same extension rule. getMsgType must already be set here, because a null type
            // throws and ends parsing.
            if(jsonObj.has("docName") && entity.getMsgType().equals("file")) {
                String fileName = jsonObj.getString("docName");
                if(suffixName.trim().length()>0)
                fileName = fileName + "." + suffixName;
                entity.setFileName(fileName);
            }
            if(jsonObj.has("contentType")){
                String contentType = jsonObj.getString("contentType");
                entity.setContentType(contentType);
            }
            if(jsonObj.has("Content")){
                String text = jsonObj.getString("Content");
                // Entities are unescaped only when &lt; or &gt; occurs, and &nbsp; only in that
                // case. For example, "a&lt;b&nbsp;c" becomes "a<b c", while "x&nbsp;y" alone is
                // kept as is.
                if(text.contains("&gt;") || text.contains("&lt;")){
                    text = text.replaceAll("&lt;", "<").trim();
                    text = text.replaceAll("&gt;", ">").trim();
                    if(text.contains("&nbsp;")){
                        text = text.replaceAll("&nbsp;"," ").trim();
                    }
                }
                // Text that is blank after trimming is not stored, so getText stays unset for it.
                if(text.trim().length() > 0) {
                    entity.setText(text.trim());
                }
            }if(jsonObj.has("HxBizCode")){
                String hxBizCode = jsonObj.getString("HxBizCode");
                entity.setHxBizCode(hxBizCode);
            }if(jsonObj.has("TemplateType")) {
                String templateType = jsonObj.getString("TemplateType");
                entity.setTemplateType(templateType);
            }if(jsonObj.has("LayoutType")){
                String layoutType= jsonObj.getString("LayoutType");
                entity.setLayoutType(layoutType);
            }if(jsonObj.has("ArticleCount")){
                int articleCount= jsonObj.getInt("ArticleCount");//news
                entity.setArticleCount(articleCount);
            }if(jsonObj.has("Articles")){
                String articles = jsonObj.getString("Articles");//news
                if(articles != null) {
                    JSONArray jsonArray = new JSONArray(articles);
                    List<PublicNoMsg.News> newsList = new ArrayList<PublicNoMsg.News>();
                    newsList.clear();
                    for(int k=0;k<jsonArray.length();k++) {
                        // News is an inner class, so each item is created from this entity.
                        PublicNoMsg.News newsEntity = entity.new News();  
                        JSONObject object =(JSONObject) jsonArray.get(k);
                        if(object.has("itemId")) {
                            String newsId = object.getString("itemId");
                            newsEntity.setNewsId(newsId);
                        }
                        JSONObject objectItem = object.getJSONObject("item");
                        if( objectItem.has("Title")) {
                            String title = objectItem.getString("Title");
                            newsEntity.setNewsTitle(title);
                        }if(objectItem.has("isComment")) {
                            String isComment =objectItem.getString("isComment");
                            newsEntity.setIsComment(isComment);
                        } if(objectItem.has("Description")) {
                            String description =objectItem.getString("Description");
                            newsEntity.setDescription(description);
                        }if(objectItem.has("PicUrl")) {
                            String newsPicUrl =objectItem.getString("PicUrl");
                            newsPicUrl = URLDecoder.decode(newsPicUrl, "utf-8");
                            newsEntity.setNewsPicUrl(newsPicUrl);
                        }if(objectItem.has("PicLink")) {
                            String url =objectItem.getString("PicLink");
                            url = URLDecoder.decode(url, "utf-8");
                            newsEntity.setHref(url);
                        }
                        newsList.add(newsEntity);
                    }
                    entity.setNewsList(newsList);
                }
            }
            // For history messages these two keys are removed, because org.json drops a key when
            // given null. The serverData then keeps only the server's own fields. This also
            // changes the caller's jsonObj.
            if(entity.isHistory()) {
                jsonObj.put("contentType", null);
                jsonObj.put("messagesType", null);
            }
            entity.setServerData(jsonObj.toString());                
        }catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }
    

    /**
     * Returns the raw, still-encoded "PicUrl" value. It returns null when the key is missing or
     * the text is not a JSON object.
     */
    public static String getPicPath(String jsonStr) {
        try{
            JSONObject obj = new JSONObject(jsonStr);
            if(obj.has("PicUrl")) {
                return obj.getString("PicUrl");
            }
        }
        catch(JSONException e){
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Maps a file extension to the drawable for an available document. The match is exact and
     * case-sensitive against the SUFFIX constants. Any suffix not listed, including null, returns
     * 0, so callers must treat 0 as no icon.
     */
    public static int getLightPicResourceId(String suffix){
        int lightPicRId = 0;
        if(PubSubConstants.SUFFIX.doc.toString().equals(suffix)  ||
                PubSubConstants.SUFFIX.docx.toString().equals(suffix)) {
            lightPicRId = R.drawable.pub_sub_chat_document_word_ok;
        }
        else if(PubSubConstants.SUFFIX.txt.toString().equals(suffix)) {
            lightPicRId = R.drawable.pub_sub_chat_document_txt_ok;
        }
        else if(PubSubConstants.SUFFIX.xls.toString().equals(suffix) ||
               PubSubConstants.SUFFIX.xlsx.toString().equals(suffix)) {
            lightPicRId = R.drawable.pub_sub_chat_document_excel_ok;
        }
        else if(PubSubConstants.SUFFIX.ppt.toString().equals(suffix) ||
               PubSubConstants.SUFFIX.pptx.toString().equals(suffix)) {  
            lightPicRId = R.drawable.pub_sub_chat_document_ppt_ok;
        }
        return lightPicRId;
    }
    
    /**
     * Same lookup for the unavailable-state drawables. It has its own list of matched suffixes and
     * returns 0 for anything else.
     */
    public static int getGrayPicResourceId(String suffix){
        int grayPicRId = 0;
        if(PubSubConstants.SUFFIX.doc.toString().equals(suffix)  ||
                PubSubConstants.SUFFIX.docx.toString().equals(suffix)) {
            grayPicRId = R.drawable.pub_sub_chat_document_word_no;
        }
        else if(PubSubConstants.SUFFIX.txt.toString().equals(suffix)) {
            grayPicRId = R.drawable.pub_sub_chat_document_txt_no;
        }
        else if(PubSubConstants.SUFFIX.xlsx.toString().equals(suffix)) {
            grayPicRId = R.drawable.pub_sub_chat_document_excel_no;
        }
        else if(PubSubConstants.SUFFIX.ppt.toString().equals(suffix) ||
                PubSubConstants.SUFFIX.pptx.toString().equals(suffix)) {  
            grayPicRId = R.drawable.pub_sub_chat_document_ppt_no;
        }
        return grayPicRId;
    }

    /**
     * Marks the message read before checking the URL, so the flag is saved even when playback
     * cannot start. The view's tag must be the media URL as a String, or the cast throws.
     */
    public static void playMedia(PublicNoMsg entity, View view, Context context) {
        MsgsDataHelper msgsHelper = new MsgsDataHelper(context);
        //update database "isReaded" flag
        PubSubUtil.saveReadStateToDatabase(entity, "isReaded", msgsHelper);
        String mediaServerUrl = (String) view.getTag();
        if(mediaServerUrl == null) {
            Toast.makeText(context, "mediaUrl is null ....", Toast.LENGTH_SHORT).show();
        }
        else {
            play(context,mediaServerUrl);
        }
    }
    
    /**
     * Starts an async task that resolves and plays the media URL. The context must be an
     * MPFragmentActivity, because its HTTP error handler is passed to the task. The request
     * carries a UTF-8 HTML content-type header.
     */
    public static void play(Context context,String mediaServerUrl){
        MediaPlayUrlAsyncTask mediaPlayURLTask = new MediaPlayUrlAsyncTask(context, mediaServerUrl,
                ((MPFragmentActivity)context).getHttpErrorHandler(), null, 1);
        mediaPlayURLTask.showDefaultProgress(12);
        HashMap<String, String> properties = new HashMap<String, String>();
        properties.put("Content-Type", "text/html;charset=utf-8");
        mediaPlayURLTask.setProperties(properties);
        mediaPlayURLTask.execute();
    }

    /**
     * Writes readMarker as "loadState" into the stored JSON content of the row whose local id is
     * the entity's msgId. That id must parse as a long. The method returns null when no row
     * exists. When content is null or not valid JSON, the row is returned unchanged and not
     * updated.
     */
    public static Msg saveReadStateToDatabase(PublicNoMsg entity,
            String readMarker, MsgsDataHelper msgsHelper) {
        Msg msg = msgsHelper.queryMsgById(Long.parseLong(entity.getMsgId()));
        if (msg == null) {
            return null;
        }
        
        String content = msg.getContent();
        if (content != null) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                jsonObject.put("loadState", readMarker);
                msg.setContent(jsonObject.toString());
                msgsHelper.update(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }
    
    /**
     * update pubmsg which have the same msg_Id,eg: voice,voice,vcard
     * @param chatMsgEntityList
     * @param msgId
     * @param readMarker
     * @param msgsHelper
     */
    public static void saveSameMsgReadStateToDatabase(List<PublicNoMsg> chatMsgEntityList,
            String msgId, String readMarker, MsgsDataHelper msgsHelper) {
        // Does nothing for a null or empty list.
        if (null == chatMsgEntityList || chatMsgEntityList.size() < 1) {
            return;
        }
        for (PublicNoMsg pubMsg : chatMsgEntityList) {
            // Matches on the server MsgId kept in serverData, not on the local id. Several local
            // rows holding the same server message each get the new loadState.
            if (getServerMsgId(pubMsg).equals(msgId)) {
                Msg msg = msgsHelper.queryMsgById(Long.parseLong(pubMsg.getMsgId()));
                if (msg != null) {
                    String content = msg.getContent();
                    if (TextUtils.isEmpty(content)) {
                        continue;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        jsonObject.put("loadState", readMarker);
                        msg.setContent(jsonObject.toString());
                        msgsHelper.update(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    
    /**
     * get msgId from ServerData
     * @param msg
     * @return
     */
    public static String getServerMsgId(PublicNoMsg msg) {
        // Uses optString, so a serverData without "MsgId" gives "". Unparseable serverData also
        // gives "".
        String serverData = msg.getServerData();
        JSONObject serverDataJson;
        try {
            serverDataJson = new JSONObject(serverData);
            if(!TextUtils.isEmpty(serverData)) {
                return serverDataJson.optString("MsgId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * set item which specify itemIndex to serverData
     * @param jsonObject
     * @param itemIndex
     */
    public static void setNewArticlesForMoreNews(JSONObject jsonObject, int itemIndex) {
        // An index of -1 means no article was chosen, so the object is left as it is.
        if (-1 == itemIndex) {
            LogTools.d(TAG, "itemIndex is -1");
            return;
        }
        
        JSONArray sourceArticles = jsonObject.optJSONArray("Articles");
        if (null == sourceArticles) {
            LogTools.d(TAG, "sourceArticles is null");
            return;
        }
        try {
            // The element is fetched before "Articles" is removed. An out-of-range index therefore
            // throws here and leaves the original array in place. For example, Articles [a, b, c]
            // with index 1 becomes [b].
            JSONObject sourceArticle = (JSONObject)sourceArticles.get(itemIndex);
            jsonObject.remove("Articles");
            JSONArray newArticles = new JSONArray();
            newArticles.put(sourceArticle);
            jsonObject.put("Articles", newArticles);//set array element to Articles for forward
        } catch (JSONException e) {
            LogTools.d(TAG, e);
        }
    }
    
    /**
     * Clears the menu text first, so it is cleared even if the stored JSON fails to parse. Putting
     * null removes the "menu" key from the JSON before it is saved back to the VO.
     */
    public static void removeMenuFromPubsubVo(W3SPubsubVO pubsubVO) {
        if (pubsubVO != null) {
            try {
                pubsubVO.setMenuText(null);//clean menu_str
                String data = pubsubVO.getJson();//clean menu
                JSONObject json = new JSONObject(data);
                json.put("menu", null);
                pubsubVO.setJson(json.toString());
            } catch (JSONException e) {
                LogTools.d(TAG, e);
            }
        }
    }
    
    /**
     * Replaces any existing "src" entry in data with the source app name and the account's id and
     * name, plus an empty URL. pubsubVO must not be null. A failed put is logged and can leave
     * "src" unset.
     */
    public static void setPubsubSrc(JSONObject data, W3SPubsubVO pubsubVO) {
        try {
            JSONObject src = new JSONObject();
            src.put(SRC_APP_NAME, HX);
            src.put(SRC_CATE_ID, pubsubVO.getId());
            src.put(SRC_CATE_NAME, pubsubVO.getName());
            src.put(SRC_CATE_URL, "");
            data.put("src", src);
        } catch (JSONException e) {
            LogTools.e(TAG, e);
        }
    }
    
    /**
     * Opens the send screen for content that is not a stored message, using prebuilt JSON and the
     * destination content type chosen by the caller.
     */
    public static void goToSendActivity(Context context, String jsonData, String destContentType, String statisticData) {
        Intent intent = new Intent(context, W3SSendToActivity.class);
        intent.putExtra("isNotFromLocalMsg", true);
        intent.putExtra("forwardParams", jsonData);
        intent.putExtra("destContentType", destContentType);
        intent.putExtra("statices data", statisticData);
        context.startActivity(intent);
    }
    
    /**
     * Opens the send screen in email-share mode for a media message. The type code is 996 only for
     * MsgType "audio"; every other type, video included, gets 999. getMsgType must not be null, or
     * equals throws.
     */
    public static void sharedVedioAudio(Context context, PublicNoMsg publicMsg, W3SPubsubVO pubsubVo) {
        Intent intent = new Intent(context, W3SSendToActivity.class);
        intent.putExtra("isNotFromLocalMsg", false);
        // email share
        intent.putExtra("is share by email", true);
        intent.putExtra("pub message url", publicMsg.getMediaUrl());
        intent.putExtra("pub message title", publicMsg.getFileName());
        // share type: 996 for audio, 999 for video
        if (publicMsg.getMsgType().equals("audio")) {
            intent.putExtra("email share type", 996);
        } else {
            intent.putExtra("email share type", 999);
        }
        intent.putExtra("email share msg from",getPubNameForEmail(pubsubVo));
        intent.putExtra("email share msg data", getEmailShareMsgData(publicMsg));
        context.startActivity(intent);

    }
    
    /**
     * Builds the email payload from the entity's name, picture and media URL. The description
     * comes from "desc" in serverData. All puts follow the parse, so unparseable serverData gives
     * "{}".
     */
    private static String getEmailShareMsgData(PublicNoMsg publicMsg) {
        if(publicMsg == null) {
            return "";
        }
        String title = publicMsg.getFileName();
        String imagePath = publicMsg.getPicUrl();
        String link = publicMsg.getMediaUrl();
        String type ;
        if (publicMsg.getMsgType().equals("audio")) {
            type = "pub_audio";
        } else {
           type = "pub_video";
        }
        JSONObject json = new JSONObject();
        String serverData = publicMsg.getServerData();
        String des;
        try {
            JSONObject serverDataJson = new JSONObject(serverData);
            des = serverDataJson.optString("desc");
            json.put("title", title);
            json.put("des", des);
            json.put("imagePath", imagePath);
            json.put("link", link);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * get the news list email data
     * @param jsonServerData
     * @param itemIndex
     * @return
     */
    public static String getNewsEmailData(String jsonServerData, int itemIndex) {
        // Reads one article from the "Articles" array in the server data. An index at or past the
        // array length falls back to the first article; with two articles, index 5 uses article 0.
        // A negative index, an empty array or a bad payload throws inside the try, is ignored, and
        // yields a payload whose fields are empty strings and whose type is "pub_news".
        String title = "";
        String des = "";
        String imagePath = "";
        String link = "";
        try {
            JSONObject jsonServerDataObject = new JSONObject(jsonServerData);
            JSONArray ja = jsonServerDataObject.getJSONArray("Articles");
            JSONObject Articles;
            if(ja.length() > itemIndex){
                Articles = ja.getJSONObject(itemIndex);
            }else{
                Articles = ja.getJSONObject(0);
            }
            JSONObject item = Articles.getJSONObject("item");
            if (item != null) {
                title = item.optString("Title");
                des = item.optString("Description");
                // The link is taken from PicLink and the image from PicUrl, both percent-decoded
                // as UTF-8.
                link = URLDecoder.decode(item.optString("PicLink"), "utf-8");
                imagePath = URLDecoder.decode(item.optString("PicUrl"), "utf-8");
            }
        } catch (Exception e) {
        }
        final String type = "pub_news";
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("des", des);
            json.put("imagePath", imagePath);
            json.put("link", link);
            json.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Returns an empty map for null, for text with no '?', and when '?' is the first character,
     * since index must be above 0. Pieces without '=' are skipped, and a repeated key keeps its
     * last value. Values are not URL-decoded. The split uses every '=', so "k=a=b" stores "a" for
     * k.
     */
    private static HashMap<String,String> parseUri(String uri){
        HashMap<String,String> map = new HashMap<String,String>();
        if(uri != null){
            // query parameters after '?', e.g. APPID=...&USERCODE=...
            int index = uri.indexOf("?");
            if( index > 0){
                uri = uri.substring(index + 1);
                String[] array = uri.split("&");
                for(String str : array){
                    if(str.contains("=")){
                        String[] s = str.split("=", -1);
                        map.put(s[0], s[1]);
                    }
                }
            }
        }
        return map;
    }
    
    /**
     * convert the url to String
     * @param imageUrl
     * @return
     */
    public static String getDecodeNewsUrl(String imageUrl) {
        // Returns null for null or empty input.
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        try {
            // Decoding runs before the entity replacement, so an encoded "%26amp%3B" also ends up
            // as "&"; "a%3Fx%3D1%26amp%3By%3D2" becomes "a?x=1&y=2". URLDecoder throws
            // IllegalArgumentException on a malformed % escape, and only
            // UnsupportedEncodingException is caught here.
            imageUrl = URLDecoder.decode(imageUrl, "utf-8");
            imageUrl = imageUrl.replace("&amp;", "&");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return imageUrl;
    }
    
    /**
     * build collection data for a publish message
     * 
     * @param searchPubsubVO
     * @param publicNoMsg
     * @param newsIndex
     * @return
     */
    public static Collection getCollectionData(W3SPubsubVO searchPubsubVO, PublicNoMsg publicNoMsg, int newsIndex) {
        Collection collection = new Collection();
        collection.setAppId(searchPubsubVO.getId());// pubid
        collection.setAppName(searchPubsubVO.getName());// pubname
        collection.setAppIconUrl(searchPubsubVO.getIconUrl());// pub icon
        collection.setAppType(AppType.PUBLISH);// publish message
        CollectionType type = null;
        if ("image".equals(publicNoMsg.getMsgType())) {
            type = CollectionType.PICTURE;
        } else if ("text".equals(publicNoMsg.getMsgType())) {
            type = CollectionType.TEXT;
        } else if ("news".equals(publicNoMsg.getMsgType())) {
            type = CollectionType.NEWS;
        } else if ("file".equals(publicNoMsg.getMsgType())) {
            type = CollectionType.DOCUMENT;
            collection.setLink(publicNoMsg.getDocId());
        } else if ("video".equals(publicNoMsg.getMsgType())) {
            type = CollectionType.VIDEO;
        } else if ("audio".equals(publicNoMsg.getMsgType())) {
            type = CollectionType.AUDIO;
        }
        collection.setType(type);
        collection.setTitle(publicNoMsg.getText());
        collection.setIconUrl(publicNoMsg.getPicUrl());// message icon
        if ("file".equals(publicNoMsg.getMsgType())) {
            collection.setLink(publicNoMsg.getDocId());// download document info
            collection.setTitle(publicNoMsg.getFileName());
        } else {
            collection.setLink(publicNoMsg.getPicUrl());
        }
        collection.setXmppId(publicNoMsg.getMsgId());// set publish key(String)
        collection.setFormat(publicNoMsg.getSuffixName());// set file type
        collection.setSourceContent(publicNoMsg.getServerData());
        // A non-negative newsIndex selects one article. The news list must then be non-null and
        // hold that index, or get throws. The article's link, title and picture replace the
        // message's. With msgId "123" and news id "7", the xmpp id becomes "123_7".
        if (newsIndex >= 0) {
            PublicNoMsg.News news = publicNoMsg.getNewsList().get(newsIndex);
            if (news != null) {
                collection.setLink(news.getHref());
                collection.setTitle(news.getNewsTitle());
                collection.setIconUrl(news.getNewsPicUrl());
                if (news.getNewsId() != null) {
                    collection.setXmppId(publicNoMsg.getMsgId() + "_" + news.getNewsId());
                }
            }
        }
         
        return collection;
    }
    
    public static String getPubNameForEmail(W3SPubsubVO pubsub) {
        // Gives "" for a null account, so the email extra is never null from this path.
        return (pubsub == null) ? "" : pubsub.getName();
    }
}
