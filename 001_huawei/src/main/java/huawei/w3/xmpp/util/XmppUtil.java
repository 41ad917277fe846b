package huawei.w3.xmpp.util;

import huawei.w3.xmpp.common.XmppConfig;
import huawei.w3.xmpp.core.XmppConnection;
import huawei.w3.xmpp.entity.packet.messsage.MessageType;

import it.sauronsoftware.base64.Base64;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.util.StringUtils;

public class XmppUtil {
    /**
     * @param bareJid entire JID must be included, ending with the configured resource name
     */
    public static boolean isFullJid(String bareJid) {
        // True only for a non-empty full JID whose resource is the configured resource name, so a
        // full JID with any other resource gives false.
        return !StringUtil.isEmpty(bareJid) && StringUtils.parseName(bareJid).length() > 0 && StringUtils.parseResource(bareJid).length() > 0
                && bareJid.endsWith(XmppConfig.DEFAULT.getResourceName());
    }

    /**
     * @param jidOrAccount simple JID or legacy account
     */
    public static String format2Account(String jidOrAccount) {
        String account = "";

        if (jidOrAccount != null) {
            int atPos = jidOrAccount.indexOf("@");
            // A null input gives "", and input without '@' comes back unchanged: "x123@host" gives
            // "x123".
            account = atPos < 0 ? jidOrAccount : jidOrAccount.substring(0, atPos);
        }
        return account;
    }

    /**
     * @param jidOrAccount simple JID or legacy account
     */
    public static String format2EmployeeId(String jidOrAccount) {
        String employeeId = format2Account(jidOrAccount);
        // Drops the first character unless the account has one character or starts with "test" in
        // any case: "a123" gives "123", "Test9" stays.
        if ((employeeId != null) && (employeeId.length() > 1)
                && (!employeeId.toLowerCase(Locale.getDefault()).startsWith("test"))) {
            employeeId = employeeId.substring(1);
        }
        return employeeId;
    }

    /**
     * Account gets the service name appended; a full JID loses its resource part.
     *
     * @param namedJid account, full JID or simple JID
     */
    public static String format2SimpleJid(String namedJid) {
        if (namedJid == null) {
            return null;
        }
        int atPos = namedJid.indexOf("@");
        if (atPos < 0) {
            StringBuilder jidBuilder = new StringBuilder(namedJid);
            jidBuilder.append("@").append(XmppConnection.getInstance().getServiceName());

            namedJid = jidBuilder.toString();
        } else {
            // The '/' is looked for only after the '@', so a '/' in the local part is kept.
            int slashPos = namedJid.indexOf("/", atPos + 1);
            if (slashPos >= 0) {
                namedJid = namedJid.substring(0, slashPos);
            }
        }
        return namedJid;
    }

    /**
     * Account gets service name and resource appended, simple JID gets the resource
     * appended, full JID stays unchanged.
     *
     * @param namedJid account, full JID or simple JID
     */
    public static String format2FullJid(String namedJid) {
        if (namedJid == null) {
            return null;
        }
        int atPos = namedJid.indexOf("@");
        if (atPos < 0) {
            StringBuilder jidBuilder = new StringBuilder(namedJid);
            jidBuilder.append("@").append(XmppConnection.getInstance().getServiceName()).append("/")
                    .append(XmppConfig.DEFAULT.getResourceName());

            namedJid = jidBuilder.toString();
        } else {
            // Input that already has a resource after the '@' comes back unchanged.
            int slashPos = namedJid.indexOf("/", atPos + 1);
            if (slashPos < 0) {
                StringBuilder jidBuilder = new StringBuilder(namedJid);
                jidBuilder.append("/").append(XmppConfig.DEFAULT.getResourceName());

                namedJid = jidBuilder.toString();
            }
        }
        return namedJid;
    }

    /**
     * @param userName legacy login name
     * @param domainName domain of organization
     * @return userName@domainName, or empty if either part is empty
     */
    public static String format2SimpleJid(String userName, String domainName) {
        String jid = "";
        if ((!StringUtil.isEmpty(userName)) && (!StringUtil.isEmpty(domainName))) {
            StringBuilder jidBuilder = new StringBuilder(userName);
            jidBuilder.append("@").append(domainName);
            jid = jidBuilder.toString();
        }
        return jid;
    }

