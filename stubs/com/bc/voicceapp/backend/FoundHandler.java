package com.bc.voicceapp.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend replacement's found part: greetings with a message (kept per sender), the treasure
 * list (every other user the backend knows) and the daily limit on private messages: the
 * message reports of /mf/business/sendMsg (answered by ChatHandler) are counted per sender and
 * day, and the one past the limit is refused with ERR_LIMIT (101), which ends a treasure batch.
 */
public class FoundHandler {
    /** Today's message limit reached. */
    static final int ERR_LIMIT = 101;
    static final int DEFAULT_DAILY_LIMIT = 100;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final Backend backend;
    private final Map<String, List<String>> greetings = new HashMap<>();
    /** Messages sent by sender, keyed "uid/day". */
    private final Map<String, Integer> sentToday = new HashMap<>();
    private int dailyLimit = DEFAULT_DAILY_LIMIT;
    /** The receivers of the messages refused for the limit, by sender. */
    private final Map<String, List<String>> refused = new HashMap<>();

    FoundHandler(Backend backend) {
        this.backend = backend;
    }

    synchronized void reset() {
        greetings.clear();
        sentToday.clear();
        refused.clear();
        dailyLimit = DEFAULT_DAILY_LIMIT;
    }

    /** How many private messages one user may send a day. */
    public synchronized void setDailyLimit(int limit) {
        dailyLimit = limit;
    }

    /** The greetings with a message the user sent, oldest first. */
    public synchronized List<String> greetingsOf(String uid) {
        return new ArrayList<>(greetings.getOrDefault(uid, new ArrayList<>()));
    }

    /** The receivers of the user's messages refused for the daily limit, oldest first. */
    public synchronized List<String> refusedReceiversOf(String uid) {
        return new ArrayList<>(refused.getOrDefault(uid, new ArrayList<>()));
    }

    /** Answers the request if it is one of these endpoints; false for any other path. */
    boolean handle(String path, Map<String, String> params, Map<String, String> uploads, Backend.Session session, Backend.Reply reply) {
        switch (path) {
            case "/mf/business/greetWithMsg":
                if (backend.requireUser(session, reply)) {
                    String msg = params.get("msg");
                    if (msg == null || msg.trim().isEmpty()) {
                        reply.fail(Backend.ERR_BAD_REQUEST, "Please write a greeting");
                        return true;
                    }
                    synchronized (this) {
                        greetings.computeIfAbsent(session.uid, u -> new ArrayList<>()).add(msg);
                    }
                    JsonObject data = new JsonObject();
                    data.add("msgList", new JsonArray());
                    reply.data = data;
                }
                return true;
            case "/mf/business/treasureList":
                if (backend.requireUser(session, reply)) {
                    JsonObject data = new JsonObject();
                    data.add("list", treasureList(session.uid));
                    reply.data = data;
                }
                return true;
            case "/mf/business/sendMsg":
                if (backend.requireUser(session, reply)) {
                    String key = session.uid + "/" + backend.time() / DAY_MS;
                    synchronized (this) {
                        if (sentToday.getOrDefault(key, 0) >= dailyLimit) {
                            refused.computeIfAbsent(session.uid, u -> new ArrayList<>()).add(params.get("toUid"));
                            reply.fail(ERR_LIMIT, "Today's message limit is reached");
                            return true;
                        }
                    }
                    backend.chat.handle(path, params, uploads, session, reply);
                    if (reply.code == 0) {
                        synchronized (this) {
                            sentToday.merge(key, 1, Integer::sum);
                        }
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private JsonArray treasureList(String uid) {
        JsonArray list = new JsonArray();
        List<Backend.User> users = new ArrayList<>(backend.usersById.values());
        users.sort(java.util.Comparator.comparing(u -> u.id));
        for (Backend.User user : users) {
            if (user.id.equals(uid)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("uid", user.id);
            row.addProperty("nickname", user.nickname);
            row.addProperty("headPic", user.headPic == null ? "" : user.headPic);
            if (user.profile.has("age")) {
                row.add("age", user.profile.get("age"));
            }
            list.add(row);
        }
        return list;
    }
}
