package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.packet.DiscoverInfo;
import org.jivesoftware.smackx.packet.DiscoverItems;
import org.xmlpull.v1.XmlPullParser;

/**
 * Group chat rooms (service=mchat_service), answered from the rooms on prosody's MUC
 * (conference.localhost): the server signs in to prosody as the session's user (port
 * -Dw3.xmpp.port, 5322) and asks search.myroom.conference.localhost (stubs/xmpp/mod_muc_my_rooms.lua)
 * for the user's rooms and a room's affiliations, and the room itself for its name and description.
 * rest/mucchat/rooms/myRooms answers {totalCount, items:[room]} (RoomListSyncManager);
 * rest/mucchat/rooms/conference/{name} one room {name, naturalName, description, num, publicRoom}
 * (RequestRoomInfoTask); rest/mucchat/members/roomMemberAndAdmin?roomId={name} the room's members
 * [{userName, jid, userType: admin (owners and admins) | member}] (ChatDetailInfoActivity). The
 * chat logs come from the rooms' archives on prosody (muc_mam, queried with XEP-0313 urn:xmpp:mam:2):
 * rest/mucchat/latelychatlogs?logTime={ms} the latest message after logTime of each of the user's
 * rooms {items:[{name, chatLogs:[{messageId, sendTime, content, senderName, senderId, contentType}]}]}
 * (HandlerLatelyChatMsgs); rest/mucchat/chatlogs?roomName={name}&logTime=00{ms}&isAfter=false&currPage
 * &pageSize a page of the room's messages before logTime, newest first, {pageSize, totalCount (all before
 * logTime), pageNum, items:[{messageId, sender, nickName, logTime, contentType, body}]}
 * (HandlerRoomHistoryMsgs). A message's id is its stanza's id, its sender the nickname (the app joins
 * with its account), its body as sent (encoded), its contentType the content_type property. Every
 * other resource goes to the handler it wraps.
 */
final class MucHandler implements StubServer.Feature {

    private static final String DOMAIN = "localhost";
    private static final String MUC = "conference." + DOMAIN;
    private static final String MY_ROOMS = "search.myroom." + MUC;
    private static final String MAM = "urn:xmpp:mam:2";

