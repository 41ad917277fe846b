/*
 * Manages multi-user chat rooms through the shared XmppConnection singleton. It finds the rooms
 * the current user belongs to and creates members-only rooms. It also reads room configuration and
 * affiliations, changes membership, renames and destroys rooms, and sends messages. Room JIDs take
 * the form name@conference.<service name>, and the list of joined rooms comes from a SET
 * disco#items request sent to search.myroom.conference.<service name>. Most public operations
 * first go through joinRoom, so a connected, logged-in connection is needed before any call.
 * Errors propagate as XMPPException, except in the two bulk loops, which log each room's failure
 * and carry on.
 */
package huawei.w3.xmpp.core;

import android.util.Log;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.xmpp.common.XmppContext;
import huawei.w3.xmpp.entity.XmppRoom;
import huawei.w3.xmpp.entity.XmppUser;
import huawei.w3.xmpp.entity.packet.messsage.MessageType;
import huawei.w3.xmpp.util.StringUtil;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.SyncPacketSend;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.FormField;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.packet.DiscoverItems;

public class XmppMultiUserChat
{
    private final String logTag;

    private final String roomServiceNamePrefix;

    /**
     * Address prefix of the component that searchJoinedRooms asks for the current user's rooms; it
     * differs from the MUC domain itself.
     */
    private final String joinedRoomServiceNamePrefix;

    public XmppMultiUserChat()
    {
        logTag = getClass().getSimpleName();

        roomServiceNamePrefix = "conference.";

        joinedRoomServiceNamePrefix = "search.myroom.conference.";
    }

    /**
     * 加入用户所有聊天室。
     * 
     * @throws XMPPException
     */
    public void joinPersonalRooms() throws XMPPException
    {
        long startTime = System.currentTimeMillis();

        Iterator<DiscoverItems.Item> itemsIterator = searchJoinedRooms();

        while (itemsIterator.hasNext())
        {
            DiscoverItems.Item item = itemsIterator.next();

            // Each room is joined inside its own try, so one failing room is logged and the
            // remaining rooms are still joined.
            try
            {
                StringBuilder jidBuilder = new StringBuilder(item.getName());

                jidBuilder.append("@");
                jidBuilder.append(roomServiceNamePrefix + XmppConnection.getInstance().getServiceName());

                joinRoom(jidBuilder.toString());
            }
            catch (Exception e)
            {
                LogTools.e(logTag, e.toString());
            }
        }

        long endTime = System.currentTimeMillis();

        LogTools.i(logTag, "加入所有聊天室的时间：" + (endTime - startTime) + "ms");
    }

    /**
     * 获取当前用户加入的聊天室列表 。
     * 
     * @return
     * @throws XMPPException
     */
    public List<XmppRoom> getJoinedRooms() throws XMPPException
    {
        long startTime = System.currentTimeMillis();

        List<XmppRoom> rooms = new ArrayList<XmppRoom>();

        Iterator<DiscoverItems.Item> itemsIterator = searchJoinedRooms();

        while (itemsIterator.hasNext())
        {
            DiscoverItems.Item item = itemsIterator.next();

            XmppRoom room = new XmppRoom();

            StringBuilder jidBuilder = new StringBuilder(item.getName());

            jidBuilder.append("@");
            jidBuilder.append(roomServiceNamePrefix + XmppConnection.getInstance().getServiceName());

            room.setJid(jidBuilder.toString());
            room.setName(item.getName());
            // The item's node serves as a first description; getRoomDetail may overwrite both name
            // and description from the room configuration.
            room.setDescription(item.getNode());

            // Detail errors, including a NumberFormatException from a non-numeric max-users value,
            // are logged, and the room is still added with the disco name and node.
            try
            {
                getRoomDetail(room);
            }
            catch (Exception e)
            {
                LogTools.e(logTag, e.toString());
            }

            rooms.add(room);
        }

        long endTime = System.currentTimeMillis();

        LogTools.i(logTag, "获取所有聊天室详情的时间：" + (endTime - startTime) + "ms");

        return rooms;
    }

