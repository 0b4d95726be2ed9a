package com.bc.voicceapp.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend replacement's chat part: the chat partners' info, the reports of sent private
 * messages (a message costs the receiver's msgPrice in coins; too few coins is refused with
 * ERR_NO_COINS), read receipts, the banners by kind (none unless a test adds one) and the activity
 * list with each activity's expireSeconds.
 */
public class ChatHandler {
    /** Not enough coins for the receiver's message price (the app then offers a recharge). */
    static final int ERR_NO_COINS = 50203;

    private final Backend backend;
    /** Each readMsg request's message ids, by the user who read them. */
    private final Map<String, List<List<String>>> readRequests = new HashMap<>();
    /** The reports of messages sent, by sender. */
    private final Map<String, List<Map<String, String>>> sent = new HashMap<>();
    private final Map<String, JsonArray> banners = new HashMap<>();
    private final JsonArray activities = new JsonArray();

    ChatHandler(Backend backend) {
        this.backend = backend;
    }

    synchronized void reset() {
        readRequests.clear();
        sent.clear();
        banners.clear();
        while (activities.size() > 0) {
            activities.remove(0);
        }
    }

    /** The message ids of each read-receipt request the user sent, oldest first. */
    public synchronized List<List<String>> readRequestsOf(String uid) {
        return new ArrayList<>(readRequests.getOrDefault(uid, new ArrayList<>()));
    }

    /** The message reports the user sent (type, toUid, message, ...), oldest first. */
    public synchronized List<Map<String, String>> messagesSentBy(String uid) {
        return new ArrayList<>(sent.getOrDefault(uid, new ArrayList<>()));
    }

    public synchronized void addActivity(String title, long expireSeconds) {
        JsonObject activity = new JsonObject();
        activity.addProperty("id", activities.size() + 1);
        activity.addProperty("title", title);
        activity.addProperty("expireSeconds", expireSeconds);
        activities.add(activity);
    }

    public synchronized void addBanner(int bType, String pic, String type, String url) {
        JsonObject banner = new JsonObject();
        banner.addProperty("pic", pic);
        banner.addProperty("type", type);
        banner.addProperty("url", url);
        banners.computeIfAbsent(String.valueOf(bType), t -> new JsonArray()).add(banner);
    }

    /** Answers the request if it is one of these endpoints; false for any other path. */
    boolean handle(String path, Map<String, String> params, Map<String, String> uploads, Backend.Session session, Backend.Reply reply) {
        switch (path) {
            case "/IM/getMessageUserInfoList":
                if (backend.requireUser(session, reply)) {
                    reply.data = userInfos(params.get("ids"));
                }
                return true;
            case "/mf/business/sendMsg":
                if (backend.requireUser(session, reply)) {
                    sendMessage(session.uid, params, uploads, reply);
                }
                return true;
            case "/mf/message/readMsg":
                if (backend.requireUser(session, reply)) {
                    List<String> ids = new ArrayList<>();
                    for (String id : String.valueOf(params.get("msgIds")).split(",")) {
                        if (!id.isEmpty() && !"null".equals(id)) {
                            ids.add(id);
                        }
                    }
                    if (ids.isEmpty()) {
                        reply.fail(Backend.ERR_BAD_REQUEST, "No messages given");
                    } else {
                        synchronized (this) {
                            readRequests.computeIfAbsent(session.uid, uid -> new ArrayList<>()).add(ids);
                        }
                    }
                }
                return true;
            case "/mf/index/getBanners":
                synchronized (this) {
                    JsonObject bannerBean = new JsonObject();
                    JsonArray list = banners.get(String.valueOf(params.get("bType")));
                    bannerBean.add("bannerList", list != null ? list.deepCopy() : new JsonArray());
                    reply.data = bannerBean;
                }
                return true;
            case "/mf/index/getActivities":
                synchronized (this) {
                    reply.data = activities.deepCopy();
                }
                return true;
            default:
                return false;
        }
    }

    /** The known users among the comma-separated ids, with what a chat shows of them. */
    private JsonArray userInfos(String ids) {
        JsonArray infos = new JsonArray();
        for (String id : String.valueOf(ids).split(",")) {
            Backend.User user = backend.usersById.get(id.trim());
            if (user == null) {
                continue;
            }
            JsonObject info = new JsonObject();
            info.addProperty("uid", user.id);
            info.addProperty("nickname", user.nickname);
            info.addProperty("headPic", user.headPic);
            for (String field : new String[]{"sex", "age", "locationCity"}) {
                if (user.profile.has(field)) {
                    info.add(field, user.profile.get(field));
                }
            }
            infos.add(info);
        }
        return infos;
    }

    /** Takes the report of a sent message and charges the sender the receiver's message price. */
    private void sendMessage(String uid, Map<String, String> params, Map<String, String> uploads, Backend.Reply reply) {
        Backend.User to = backend.usersById.get(String.valueOf(params.get("toUid")));
        if (to == null) {
            reply.fail(Backend.ERR_BAD_REQUEST, "No such user");
            return;
        }
        JsonObject profile = backend.usersById.get(uid).profile;
        long price = to.profile.has("msgPrice") ? to.profile.get("msgPrice").getAsLong() : 0;
        long coins = profile.has("mf_coin") ? profile.get("mf_coin").getAsLong() : 0;
        if (coins < price) {
            reply.fail(ERR_NO_COINS, "Not enough coins, please recharge");
            return;
        }
        profile.addProperty("mf_coin", coins - price);
        Map<String, String> report = new LinkedHashMap<>();
        for (String name : new String[]{"type", "toUid", "quickReply", "message", "picMessage", "picUrl", "autoGreetText", "autoGreetImage", "voiceUrl"}) {
            if (params.get(name) != null) {
                report.put(name, params.get(name));
            }
        }
        for (String file : new String[]{"picFile", "voiceFile"}) {
            if (uploads.get(file) != null) {
                report.put(file, file);
            }
        }
        boolean firstPaid = false;
        synchronized (this) {
            List<Map<String, String>> mine = sent.computeIfAbsent(uid, u -> new ArrayList<>());
            if (price > 0) {
                firstPaid = mine.stream().noneMatch(m -> to.id.equals(m.get("toUid")) && m.containsKey("price"));
                report.put("price", String.valueOf(price));
            }
            mine.add(report);
        }
        JsonObject extra = new JsonObject();
        if (price > 0) {
            JsonObject paid = new JsonObject();
            paid.addProperty("isFirst", firstPaid);
            paid.addProperty("content", firstPaid ? "Each message to " + to.nickname + " costs " + price + " coins" : "");
            extra.add("firstPaid", paid);
        }
        reply.data = extra;
    }
}