    static {
        ProviderManager.getInstance().addExtensionProvider("result", MAM, (PacketExtensionProvider) parser -> {
            Archived result = new Archived();
            while (parser.next() != XmlPullParser.END_TAG || !"result".equals(parser.getName())) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "delay".equals(parser.getName())) {
                    result.stamp = Instant.parse(parser.getAttributeValue("", "stamp")).toEpochMilli();
                } else if (parser.getEventType() == XmlPullParser.START_TAG && "message".equals(parser.getName())) {
                    result.message = (Message) PacketParserUtils.parseMessage(parser);
                }
            }
            return result;
        });
        ProviderManager.getInstance().addIQProvider("fin", MAM, (IQProvider) parser -> {
            Fin fin = new Fin();
            while (parser.next() != XmlPullParser.END_TAG || !"fin".equals(parser.getName())) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "count".equals(parser.getName())) {
                    fin.count = Integer.parseInt(parser.nextText());
                }
            }
            return fin;
        });
    }

    private final ServerData data;
    private final StubServer.Feature other;

    MucHandler(ServerData data, StubServer.Feature other) {
        this.data = data;
        this.other = other;
    }

    @Override
    public void handle(Call call) throws IOException {
        String resource = call.resource();
        if (!resource.startsWith("rest/mucchat/rooms/") && !resource.endsWith("members/roomMemberAndAdmin")
                && !resource.endsWith("mucchat/latelychatlogs") && !resource.endsWith("mucchat/chatlogs")) {
            if (other == null) {
                call.error(1404, "Unknown resource: " + resource);
            } else {
                other.handle(call);
            }
            return;
        }
        ServerData.Session session = data.signedInOrExpired(call);
        if (session == null) {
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
            } else if (resource.endsWith("mucchat/latelychatlogs")) {
                data.count("latelyChatLogs");
                long since = Long.parseLong(call.param("logTime"));
                JSONArray items = new JSONArray();
                for (Iterator<DiscoverItems.Item> it = myRooms(xmpp); it.hasNext(); ) {
                    String name = it.next().getName();
                    JSONArray chatLogs = new JSONArray();
                    for (Archived m : archive(xmpp, name, since, 0, 1, new int[1])) {
                        JSONObject log = new JSONObject(new LinkedHashMap<>());
                        log.put("messageId", m.message.getPacketID());
                        log.put("sendTime", m.stamp);
                        log.put("content", m.message.getBody());
                        log.put("senderName", StringUtils.parseResource(m.message.getFrom()));
                        log.put("senderId", StringUtils.parseResource(m.message.getFrom()));
                        log.put("contentType", m.message.getProperty("content_type"));
                        chatLogs.add(log);
                    }
                    JSONObject item = new JSONObject(new LinkedHashMap<>());
                    item.put("name", name);
                    item.put("chatLogs", chatLogs);
                    items.add(item);
                }
                call.json(Map.of("items", items));
            } else if (resource.endsWith("mucchat/chatlogs")) {
                data.count("chatLogs");
                long time = Long.parseLong(call.param("logTime"));
                int page = Integer.parseInt(call.param("currPage"));
                int size = Integer.parseInt(call.param("pageSize"));
                int[] total = new int[1];
                List<Archived> found = archive(xmpp, call.param("roomName"), 0, time, page * size, total);
                JSONArray items = new JSONArray();
                for (Archived m : found.subList(Math.min(found.size(), (page - 1) * size), found.size())) {
                    JSONObject item = new JSONObject(new LinkedHashMap<>());
                    item.put("messageId", m.message.getPacketID());
                    item.put("sender", StringUtils.parseResource(m.message.getFrom()));
                    item.put("nickName", StringUtils.parseResource(m.message.getFrom()));
                    item.put("logTime", m.stamp);
                    item.put("contentType", m.message.getProperty("content_type"));
                    item.put("body", m.message.getBody());
                    items.add(item);
                }
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("pageSize", size);
                answer.put("totalCount", total[0]);
                answer.put("pageNum", page);
                answer.put("items", items);
                call.json(answer);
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

    /**
     * The room's archived messages after start and before end (ms; prosody keeps whole seconds; 0
     * leaves that end open), the latest max of them, newest first; total[0] takes the count of the range.
     */
    private static List<Archived> archive(XMPPConnection xmpp, String room, long start, long end, int max, int[] total)
            throws XMPPException {
        StringBuilder xml = new StringBuilder("<query xmlns='" + MAM + "'><x xmlns='jabber:x:data' type='submit'>"
                + "<field var='FORM_TYPE' type='hidden'><value>" + MAM + "</value></field>");
        if (start > 0) {
            xml.append("<field var='start'><value>").append(Instant.ofEpochSecond(start / 1000 + 1)).append("</value></field>");
        }
        if (end > 0) {
            xml.append("<field var='end'><value>").append(Instant.ofEpochSecond((end - 1) / 1000)).append("</value></field>");
        }
        xml.append("</x><set xmlns='http://jabber.org/protocol/rsm'><max>").append(max).append("</max><before/></set></query>");
        IQ query = new IQ() {
            @Override
            public String getChildElementXML() {
                return xml.toString();
            }
        };
        query.setType(IQ.Type.SET);
        query.setTo(room + "@" + MUC);
        PacketCollector collector = xmpp.createPacketCollector(new OrFilter(new PacketIDFilter(query.getPacketID()),
                new PacketExtensionFilter("result", MAM)));
        xmpp.sendPacket(query);
        List<Archived> found = new ArrayList<>();
        try {
            for (Packet reply; (reply = collector.nextResult(5000)) != null; ) {
                if (reply instanceof IQ) {
                    if (reply.getError() != null) {
                        throw new XMPPException(reply.getError());
                    }
                    total[0] = reply instanceof Fin ? ((Fin) reply).count : found.size();
                    Collections.reverse(found); // a page "before" comes oldest first
                    return found;
                }
                found.add((Archived) reply.getExtension("result", MAM));
            }
            throw new XMPPException("no answer from " + room + "@" + MUC);
        } finally {
            collector.cancel();
        }
    }

    /** An archive query's result: the forwarded message and its archive time (ms). */
    private static final class Archived implements PacketExtension {
        Message message;
        long stamp;

        @Override
        public String getElementName() {
            return "result";
        }

        @Override
        public String getNamespace() {
            return MAM;
        }

        @Override
        public String toXML() {
            return "<result xmlns='" + MAM + "'/>";
        }
    }

    /** The end of an archive query, with the range's count (RSM). */
    private static final class Fin extends IQ {
        int count;

        @Override
        public String getChildElementXML() {
            return null;
        }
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
