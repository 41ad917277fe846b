package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.packet.DiscoverInfo;
import org.jivesoftware.smackx.packet.DiscoverItems;

/**
 * Group chat rooms (service=mchat_service), answered from the rooms on prosody's MUC
 * (conference.localhost): the server signs in to prosody as the session's user (port
 * -Dw3.xmpp.port, 5322) and asks search.myroom.conference.localhost (stubs/xmpp/mod_muc_my_rooms.lua)
 * for the user's rooms and a room's affiliations, and the room itself for its name and description.
 * rest/mucchat/rooms/myRooms answers {totalCount, items:[room]} (RoomListSyncManager);
 * rest/mucchat/rooms/conference/{name} one room {name, naturalName, description, num, publicRoom}
 * (RequestRoomInfoTask); rest/mucchat/members/roomMemberAndAdmin?roomId={name} the room's members
 * [{userName, jid, userType: admin (owners and admins) | member}] (ChatDetailInfoActivity). Every
 * other resource goes to the handler it wraps.
 */
final class MucHandler implements StubServer.Feature {

    private static final String DOMAIN = "localhost";
    private static final String MUC = "conference." + DOMAIN;
    private static final String MY_ROOMS = "search.myroom." + MUC;

    private final ServerData data;
    private final StubServer.Feature other;

    MucHandler(ServerData data, StubServer.Feature other) {
        this.data = data;
        this.other = other;
    }

    @Override
    public void handle(Call call) throws IOException {
        String resource = call.resource();
        if (!resource.startsWith("rest/mucchat/rooms/") && !resource.endsWith("members/roomMemberAndAdmin")) {
            if (other == null) {
                call.error(1404, "Unknown resource: " + resource);
            } else {
                other.handle(call);
            }
            return;
        }
        ServerData.Session session = data.signedIn(call);
        if (session == null) {
            call.error(1000, "Your session has expired. Please sign in again.");
            return;
        }
        XMPPConnection xmpp = new XMPPConnection(new ConnectionConfiguration("127.0.0.1",
                Integer.getInteger("w3.xmpp.port", 5322), DOMAIN));
        try {
            xmpp.connect();
            xmpp.login(session.account(), data.user(session.account()).getString("password"), "server");
            if (resource.endsWith("rooms/myRooms")) {
                data.count("myRooms");
                JSONArray items = new JSONArray();
                for (Iterator<DiscoverItems.Item> it = myRooms(xmpp); it.hasNext(); ) {
                    items.add(room(xmpp, it.next().getName()));
                }
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("totalCount", items.size());
                answer.put("items", items);
                call.json(answer);
            } else if (resource.startsWith("rest/mucchat/rooms/conference/")) {
                data.count("roomInfo");
                call.json(room(xmpp, resource.substring(resource.lastIndexOf('/') + 1)));
            } else if (resource.endsWith("members/roomMemberAndAdmin")) {
                data.count("roomMembers");
                JSONArray members = new JSONArray();
                for (Iterator<DiscoverItems.Item> it = affiliations(xmpp, call.param("roomId")); it.hasNext(); ) {
                    DiscoverItems.Item user = it.next();
                    JSONObject member = new JSONObject(new LinkedHashMap<>());
                    member.put("userName", user.getEntityID().substring(0, user.getEntityID().indexOf('@')));
                    member.put("jid", user.getEntityID());
                    member.put("userType", "member".equals(user.getName()) ? "member" : "admin");
                    members.add(member);
                }
                call.json(members);
            } else {
                call.error(1404, "Unknown resource: " + resource);
            }
        } catch (XMPPException e) {
            call.error(1901, "No such room: " + e.getMessage());
        } finally {
            xmpp.disconnect();
        }
    }

    /** The rooms the signed-in user is affiliated with (the app's own after-sign-in query). */
    private static Iterator<DiscoverItems.Item> myRooms(XMPPConnection xmpp) throws XMPPException {
        DiscoverItems query = new DiscoverItems();
        query.setType(IQ.Type.SET);
        query.setTo(MY_ROOMS);
        DiscoverItems.Item item = new DiscoverItems.Item("serviceName");
        item.setAction("conference");
        query.addItem(item);
        PacketCollector collector = xmpp.createPacketCollector(new PacketIDFilter(query.getPacketID()));
        xmpp.sendPacket(query);
        Packet reply = collector.nextResult(5000);
        collector.cancel();
        if (!(reply instanceof DiscoverItems)) {
            throw new XMPPException("no answer from " + MY_ROOMS);
        }
        return ((DiscoverItems) reply).getItems();
    }

    private static Iterator<DiscoverItems.Item> affiliations(XMPPConnection xmpp, String room) throws XMPPException {
        return ServiceDiscoveryManager.getInstanceFor(xmpp).discoverItems(MY_ROOMS, room + "@" + MUC).getItems();
    }

    /** A room as the app's parser reads it (W3SChatGroupVO.parseChatGroupVO). */
    private static JSONObject room(XMPPConnection xmpp, String name) throws XMPPException {
        DiscoverInfo info = ServiceDiscoveryManager.getInstanceFor(xmpp).discoverInfo(name + "@" + MUC);
        int count = 0;
        for (Iterator<DiscoverItems.Item> it = affiliations(xmpp, name); it.hasNext(); it.next()) {
            count++;
        }
        String description = "";
        if (info.getExtension("x", "jabber:x:data") != null) {
            org.jivesoftware.smackx.packet.DataForm form = (org.jivesoftware.smackx.packet.DataForm) info.getExtension("x", "jabber:x:data");
            for (Iterator<org.jivesoftware.smackx.FormField> f = form.getFields(); f.hasNext(); ) {
                org.jivesoftware.smackx.FormField field = f.next();
                if ("muc#roominfo_description".equals(field.getVariable()) && field.getValues().hasNext()) {
                    description = field.getValues().next();
                }
            }
        }
        JSONObject room = new JSONObject(new LinkedHashMap<>());
        room.put("name", name);
        room.put("naturalName", info.getIdentities().hasNext() ? info.getIdentities().next().getName() : name);
        room.put("description", description);
        room.put("num", count);
        room.put("publicRoom", info.containsFeature("muc_public") ? 1 : 0);
        return room;
    }
}
