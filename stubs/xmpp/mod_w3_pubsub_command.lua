-- The public-account platform's commands (component command.pubsub.localhost): the app sends an
-- iq set <command xmlns="http://www.huawei.com/it/pubsub#command"> holding a submitted data form
-- (fields node, code such as #hx_getMenu or #hx_clickMenu, text, cookies, ...; PubsubCommand).
-- The fields go, with the sender's account, to the stub server (POST <url>/xmpp/command, the URL
-- of <data_path>/auth-url as for mod_auth_w3), whose JSON answer {content} or {error} comes back
-- as the first item of a result form in the same command element.
local st = require "util.stanza";
local http = require "net.http";
local json = require "util.json";
local jid_split = require "util.jid".split;

local xmlns_command = "http://www.huawei.com/it/pubsub#command";

module:hook("iq-set/host/" .. xmlns_command .. ":command", function(event)
	local origin, stanza = event.origin, event.stanza;
	local form = stanza.tags[1]:get_child("x", "jabber:x:data");
	local fields = { account = (jid_split(stanza.attr.from)) };
	for field in (form and form:childtags("field") or function() end) do
		fields[field.attr.var] = field:get_child_text("value");
	end
	local f = io.open(prosody.paths.data .. "/auth-url");
	local url = f and f:read("*l");
	if f then f:close(); end
	if not url then
		origin.send(st.error_reply(stanza, "wait", "remote-server-not-found"));
		return true;
	end
	http.request(url .. "/xmpp/command", {
		method = "POST";
		headers = { ["Content-Type"] = "application/x-www-form-urlencoded" };
		body = http.formencode(fields);
	}, function (body, code)
		local answer = code == 200 and json.decode(body);
		if type(answer) ~= "table" then
			origin.send(st.error_reply(stanza, "wait", "internal-server-error"));
			return;
		end
		local reply = st.reply(stanza):tag("command", { xmlns = xmlns_command })
			:tag("x", { xmlns = "jabber:x:data", type = "result" }):tag("item");
		for _, var in ipairs({ "node", "code", "content", "error" }) do
			local value = answer[var] or (var ~= "content" and var ~= "error" and fields[var]) or nil;
			if value then
				reply:tag("field", { var = var }):text_tag("value", tostring(value)):up();
			end
		end
		origin.send(reply);
	end);
	return true;
end);
