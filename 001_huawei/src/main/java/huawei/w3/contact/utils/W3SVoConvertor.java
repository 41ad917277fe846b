/*
 * Turns XMPP user and node objects into contact and pubsub value objects, either one at a time or
 * across a list. Each contact conversion goes through convert2FriendContact, which rebuilds the
 * object from the user's JSON, requires an account, lowercases account and jid, and fills in a
 * missing name. The per-type helpers then only relabel the VO type. A separate path builds a
 * contact from a directory JSONObject and marks it as coming from the directory. The shared
 * instance keeps the Context from the first getInstance call, and that Context is used only by
 * that JSONObject path.
 */
package huawei.w3.contact.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.VoType;
import huawei.w3.contact.vo.W3SPubsubVO;
import huawei.w3.xmpp.entity.XmppNode;
import huawei.w3.xmpp.entity.XmppUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * ContactVO 、 W3SPubsubVO 转换类
 * 
 */
public class W3SVoConvertor {

    /**
     * Lazily created shared instance, guarded by the synchronized getInstance.
     */
    private static W3SVoConvertor w3sVoConvertor = null;

    public Context context = null;

    private W3SVoConvertor(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is stored; contexts passed on later calls are ignored.
     */
    public static synchronized W3SVoConvertor getInstance(Context context) {
        if (w3sVoConvertor == null) {
            w3sVoConvertor = new W3SVoConvertor(context);
        }

        return w3sVoConvertor;
    }

    /**
     * 转成ContactVO 列表集合
     * 
     * @param xUserList
     *            xmppUser集合
     * @param voType
     *            VO类型
     * @return 转换后的集合列表
     */
    public List<ContactVO> convert2ContactVOList(List<XmppUser> xUserList, VoType voType) {
        // Null or empty input yields null rather than an empty list, so callers must check for
        // null.
        List<ContactVO> vList = null;
        if (xUserList != null && xUserList.size() > 0) {
            vList = new ArrayList<ContactVO>();
            ContactVO cVO = null;

            for (XmppUser xUser : xUserList) {
                cVO = convert2ContactVO(xUser, voType);
                // Entries are added even when conversion returns null, for example for a user with
                // no account, so the list can contain nulls.
                vList.add(cVO);
            }
        }
        return vList;
    }

    /**
     * 转成ContactVO(在VOTYPE上增加类型判断)
     * 
     * @param xUser
     *            xmppUser对象
     * @param voType
     *            VO类型
     * @return 转换后的对象
     */
    public ContactVO convert2ContactVO(XmppUser xUser, VoType voType) {
        ContactVO vo = null;
        if (xUser != null) {
            // Every listed case delegates to convert2FriendContact and then overwrites the type.
            // Any other enum constant, such as PUBSUB, falls to default and keeps the contact data
            // with a null type.
            switch (voType) {

                case CONTACT:
                    vo = convert2FriendContact(xUser);
                    break;
                case MANAGER_TEAM:
                    vo = convert2ManagerTeam(xUser);
                    break;
                case NEW_FRIEND:
                    vo = convert2NewFriend(xUser);
                    break;

                
                case DEPARTMENT:
                    vo = convert2Department(xUser);
                    break;

                case OTHER:
                    vo = convert2Unknow(xUser);
                    break;

                default:
                    vo = convert2FriendContact(xUser);
                    if (vo != null) {
                        vo.setVoType(null);
                    }
                    break;
            }

        }
        return vo;
    }

    /**
     * 转成Unknow对象
     * 
     * @param xUser
     */
    private ContactVO convert2Unknow(XmppUser xUser) {

        ContactVO vo = convert2FriendContact(xUser);
        if (vo != null){
        	vo.setVoType(VoType.OTHER);
        }
        return vo;
    }

    /**
     * 转成NewFriend对象
     * 
     * @param xUser
     */
    private ContactVO convert2NewFriend(XmppUser xUser) {

        ContactVO vo = convert2FriendContact(xUser);
        if (vo != null) {
            vo.setVoType(VoType.NEW_FRIEND);
        }
        
        return vo;
    }

    /**
     * 转成ManagerTeam 对象
     * 
     * @param xUser //xmppUser对象
     */
    private ContactVO convert2ManagerTeam(XmppUser xUser) {
        ContactVO vo = convert2FriendContact(xUser);
        if (vo != null) {
            vo.setVoType(VoType.MANAGER_TEAM);
        }
        return vo;
    }

    /**
     * 转成FriendContact 对象
     * 
     * @param xUser //xmppUser对象
     */
    public ContactVO convert2FriendContact(XmppUser xUser) {
        ContactVO vo = null;
        if (xUser != null) {
            // Round-trips through JSON, so the VO gets whatever fields XmppUser serialises.
            vo = ContactVO.fromJson(xUser.toJson());
            if (vo == null || vo.getAccount() == null) {
                vo = null; // 没有账号则视为无效
                return vo;
            }

            // The account is lowercased with the default locale before the name fallback, so
            // account "AbC" with an empty name gives account "abc" and name "abc".
            vo.setAccount(vo.getAccount().toLowerCase(Locale.getDefault()));
            if (TextUtils.isEmpty(vo.getName())) {
                vo.setName(vo.getAccount());
            }

            // Base type; the wrapper helpers overwrite it after this returns.
            vo.setVoType(VoType.CONTACT);

            // jid 统一转为小写
            if (vo.getJid() != null) {
                vo.setJid(vo.getJid().toLowerCase(Locale.getDefault()));
            }

        }
        return vo;
    }

    /**
     * 转成Department 对象
     * 
     * @param xUser  xmppUser对象
     */
    private ContactVO convert2Department(XmppUser xUser) {

        ContactVO vo = convert2FriendContact(xUser);
        if (vo != null){
        	vo.setVoType(VoType.DEPARTMENT);
        }
        return vo;
    }

    /**
     * 转成PubsubVO对象
     * 
     * @param xNode xmppNode对象
     */
    public W3SPubsubVO convert2PubsubVO(XmppNode xNode) {

        W3SPubsubVO vo = null;
        if (xNode != null) {
            // The node is serialised generically by JsonUtils, unlike users, which supply their
            // own toJson.
            String jsonStr = JsonUtils.parseObject2Json(xNode);
            vo = W3SPubsubVO.fromJson(jsonStr);
            vo.setVoType(VoType.PUBSUB);
        }
        return vo;
    }

    /**
     * 转成PubsubVO 列表集合
     * 
     * @param xNodeList
     *            xmppNode集合
     * @return 转换后的集合列表
     */
    public List<W3SPubsubVO> convert2PubsubVOList(List<XmppNode> xNodeList) {
        List<W3SPubsubVO> vList = null;
        if (xNodeList != null && xNodeList.size() > 0) {
            vList = new ArrayList<W3SPubsubVO>();
            // As with contacts, a null or empty input returns null, and each node maps to one
            // entry in order.
            W3SPubsubVO pVO = null;

            for (XmppNode xNode : xNodeList) {
                pVO = convert2PubsubVO(xNode);
                vList.add(pVO);
            }
        }
        return vList;
    }

    /**
     * 加载虚拟联系人信息
     * @param jsonObject j
     * @param jidAndIsMchatUser jidAndIsMchatUser
     * @return 返回ContactVO类
     */
	public ContactVO convert2ContactVO(JSONObject jsonObject,
			HashMap<String, String> jidAndIsMchatUser) {
		 ContactVO contactVO = null;
	        if (jsonObject != null) {
	            // Without a map the jid stays the empty string; with a map lacking the key it
	            // becomes null.
	            String jid = "";
	            boolean isMchatUser = false;
	            if(jidAndIsMchatUser != null){
	            	jid = jidAndIsMchatUser.get("jid");
	            	// Boolean.valueOf treats a missing value as false and accepts only "true",
	            	// ignoring case, as true.
	            	isMchatUser = Boolean.valueOf(jidAndIsMchatUser.get("isMchatUser"));
	            }
	            try {
	                // Any failure here, including a null result that makes setFromYp throw
	                // NullPointerException, is logged and turns into a null return.
	                contactVO = ContactVO.parseJSONObjectToVO(jsonObject, context);
	                contactVO.setFromYp(true);
	                contactVO.setJid(jid);
	                contactVO.setIsMchatUser(isMchatUser);
	            } catch (Exception e) {
	            	LogTools.e("W3SVoConvertor", e);
	                contactVO = null;
	            }
	        }
	        return contactVO;
	}
}
