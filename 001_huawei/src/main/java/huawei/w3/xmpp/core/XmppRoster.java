/*
 * Builds XmppUser objects from the connection's Smack roster and from a server-side HR command
 * service, and sends friend subscription packets. Roster methods fetch
 * XmppConnection.getInstance().getRoster() on every call and return null or do nothing when it is
 * absent. HR queries send an XmppCommand holding a code and a JSON text through PubsubCommand,
 * then parse the reply content. A JSON object reply is merged into the context user, and a JSON
 * array reply becomes new users. getDepartmentUsers and getSupervisorTeamUsers read department
 * codes that loadPersonalInformation fills in from the HR reply. loadUserVCard then fills fields
 * still left empty, except company, fax and address, which it always replaces.
 */
package huawei.w3.xmpp.core;

import android.util.Log;

import huawei.w3.utility.W3SUtility;
import huawei.w3.xmpp.common.XmppContext;
import huawei.w3.xmpp.core.pubsub.command.PubsubCommand;
import huawei.w3.xmpp.entity.XmppCommand;
import huawei.w3.xmpp.entity.XmppUser;
import huawei.w3.xmpp.entity.packet.presence.XmppPresence;
import huawei.w3.xmpp.util.StringUtil;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.packet.VCard;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录操作
 * @catalog 通讯录
 */
public class XmppRoster {

    /** 查询个人信息CommandText格式 */
    private final String hrCommandText = "{\"%s\":\"%s\",\"language\":\"%s\"}";
    /** 通讯录默认分组名 */
    private final String defaultGroupName = "Friends";

    /**
     * 得到我的通讯录列表
     * @return 我的通讯录列表
     */
    public List<XmppUser> getContactUsers() {
        // Returns null rather than an empty list when there is no roster; with a roster but no
        // entries the list is empty.
        Roster roster = XmppConnection.getInstance().getRoster();
        List<XmppUser> userList = null;

        if (roster != null) {
            userList = new ArrayList<XmppUser>();

        	Collection<RosterEntry> rosterEntries = roster.getEntries();
            for (RosterEntry rosterEntry : rosterEntries) {
            	userList.add(this.getXmppUserByRosterEntry(rosterEntry));
            }
        }
        return userList;
    }

    /**
     * 按分组得到我的通讯录列表
     * @return 我的通讯录列表
     */
    public List<XmppUser> getContactUsersByGroups() {
        // Walks groups instead of entries, so an entry in no group is left out and an entry in two
        // groups is added twice.
        Roster roster = XmppConnection.getInstance().getRoster();
        List<XmppUser> userList = null;

        if (roster != null) {
            userList = new ArrayList<XmppUser>();

            for (RosterGroup rosterGroup : roster.getGroups()) {
                Log.i(this.getClass().getName(), "群组：" + rosterGroup.getName());
                for (RosterEntry rosterEntry : rosterGroup.getEntries())
                    userList.add(this.getXmppUserByRosterEntry(rosterEntry));
            }

        }
        return userList;
    }

    /**
     * 根据通讯录条目生成XmppUser
     * @param rosterEntry 通讯录条目
     * @return XmppUser
     */
    private XmppUser getXmppUserByRosterEntry(RosterEntry rosterEntry) {
        // Account and employee id are both derived from the same JID string that is stored as the
        // jid.
        Log.i(this.getClass().getName(), "联系人：" + rosterEntry.toString() + ", Type = " + rosterEntry.getType());
        XmppUser user = new XmppUser();
        user.setJid(rosterEntry.getUser());
        user.setAccount(XmppUtil.format2Account(rosterEntry.getUser()));
        user.setEmployeeId(XmppUtil.format2EmployeeId(rosterEntry.getUser()));
        // 状态为remove的条目不再是好友
        user.setIsFriend(!RosterPacket.ItemType.remove.equals(rosterEntry.getType()));
        return user;
    }

    /**
     * 是否朋友
     * @param account
     * @return 是否朋友
     */
    public boolean isFriend(String account) {
        Roster roster = XmppConnection.getInstance().getRoster();

        // Matches only on the account derived from each entry's JID and does not look at the entry
        // type, so any entry found counts. A null account never matches.
        if (roster == null || roster.getEntries() == null)
            return false;
        for (RosterEntry rosterEntry : roster.getEntries()) {
            if (XmppUtil.format2Account(rosterEntry.getUser()).equals(account))
                return true;
        }
        return false;
    }

