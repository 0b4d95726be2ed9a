package com.bc.voicceapp.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend replacement's friends part: the friends list by business tab (the "type" the app
 * sends, as MFConfig's tabs name them: 1 active, everyone but oneself, last logged in first; 2
 * nearby, those in one's own city; 3 newcomers, those registered in the last NEWCOMER_DAYS days;
 * 4 same province; the others newest first; an unknown tab is refused), in pages of PAGE_SIZE (a
 * user who registers between two pages shifts the later pages, as on the real server, so the app
 * de-duplicates), the fans one doesn't follow back, follow and unfollow
 * (FollowStore, the one store lists and profiles read), and greets: each greeted user once
 * (ERR_GREETED again), each greet costing the receiver's msgPrice in coins (ERR_NO_COINS, as for
 * messages). A greet's answer is the gift message per user (PickupResult), which the app stores
 * and sends through IM.
 */
public class FriendsHandler {
    static final int PAGE_SIZE = 20;
    static final int TAB_ACTIVE = 1;
    static final int TAB_NEARBY = 2;
    static final int TAB_NEWCOMERS = 3;
    static final int TAB_SAME_PROVINCE = 4;
    static final long NEWCOMER_DAYS = 7;
    static final int ERR_NO_USER = 404;
    /** The user was greeted already. */
    static final int ERR_GREETED = 50204;
    static final int ERR_SELF = 50205;

    private final Backend backend;
    /** Greeter → the users greeted. */
    private final Map<String, Set<String>> greeted = new HashMap<>();

    FriendsHandler(Backend backend) {
        this.backend = backend;
    }

    synchronized void reset() {
        greeted.clear();
    }

    /** The users the user greeted, in order. */
    public synchronized List<String> greetedBy(String uid) {
        return new ArrayList<>(greeted.getOrDefault(uid, new LinkedHashSet<>()));
    }

    boolean handle(String path, Map<String, String> params, Backend.Session session, Backend.Reply reply) {
        switch (path) {
            case "/mf/business/list":
            case "/mf/business/greet":
            case "/mf/user/fansList":
                break;
            default:
                return false;
        }
        if (!backend.requireUser(session, reply)) {
            return true;
        }
        String me = session.uid;
        switch (path) {
            case "/mf/business/list":
                list(me, intOf(params.get("page")), intOf(params.get("type")), reply);
                break;
            case "/mf/user/fansList": {
                // those who follow the user and whom the user doesn't follow back
                FollowStore follows = FollowStore.of(backend);
                List<String> fans = follows.followersOf(me);
                fans.removeIf(uid -> follows.isFollowing(me, uid));
                int page = intOf(params.get("page"));
                JsonArray rows = new JsonArray();
                for (String uid : fans.subList(Math.min(fans.size(), page * PAGE_SIZE), Math.min(fans.size(), (page + 1) * PAGE_SIZE))) {
                    rows.add(row(me, backend.usersById.get(uid)));
                }
                reply.data = rows;
                break;
            }
            default:
                greet(me, params.get("uids"), reply);
                break;
        }
        return true;
    }

    private void list(String me, int page, int tab, Backend.Reply reply) {
        JsonObject myProfile = backend.usersById.get(me).profile;
        List<Backend.User> users = new ArrayList<>(backend.usersById.values());
        users.removeIf(user -> user.id.equals(me));
        users.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
        switch (tab) {
            case TAB_ACTIVE:
                users.sort((a, b) -> Long.compare(b.lastLoginAt, a.lastLoginAt));
                break;
            case TAB_NEARBY:
                users.removeIf(user -> !sameValue(myProfile, user.profile, "city"));
                break;
            case TAB_NEWCOMERS:
                long since = backend.time() - NEWCOMER_DAYS * 24 * 60 * 60 * 1000;
                users.removeIf(user -> user.registeredAt < since);
                break;
            case TAB_SAME_PROVINCE:
                users.removeIf(user -> !sameValue(myProfile, user.profile, "province"));
                break;
            default:
                reply.fail(Backend.ERR_BAD_REQUEST, "No such tab");
                return;
        }
        JsonArray rows = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(users.size(), (page + 1) * PAGE_SIZE); i++) {
            rows.add(row(me, users.get(i)));
        }
        reply.data = rows;
    }

    /** Whether both profiles have the same, non-empty value under the key. */
    private static boolean sameValue(JsonObject mine, JsonObject theirs, String key) {
        return mine.has(key) && theirs.has(key) && !mine.get(key).getAsString().isEmpty()
                && mine.get(key).getAsString().equals(theirs.get(key).getAsString());
    }

    private JsonObject row(String me, Backend.User user) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", user.id);
        row.addProperty("nickname", user.nickname);
        row.addProperty("headPic", user.headPic);
        for (String key : new String[]{"sex", "age", "city", "height", "job", "isPlaying", "rid"}) {
            JsonElement value = user.profile.get(key);
            if (value != null) {
                row.add(key, value);
            }
        }
        row.addProperty("isAttention", FollowStore.of(backend).isFollowing(me, user.id));
        row.addProperty("isPickedUp", greeted.getOrDefault(me, new LinkedHashSet<>()).contains(user.id));
        return row;
    }

    private synchronized void greet(String me, String uids, Backend.Reply reply) {
        if (uids == null || uids.trim().isEmpty()) {
            reply.fail(Backend.ERR_BAD_REQUEST, "No users given");
            return;
        }
        List<Backend.User> to = new ArrayList<>();
        Set<String> done = greeted.computeIfAbsent(me, k -> new LinkedHashSet<>());
        long cost = 0;
        for (String id : uids.split(",")) {
            Backend.User user = backend.usersById.get(id.trim());
            if (user == null) {
                reply.fail(ERR_NO_USER, "No such user");
                return;
            }
            if (user.id.equals(me)) {
                reply.fail(ERR_SELF, "You can't say hello to yourself");
                return;
            }
            if (done.contains(user.id)) {
                reply.fail(ERR_GREETED, "You have already said hello to " + user.nickname);
                return;
            }
            cost += user.profile.has("msgPrice") ? user.profile.get("msgPrice").getAsLong() : 0;
            to.add(user);
        }
        JsonObject profile = backend.usersById.get(me).profile;
        long coins = profile.has("mf_coin") ? profile.get("mf_coin").getAsLong() : 0;
        if (coins < cost) {
            reply.fail(ChatHandler.ERR_NO_COINS, "Not enough coins, please recharge");
            return;
        }
        profile.addProperty("mf_coin", coins - cost);
        JsonArray msgList = new JsonArray();
        for (Backend.User user : to) {
            done.add(user.id);
            JsonObject msgInfo = new JsonObject();
            msgInfo.addProperty("messageType", 0);
            msgInfo.addProperty("content", "Hi, nice to meet you!");
            msgInfo.addProperty("selfSend", true);
            msgInfo.addProperty("toUid", user.id);
            JsonObject message = new JsonObject();
            message.add("msgInfo", msgInfo);
            message.add("sessCustomMsgList", new JsonArray());
            msgList.add(message);
        }
        JsonObject data = new JsonObject();
        data.add("msgList", msgList);
        data.addProperty("totalCoin", coins - cost);
        reply.data = data;
    }

    private static int intOf(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
