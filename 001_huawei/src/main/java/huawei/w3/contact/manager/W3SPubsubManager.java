/*
 * Stores pubsub nodes as PUBSUB-typed rows keyed by node id, in an info table and an assist table.
 * Records come from three sources: an HTTP version-compare request in checkInfo, an XMPP node
 * lookup in getW3sPubsubVoFromXmpp, and callers through insert, synInsert and addW3sPubsub. insert
 * and synInsert set the subscribed flag to true, removeW3sPubsub sets it to false before deleting,
 * and checkInfo writes info rows only. updateW3sPubsubMenuText reads the local copy first, falls
 * back to XMPP, and then updates the record.
 */
package huawei.w3.contact.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.contact.manager.table.ContactsDbInfo;
import huawei.w3.contact.task.UpdatePubSubByVersion;
import huawei.w3.contact.utils.W3SVoConvertor;
import huawei.w3.contact.vo.VoType;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.xmpp.action.XmppPubSubAction;
import huawei.w3.xmpp.core.exception.XmppException;
import huawei.w3.xmpp.entity.XmppNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class W3SPubsubManager extends BaseDataManager<W3SPubsubVO> {

    private static W3SPubsubManager pubsubManager;

    private W3SPubsubManager(Context context) {
        super(context);
    }

    /**
     * The context argument is ignored, and the singleton is built from the application's context.
     */
    public synchronized static W3SPubsubManager getInstance(Context context) {
        if (pubsubManager == null) {
            pubsubManager = new W3SPubsubManager(App.getInstance().getApplicationContext());
        }
        return pubsubManager;
    }

    public void checkInfo(String id) {
        // The node is requested only when no info row exists for the id. Each parsed record is
        // written through insertInfo, so no assist row is added, and a JSON error is only logged.
        boolean is = isInfoExist(id);
        if(!is) {
            String requestParams = UpdatePubSubByVersion.getSingleRequestParams(id);
            MPHttpResult result = MPHttpRequest.requestPost(getContext(), UpdatePubSubByVersion.getCompareVersionUrl(getContext()), requestParams, null, null, 0);
            if(result != null) {
                try {
                    String res = result.getResult();
                    if(!TextUtils.isEmpty(res)) {
                        List<W3SPubsubVO> pubsubs = UpdatePubSubByVersion.parseUpdateListResult(res);
                        if(!pubsubs.isEmpty()) {
                            for(W3SPubsubVO pVo : pubsubs) {
                                LogTools.i(TAG, "no pubsub info request     " + pVo.toJson());
                                insertInfo(pVo);
                            }
                        }
                    }
                } catch (JSONException e) {
                    LogTools.e(TAG, e);
                }
            }
        }
    }

    public List<W3SPubsubVO> queryAll() {
        return super.getList(W3SPubsubVO.class, super.query());
    }

    public W3SPubsubVO query(String id) {
        return super.query(W3SPubsubVO.class, id);
    }

    @Override
    public void insert(W3SPubsubVO data) {
        // Every record inserted through this method is marked as subscribed.
        data.setIsSubscribed(true);
        super.insert(data);
    }

    public synchronized void synInsert(List<W3SPubsubVO> sources) {
        // A null or empty list does nothing.
        if (sources != null && !sources.isEmpty()) {
            int size = sources.size();
            ContentValues[] infoValuse = new ContentValues[size];
            for (int i = 0; i < size; i++) {
                W3SPubsubVO pubsubVO = sources.get(i);
                pubsubVO.setIsSubscribed(true);
                infoValuse[i] = getContentValues(pubsubVO);
                // Assist rows are inserted one by one, and only where missing. All info rows go in
                // one bulk insert after the loop, and the UI is notified once at the end.
                boolean exist = isAssistExist(pubsubVO);
                if (!exist) {
                    ContentValues assitValues = getAssistContentValues(pubsubVO);
                    contactAssistHelper.insert(assitValues);
                }
            }
            contactHelper.bulkInsert(infoValuse);
            notifyUIChange();
        }
    }

    public W3SPubsubVO getW3sPubsubVoFromLocal(String nodeId) {
        // An empty id returns null without touching the database.
        return TextUtils.isEmpty(nodeId) ? null : super.query(W3SPubsubVO.class, nodeId);
    }

    public W3SPubsubVO getW3sPubsubVoFromXmpp(String nodeId) {
        if (!TextUtils.isEmpty(nodeId)) {

            try {
                // A fetched node that converts is stored with super.insert, which skips the
                // subscribed flag set by this class's insert; an XmppException returns null.
                XmppNode xmppNode = XmppPubSubAction.getInstance().getNodeDetail(nodeId);
                W3SPubsubVO pubsubVO = W3SVoConvertor.getInstance(getContext()).convert2PubsubVO(xmppNode);
                if (pubsubVO != null) {
                    super.insert(pubsubVO);
                }
                return pubsubVO;
            } catch (XmppException e) {
                LogTools.e(e);
                return null;
            }
        } else {
            return null;
        }
    }

    public void addW3sPubsub(W3SPubsubVO pubsubVO) {
        // This uses super.insert, so the subscribed flag stays as the caller set it.
        super.insert(pubsubVO);
    }

    public void removeW3sPubsub(W3SPubsubVO pubsubVO) {
        // The info row is rewritten with the flag cleared before the delete by id.
        pubsubVO.setIsSubscribed(false);
        insertInfo(pubsubVO);
        super.delete(pubsubVO.getId());
    }

    public void updateW3sPubsubMenuText(String nodId, String text) {
        W3SPubsubVO pubsubVo = getW3sPubsubVoFromLocal(nodId);

        // The method falls back to XMPP, which also stores the fetched node locally; if both
        // lookups give null, the text is dropped.
        if (pubsubVo == null) {
            pubsubVo = getW3sPubsubVoFromXmpp(nodId);
        }

        if (pubsubVo != null) {
            pubsubVo.setMenuText(text);
            super.update(pubsubVo);
        }
    }

    @Override
    protected ContentValues getContentValues(W3SPubsubVO data) {
        ContentValues infoValuse = new ContentValues();
        data.setVoType(getType());
        infoValuse.put("w3account", data.getId());
        infoValuse.put(ContactsDbInfo.getJson(), data.toJson());
        infoValuse.put(ContactsDbInfo.getNickName(), data.getName());
        List<String> strs = new ArrayList<String>();
        // photoUrl holds a one-element JSON array containing the icon URL.
        strs.add(data.getIconUrl());
        JSONArray array = new JSONArray(strs);
        infoValuse.put("photoUrl", array.toString());
        infoValuse.put("letterIndex", data.getLetterIndex());
        infoValuse.put(ContactsDbInfo.getNameSpelling(), data.getNameSpelling());
        infoValuse.put("allSpelling", data.getAllSpelling());
        fillContentValues(infoValuse, data);
        return infoValuse;
    }

    public boolean isSubscribed(String nodeId) {
        if (TextUtils.isEmpty(nodeId))
            return false;
        // A node counts as subscribed when a PUBSUB-typed row with this id exists in the contacts
        // view; an empty id gives false.
        Boolean flag = contactViewHelper.isExist(nodeId, getType());
        return flag;
    }

    @Override
    protected VoType getType() {
        return VoType.PUBSUB;
    }

    @Override
    protected String getKey(W3SPubsubVO data) {
        // The node id is the key and is written as w3account.
        return data.getId();
    }
}