    /**
     * 设置个人信息
     * @throws JSONException
     *             Json转换异常
     * @throws XMPPException
     */
    public void loadPersonalInformation(String languageType) throws XMPPException, JSONException {

        // 加载当前用户信息并进行合并
        XmppUser loginUser = XmppContext.getInstance().getXmppUser();

        // 从服务器端获取HR系统信息并进行合并
        XmppCommand sendCommand = new XmppCommand();
        // The reply content must be a single JSON object; anything else throws JSONException
        // before any field is merged.
        sendCommand.setCode("#hx_hrUser");
        sendCommand.setText(this.getHrCommandText("w3account", loginUser.getAccount(), languageType));
        PubsubCommand pubsubCommand = new PubsubCommand();
        XmppCommand receiveCommand = pubsubCommand.sendCommandForm(XmppConnection.getInstance().getConnection(), sendCommand);
        JSONObject jsonObj = new JSONObject(receiveCommand.getContent());
        this.parseUserJsonObject(jsonObj, languageType, loginUser);
    }

    /**
     * 获取HR用户信息格式
     * @param key Key
     * @param value Value
     * @param languageType 语言
     * @return CommandText String
     */
    private String getHrCommandText(String key, String value, String languageType) {
        // For example, key "w3account", value "abc" and language "zh" give
        // {"w3account":"abc","language":"CHN"}. Any other language value, including null, gives
        // "ENG".
        return String.format(hrCommandText, key, value, Locale.CHINESE.getLanguage().equals(languageType) ? "CHN" : "ENG");
    }

    /**
     * 从Json对象转换为XmppUser对象
     * @param jsonObj
     * @param languageType
     * @param user
     * @return XmppUser
     * @throws JSONException
     */
    private XmppUser parseUserJsonObject(JSONObject jsonObj, String languageType, XmppUser user) throws JSONException {
        // A null user is replaced by a new one, which is how getXmppUsersByCommandResult builds
        // one user per array element.
        if (user == null)
            user = new XmppUser();
        // 解析Json对象获取XmppUser信息并进行合并
        if (StringUtil.isEmpty(user.getAccount()) && jsonObj.has("w3account")) {
            String account = jsonObj.getString("w3account");
            // Each string field below is skipped when empty or when it holds the text "null", so a
            // value already on the user survives a blank HR field.
            if (!StringUtil.isEmpty(account) && !"null".equalsIgnoreCase(account))
                user.setAccount(account);
        }
        if (jsonObj.has("employeeNumber")) {
            String employeeId = jsonObj.getString("employeeNumber");
            if (!StringUtil.isEmpty(employeeId) && !"null".equalsIgnoreCase(employeeId)) {
                user.setEmployeeId(employeeId);
                if (jsonObj.has("currManagerNumber")) {
                    // True only when the user's own employee number equals currManagerNumber. For
                    // example, "123" against "123" gives true and "123" against "456" gives false.
                    // This is checked only when a usable employee number was found.
                    user.setIsSupervisor(employeeId.equals(jsonObj.getString("currManagerNumber")));
                }
            }
        }
        // The name source follows the language: "zh" reads chineseName, "en" reads englishName,
        // and any other value leaves the name unchanged.
        if (Locale.CHINESE.getLanguage().equals(languageType)) {
            if (jsonObj.has("chineseName")) {
                String chineseName = jsonObj.getString("chineseName");
                if (!StringUtil.isEmpty(chineseName) && !"null".equalsIgnoreCase(chineseName))
                    user.setName(chineseName);
            }
        }
        else if (Locale.ENGLISH.getLanguage().equals(languageType)) {
            if (jsonObj.has("englishName")) {
                String englishName = jsonObj.getString("englishName");
                if (!StringUtil.isEmpty(englishName) && !"null".equalsIgnoreCase(englishName))
                    user.setName(englishName);
            }
        }
        if (jsonObj.has("notesName")) {
            String notesName = jsonObj.getString("notesName");
            if (!StringUtil.isEmpty(notesName) && !"null".equalsIgnoreCase(notesName))
                user.setNotesName(notesName);
        }

        if (jsonObj.has("deptL1Name")) {
            String primaryDepartment = jsonObj.getString("deptL1Name");
            if (!StringUtil.isEmpty(primaryDepartment) && !"null".equalsIgnoreCase(primaryDepartment))
                user.setPrimaryDepartment(primaryDepartment);
        }

        if (jsonObj.has("deptName")) {
            String department = jsonObj.getString("deptName");
            if (!StringUtil.isEmpty(department) && !"null".equalsIgnoreCase(department))
                user.setDepartment(department);
        }

        if (jsonObj.has("deptCode")) {
            String departmentCode = jsonObj.getString("deptCode");
            if (!StringUtil.isEmpty(departmentCode) && !"null".equalsIgnoreCase(departmentCode))
                user.setDepartmentCode(departmentCode);
        }
        if (jsonObj.has("upperDeptCode")) {
            String higherDepartmentCode = jsonObj.getString("upperDeptCode");
            if (!StringUtil.isEmpty(higherDepartmentCode) && !"null".equalsIgnoreCase(higherDepartmentCode))
                user.setHigherDepartmentCode(higherDepartmentCode);
        }
        // Phone lists are replaced whenever the key is present, with none of the empty or "null"
        // filtering used above.
        if (jsonObj.has("personMobileCode"))
            user.setMobilePhones(W3SUtility.parsePhoneNumber(jsonObj.getString("personMobileCode")));
        if (jsonObj.has("personPhoneCode"))
            user.setTelephones(W3SUtility.parsePhoneNumber(jsonObj.getString("personPhoneCode")));
        return user;
    }

