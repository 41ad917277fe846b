-- The app grants membership to all the people it puts in a group in one muc#admin set with an
-- item per person (Smack's MultiUserChat.grantMembership(Collection), XEP-0045 9.5); prosody's MUC
-- takes only the first item. This hands each item to the MUC on its own and answers once: the
-- first error, else the result. Loaded on the MUC component (prosody.cfg.lua).
local st = require "util.stanza";

local xmlns_admin = "http://jabber.org/protocol/muc#admin";
local event_name = "iq-set/bare/" .. xmlns_admin .. ":query";

module:hook(event_name, function (event)
	local origin, stanza = event.origin, event.stanza;
	local items = {};
	for item in stanza.tags[1]:childtags("item") do
		items[#items + 1] = item;
	end
	if #items < 2 then return; end
	local replies = {};
	local collect = setmetatable({ send = function (reply) replies[#replies + 1] = reply; end }, { __index = origin });
	for _, item in ipairs(items) do
		local single = st.iq({ type = "set", id = stanza.attr.id, from = stanza.attr.from, to = stanza.attr.to })
			:query(xmlns_admin):add_child(st.clone(item)):up();
		module:fire_event(event_name, { origin = collect, stanza = single });
	end
	local answer = replies[1];
	for _, reply in ipairs(replies) do
		if reply.attr.type == "error" then answer = reply; break; end
	end
	origin.send(answer or st.reply(stanza));
	return true;
end, 10);
