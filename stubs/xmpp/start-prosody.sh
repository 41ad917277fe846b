#!/bin/bash
# Starts prosody (the app's XMPP server) on 127.0.0.1 with stubs/xmpp/prosody.cfg.lua, unless it
# already listens, and registers the stub server's users (stubs/server/data/server.json) as
# <account>@localhost with their passwords. Port: W3_XMPP_PORT (5322); data: W3_XMPP_DATA.
set -euo pipefail
export PATH="$PATH:/usr/local/bin:/usr/bin:/bin:/usr/sbin:/sbin"
cd "$(dirname "$0")"
export W3_XMPP_PORT="${W3_XMPP_PORT:-5322}" W3_XMPP_DATA="${W3_XMPP_DATA:-/tmp/w3-prosody}"
export W3_XMPP_CONFIG_DIR="$PWD"
CFG="$PWD/prosody.cfg.lua"
mkdir -p "$W3_XMPP_DATA"
python3 -c 'import json,sys
d = json.load(open(sys.argv[1]))
for u in d["users"] + [d["pubsub"]["publisher"]]: print(u["account"], u["password"])' \
    ../server/data/server.json | while read -r account password; do
    prosodyctl --config "$CFG" register "$account" localhost "$password" >/dev/null
done
listening() { (exec 3<>"/dev/tcp/127.0.0.1/$W3_XMPP_PORT") 2>/dev/null; }
if ! listening; then
    nohup prosody --config "$CFG" -F >"$W3_XMPP_DATA/prosody.log" 2>&1 &
    for _ in $(seq 50); do listening && break; sleep 0.1; done
    listening || { cat "$W3_XMPP_DATA/prosody.log"; exit 1; }
fi
echo "prosody on 127.0.0.1:$W3_XMPP_PORT (domain localhost)"
