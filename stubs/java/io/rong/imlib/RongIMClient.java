// Stands in for RongCloud's IM client (io.rong.imlib.RongIMClient) and its server, held in memory.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public enum ErrorCode {
        UNKNOWN
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    private static final String TOKEN_PREFIX = "rytoken:";
    private static RongIMClient instance;
    private static OnReceiveMessageListener receiveListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Per user: conversations keyed "type:targetId", least recently active first.
    private final Map<String, LinkedHashMap<String, Conversation>> stores = new HashMap<>();
    // Pushes that arrived while nobody was connected; delivered on the next connect.
    private final List<Message> pending = new ArrayList<>();
    private final List<Runnable> watchers = new ArrayList<>();
    private String userId;
    private String openKey;

    /** Starts a fresh client with an empty server. */
    public static void init() {
        instance = new RongIMClient();
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** An incoming push: stored, counted unread unless its conversation is open, handed to the receive listener. */
    public static void receive(final Message message) {
        instance.runOnMain(new Runnable() {
            @Override
            public void run() {
                instance.deliver(message);
            }
        });
    }

    /** Accepts "rytoken:<userId>"; answers on the main looper. */
    public void connect(final String token, final ConnectCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token == null || !token.startsWith(TOKEN_PREFIX) || token.length() == TOKEN_PREFIX.length()) {
                    callback.onTokenIncorrect();
                    return;
                }
                userId = token.substring(TOKEN_PREFIX.length());
                callback.onSuccess(userId);
                List<Message> queued = new ArrayList<>(pending);
                pending.clear();
                for (Message m : queued) {
                    deliver(m);
                }
                notifyWatchers();
            }
        });
    }

    public void logout() {
        userId = null;
        openKey = null;
        notifyWatchers();
    }

    public String getCurrentUserId() {
        return userId;
    }

    /** The stored conversation, or a new empty one (not stored). */
    public Conversation getConversation(Conversation.ConversationType type, String targetId) {
        Conversation c = userId == null ? null : store().get(key(type, targetId));
        return c != null ? c : new Conversation(type, targetId);
    }

    public boolean setConversationToTop(Conversation.ConversationType type, String targetId, boolean top) {
        if (userId == null) return false;
        obtain(type, targetId, false).setTop(top);
        notifyWatchers();
        return true;
    }

    public int getTotalUnreadCount() {
        int count = 0;
        for (Conversation c : getConversationList()) {
            count += c.getUnreadMessageCount();
        }
        return count;
    }

    /** Pinned conversations first, each part most recently active first. */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>();
        if (userId == null) return list;
        List<Conversation> all = new ArrayList<>(store().values());
        Collections.reverse(all);
        for (Conversation c : all) {
            if (c.isTop()) list.add(c);
        }
        for (Conversation c : all) {
            if (!c.isTop()) list.add(c);
        }
        return list;
    }

    /** Stores a message the current user sent. */
    public void sendMessage(Message message) {
        obtain(message.getConversationType(), message.getTargetId(), true).getMessages().add(message);
        notifyWatchers();
    }

    /** Marks the conversation on screen (null type: none) and clears its unread count. */
    public void setOpenConversation(Conversation.ConversationType type, String targetId) {
        openKey = type == null ? null : key(type, targetId);
        if (type != null) {
            getConversation(type, targetId).setUnreadMessageCount(0);
        }
    }

    /** Runnables run on the main thread whenever conversations or cached names change. */
    public void addWatcher(Runnable watcher) {
        watchers.add(watcher);
    }

    public void removeWatcher(Runnable watcher) {
        watchers.remove(watcher);
    }

    public void notifyWatchers() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (Runnable r : new ArrayList<>(watchers)) {
                    r.run();
                }
            }
        });
    }

    private void deliver(Message message) {
        if (userId == null) {
            pending.add(message);
            return;
        }
        Conversation c = obtain(message.getConversationType(), message.getTargetId(), true);
        c.getMessages().add(message);
        if (!key(c.getConversationType(), c.getTargetId()).equals(openKey)) {
            c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
        }
        if (receiveListener != null) {
            receiveListener.onReceived(message, 0);
        }
        notifyWatchers();
    }

    private LinkedHashMap<String, Conversation> store() {
        LinkedHashMap<String, Conversation> store = stores.get(userId);
        if (store == null) {
            store = new LinkedHashMap<>();
            stores.put(userId, store);
        }
        return store;
    }

    /** The stored conversation, created when new; touch moves it to the most recently active. */
    private Conversation obtain(Conversation.ConversationType type, String targetId, boolean touch) {
        LinkedHashMap<String, Conversation> store = store();
        String key = key(type, targetId);
        Conversation c = touch ? store.remove(key) : store.get(key);
        if (c == null) {
            c = new Conversation(type, targetId);
        }
        store.put(key, c);
        return c;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
