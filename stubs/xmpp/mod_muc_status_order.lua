-- The app's XMPP library (Smack 3.2.1) keeps only the last <status/> of a room presence, so a
-- newly made room's "created" code 201 has to come after the self-presence code 110 that prosody
-- sends after it, or MultiUserChat.create takes the room as already there and leaves it.
module:hook("presence/full", function(event)
    local x = event.stanza:get_child("x", "http://jabber.org/protocol/muc#user");
    if not x then return; end
    local created;
    x:maptags(function(tag)
        if tag.name == "status" and tag.attr.code == "201" then created = tag; return nil; end
        return tag;
    end);
    if created then x:add_direct_child(created); end
end, 10);
