-- The app's "rooms I belong to" query (huawei.w3.xmpp.core.XmppMultiUserChat.searchJoinedRooms),
-- which it sends after sign-in to rejoin its rooms: a disco#items SET to
-- search.myroom.<MUC host> carrying <item jid="serviceName" action="conference"/>. The answer
-- lists every room of the MUC host where the sender has an affiliation (owner, admin or member):
-- item name = the room's node, node = its description. A disco#items GET with node = a room's JID
-- lists that room's affiliated users (item jid = the user, name = the affiliation) to a user
-- affiliated with it (stubs/server answers the app's room and member requests from these).
-- Loaded as that component's module.
local st = require "util.stanza";
local jid = require "util.jid";

local muc_host = module:get_option_string("muc_host", (module.host:gsub("^search%.myroom%.", "")));

module:hook("iq-set/host/http://jabber.org/protocol/disco#items:query", function (event)
	local origin, stanza = event.origin, event.stanza;
	local muc = prosody.hosts[muc_host] and prosody.hosts[muc_host].modules.muc;
	if not muc then
		origin.send(st.error_reply(stanza, "cancel", "service-unavailable"));
		return true;
	end
	local user = jid.bare(stanza.attr.from);
	local reply = st.reply(stanza):query("http://jabber.org/protocol/disco#items");
	for room in muc.all_rooms() do
		if room:get_affiliation(user) then
			reply:tag("item", { jid = room.jid, name = (jid.split(room.jid)), node = room:get_description() }):up();
		end
	end
	origin.send(reply);
	return true;
end);

module:hook("iq-get/host/http://jabber.org/protocol/disco#items:query", function (event)
	local origin, stanza = event.origin, event.stanza;
	local muc = prosody.hosts[muc_host] and prosody.hosts[muc_host].modules.muc;
	local room = muc and stanza.tags[1].attr.node and muc.get_room_from_jid(stanza.tags[1].attr.node);
	if not room or not room:get_affiliation(jid.bare(stanza.attr.from)) then
		origin.send(st.error_reply(stanza, "cancel", "item-not-found"));
		return true;
	end
	local reply = st.reply(stanza):query("http://jabber.org/protocol/disco#items", { node = room.jid });
	for user, affiliation in room:each_affiliation() do
		reply:tag("item", { jid = user, name = affiliation }):up();
	end
	origin.send(reply);
	return true;
end);
