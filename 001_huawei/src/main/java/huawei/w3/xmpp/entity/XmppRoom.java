/*
 * Holds a group chat room's settings and its two user lists. getUserCount adds the sizes of the
 * owners list and the menbers list, and treats either list that is null as empty.
 */
package huawei.w3.xmpp.entity;

import java.util.List;

/**
 * A group chat room: its JID, description, size limit, owners and members.
 */
public class XmppRoom extends BaseEntity {

	private static final long serialVersionUID = -2358458004847218452L;

	private String jid;
	private String description;
	private Integer maxUserCount;
	private List<XmppUser> owners;
	private List<XmppUser> menbers;

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getMaxUserCount() {
		return maxUserCount;
	}

	public void setMaxUserCount(Integer maxUserCount) {
		this.maxUserCount = maxUserCount;
	}

	public List<XmppUser> getOwners() {
		return owners;
	}

	public void setOwners(List<XmppUser> owners) {
		this.owners = owners;
	}

	public List<XmppUser> getMenbers() {
		return menbers;
	}

	public void setMenbers(List<XmppUser> menbers) {
		this.menbers = menbers;
	}

	/** Owners plus members. */
	public int getUserCount() {
		// Example: two owners and a null menbers list give 2, and two null lists give 0. A user
		// who appears in both lists is counted twice, because the sizes are simply added.
		int count = 0;
		if (owners != null) {
			count += owners.size();
		}
		if (menbers != null) {
			count += menbers.size();
		}
		return count;
	}
}
