/*
 * Extends the library's bookmarked conference with public setters that forward to the parent, so a
 * room bookmark's name, auto-join flag, nickname and password can be changed after construction.
 * The constructors pass their arguments straight to BookmarkedConference.
 */
package com.huawei.it.w3m.im.xmpp.entity;

import org.jivesoftware.smackx.bookmark.BookmarkedConference;

public class XmppBookmarkedRoom
    extends BookmarkedConference
{
    public XmppBookmarkedRoom(String jid)
    {
        super(jid);
    }
    
    public XmppBookmarkedRoom(String name, String jid, boolean autojoin, String nickname, String password)
    {
        super(name, jid, autojoin, nickname, password);
    }
    
    public void setName(String name)
    {
        super.setName(name);
    }
    
    public void setIsAutoJoin(boolean isAutoJoin)
    {
        super.setAutoJoin(isAutoJoin);
    }
    
    public void setNickname(String nickname)
    {
        super.setNickname(nickname);
    }
    
    public void setPassword(String password)
    {
        super.setPassword(password);
    }
}
