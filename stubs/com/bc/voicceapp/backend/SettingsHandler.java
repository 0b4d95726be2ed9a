package com.bc.voicceapp.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the backend's settings endpoints (part of Backend): a user's settings are saved in
 * the user's own info, so /mf/user/getMyInfo answers them back; feedback is kept for reading.
 * Saved as: showRecord (/recharge/showRecord), voiceAllow, videoAllow, msgPrice, voicePrice,
 * videoPrice (/mf/user/editInfo), hideFamiliarRank (/mf/user/showIntimacy), showAngel
 * (/mf/user/showAngel), config.{type or value} (/mf/user/setConfig); each 1/0 or a price.
 */
public class SettingsHandler {
    static final int ERR_BAD_PRICE = 2001;
    /** The highest price a user may ask, in coins, by kind. */
    static final Map<String, Integer> MAX_PRICES = new HashMap<>();

    static {
        MAX_PRICES.put("msgPrice", 100);
        MAX_PRICES.put("voicePrice", 300);
        MAX_PRICES.put("videoPrice", 600);
    }

    private final Backend backend;
    private final Map<String, List<Map<String, String>>> feedback = new HashMap<>();

    SettingsHandler(Backend backend) {
        this.backend = backend;
    }

    /** The feedback the user sent (content, contactWay, device, system), oldest first. */
    public synchronized List<Map<String, String>> feedbackOf(String uid) {
        return feedback.getOrDefault(uid, new ArrayList<>());
    }

    synchronized void reset() {
        feedback.clear();
    }

    /** Answers the request if it is one of these endpoints; false for any other path. */
    boolean handle(String path, Map<String, String> params, Backend.Session session, Backend.Reply reply) {
        switch (path) {
            case "/recharge/showRecord":
                save(session, reply, params, "show", "showRecord");
                return true;
            case "/mf/user/showIntimacy":
                save(session, reply, params, "status", "hideFamiliarRank");
                return true;
            case "/mf/user/showAngel":
                save(session, reply, params, "status", "showAngel");
                return true;
            case "/mf/user/setConfig": {
                String key = params.containsKey("type") ? params.get("type") : params.get("value");
                if (key == null) {
                    reply.fail(Backend.ERR_BAD_REQUEST, "No setting given");
                } else if (backend.requireUser(session, reply)) {
                    Integer status = intParam(params, "status", reply);
                    if (status != null && status != 0 && status != 1) {
                        reply.fail(Backend.ERR_BAD_REQUEST, "Bad value for status");
                    } else if (status != null) {
                        JsonObject profile = backend.usersById.get(session.uid).profile;
                        if (!profile.has("config")) {
                            profile.add("config", new JsonObject());
                        }
                        profile.getAsJsonObject("config").addProperty(key, status);
                    }
                }
                return true;
            }
            case "/mf/user/editInfo":
                if (backend.requireUser(session, reply)) {
                    for (String name : new String[]{"voiceAllow", "videoAllow", "msgPrice", "voicePrice", "videoPrice"}) {
                        if (params.containsKey(name)) {
                            save(session, reply, params, name, name);
                        }
                    }
                }
                return true;
            case "/app/feedback":
                if (backend.requireUser(session, reply)) {
                    String content = params.get("content");
                    if (content == null || content.trim().isEmpty()) {
                        reply.fail(Backend.ERR_BAD_REQUEST, "Please write your feedback");
                    } else {
                        Map<String, String> sent = new LinkedHashMap<>();
                        for (String name : new String[]{"content", "contactWay", "device", "system"}) {
                            sent.put(name, params.get(name));
                        }
                        synchronized (this) {
                            feedback.computeIfAbsent(session.uid, uid -> new ArrayList<>()).add(sent);
                        }
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /** Saves the int parameter into the user's own info; a flag must be 0 or 1, a price within its kind's range. */
    private void save(Backend.Session session, Backend.Reply reply, Map<String, String> params, String param, String field) {
        if (reply.code != 0 || !backend.requireUser(session, reply)) {
            return;
        }
        Integer value = intParam(params, param, reply);
        if (value == null) {
            return;
        }
        Integer max = MAX_PRICES.get(field);
        if (max != null && (value < 0 || value > max)) {
            reply.fail(ERR_BAD_PRICE, "The price must be between 0 and " + max + " coins");
        } else if (max == null && value != 0 && value != 1) {
            reply.fail(Backend.ERR_BAD_REQUEST, "Bad value for " + param);
        } else {
            backend.usersById.get(session.uid).profile.addProperty(field, value);
        }
    }

    private static Integer intParam(Map<String, String> params, String name, Backend.Reply reply) {
        try {
            return Integer.valueOf(params.get(name));
        } catch (NumberFormatException e) {
            reply.fail(Backend.ERR_BAD_REQUEST, "Bad value for " + name);
            return null;
        }
    }
}
