// Stands in for the chat SDK (io.rong.imlib): the chat client. Message types are registered by
// their @MessageTag. connect() polls the API server's pollChatMessages with the chat token on a
// background thread (the server names the token's user); each received message comes as JSON, its
// body is decoded into the type registered for its objectName, handed to the receive listener on
// the main thread and shown as a notification, as the SDK's push does.
package io.rong.imlib;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xh.home.util.HttpUrl;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RongIMClient {

    private static Context context;

    private static final Map<String, Class<? extends MessageContent>> messageTypes =
            new HashMap<String, Class<? extends MessageContent>>();

    private static OnReceiveMessageListener receiveMessageListener;

    private final String token;

    /** How often the server is asked for new messages (ms). */
    static final long POLL_INTERVAL = 1000;

    private String userId;

    private volatile boolean connected = true;

    private final Handler main = new Handler(Looper.getMainLooper());

    private RongIMClient(String token) {
        this.token = token;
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
        /**
         * Only UNKNOWN here, and this stub never calls onError, since a failed poll is retried
         * silently; the SDK's ErrorCode has many codes, and the SDK reports connection failures
         * through onError.
         */
        UNKNOWN
    }

    public static void init(Context context) {
        // This only keeps the context, whereas the SDK's init also reads the app key from the
        // manifest.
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
     * Starts polling with this chat token; the first answer names the user (onSuccess on the main
     * thread). A token the server refuses gives onTokenIncorrect; an unreachable server is retried.
     * An empty token is refused at once.
     */
    public static RongIMClient connect(String token, final ConnectCallback callback) {
        if (token == null || token.length() == 0) {
            callback.onTokenIncorrect();
            return null;
        }
        // Each call makes a new client with its own poller, whereas the SDK's connect returns its
        // single instance.
        final RongIMClient client = new RongIMClient(token);
        Thread poller = new Thread(new Runnable() {
            @Override
            public void run() {
                client.poll(callback);
            }
        }, "chat-poll");
        poller.setDaemon(true);
        poller.start();
        return client;
    }

    private void poll(final ConnectCallback callback) {
        while (connected) {
            try {
                JSONObject answer = new JSONObject(post("token=" + URLEncoder.encode(token, "UTF-8")));
                if (answer.optInt("result") != 1) {
                    connected = false;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onTokenIncorrect();
                        }
                    });
                    return;
                }
                JSONObject got = answer.getJSONObject("returnResult");
                if (userId == null) {
                    userId = got.getString("userId");
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(userId);
                        }
                    });
                }
                final JSONArray messages = got.optJSONArray("messages");
                for (int i = 0; messages != null && i < messages.length(); i++) {
                    final String json = messages.getJSONObject(i).toString();
                    final int left = messages.length() - 1 - i;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                deliver(json, left);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // not reachable now: the next round tries again
            }
            try {
                Thread.sleep(POLL_INTERVAL);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** POSTs the form to the API server's pollChatMessages (the server the app talks to). */
    private static String post(String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HttpUrl.ROOT_URL + "pollChatMessages").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }

    /** Stops polling; nothing more is handed to the listener. */
    public void disconnect(boolean isReceivePush) {
        // isReceivePush is ignored and polling always stops; in the SDK, true keeps push delivery
        // going after the disconnect.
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
        notify(message, new JSONObject(json));
        return true;
    }

    /** The notification the SDK's push shows for a received message: the sender and the text. */
    private static void notify(Message message, JSONObject obj) {
        if (context == null) {
            return;
        }
        String title = obj.optString("titlename", obj.optString("userNickname", ""));
        String text = obj.optString("userNickname", "") + ": "
                + (message.getObjectName().endsWith("TxtMsg") ? obj.optString("content", "") : "[新消息]");
        Notification n = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(message.getMessageId(), n);
    }

    /**
     * Builds a message from the server's {"msgId", "conversationType" (its name, e.g. "private"),
     * "targetId", "senderUserId", "objectName", "sentTime" (ms), and the body's fields ("content",
     * "extra", "userNickname", ...) beside them}. Null when no type is registered for objectName.
     */
    static Message parse(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        String objectName = obj.getString("objectName");
        Class<? extends MessageContent> type = messageTypes.get(objectName);
        if (type == null) {
            return null;
        }
        Message message = new Message();
        message.setMessageId(obj.optInt("msgId"));
        message.setConversationType(Conversation.ConversationType.fromName(obj.optString("conversationType")));
        message.setTargetId(obj.optString("targetId", null));
        message.setSenderUserId(obj.optString("senderUserId", null));
        message.setObjectName(objectName);
        // The received time is the server's send time, not the local arrival time that the SDK
        // records.
        message.setReceivedTime(obj.optLong("sentTime", System.currentTimeMillis()));
        message.setSentTime(obj.optLong("sentTime", System.currentTimeMillis()));
        try {
            message.setContent(type.getConstructor(byte[].class).newInstance((Object) json.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new JSONException("cannot decode " + objectName + ": " + e);
        }
        return message;
    }
}
