/*
 * Routes live-room and stat requests. The two stat paths need no login; the rest go through
 * requireUser first. canILive answers status 7 for a user without a headPic, else a copy of the
 * state stored by setState, else status 1, and each answer gets roomId set to the user's id.
 * Admins are kept per owner uid in insertion order. Signed action reports are kept only when the
 * MD5 hex of data followed by time equals sign. The synchronized getters return copies, and reset
 * clears every record.
 */
package com.bc.voicceapp.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend replacement's live part: whether a user may go live (/room/canILive: a user without
 * an avatar gets 7, else what the server decided for them, by default 1 with their own room), the
 * admins of a user's own room (a room's id is its owner's uid), the stat server's reports (signed
 * action reports, refused when the sign doesn't match; user-info reports) and auto-call starts.
 */
public class LiveHandler {
    static final int ERR_BAD_SIGN = 4001;

    private final Backend backend;
    private final Map<String, JsonObject> states = new HashMap<>();
    private final Map<String, Set<String>> admins = new HashMap<>();
    private final List<JsonObject> actionReports = new ArrayList<>();
    private final List<Map<String, String>> userInfoReports = new ArrayList<>();
    private final List<String> autoCallStarts = new ArrayList<>();

    LiveHandler(Backend backend) {
        this.backend = backend;
    }

    /** The server's go-live decision for the user: status, message (3) and page url (5). */
    public synchronized void setState(String uid, int status, String errorMsg, String url) {
        JsonObject state = new JsonObject();
        state.addProperty("status", status);
        state.addProperty("errorMsg", errorMsg);
        state.addProperty("url", url);
        states.put(uid, state);
    }

    /** The action reports received (pfm and stat), as their JSON. */
    public synchronized List<JsonObject> actionReports() {
        return new ArrayList<>(actionReports);
    }

    /** The user-info reports received: describe, type, userId, deviceInfo. */
    public synchronized List<Map<String, String>> userInfoReports() {
        return new ArrayList<>(userInfoReports);
    }

    /** The users whose auto call was started, as "caller:target". */
    public synchronized List<String> autoCallStarts() {
        return new ArrayList<>(autoCallStarts);
    }

    synchronized void reset() {
        states.clear();
        admins.clear();
        actionReports.clear();
        userInfoReports.clear();
        autoCallStarts.clear();
    }

    boolean handle(String path, Map<String, String> params, Map<String, String> uploads, Backend.Session session, Backend.Reply reply) {
        switch (path) {
            case "/stat/data/index":
                report(params, reply);
                return true;
            case "/stat/user/reportUserInfo": {
                Map<String, String> report = new HashMap<>();
                for (String key : new String[]{"describe", "type", "userId", "deviceInfo"}) {
                    report.put(key, params.get(key));
                }
                userInfoReports.add(report);
                return true;
            }
            case "/room/canILive":
            case "/room/setAdmin":
            case "/room/unsetAdmin":
            case "/room/getAdmins":
            case "/mf/autoCall/start":
                break;
            default:
                return false;
        }
        if (!backend.requireUser(session, reply)) {
            return true;
        }
        String me = session.uid;
        switch (path) {
            case "/room/canILive":
                reply.data = stateOf(backend.usersById.get(me));
                break;
            case "/room/setAdmin": {
                String uid = params.get("setAdminUid");
                if (uid == null || uid.equals(me) || !backend.usersById.containsKey(uid)) {
                    reply.fail(Backend.ERR_BAD_REQUEST, "No such user to make an admin");
                } else {
                    admins.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(uid);
                }
                break;
            }
            case "/room/unsetAdmin":
                if (!admins.getOrDefault(me, new LinkedHashSet<>()).remove(params.get("unsetAdminUid"))) {
                    reply.fail(Backend.ERR_BAD_REQUEST, "That user is not an admin of your room");
                }
                break;
            case "/room/getAdmins": {
                JsonArray rows = new JsonArray();
                for (String uid : admins.getOrDefault(String.valueOf(params.get("mid")), new LinkedHashSet<>())) {
                    JsonObject row = new JsonObject();
                    row.addProperty("uid", uid);
                    row.addProperty("nickname", backend.usersById.get(uid).nickname);
                    rows.add(row);
                }
                reply.data = rows;
                break;
            }
            default:
                autoCallStarts.add(me + ":" + params.get("targetId"));
        }
        return true;
    }

    private JsonObject stateOf(Backend.User user) {
        JsonObject state;
        if (user.headPic == null || user.headPic.isEmpty()) {
            state = new JsonObject();
            state.addProperty("status", 7);
        } else if (states.containsKey(user.id)) {
            state = states.get(user.id).deepCopy();
        } else {
            state = new JsonObject();
            state.addProperty("status", 1);
        }
        state.addProperty("roomId", user.id);
        return state;
    }

    private void report(Map<String, String> params, Backend.Reply reply) {
        String data = params.get("data");
        String time = params.get("time");
        if (data == null || time == null || !md5(data + time).equals(params.get("sign"))) {
            reply.fail(ERR_BAD_SIGN, "Bad sign");
            return;
        }
        actionReports.add(JsonParser.parseString(data).getAsJsonObject());
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
