/*
 * Bookmarked multi-user chat room built on Smack's BookmarkedConference, exposing as public the
 * setters it forwards to the parent so callers can fill a bookmark field by field.
 */
package huawei.w3.xmpp.entity;

import org.jivesoftware.smackx.bookmark.BookmarkedConference;

/**
 * 收藏的多人聊天室
 */
public class XmppBookmarkedRoom extends BookmarkedConference {

    public XmppBookmarkedRoom(String jid) {
        super(jid);
    }

    public XmppBookmarkedRoom(String name, String jid, boolean autojoin, String nickName, String password) {
        super(name, jid, autojoin, nickName, password);
    }

    @Override
    public void setName(String name) {
        super.setName(name);
    }

    /**
     * Forwards to the parent's setAutoJoin under a different name.
     */
    public void setIsAutoJoin(boolean isAutoJoin) {
        super.setAutoJoin(isAutoJoin);
    }

    @Override
    public void setNickname(String nickname) {
        super.setNickname(nickname);
    }

    @Override
    public void setPassword(String password) {
        super.setPassword(password);
    }

}