    /**
     * 查找当前用户已加入的聊天室 。
     * 
     * @return
     * @throws XMPPException
     */
    private Iterator<DiscoverItems.Item> searchJoinedRooms() throws XMPPException
    {
        // Builds a SET IQ of disco#items type carrying one item named 'serviceName' with action
        // 'conference', addressed to search.myroom.conference.<service name>; the items in the
        // reply are the user's rooms.
        DiscoverItems discoverItems = new DiscoverItems();

        discoverItems.setType(IQ.Type.SET);
        discoverItems.setTo(joinedRoomServiceNamePrefix + XmppConnection.getInstance().getServiceName());

        DiscoverItems.Item discoverItem = new DiscoverItems.Item("serviceName");
        discoverItem.setAction("conference");

        discoverItems.addItem(discoverItem);

        // Blocks until the reply arrives; an error reply or a timeout surfaces as XMPPException,
        // and the reply is cast to DiscoverItems.
        DiscoverItems resultDiscoverItems = (DiscoverItems) SyncPacketSend.getReply(XmppConnection.getInstance()
                .getConnection(),
                discoverItems);

        return resultDiscoverItems.getItems();
    }

    /**
     * 创建聊天室。
     * 
     * @param roomName
     *            聊天室名称。允许为null。
     * @param userJids
     *            创建聊天室时邀请的成员列表，不能为null，而且至少要有两个。
     * @return 聊天室JID(e.g gtest@conference.chat.example)
     * @throws XMPPException
     */
    public String createRoom(String roomName, List<String> userJids) throws XMPPException
    {
        // Stays null, and null is returned, when fewer than two users are given or a room with the
        // generated JID already exists.
        String roomJid = null;

        if (userJids != null && userJids.size() > 1)
        {
            roomJid = getRoomJidByName(roomName);

            // 检查房间是否已经存在
            if (isRoomExist(roomJid))
            {
                roomJid = null;
            }
            else
            {
                // The order matters: create the room as owner with the current account as
                // nickname, then submit the configuration form, which under XEP-0045 unlocks a
                // newly created room, then grant membership so the invitees are allowed into the
                // members-only room.
                MultiUserChat multiUserChat = new MultiUserChat(XmppConnection.getInstance().getConnection(), roomJid);

                multiUserChat.create(XmppUtil.format2Account(XmppConnection.getInstance().getConnection().getUser()));

                Form submitForm = getRoomConfigurationForm(multiUserChat);

                multiUserChat.sendConfigurationForm(submitForm);

                // 将[创建聊天室的时候选择加入]的用户设置为聊天室member
                multiUserChat.grantMembership(userJids);
            }
        }

        return roomJid;
    }

    /**
     * 根据聊天室的名称，生成聊天室的JID。
     * 
     * @param roomName
     *            聊天室名称。允许为null，如果为null，将生成一个带"w3_room_"
     *            前缀并且带UUID的名字。如果roomName超过50个字符，将截取不超过该长度的子字符串。
     * @return
     */
    private String getRoomJidByName(String roomName)
    {
        // A null name becomes 'w3_room_' plus a random UUID, which is 8 + 36 = 44 characters and
        // so is never cut; caller names longer than 50 characters are cut to their first 50.
        if (roomName == null)
            roomName = new StringBuffer("w3_room_").append(UUID.randomUUID()).toString();

        if (roomName.length() > 50)
            roomName = roomName.substring(0, 50);

        StringBuffer stringBuffer = new StringBuffer(roomName);
        stringBuffer.append("@");
        stringBuffer.append(roomServiceNamePrefix + XmppConnection.getInstance().getServiceName());

        return stringBuffer.toString();
    }

    /**
     * 获得默认的聊天室配置表单。
     * 
     * @param multiUserChat
     * @return
     * @throws XMPPException
     */
    private Form getRoomConfigurationForm(MultiUserChat multiUserChat) throws XMPPException
    {
        // Fetches the room's current configuration and builds an answer from it: non-hidden fields
        // that have a variable keep their defaults, and members-only is then forced on.
        Form form = multiUserChat.getConfigurationForm();

        Form submitForm = form.createAnswerForm();

        Iterator<FormField> fields = form.getFields();

        while (fields.hasNext())
        {
            FormField field = fields.next();

            if (!FormField.TYPE_HIDDEN.equals(field.getType()) && field.getVariable() != null)
                submitForm.setDefaultAnswer(field.getVariable());
        }

        submitForm.setAnswer("muc#roomconfig_membersonly", true);

        return submitForm;
    }