    /**
     * 查询我所在部门的所有同事
     * @return 我所在部门的所有同事
     * @throws XMPPException
     * @throws JSONException
     */
    public List<XmppUser> getDepartmentUsers(String languageType) throws XMPPException, JSONException {
        XmppUser loginUser = XmppContext.getInstance().getXmppUser();
        // Returns null rather than an empty list when the context user has no department code, for
        // example before loadPersonalInformation has filled it.
        if (loginUser.getDepartmentCode() == null)
            return null;
        // 从服务器端获取HR系统信息并进行合并
        XmppCommand sendCommand = new XmppCommand();
        sendCommand.setCode("#hx_hrDeptUser");
        sendCommand.setText(this.getHrCommandText("deptCode", loginUser.getDepartmentCode(), languageType));
        PubsubCommand pubsubCommand = new PubsubCommand();
        XmppCommand receiveCommand = pubsubCommand.sendCommandForm(XmppConnection.getInstance().getConnection(), sendCommand);
        // The reply content must be a JSON array; each element is parsed into a fresh user.
        List<XmppUser> userList = this.getXmppUsersByCommandResult(receiveCommand, languageType);
        return userList;
    }

    /**
     * 查询我的团队（上级团队）
     * @return 团队列表
     * @throws XMPPException
     * @throws JSONException
     */
    public List<XmppUser> getSupervisorTeamUsers(String languageType) throws XMPPException, JSONException {
        XmppUser loginUser = XmppContext.getInstance().getXmppUser();
        // Returns null when the context user has no higher department code; otherwise queries the
        // upper department by that code.
        if (loginUser.getHigherDepartmentCode() == null)
            return null;
        // 从服务器端获取HR系统信息并进行合并
        XmppCommand sendCommand = new XmppCommand();
        sendCommand.setCode("#hx_hrUppManager");
        sendCommand.setText(this.getHrCommandText("upperDeptCode", loginUser.getHigherDepartmentCode(), languageType));
        PubsubCommand pubsubCommand = new PubsubCommand();
        XmppCommand receiveCommand = pubsubCommand.sendCommandForm(XmppConnection.getInstance().getConnection(), sendCommand);
        List<XmppUser> userList = this.getXmppUsersByCommandResult(receiveCommand, languageType);
        return userList;
    }

