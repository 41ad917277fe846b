/*
 * Reads and edits the current user's contact list through the Roster of the shared XmppConnection.
 * The read methods return or compare accounts made with XmppUtil.format2Account, while adding and
 * removing use bare JIDs from format2SimpleJid. getContactUsers falls back to an explicit roster
 * request when the local roster is missing or empty, and only that path records account-to-JID
 * pairs in XmppContext.
 */
package com.huawei.it.w3m.im.xmpp.core;

import android.util.Log;

import com.huawei.it.w3m.im.xmpp.common.XmppContext;
import com.huawei.it.w3m.im.xmpp.util.XmppUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.RosterGroup;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.RosterPacket;

public class XmppRoster {

	private final String defaultGroupName = "Friends";
	
	public List<String> getContactUsers() throws XMPPException{
		Roster roster = XmppConnection.getInstance().getRoster();
		List<String> users = new ArrayList<String>();
		// A null or empty local roster triggers a direct roster query to the server.
		if(roster==null||roster.getEntries().size()<=0){
			// The synchronous reply is cast to RosterPacket; its items form the list returned.
			RosterPacket rosterPacket = (RosterPacket)XmppConnection.getInstance().sendPacketSynchronously(new RosterPacket());
			Collection<RosterPacket.Item> items = rosterPacket.getRosterItems();
			for (RosterPacket.Item item : items) {
				String jId = item.getUser();
				String account = XmppUtil.format2Account(jId);
				users.add(account);
				// The account-to-JID mapping is stored so the full JID can be looked up from the
				// account later.
				XmppContext.getCurrent().setAccountJid(account, jId);
			}
		}else{
			for (RosterEntry entry : roster.getEntries()) {
				users.add(XmppUtil.format2Account(entry.getUser()));
			}
		}
		return users;
	}
	/**
	 * 获取roster各分组中的用户。
	 * @return
	 */
	public List<String> getContactUsersByGroups() {
		Roster roster = XmppConnection.getInstance().getRoster();
		Collection<RosterGroup> listgroup = null;
		List<String> users = null;
		// With no roster the result is null, not an empty list.
		if (roster != null) {
			users = new ArrayList<String>();
			listgroup = roster.getGroups();
			RosterGroup rosterGroup = null;
			Iterator<RosterGroup> iterator = listgroup.iterator();
			while (iterator.hasNext()) {
				rosterGroup = iterator.next();
				Log.i(getClass().getName(), "群组：" + rosterGroup.getName());
				// Only grouped entries are collected; an entry in two groups is added twice, and
				// entries in no group are left out.
				for (RosterEntry rosterEntry : rosterGroup.getEntries()) {
					users.add(XmppUtil.format2Account(rosterEntry.getUser()));
				}
			}
		}
		return users;
	}

	/**
	 * 判断用户是不是你的好友。
	 * @param user
	 * @return
	 */
	public boolean isFriend(String user){
		Roster roster = XmppConnection.getInstance().getRoster();
		if (roster != null&&roster.getEntries()!=null) {
			for (RosterEntry entry:roster.getEntries()) {
				// The comparison is exact against user as given, so the caller must pass the
				// account form, not a JID.
				if(XmppUtil.format2Account(entry.getUser()).equals(user)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 在默认分组中创建好友。
	 * @param user
	 * @throws XMPPException
	 */
	public void addFriend(String user) throws XMPPException {
		addFriendToGroup(user, defaultGroupName);
	}

	/**
	 * 将一个好友加入到分组中。
	 * @param user
	 * @param groupName
	 * @throws XMPPException
	 */
	public void addFriendToGroup(String user, String groupName)
			throws XMPPException {
		Roster roster = XmppConnection.getInstance().getRoster();
		if (roster != null) {
			RosterGroup rosterGroup = roster.getGroup(groupName);
			if (rosterGroup == null) {
				// A missing group is created first so the new entry has a group to join.
				rosterGroup = roster.createGroup(groupName);
			}
			boolean isContain = rosterGroup.contains(XmppUtil
					.format2SimpleJid(user));
			// A user already in this group is left unchanged.
			if (!isContain) {
				// The bare JID is the entry, the raw user string its nickname, and the group its
				// only group.
				roster.createEntry(XmppUtil.format2SimpleJid(user), user, new String[] { rosterGroup.getName() });
			}
		}
	}

	/**
	 * 移除一个好友。
	 * @param user
	 * @throws XMPPException 
	 */
	public void removeFriend(String user) throws XMPPException {
		Roster roster = XmppConnection.getInstance().getRoster();
		if (roster != null) {
			RosterEntry rosterEntry = roster.getEntry(XmppUtil.format2SimpleJid(user));
			// A user without a roster entry is ignored.
			if (rosterEntry!=null) {
				roster.removeEntry(rosterEntry);
			}
		}
	}
	
	
}
