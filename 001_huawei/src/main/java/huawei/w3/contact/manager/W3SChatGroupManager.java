/*
 * Stores chat groups in the local contacts database as GROUP-typed rows keyed by jid, and reads a
 * group's members back as contact records. Each group is written to an info table through
 * getContentValues and to an assist table through getAssistContentValues. bulkInsert writes info
 * rows before assist rows, and bulkInsertInfo first copies the stored owner and member lists onto
 * each incoming group. checkInfo fetches a group over HTTP only when it is neither joined nor
 * locally marked dismissed, kicked or quit. getRoomMemberCursorLoader and queryVoAndMermbers both
 * build a "w3account in (...)" selection from a group's owners and members.
 */
package huawei.w3.contact.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.chat.task.roomTask.RequestRoomInfoTask;
import huawei.w3.contact.manager.dao.W3sContactHelper;
import huawei.w3.contact.manager.table.ContactsAssistDbInfo;
import huawei.w3.contact.manager.table.ContactsDbInfo;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.VoType;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.utility.Utils;
import huawei.w3.xmpp.entity.XmppUser;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class W3SChatGroupManager extends BaseDataManager<W3SChatGroupVO> {

    private static W3SChatGroupManager chatGroupManager;

    /**
     * The first caller's context is kept for the life of the singleton, and later calls return the
     * same instance whatever context they pass.
     */
    public synchronized static W3SChatGroupManager getInstance(Context context) {
        if (chatGroupManager == null) {
            chatGroupManager = new W3SChatGroupManager(context);
        }
        return chatGroupManager;
    }

    private W3SChatGroupManager(Context context) {
        super(context);
    }

    public List<W3SChatGroupVO> queryAll() {
        return getList(W3SChatGroupVO.class, super.query());
    }

    @Override
    public synchronized void bulkInsert(List<W3SChatGroupVO> datas) {
        // Info rows are written before assist rows, so bulkInsertInfo can still see the stored
        // member lists before anything is replaced.
        bulkInsertInfo(datas);
        bulkInsertAssitWithDelete(datas);
    }

    /**
     * @param roomJid roomJid
     * @param content 查询内容
     * @param joinWho true-不查群主自己，false-查询群主
     */
    public CursorLoader getRoomMemberCursorLoader(String roomJid, String content, boolean joinWho) {
        // Owners are listed before members, and the loader sorts by letterIndex and then by name
        // spelling, both ascending.
        W3SChatGroupVO chatGroupVO = query(roomJid);
        String mySelf = App.getInstance().getXmppUser().getAccount();
        List<XmppUser> menbers = chatGroupVO.getMenbers();
        List<XmppUser> owners = chatGroupVO.getOwners();
        List<XmppUser> sourcesData = new ArrayList<>();
        sourcesData.addAll(owners);
        sourcesData.addAll(menbers);

        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("w3account").append(" in (");
        List<String> argList = new ArrayList<>();
        for(XmppUser u : sourcesData){
            String account = u.getAccount();
            // When joinWho is true, the current user's account is left out, compared without
            // regard to case.
            if(joinWho && mySelf.equalsIgnoreCase(account))
                continue;
            strBuffer.append("?").append(" ,");
            argList.add(account);
        }
        // Each placeholder ends in " ,", so the last comma becomes ")"; with no accounts the
        // buffer still ends in "(" and only gets ")". Example: accounts a and b give "w3account in
        // (? ,? ) and <spelling> like ?", with args a, b and "%content%".
        int index = strBuffer.length() ;
        if (strBuffer.charAt(index - 1) == '(') {
            strBuffer.append(")");
        } else {
            strBuffer.replace(index-1, index, ")");
        }
        strBuffer.append(" and ").append(ContactsDbInfo.getNameSpelling()).append(" like ?");
        argList.add("%" + content + "%");
        // There is one arg per account plus the trailing like pattern, matching the
        // placeholder count.
        String[] args = argList.toArray(new String[argList.size()]);
        return contactHelper.getCursorLoader(strBuffer.toString(), args, "letterIndex asc, " + ContactsDbInfo.getNameSpelling() + " asc");
    }

    public W3SChatGroupVO query(String account) {
        return super.query(W3SChatGroupVO.class, account);
    }

    public void checkInfo(String jid) {
        // The request runs only for a group that is not joined and not locally invalid. The GET
        // result is parsed, given this jid and inserted, and a JSON error is only logged.
        if(!isJoin(jid) && !isRoomInvalid(jid)) {
            String w3account = XmppUtil.format2Account(jid);
            MPHttpResult mpResult =  MPHttpRequest.requestGet(getContext(), RequestRoomInfoTask.getRoomInfoUrl(w3account), null, null);
            if(mpResult != null) {
                String result = mpResult.getResult();
                if(!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject groupJson = new JSONObject(result);
                        W3SChatGroupVO groupVO = W3SChatGroupVO.parseChatGroupVO(groupJson);
                        groupVO.setJid(jid);
                        insert(groupVO);
                    } catch (JSONException e) {
                        LogTools.e(TAG, e);
                    }
                }
            }
        }
    }

    private boolean isRoomInvalid(String jid) {
        W3SChatGroupVO chatGroupVO = query(jid);
        // A jid with no stored group counts as valid, so checkInfo still fetches it.
        return chatGroupVO != null && (chatGroupVO.isDismiss() || chatGroupVO.isKicked() || chatGroupVO.isQuit());
    }

    @Override
    public void bulkInsertInfo(List<W3SChatGroupVO> datas) {
        for (W3SChatGroupVO group : datas) {
            // The stored members and owners are carried over so that a bulk update of group info
            // keeps the member lists already saved.
            W3SChatGroupVO querysource = query(getKey(group));
            if (querysource != null) {
                group.setMenbers(querysource.getMenbers());
                group.setOwners(querysource.getOwners());
            }
        }
        super.bulkInsertInfo(datas);
    }

    public W3SChatGroupVO queryVoAndMermbers(String account) {
        // Owners and members are each replaced by stored contact records where found, and accounts
        // with no stored contact stay as the original users.
        W3SChatGroupVO entity = super.query(W3SChatGroupVO.class, account);
        if (entity != null) {
            List<XmppUser> owners = entity.getOwners();
            entity.setOwners(fillData(owners));
            List<XmppUser> menbers = entity.getMenbers();
            entity.setMenbers(fillData(menbers));
        }
        return entity;
    }

    public static List<XmppUser> fillData(List<XmppUser> sources) {
        // A null or empty list returns a new empty list, so queryList never builds an empty "in
        // ()" clause.
        return sources != null && !sources.isEmpty() ? queryList(sources) : new ArrayList<XmppUser>();
    }

    /**
     * All accounts are looked up in one query, and for each returned contact the first list entry
     * with an equal account is overwritten in place; the passed list itself is returned. Example:
     * users a and b give the selection "w3account in (? ,? )" with args a and b.
     */
    private static List<XmppUser> queryList(List<XmppUser> sources) {
        ArrayList<String> acsns = new ArrayList<String>();
        for (XmppUser p : sources) {
            String w3acn = p.getAccount();
            acsns.add(w3acn);
        }
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("w3account").append(" in (");
        StringBuffer sb = new StringBuffer();
        for(String a : acsns){
            strBuffer.append("?").append(" ,");
            sb.append(a).append(",");
        }
        strBuffer.deleteCharAt(strBuffer.length() - 1).append(")");
        String selection = strBuffer.toString();
        sb.deleteCharAt(sb.length() - 1);
        String ids = sb.toString();
        // The accounts are joined with commas and split again to form the args array, one arg per
        // placeholder.
        String[] args = ids.split(",");
        W3sContactHelper contactHelper = W3sContactHelper.getInstance();
        Cursor cursor = contactHelper.query(null, selection, args, null);
        try {
            int size = sources.size();
            while(cursor.moveToNext()) {
                ContactVO contact = ContactVO.fromCursor(cursor);
                if(contact != null) {
                    for(int i=0;i<size;i++) {
                        XmppUser xmu = sources.get(i);
                        if(xmu.getAccount().equals(contact.getAccount())) {
                            sources.set(i, contact);
                            break;
                        }
                    }
                }
            }
        } finally {
            Utils.closeCursor(cursor);
        }
        return sources;
    }

    @Override
    protected String getRule() {
        // This ordering clause puts the newest timestamp first.
        return ContactsAssistDbInfo.getTimestamp() + " desc";
    }

    @Override
    protected ContentValues getAssistContentValues(W3SChatGroupVO vo) {
        ContentValues values = new ContentValues();
        values.put("w3account", getKey(vo));
        values.put(ContactsAssistDbInfo.getContactType(), getType().name());
        values.put(ContactsAssistDbInfo.getExpandAttrs(), vo.toJson());
        // The creation date is stored as a string in the timestamp column.
        values.put(ContactsAssistDbInfo.getTimestamp(), "" + vo.getCreateDate());
        return values;
    }

    public boolean isJoin(String groupId) {
        if (TextUtils.isEmpty(groupId))
            return false;
        // A group counts as joined when a GROUP-typed row with this id exists in the contacts
        // view; an empty id is never joined.
        Boolean falg = contactViewHelper.isExist(groupId, getType());
        return falg;
    }

    @Override
    protected ContentValues getContentValues(W3SChatGroupVO vo) {
        vo.setVoType(getType());
        ContentValues values = new ContentValues();
        values.put(ContactsDbInfo.getJson(), vo.toJson());
        values.put("w3account", vo.getJid());
        values.put(ContactsDbInfo.getNickName(), vo.getName());
        values.put("photoUrl", vo.getDBPhotoUrl());
        // The name-spelling column and allSpelling both receive getAllSpelling.
        values.put(ContactsDbInfo.getNameSpelling(), vo.getAllSpelling());
        values.put("letterIndex", vo.getLetterIndex());
        values.put("allSpelling", vo.getAllSpelling());
        fillContentValues(values, vo);
        return values;
    }

    @Override
    protected VoType getType() {
        return VoType.GROUP;
    }

    @Override
    protected String getKey(W3SChatGroupVO vo) {
        // The jid serves as the lookup key and is also written as w3account.
        return vo.getJid();
    }

}