    /**
     * 解析命令返回结果为用户列表
     * @param commandResult 返回结果
     * @param languageType 语言
     * @return XmppUser列表
     * @throws JSONException
     */
    private List<XmppUser> getXmppUsersByCommandResult(XmppCommand commandResult, String languageType) throws JSONException {
        // 将返回结果解析Json格式，并将解析结果保存到用户列表中
        JSONArray jsonArray = new JSONArray(commandResult.getContent());
        List<XmppUser> xmppUsers = new ArrayList<XmppUser>();
        // A non-array reply throws from the parse above and fails the whole call. Inside the loop,
        // an element that is not an object, or whose present fields are not readable as strings,
        // is skipped so the other users are still returned.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                xmppUsers.add(this.parseUserJsonObject(jsonArray.getJSONObject(i), languageType, null));
            }
            catch (JSONException e) {
                continue;
            }
        }
        return xmppUsers;
    }

    /**
     * 加载用户名片信息
     * @param user 用户
     * @return 用户信息
     * @throws XMPPException
     */
    public XmppUser loadUserVCard(XmppUser user, String languageType) throws XMPPException {
        // A null user, or one without a JID, is returned as it is with no network call.
        if (user == null || StringUtil.isEmpty(user.getJid()))
            return user;
        // 加载智能名片
        VCard vCard = new VCard();
        // The vCard is always requested for the JID qualified with the fixed language "zh",
        // whatever languageType was passed.
        vCard.load(XmppConnection.getInstance().getConnection(), XmppUtil.getJidWithLanguage(user.getJid(), "zh"));
        if (StringUtil.isEmpty(user.getAccount()))
            user.setAccount(XmppUtil.format2Account(user.getJid()));
        user.setCompany(vCard.getOrganization());
        if (StringUtil.isEmpty(user.getDepartment()))
            user.setDepartment(vCard.getOrganizationUnit());
        if (StringUtil.isEmpty(user.getName()) && vCard.getField("FN") != null)
            user.setName(vCard.getField("FN").split(" ")[0]);
        // Phone numbers from the vCard are used only when HR data left the list null or empty.
        if (user.getMobilePhones() == null || user.getMobilePhones().size() == 0)
            user.setMobilePhones(W3SUtility.parsePhoneNumber(vCard.getPhoneWork("CELL")));
        if (user.getTelephones() == null || user.getTelephones().size() == 0)
            user.setTelephones(W3SUtility.parsePhoneNumber(vCard.getPhoneWork("VOICE")));
        // The fax list is always replaced: it holds the single work fax, or is empty when the
        // vCard has none.
        List<String> faxes = new ArrayList<String>();
        String fax = vCard.getPhoneWork("FAX");
        if (!StringUtil.isEmpty(fax))
            faxes.add(fax);
        user.setFaxs(faxes);
        if (StringUtil.isEmpty(user.getEmail()))
            user.setEmail(vCard.getEmailHome());
        // Company above and address here are overwritten unconditionally, unlike the fill-if-empty
        // fields.
        user.setAddress(vCard.getAddressFieldWork("ADDRESS"));
        return user;
    }

    /**
     * 同意加好友
     * @param presence 联系人
     * @throws XMPPException
     */
    public void acceptFriendSubscribe(XmppPresence presence) throws XMPPException {
        // 同意对方的好友请求
        Presence subscribed = new Presence(Presence.Type.subscribed);
        // Answers from the request's receiver back to its sender, approving their subscription to
        // us.
        subscribed.setFrom(presence.getReceiver());
        subscribed.setTo(presence.getSender());
        XmppConnection.getInstance().sendPacket(subscribed);

        // 判断用户是否添加该好友
        Roster roster = XmppConnection.getInstance().getRoster();
        if (roster != null) {
            RosterEntry entry = roster.getEntry(presence.getSender());
            // 未添加该好友，添加该好友
            if (null == entry || (null != entry && !RosterPacket.ItemType.both.equals(entry.getType()))) {
                Presence subscribe = new Presence(Presence.Type.subscribe);
                subscribe.setFrom(presence.getReceiver());
                subscribe.setTo(presence.getSender());
                XmppConnection.getInstance().sendPacket(subscribe);
            }
        }
    }

    /**
     * 拒绝加好友
     * @param presence 联系人
     * @throws XMPPException
     */
    public void rejectFriendSubscribe(XmppPresence presence) throws XMPPException {
        // Sends only an unsubscribed reply; the local roster is left unchanged.
        Presence subscribed = new Presence(Presence.Type.unsubscribed);
        subscribed.setFrom(presence.getReceiver());
        subscribed.setTo(presence.getSender());
        XmppConnection.getInstance().sendPacket(subscribed);
    }

    /**
     * 添加好友
     * @param user 好友
     * @throws XMPPException
     */
    public void addFriend(XmppUser user) throws XMPPException {
        this.addFriendToGroup(user, defaultGroupName);
    }

    /**
     * 添加为好友
     * @param user 新的好友
     * @param groupName 联系人分组
     * @throws XMPPException
     */
    public void addFriendToGroup(XmppUser user, String groupName) throws XMPPException {
        Roster roster = XmppConnection.getInstance().getRoster();
        if (roster != null) {
            // Creates the group when it is missing. The entry is created with this group as its
            // only group, and only if the JID is not already in it.
            RosterGroup rosterGroup = roster.getGroup(groupName);
            if (rosterGroup == null) {
                rosterGroup = roster.createGroup(groupName);
            }
            // 判断用户是否在对应的组里
            if (!rosterGroup.contains(user.getJid())) {
                roster.createEntry(user.getJid(), user.getName(), new String[] { rosterGroup.getName() });
            }
        }
    }

    /**
     * 删除好友
     * @param user 联系人
     * @throws XMPPException
     */
    public void removeFriend(XmppUser user) throws XMPPException {
        Roster roster = XmppConnection.getInstance().getRoster();
        if (roster != null) {
            // Does nothing when the JID has no roster entry.
            RosterEntry entry = roster.getEntry(user.getJid());
            if (entry != null) {
                roster.removeEntry(entry);
            }
        }
    }
}
