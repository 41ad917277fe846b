-- The app signs in twice with resource w3mobile, and its chat library takes only stanzas to a
-- full JID whose resource ends with that name (XmppUtil.isFullJid): a second session of a taken
-- resource gets a numbered prefix ("1.w3mobile") instead of the "#1" suffix of conflict_resolve.
-- A third session of w3mobile is a sign-in of the account elsewhere: it takes the resource over and
-- the app's first session gets the conflict, bare (Smack 3.2.1 takes a stream error's last child
-- as its code, so prosody's own kick with a <text> would not read as a conflict).
module:hook("pre-resource-bind", function(event)
    local session, resource = event.session, event.resource;
    local user = resource and prosody.hosts[session.host].sessions[session.username];
    if not user or not user.sessions[resource] then return; end
    if resource == "w3mobile" and user.sessions["1." .. resource] then
        user.sessions[resource]:close("conflict");
        return;
    end
    local count = 1;
    while user.sessions[count .. "." .. resource] do
        count = count + 1;
    end
    event.resource = count .. "." .. resource;
end);
