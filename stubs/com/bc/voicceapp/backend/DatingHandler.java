package com.bc.voicceapp.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backend replacement's video dating: users who switched video dates on (/mf/dating/switch,
 * read back by /mf/dating/info) are listed to others by tab (1 active: all, newest first; 2 same
 * province as the viewer) and by the filter sent (minAge, maxAge, online), 20 a page; logged-out
 * visitors get the same list through /mf/visitor/datingList. A user's gallery is the dating video
 * and the avatar, with the online state. Profile fields read: dating, datingVideo, age, city,
 * province, online.
 */
public class DatingHandler {
    static final int PAGE_SIZE = 20;
    static final int TAB_SAME_PROVINCE = 2;

    private final Backend backend;

    DatingHandler(Backend backend) {
        this.backend = backend;
    }

    boolean handle(String path, Map<String, String> params, Backend.Session session, Backend.Reply reply) {
        boolean visitor;
        switch (path) {
            case "/mf/dating/list":
            case "/mf/dating/gallery":
            case "/mf/dating/info":
            case "/mf/dating/switch":
                visitor = false;
                break;
            case "/mf/visitor/datingList":
            case "/mf/visitor/datingGallery":
                visitor = true;
                break;
            default:
                return false;
        }
        if (!visitor && !backend.requireUser(session, reply)) {
            return true;
        }
        Backend.User me = visitor || session == null ? null : backend.usersById.get(session.uid);
        switch (path) {
            case "/mf/dating/list":
            case "/mf/visitor/datingList":
                reply.data = list(me, params);
                break;
            case "/mf/dating/gallery":
            case "/mf/visitor/datingGallery": {
                Backend.User user = backend.usersById.get(String.valueOf(params.get("toUid")));
                if (user == null) {
                    reply.fail(Backend.ERR_BAD_REQUEST, "No such user");
                    break;
                }
                reply.data = gallery(user);
                break;
            }
            case "/mf/dating/info": {
                JsonObject info = new JsonObject();
                info.addProperty("dating", intOf(me, "dating"));
                reply.data = info;
                break;
            }
            case "/mf/dating/switch": {
                String dating = params.get("dating");
                if (!"0".equals(dating) && !"1".equals(dating)) {
                    reply.fail(Backend.ERR_BAD_REQUEST, "dating is 0 or 1");
                    break;
                }
                me.profile.addProperty("dating", Integer.parseInt(dating));
                break;
            }
        }
        return true;
    }

    private JsonObject list(Backend.User me, Map<String, String> params) {
        int tab = parseInt(params.get("type"));
        int page = parseInt(params.get("page"));
        int minAge = parseInt(params.get("minAge"));
        int maxAge = parseInt(params.get("maxAge"));
        boolean onlineOnly = "1".equals(params.get("online"));
        List<Backend.User> users = new ArrayList<>(backend.usersById.values());
        users.removeIf(user -> intOf(user, "dating") != 1
                || me != null && user.id.equals(me.id)
                || minAge > 0 && intOf(user, "age") < minAge
                || maxAge > 0 && intOf(user, "age") > maxAge
                || onlineOnly && intOf(user, "online") != 1
                || tab == TAB_SAME_PROVINCE && me != null && !stringOf(user, "province").equals(stringOf(me, "province")));
        users.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
        JsonArray rows = new JsonArray();
        int from = Math.min(page * PAGE_SIZE, users.size());
        for (Backend.User user : users.subList(from, Math.min(from + PAGE_SIZE, users.size()))) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", user.id);
            row.addProperty("nickname", user.nickname);
            row.addProperty("headPic", user.headPic);
            row.addProperty("video", stringOf(user, "datingVideo"));
            row.addProperty("age", intOf(user, "age"));
            row.addProperty("city", stringOf(user, "city"));
            row.addProperty("onlineStatus", intOf(user, "online"));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", rows);
        return data;
    }

    private JsonObject gallery(Backend.User user) {
        JsonArray videos = new JsonArray();
        if (!stringOf(user, "datingVideo").isEmpty()) {
            JsonObject video = new JsonObject();
            video.addProperty("imgUrl", user.headPic);
            video.addProperty("videoUrl", stringOf(user, "datingVideo"));
            videos.add(video);
        }
        JsonArray pictures = new JsonArray();
        if (user.headPic != null) {
            JsonObject picture = new JsonObject();
            picture.addProperty("imgUrl", user.headPic);
            pictures.add(picture);
        }
        JsonObject data = new JsonObject();
        data.addProperty("onlineStatus", intOf(user, "online"));
        data.add("videos", videos);
        data.add("pictures", pictures);
        return data;
    }

    private static int intOf(Backend.User user, String field) {
        JsonElement value = user == null ? null : user.profile.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }

    private static String stringOf(Backend.User user, String field) {
        JsonElement value = user == null ? null : user.profile.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
