/*
 * Singleton for contact operations. Every method that reaches the server first calls
 * checkXmppConnection, which can log in again, and then delegates to XmppRoster or XmppSearch.
 * Smack, JSON and runtime exceptions are converted to XmppException, so callers handle a single
 * exception type. getContactUsers and isFriend skip the connection check and return the roster
 * helper's result directly. The profile, department and supervisor queries pass the current
 * language setting from W3SUtility to the roster.
 */
package huawei.w3.xmpp.action;

import huawei.w3.App;
import huawei.w3.utility.W3SUtility;
import huawei.w3.xmpp.core.XmppRoster;
import huawei.w3.xmpp.core.XmppSearch;
import huawei.w3.xmpp.core.exception.XmppException;
import huawei.w3.xmpp.core.exception.XmppExceptionHandler;
import huawei.w3.xmpp.entity.XmppUser;
import huawei.w3.xmpp.entity.packet.presence.XmppPresence;

import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.json.JSONException;

public class XmppContactAction extends XmppAction {
	
	public static XmppContactAction INSTANCE = new XmppContactAction();

	public static XmppContactAction getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Holds the roster and search helpers that are shared by all calls on the singleton.
	 */
	private XmppRoster xmppRoster = new XmppRoster();
	
	private XmppSearch xmppSearch = new XmppSearch();

	private XmppContactAction() {
	}
	
	/**
	 * No connection check or exception conversion is done here. The result comes straight from the
	 * roster helper.
	 */
	public List<XmppUser> getContactUsers(){
		return xmppRoster.getContactUsers();
	}

	public boolean isFriend(String account){
		return xmppRoster.isFriend(account);
	}
	
	
	/**
	 * If the re-login in checkXmppConnection returns without authenticating, the search still
	 * runs, and any error it raises is converted below.
	 */
	public List<XmppUser> searchUser(String searchKey) throws XmppException {
		try {
			checkXmppConnection();
			return xmppSearch.searchUser(searchKey);
		} catch (XMPPException xe) {
			throw XmppExceptionHandler.convert2XmppException(xe);
		} catch (RuntimeException re) {
			throw XmppExceptionHandler.convert2XmppException(re);
		}
	}
	
	public void loadPersonalInformation() throws XmppException {
		try {
			checkXmppConnection();
			// The language setting is read at each call, so a change takes effect on the next
			// request.
			xmppRoster.loadPersonalInformation(W3SUtility.getLangage(App
					.getInstance()));
		} catch (XMPPException xe) {
			throw XmppExceptionHandler.convert2XmppException(xe);
		} catch (JSONException je) {
			throw XmppExceptionHandler.convert2XmppException(je);
		} catch (RuntimeException re) {
			throw XmppExceptionHandler.convert2XmppException(re);
		}
	}
	
	public List<XmppUser> getDepartmentUsers() throws XmppException {
		try {
			checkXmppConnection();
			return xmppRoster.getDepartmentUsers(W3SUtility.getLangage(App
					.getInstance()));
		} catch (XMPPException xe) {
			throw XmppExceptionHandler.convert2XmppException(xe);
		} catch (JSONException je) {
			throw XmppExceptionHandler.convert2XmppException(je);
		} catch (RuntimeException re) {
			throw XmppExceptionHandler.convert2XmppException(re);
		}
	}
	
	public List<XmppUser> getSupervisorTeamUsers() throws XmppException {
		try {
			checkXmppConnection();
			return xmppRoster.getSupervisorTeamUsers(W3SUtility
					.getLangage(App.getInstance()));
		} catch (XMPPException xe) {
			throw XmppExceptionHandler.convert2XmppException(xe);
		} catch (JSONException je) {
			throw XmppExceptionHandler.convert2XmppException(je);
		} catch (RuntimeException re) {
			throw XmppExceptionHandler.convert2XmppException(re);
		}
	}
	
	/**
	 * Accept and reject both answer an incoming subscription presence through the roster, after
	 * the same connection check.
	 */
	public void acceptFriendSubscribe(XmppPresence xmppPresence) throws XmppException {
		try {
			checkXmppConnection();
			xmppRoster.acceptFriendSubscribe(xmppPresence);
		} catch (XMPPException xe) {
			throw XmppExceptionHandler.convert2XmppException(xe);
		} catch (RuntimeException re) {
			throw XmppExceptionHandler.convert2XmppException(re);
		}
	}

	public void rejectFriendSubscribe(XmppPresence xmppPresence) throws XmppException {
		try {
			checkXmppConnection();
			xmppRoster.rejectFriendSubscribe(xmppPresence);
		} catch (XMPPException xe) {
			throw XmppExceptionHandler.convert2XmppException(xe);
		} catch (RuntimeException re) {
			throw XmppExceptionHandler.convert2XmppException(re);
		}
	}

	/**
	 * Add and remove work on an XmppUser through the roster, after the same connection check and
	 * with the same exception conversion.
	 */
	public void addFriend(XmppUser xmppUser) throws XmppException {
		try {
			checkXmppConnection();
			xmppRoster.addFriend(xmppUser);
		} catch (XMPPException xe) {
			throw XmppExceptionHandler.convert2XmppException(xe);
		} catch (RuntimeException re) {
			throw XmppExceptionHandler.convert2XmppException(re);
		}
	}
	
	public void removeFriend(XmppUser xmppUser) throws XmppException {
		try {
			checkXmppConnection();
			xmppRoster.removeFriend(xmppUser);
		} catch (XMPPException xe) {
			throw XmppExceptionHandler.convert2XmppException(xe);
		} catch (RuntimeException re) {
			throw XmppExceptionHandler.convert2XmppException(re);
		}
	}
}
