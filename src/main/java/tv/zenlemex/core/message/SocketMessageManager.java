/*
 * Routes socket messages to listeners by the message's "channel" field. Subscriptions are grouped
 * by owner in a map guarded by this object's lock. dispatch() matches under that lock, then posts
 * each delivery to the main looper, where the text is parsed as the listener's type. subscribe
 * registers its owner, and unregister drops all of that owner's subscriptions at once.
 */
package tv.zenlemex.core.message;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.util.JsonUtil;

/**
 * Hands the push socket's messages ({"channel": name, ...}) to the listeners subscribed to that
 * channel, on the main thread. Listeners belong to an owner and go when it unregisters.
 */
public class SocketMessageManager {
    private static final SocketMessageManager instance = new SocketMessageManager();
    /**
     * LinkedHashMap keeps owners in registration order, so one message's deliveries are posted in
     * that order, then in subscribe order within an owner.
     */
    private final Map<Object, List<Subscription>> owners = new LinkedHashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private static class Subscription {
        final MessageListener<?> listener;
        final String channel;

        Subscription(MessageListener<?> listener, String channel) {
            this.listener = listener;
            this.channel = channel;
        }
    }

    public static SocketMessageManager getInstance() {
        return instance;
    }

    public synchronized void register(Object owner) {
        // Registering an owner again keeps its existing subscriptions.
        if (!owners.containsKey(owner)) {
            owners.put(owner, new ArrayList<>());
        }
    }

    public synchronized void unregister(Object owner) {
        owners.remove(owner);
    }

    public synchronized void subscribe(MessageListener<?> listener, String channel, Object owner) {
        register(owner);
        owners.get(owner).add(new Subscription(listener, channel));
    }

    /** One message from the socket. */
    public void dispatch(String message) {
        JsonObject json = JsonParser.parseString(message).getAsJsonObject();
        String channel = json.has("channel") ? json.get("channel").getAsString() : null;
        List<Subscription> targets = new ArrayList<>();
        synchronized (this) {
            for (List<Subscription> subscriptions : owners.values()) {
                for (Subscription subscription : subscriptions) {
                    // A message without "channel" gives null here, which matches no subscription,
                    // so it reaches only the log.
                    if (subscription.channel.equals(channel)) {
                        targets.add(subscription);
                    }
                }
            }
        }
        // Listeners run outside the lock. A delivery already posted still runs even if its owner
        // unregisters first, and a listener subscribed twice gets the message twice.
        for (Subscription subscription : targets) {
            main.post(() -> deliver(subscription.listener, channel, message));
        }
        Logger.debug("SocketMessageManager", channel + " -> " + targets.size() + " listeners");
    }

    private static <T> void deliver(MessageListener<T> listener, String channel, String message) {
        listener.onMessage(new MessageChannel(channel), JsonUtil.getInstance().fromJson(message, listener.type));
    }
}