    /**
     * 获取聊天室详情。需要传入Jid且不能为空字符。
     * 
     * @param room
     * @throws XMPPException
     */
    public XmppRoom getRoomDetail(XmppRoom room) throws XMPPException
    {
        // A null room or an empty JID skips all lookups, and the same object is returned
        // unchanged.
        if (room != null && !StringUtil.isEmpty(room.getJid()))
        {
            // Joins first, then reads the configuration form, owners and members; under XEP-0045
            // only owners may read the configuration form, so other users get an XMPPException
            // here.
            MultiUserChat multiUserChat = joinRoom(room.getJid());

            Form form = multiUserChat.getConfigurationForm();

            FormField nameField = form.getField("muc#roomconfig_roomname");

            if (nameField != null && nameField.getValues().hasNext())
                room.setName(nameField.getValues().next());

            FormField descriptionField = form.getField("muc#roomconfig_roomdesc");

            if (descriptionField != null && descriptionField.getValues().hasNext())
                room.setDescription(descriptionField.getValues().next());

            FormField maxUserCountField = form.getField("muc#roomconfig_maxusers");

            // Integer.valueOf throws NumberFormatException when the value is not numeric.
            if (maxUserCountField != null && maxUserCountField.getValues().hasNext())
                room.setMaxUserCount(Integer.valueOf(maxUserCountField.getValues().next()));

            Collection<Affiliate> ownerAffiliates = multiUserChat.getOwners();

            // Owner and member lists are set only when non-empty, so an empty affiliation list
            // leaves the room's earlier value in place.
            if (ownerAffiliates != null && ownerAffiliates.size() > 0)
            {
                List<XmppUser> owners = new ArrayList<XmppUser>(ownerAffiliates.size());

                for (Affiliate affiliate : ownerAffiliates)
                    owners.add(parseAffiliate2XmppUser(affiliate));

                room.setOwners(owners);
            }

            Collection<Affiliate> menberAffiliates = multiUserChat.getMembers();

            if (menberAffiliates != null && menberAffiliates.size() > 0)
            {
                List<XmppUser> menbers = new ArrayList<XmppUser>(menberAffiliates.size());

                for (Affiliate affiliate : menberAffiliates)
                    menbers.add(parseAffiliate2XmppUser(affiliate));

                room.setMenbers(menbers);
            }
        }

        return room;
    }

    /**
     * 获取聊天室详情。
     * 
     * @param roomJid
     * @throws XMPPException
     */
    public XmppRoom getRoomDetail(String roomJid) throws XMPPException
    {
        // Wraps the JID in a new XmppRoom so that the object overload does all the work.
        XmppRoom room = new XmppRoom();

        room.setJid(roomJid);

        return getRoomDetail(room);
    }

    /**
     * Keeps the affiliate's JID and derives the account from it with XmppUtil.format2Account; no
     * other user fields are filled in.
     */
    private XmppUser parseAffiliate2XmppUser(Affiliate affiliate)
    {
        XmppUser user = new XmppUser();

        user.setJid(affiliate.getJid());
        user.setAccount(XmppUtil.format2Account(affiliate.getJid()));

        return user;
    }

    /**
     * 邀请用户。Owner和Menber共同邀请。
     * 
     * @param roomJid
     *            聊天室JID，允许为null。当roomJid为null时，创建聊天室，否则邀请用户。
     * @param userJids
     *            邀请的用户列表。
     * @throws XMPPException
     */
    public void inviteUsers(String roomJid, List<String> userJids) throws XMPPException
    {
        // A null or empty list does nothing. A null roomJid goes to createRoom, which creates
        // nothing unless at least two users are given; otherwise the users become members of the
        // existing room.
        if (userJids != null && userJids.size() != 0)
        {
            if (roomJid == null)
            {
                // 创建聊天室
                createRoom(XmppUtil.format2Account(roomJid), userJids);
            }
            else
            {
                MultiUserChat multiUserChat = joinRoom(roomJid);

                // 将用户设置为聊天室Menber
                multiUserChat.grantMembership(userJids);
            }
        }
    }

    /**
     * 检测聊天室是否存在
     * 
     * @param roomJid
     * @return
     */
    public boolean isRoomExist(String roomJid)
    {
        // Any XMPPException from the room-info query is taken to mean the room does not exist; a
        // null result also gives false.
        try
        {
            RoomInfo roomInfo = MultiUserChat.getRoomInfo(XmppConnection.getInstance().getConnection(), roomJid);

            // 如果roomInfo不为空,说明该房间已经存在
            if (roomInfo != null)
                return true;
        }
        catch (XMPPException e)
        {
            // 如果查看会议的详细信息出现异常，我们就有信心说这次我们要创建的会议不存在
            return false;
        }

        return false;
    }

    /**
     * 加入聊天室。
     * 
     * @param roomJid
     * @throws XMPPException
     */
    public MultiUserChat joinRoom(String roomJid) throws XMPPException
    {
        // Builds a fresh MultiUserChat on each call and joins with the current account as nickname
        // only when this instance reports not joined; most public methods call this first so that
        // they act from inside the room.
        MultiUserChat multiUserChat = new MultiUserChat(XmppConnection.getInstance().getConnection(), roomJid);

        if (!multiUserChat.isJoined())
        {
            LogTools.i(logTag, "joining room : " + roomJid);

            multiUserChat.join(XmppUtil.format2Account(XmppConnection.getInstance().getConnection().getUser()));
        }
        else
            LogTools.i(logTag, "has joined room : " + roomJid);

        return multiUserChat;
    }

