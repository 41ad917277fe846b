/*
 * Builds the localized text shown in a group chat for a room event. getNoticeMessage stores the
 * event in a field, then chooses one builder by event type, and each builder reads that stored
 * event. Where a person is named, the account is looked up in otherManager and the raw account is
 * used when no contact is found. The current user's account from App decides whether the wording
 * speaks about "me". Every text comes from a string resource filled in through format, so one
 * instance should describe one event at a time.
 */
package huawei.w3.utility;

import huawei.w3.App;
import huawei.w3.R;
import huawei.w3.contact.manager.W3SChatGroupManager;
import huawei.w3.contact.manager.W3sOtherManager;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.W3SChatGroupVO;
import huawei.w3.xmpp.entity.XmppUser;
import huawei.w3.xmpp.entity.room.RoomEvent;
import huawei.w3.xmpp.util.XmppUtil;

import java.util.List;

/**
 * 群聊提示消息组装
 *
 */
public class RoomNotice {
    /**
     * Contact lookup used by the builders that name a person, turning an account into a nickname.
     */
    private W3sOtherManager otherManager = W3sOtherManager.getInstance(App.getAppContext());
    /**
     * Event being described: set at the start of getNoticeMessage and read by every private
     * builder and check, which all take no parameters.
     */
    private RoomEvent event;

    /**
     * 通过群的Event获取通知信息
     *
     * @param event
     * @return
     */
    public String getNoticeMessage(RoomEvent event) {

        // Must come first, because the builders below read only this field.
        this.event = event;
        // Event types with no case fall to the default and return this empty string, which
        // insertOfflineNotice treats as nothing to store.
        String msg = "";
        switch (event.getType()) {
            case MEMBER_INVITATION:
                msg = getMemberInvitation();
                break;
            case MEMBER_EXIT:
                msg = getMemberExitNotice();
                break;
            case MEMBER_REMOVE:
                msg = getMemberRemoveNotice();
                break;
            case ROOM_RENAME:
                msg = getRoomRenameNotice();
                break;
            case ROOM_DESTROY:
                msg = getRoomDestroyNotice();
                break;
            case ONWER_ALTERATION:
                msg = getOnwerAlterationNotice();
                break;
            default:
                break;
        }
        return msg;
    }

    // 群名称变更提示：
    private String getRoomRenameNotice() {
        String account = event.getTriggerAccount();
        ContactVO contactVo = otherManager.query(account);
        String name = contactVo == null ? account : contactVo.getNickName();
        // XmppUtil decides from the room JID whether the new name is the room's default name; if
        // it is, no notice is produced and the caller gets an empty string.
        if (XmppUtil.isDefaultRoomName(event.getRoomJid(), event.getRoomName())) {
            return "";
        }
        // The template takes the renamer's display name first and the new room name second.
        return format(R.string.rename_room_notice, name, event.getRoomName());
    }

    // 群解散提示：
    private String getRoomDestroyNotice() {
        // 显示该群个人name
        W3SChatGroupManager groupManager = W3SChatGroupManager.getInstance(App.getAppContext());
        String jid = event.getRoomJid();
        W3SChatGroupVO groupVo = groupManager.query(jid);
        String roomName = groupVo.getName();
        // A default name is replaced by the generic unnamed-chat string, so the notice never shows
        // the raw default.
        if (XmppUtil.isDefaultRoomName(event.getRoomJid(), roomName)) {
            roomName = App.getAppContext().getResources().getString(R.string.chat_multi_unrename);
        }
        return format(R.string.room_dismiss_notice, roomName);
    }

    // 创建者更换提示：
    private String getOnwerAlterationNotice() {
        // Only the first altered account is named; any later accounts in the list are ignored.
        String account = event.getAlteredUserAccounts().get(0);
        ContactVO contactVo = otherManager.query(account);
        String name = contactVo == null ? account : contactVo.getNickName();
        return format(R.string.new_administrator_notice, name);
    }

