// Stands in for the chat SDK (io.rong.imlib): the chat client. Message types are registered by
// their @MessageTag; a received message comes as JSON, its body is decoded into the type
// registered for its objectName and handed to the receive listener. Fetching received messages
// over the network is not part of this stand-in yet: it would call deliver() for each one.
package io.rong.imlib;

import android.content.Context;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RongIMClient {

    private static Context context;

    private static final Map<String, Class<? extends MessageContent>> messageTypes =
            new HashMap<String, Class<? extends MessageContent>>();

    private static OnReceiveMessageListener receiveMessageListener;

    private final String token;

    private final String userId;

    private boolean connected = true;

    private RongIMClient(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public interface ConnectCallback {
        void onTokenIncorrect();

        void onSuccess(String userId);

        void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        /** left: how many received messages are still to come. */
        boolean onReceived(Message message, int left);
    }

    public enum ErrorCode {
        UNKNOWN
    }

    public static void init(Context context) {
        RongIMClient.context = context.getApplicationContext();
    }

    public static void registerMessageType(Class<? extends MessageContent> type)
            throws AnnotationNotFoundException {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
        }
        messageTypes.put(tag.value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /**
     * A token names its user: "userId:secret", or just the user id. An empty token is refused.
     */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        if (token == null || token.length() == 0) {
            callback.onTokenIncorrect();
            return null;
        }
        int colon = token.indexOf(':');
        RongIMClient client = new RongIMClient(token, colon < 0 ? token : token.substring(0, colon));
        callback.onSuccess(client.userId);
        return client;
    }

    public void disconnect(boolean isReceivePush) {
        connected = false;
    }

    /**
     * Hands one received message to the receive listener. False when this client is
     * disconnected, there is no listener, or the message's type is not registered.
     */
    boolean deliver(String json, int left) throws JSONException {
        Message message = parse(json);
        if (!connected || receiveMessageListener == null || message == null) {
            return false;
        }
        receiveMessageListener.onReceived(message, left);
        return true;
    }

    /**
     * Builds a message from {"messageId", "conversationType" (its name, e.g. "private"),
     * "targetId", "senderUserId", "objectName", "receivedTime" (ms), "content" (the body's JSON)}.
     * Null when no type is registered for objectName.
     */
    static Message parse(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        String objectName = obj.getString("objectName");
        Class<? extends MessageContent> type = messageTypes.get(objectName);
        if (type == null) {
            return null;
        }
        Message message = new Message();
        message.setMessageId(obj.optInt("messageId"));
        message.setConversationType(Conversation.ConversationType.fromName(obj.optString("conversationType")));
        message.setTargetId(obj.optString("targetId", null));
        message.setSenderUserId(obj.optString("senderUserId", null));
        message.setObjectName(objectName);
        message.setReceivedTime(obj.optLong("receivedTime", System.currentTimeMillis()));
        Object body = obj.opt("content");
        try {
            byte[] data = (body == null ? "{}" : body.toString()).getBytes("UTF-8");
            message.setContent(type.getConstructor(byte[].class).newInstance(data));
        } catch (Exception e) {
            throw new JSONException("cannot decode " + objectName + ": " + e);
        }
        return message;
    }
}
