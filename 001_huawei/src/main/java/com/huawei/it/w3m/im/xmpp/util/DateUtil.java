package com.huawei.it.w3m.im.xmpp.util;

import java.util.Date;

/**
 * Date helpers of the IM library.
 */
public class DateUtil {

    private DateUtil() {
    }

    /**
     * The time a packet's "server.time" property carries, in milliseconds as a Long or a numeric
     * String; the current time when it is absent or not a number.
     */
    public static Date parseDate(Object serverTime) {
        try {
            if (serverTime instanceof Long) {
                return new Date((Long) serverTime);
            }
            if (serverTime instanceof String) {
                return new Date(Long.parseLong((String) serverTime));
            }
        } catch (NumberFormatException e) {
            // Falls through to the local time.
        }
        return new Date();
    }
}