    /**
     * @param namedJid full JID or simple JID
     * @param language en or zh
     * @return JID with "|language" inserted before the "@"
     */
    public static String getJidWithLanguage(String namedJid, String language) {
        if (namedJid != null) {
            StringBuilder languageBuilder = new StringBuilder("|");
            languageBuilder.append(language).append("@");
            // Every '@' is replaced, so "u@host/r" with "en" gives "u|en@host/r". A null language
            // inserts "|null".
            namedJid = namedJid.replace("@", languageBuilder);
        }
        return namedJid;
    }

    /**
     * @param name JID, a room JID starts with w3_room_ or contains conference
     * @return is room JID
     */
    public static boolean isRoomJid(String name) {
        boolean flag = false;
        if (name != null) {
            String tmp = name.toLowerCase(Locale.getDefault());
            // Matches "conference" anywhere, domain included, so any JID built by format2RoomJid
            // counts as a room.
            flag = (tmp.startsWith("w3_room_")) || (tmp.contains("conference"));
        }
        return flag;
    }

    /**
     * @param name name of room
     * @return JID of room: name@conference.serviceName
     */
    public static String format2RoomJid(String name) {
        if (name == null) {
            return null;
        }
        // A name that already holds '@' comes back as given, with no conference domain added.
        int atPos = name.indexOf("@");
        if (atPos < 0) {
            StringBuilder jidBuilder = new StringBuilder(name);
            jidBuilder.append("@").append("conference.")
                    .append(XmppConnection.getInstance().getServiceName());
            name = jidBuilder.toString();
        }
        return name;
    }

    public static boolean isPubSubJid(String jid) {
        return jid != null && jid.toLowerCase(Locale.getDefault()).contains("pubsub");
    }

    public static boolean isDefaultRoomName(String roomJid, String roomName) {
        // True when roomName is null, is a prefix of roomJid, or has the w3_room_ prefix.
        return roomName == null || (roomJid != null && roomJid.startsWith(roomName))
                || roomName.startsWith("w3_room_");
    }

    /**
     * encode message by base64
     */
    public static String encodeMessage(String message) {
        return encodeMessage(message, true);
    }

    public static String encodeMessage(String message, MessageType type) {
        // UNKNOWN and AUDIO_OGG content is only wrapped, not Base64 encoded. Decode with the same
        // type, or the payload is read the wrong way.
        return encodeMessage(message,
                !(MessageType.UNKNOWN.equals(type) || MessageType.AUDIO_OGG.equals(type)));
    }

    public static String encodeMessage(String message, boolean isBase64Encode) {
        try {
            // The result is "__" + payload + "__". If anything throws, the message comes back as
            // given, without the markers.
            String msg = isBase64Encode ? Base64.encode(message) : message;
            StringBuffer buffer = new StringBuffer("__");
            message = buffer.append(msg).append("__").toString();
        } catch (Exception e) {

        }
        return message;
    }

    /**
     * decode message which is encoded by base64
     */
    public static String decodeMessage(String message) {
        return decodeMessage(message, true);
    }

    public static String decodeMessage(String message, MessageType type) {
        return decodeMessage(message,
                !(MessageType.UNKNOWN.equals(type) || MessageType.AUDIO_OGG.equals(type)));
    }

    public static String decodeMessage(String message, boolean isBase64Decode) {
        // Only text with both markers is unwrapped. Anything else comes back unchanged. A null
        // message throws.
        if (message.length() >= 4 && message.startsWith("__") && message.endsWith("__")) {
            String msg =
                    message.substring(2, message.length() - 2);
            message = msg;
            if (isBase64Decode) {
                try {
                    // If decoding fails, the unwrapped text is returned as it is.
                    message = Base64.decode(msg);
                } catch (Exception e) {

                }
            }
        }
        return message;
    }

    public static <T> List<T> convertObjectListByClass(List<?> list, Class<T> tClass) {
        // Elements that are not exactly of tClass are dropped. The rest keep their order.
        List<T> tList = new ArrayList<>();
        for (Object o : list) {
            T tt = convertObjectByClass(o, tClass);
            if (tt != null) {
                tList.add(tt);
            }
        }
        return tList;
    }

    public static <T> T convertObjectByClass(Object o, Class<T> tClass) {
        // Needs an exact class match, so subclass instances give null. A null element throws.
        if (o.getClass() == tClass) {
            return tClass.cast(o);
        } else {
            return null;
        }
    }
}
