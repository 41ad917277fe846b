package huawei.w3.chat.vo;

import huawei.w3.xmpp.entity.XmppUser;

/**
 * A cell of a chat's member grid: a member, or the add (PLUS) or remove (DEDUCT) button, or an
 * empty filler (NONE). The flag marks members that can be removed while the grid is in remove
 * mode.
 */
public class Member {

    /** Kind of cell; its ordinal is the grid's view type. */
    public enum Type {
        USER, PLUS, DEDUCT, NONE
    }

    private final XmppUser user;
    private final Type type;
    private boolean showFlag;

    public Member(XmppUser user, Type type) {
        this.user = user;
        this.type = type;
    }

    /** The member, null for buttons and fillers. */
    public XmppUser getUser() {
        return user;
    }

    public Type getType() {
        return type;
    }

    public boolean isShowFlag() {
        return showFlag;
    }

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }
}
