-- Prosody, the XMPP server the app's IM talks to on 127.0.0.1 (started by start-prosody.sh).
-- Domain "localhost": accounts are <account>@localhost, rooms conference.localhost, public
-- accounts pubsub.localhost. Port and data directory come from W3_XMPP_PORT / W3_XMPP_DATA.
local getenv = (Lua and Lua.os or os).getenv

run_as_root = true -- CI runs as root; the server only listens on 127.0.0.1
pidfile = (getenv("W3_XMPP_DATA") or "/tmp/w3-prosody") .. "/prosody.pid"
data_path = getenv("W3_XMPP_DATA") or "/tmp/w3-prosody"
plugin_paths = { (getenv("W3_XMPP_CONFIG_DIR") or ".") }
certificates = "/etc/prosody/certs"

interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(getenv("W3_XMPP_PORT") or "5322") }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }

modules_enabled = {
    "disco"; "roster"; "saslauth"; "presence"; "message"; "iq";
    "private"; "vcard_legacy"; "bookmarks"; "offline"; "ping"; "time"; "version";
    "muc_status_order"; -- mod_muc_status_order.lua beside this file
    "resource_prefix"; -- mod_resource_prefix.lua beside this file
}
modules_disabled = { "tls"; "s2s"; "dialback"; "limits" }

-- Local only: no TLS, PLAIN over the plain socket (the app's Smack sends PLAIN).
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "w3" -- mod_auth_w3.lua beside this file
storage = "internal"
-- The app signs in twice with resource w3mobile (its IM library and the chat screens' one): the
-- second session gets a numbered resource instead of a conflict (mod_resource_prefix numbers it
-- in front, so the resource still ends with the app's name).
conflict_resolve = "increment"

log = { { levels = { min = getenv("W3_XMPP_LOG") or "warn" }; to = "console" } }

VirtualHost "localhost"

Component "conference.localhost" "muc"
    restrict_room_creation = false
    -- A room replays no history on joining: the app takes a room's latest message and older pages
    -- from its server's chat logs (mchat_service), which the stub server reads from the rooms'
    -- archives that prosody's muc_mam keeps (in the storage above); mod_muc_admin_items.lua beside
    -- this file.
    max_history_messages = 0
    modules_enabled = { "muc_admin_items"; "muc_mam" }
    muc_log_all_rooms = true

-- the app's "my rooms" query after sign-in (mod_muc_my_rooms.lua beside this file)
Component "search.myroom.conference.localhost" "muc_my_rooms"

Component "pubsub.localhost" "pubsub"
    pubsub_max_items = 100
    -- the public-account platform (server.json pubsub.publisher) owns the accounts' nodes
    admins = { "hxplatform@localhost" }

-- the platform's menu and input commands (mod_w3_pubsub_command.lua beside this file)
Component "command.pubsub.localhost" "w3_pubsub_command"
