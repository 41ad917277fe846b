// Stand-in for the Xiaomi MiPush SDK (com.xiaomi.mipush.sdk.MiPushMessage), which no registry serves.
package com.xiaomi.mipush.sdk;

/** One pushed message. */
public class MiPushMessage {
    /**
     * Only four fields; the SDK's MiPushMessage also carries extras, a topic, an alias and a
     * pass-through flag.
     */
    private final String messageId;
    private final String content;
    private final String title;
    private final String description;

    public MiPushMessage(String messageId, String content, String title, String description) {
        this.messageId = messageId;
        this.content = content;
        this.title = title;
        this.description = description;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "messageId={" + messageId + "}, title={" + title + "}, content={" + content + "}";
    }
}