    // 群成员移除提示：
    private String getMemberRemoveNotice() {
        // Checked first: if the current user is among the removed accounts, a fixed "removed by
        // administrator" text is returned and no name is looked up.
        if (isTickMe()) {
            return App.getAppContext().getResources().getString(R.string.remove_by_administrator_notice);
        }
        // As with the owner change, only the first removed account is named.
        String account = event.getAlteredUserAccounts().get(0);
        ContactVO contactVo = otherManager.query(account);
        String name = contactVo == null ? account : contactVo.getNickName();
        // The wording depends on whether the current user triggered the removal.
        if (isManager()) {
            return format(R.string.administrator_remove_room_member_notice, name);
        } else {
            return format(R.string.remove_room_member_notice, name);
        }
    }

    /**
     * True when the event's trigger account matches the current user's account, ignoring case; no
     * role is checked.
     */
    private boolean isManager() {
        XmppUser user = App.getInstance().getXmppUser();
        return event.getTriggerAccount().equalsIgnoreCase(user.getAccount());
    }

    /**
     * Scans every altered account for the current user's account, ignoring case; an empty list
     * gives false.
     */
    private boolean isTickMe() {
        String me = App.getInstance().getXmppUser().getAccount();
        for (String account : event.getAlteredUserAccounts()) {
            if (account.equalsIgnoreCase(me)) {
                return true;
            }
        }
        return false;
    }

    // 群邀请提示：
    private String getMemberInvitation() {
        // The inviter's display name, used when the current user is invited or when someone else
        // did the inviting.
        String account = event.getTriggerAccount();
        ContactVO contactVo = otherManager.query(account);
        String name = contactVo == null ? account : contactVo.getNickName();
        // If the current user is among the invitees, only the inviter is named and the invitee
        // list is never built.
        if (isInvitateMe()) {
            return format(R.string.invite_me_room_notice, name);
        }

        // Joins each invitee's display name with " ,"; for example, nicknames Ann and Bob give
        // "Ann ,Bob ," before trimming.
        StringBuffer sb = new StringBuffer();
        for (String id : event.getAlteredUserAccounts()) {
            ContactVO vo = otherManager.query(id);
            sb.append(vo == null ? id : vo.getNickName());
            sb.append(" ,");
        }
        // Drops the trailing two-character separator, so "Ann ,Bob ," becomes "Ann ,Bob".
        String result = sb.substring(0, sb.length() - 2).toString();
        // When the current user sent the invitations, the inviter is left out and only the invitee
        // list fills the template.
        if (isMeInvitated()) {
            return format(R.string.me_invite_room_notice, result);
        }
        return format(R.string.invite_room_notice, name, result);
    }

    /**
     * Same check as isManager: the trigger account equals the current user's account, ignoring
     * case.
     */
    private boolean isMeInvitated() {
        String me = App.getInstance().getXmppUser().getAccount();
        return event.getTriggerAccount().equalsIgnoreCase(me);
    }

    /**
     * Same scan as isTickMe: true if any altered account matches the current user's account,
     * ignoring case.
     */
    private boolean isInvitateMe() {
        List<String> users = event.getAlteredUserAccounts();
        String me = App.getInstance().getXmppUser().getAccount();
        for (String account : users) {
            if (account.equalsIgnoreCase(me)) {
                return true;
            }
        }
        return false;
    }

    // 成员退出提示：
    private String getMemberExitNotice() {
        // Only the first altered account is named as the member who left.
        String account = event.getAlteredUserAccounts().get(0);
        ContactVO contactVo = otherManager.query(account);
        String name = contactVo == null ? account : contactVo.getNickName();
        return format(R.string.member_exit_room_notice, name);
    }

    /**
     * Looks up the template by resource id through the application context and substitutes the
     * arguments in order with String.format.
     */
    protected String format(int id, Object... variables) {
        return String.format(App.getAppContext().getResources().getString(id), variables);
    }

}