    /**
     * 指定用户成为聊天室Owner。Owner才有权设置聊天室的一些属性，Menber则没有。所以一个聊天室至少应该有一个Owner，否则有些操作将无法执行。
     * 
     * @param userJid
     * @throws XMPPException
     */
    public void grantOwnership(String roomJid, String userJid) throws XMPPException
    {
        MultiUserChat multiUserChat = joinRoom(roomJid);

        // userJid is normalised with format2SimpleJid before ownership is granted.
        multiUserChat.grantOwnership(XmppUtil.format2SimpleJid(userJid));
    }

    /**
     * 退出聊天室 。
     * 
     * @throws XMPPException
     */
    public void exitRoom(String roomJid) throws XMPPException
    {
        // Revokes the current user's own membership before leaving, so the user is taken off the
        // member list rather than only going offline in the room.
        MultiUserChat multiUserChat = joinRoom(roomJid);

        // 从聊天室删除自己
        multiUserChat.revokeMembership(XmppUtil.format2SimpleJid(XmppConnection.getInstance().getCurrentUserJid()));

        multiUserChat.leave();
    }

    /**
     * 删除聊天室成员。只有Owner能删除成员，Menber不能。
     * 
     * @param roomJid
     * @param menberJid
     * @throws XMPPException
     */
    public void deleteRoomMenber(String roomJid, String menberJid) throws XMPPException
    {
        MultiUserChat multiUserChat = joinRoom(roomJid);

        // 从聊天室删除该成员
        multiUserChat.revokeMembership(XmppUtil.format2SimpleJid(menberJid));
    }

    /**
     * 修改聊天室名称。只有Owner能修改聊天室名称，Menber不能。
     * 
     * @param roomJid
     * @param newName
     * @throws XMPPException
     */
    public void renameRoom(String roomJid, String newName) throws XMPPException
    {
        MultiUserChat multiUserChat = joinRoom(roomJid);

        // Uses the same default-copy step as getRoomConfigurationForm, but only the room name is
        // changed; members-only is not forced here.
        Form form = multiUserChat.getConfigurationForm();

        Form submitForm = form.createAnswerForm();

        Iterator<FormField> fields = form.getFields();

        while (fields.hasNext())
        {
            FormField field = fields.next();

            if (!FormField.TYPE_HIDDEN.equals(field.getType()) && field.getVariable() != null)
                submitForm.setDefaultAnswer(field.getVariable());
        }

        submitForm.setAnswer("muc#roomconfig_roomname", newName);

        multiUserChat.sendConfigurationForm(submitForm);
    }

    /**
     * 销毁聊天室。需要聊天室Owner权限，否则这样的操作会有403 forbidden exception 抛出。
     * 
     * @param roomJid
     * @throws XMPPException
     */
    public void destroyRoom(String roomJid) throws XMPPException
    {
        MultiUserChat multiUserChat = joinRoom(roomJid);

        // Destroys the room with no alternate room and no reason given.
        multiUserChat.destroy(null, null);
    }

    /**
     * 发送聊天室消息。
     * 
     * @param roomJid
     *            聊天室JID。
     * @param messageId
     *            消息ID。允许为null，如果为null，底层一般会自动生成ID。
     * @param content
     *            消息内容。
     * @param messageType
     *            消息类型。允许为null。
     * @throws XMPPException
     */
    public void sendMessage(String roomJid, String messageId, String content, MessageType messageType)
            throws XMPPException
    {
        Log.i(logTag, "Starting send text message to " + roomJid + ", content: " + content);

        MultiUserChat multiUserChat = joinRoom(roomJid);

        // The message comes from the room's createMessage, and messageId is set on it as given.
        Message message = multiUserChat.createMessage();

        message.setPacketID(messageId);

        // A null type falls back to MessageType.UNKNOWN, so both the encoded body and the
        // content_type property always carry a type value.
        if (messageType == null)
        {
            messageType = MessageType.UNKNOWN;
        }

        message.setBody(XmppUtil.encodeMessage(content, messageType));

        message.setProperty("content_type", messageType.getValue());

        // The sender's display name comes from the shared XmppContext user; the account is used
        // when no name is set.
        XmppUser user = XmppContext.getInstance().getXmppUser();

        message.setProperty("sender.name", user.getName() != null ? user.getName() : user.getAccount());

        multiUserChat.sendMessage(message);
    }
}
