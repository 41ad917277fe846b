package huawei.w3.xmpp.core.listener;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.xmpp.core.dispatcher.XmppPresenceDispatcher;
import huawei.w3.xmpp.entity.packet.presence.PresenceType;
import huawei.w3.xmpp.entity.packet.presence.UserPresence;

import java.util.Collection;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

/**
 * Default roster listener: each added, updated or deleted roster entry is passed on as a REFRESH
 * user presence, so contact screens reload it. Presence changes already arrive through the packet
 * listener and are only logged here.
 */
public class XmppRosterListener implements RosterListener {

	private final String logTag = "XmppRosterListener";

	@Override
	public void entriesAdded(Collection<String> addresses) {
		LogTools.i(logTag, "Roster entries added: " + addresses);
		dispatchRefresh(addresses);
	}

	@Override
	public void entriesUpdated(Collection<String> addresses) {
		LogTools.i(logTag, "Roster entries updated: " + addresses);
		dispatchRefresh(addresses);
	}

	@Override
	public void entriesDeleted(Collection<String> addresses) {
		LogTools.i(logTag, "Roster entries deleted: " + addresses);
		dispatchRefresh(addresses);
	}

	@Override
	public void presenceChanged(Presence presence) {
		LogTools.d(logTag, "Roster presence changed: " + presence.getFrom());
	}

	private void dispatchRefresh(Collection<String> addresses) {
		if (addresses == null) {
			return;
		}
		for (String address : addresses) {
			UserPresence userPresence = new UserPresence();
			userPresence.setSender(address);
			userPresence.setType(PresenceType.REFRESH);
			XmppPresenceDispatcher.getInstance().doDispatcher(userPresence);
		}
	}
}
