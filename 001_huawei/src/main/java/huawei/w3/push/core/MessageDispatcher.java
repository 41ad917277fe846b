/*
 * Turns a raw pushed payload into a W3PushMessage and rebroadcasts it inside the app.
 * dispatchMessage Base64-decodes the string as UTF-8 and parses the text as JSON into the message.
 * handlePushMessage then drops messages without an appId. transmitMessage sends the parsed object
 * as the "message_object" extra of a broadcast limited to this package. Empty input, an empty
 * decoded string or invalid JSON ends processing with at most a log line, and nothing is
 * broadcast.
 */
package huawei.w3.push.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import huawei.w3.push.model.W3PushMessage;

import it.sauronsoftware.base64.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h2>消息广播接收</h2>
 */

public final class MessageDispatcher
{
    private final static String logTag = MessageDispatcher.class.getSimpleName();

    private static void handlePushMessage(Context context, W3PushMessage pushMessage)
    {
        if (pushMessage != null)
        {
            if (TextUtils.isEmpty(pushMessage.getAppId()))
            {
                PushLogger2.logError(logTag, "[handlePushMessage] : appId is empty.");
                return;
            }

            transmitMessage(context, pushMessage);
        }
    }

    private static void transmitMessage(Context context, W3PushMessage pushMessage)
    {
        Intent intent = new Intent("huawei.w3.pushservice.action.pushmessage.transmit");
        // Setting the package limits delivery to receivers inside this app, so other apps never
        // get the message object.
        intent.setPackage(context.getPackageName());
        // Receivers must filter on the action above and read the parsed message back from the
        // "message_object" extra.
        intent.putExtra("message_object", pushMessage);
        PushLogger2.logInfo(logTag, "W3PushSDK [transMessage] send a message. msgId is " + pushMessage.getMsgId());
        context.sendBroadcast(intent);
    }

    @SuppressWarnings("deprecation")
    public void dispatchMessage(final Context context, final String message)
    {
        if (TextUtils.isEmpty(message))
        {
            return;
        }

        // The decoded text must form a JSON object for parsing below to succeed. Decoding under
        // another charset would garble non-ASCII fields.
        String decodeMessage = Base64.decode(message, "UTF-8");

        if (TextUtils.isEmpty(decodeMessage))
        {
            PushLogger2.logError(logTag, "[dispatchMessage] msg is empty.");
            return;
        }
        
        if (PushConfig.isDebugMode(context))
        {
            PushLogger2.logInfo(logTag, "[dispatchMessage] decode message is " + decodeMessage);
        }
        
        W3PushMessage pushMessage = new W3PushMessage();

        // 推送数据解析
        JSONObject jsonObject;
        // A JSONException from either the constructor or parseMessage drops the whole message
        // before any broadcast.
        try
        {
            jsonObject = new JSONObject(decodeMessage);
            pushMessage.parseMessage(jsonObject);
        } catch (JSONException e)
        {
            PushLogger2.logError(logTag, "[dispatchMessage] parse message error : " + e.toString());
            return;
        }

        PushLogger2.logInfo(logTag, "W3PushSDK [dispatchMessage] received a message. msgId is " + pushMessage.getMsgId());

        handlePushMessage(context, pushMessage);
    }
}
