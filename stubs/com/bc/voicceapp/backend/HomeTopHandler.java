/*
 * Serves two endpoints after requireUser passes: heartRecommend lists up to nine users whose sex
 * value differs from the caller's and whom the caller has not greeted, highest numeric id first;
 * checkMatch returns the caller's sex, with a missing sex counted as 1.
 */
package com.bc.voicceapp.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The backend replacement's home-top part: the users recommended to greet (others of the other sex
 * whom the user has not greeted yet, newest first, at most RECOMMEND_SIZE) and the video-match
 * check (a logged-in user may match; the answer carries the user's sex).
 */
public class HomeTopHandler {
    static final int RECOMMEND_SIZE = 9;

    private final Backend backend;

    HomeTopHandler(Backend backend) {
        this.backend = backend;
    }

    boolean handle(String path, Map<String, String> params, Backend.Session session, Backend.Reply reply) {
        switch (path) {
            case "/mf/business/heartRecommend":
            case "/mf/videoMatch/checkMatch":
                break;
            default:
                return false;
        }
        if (!backend.requireUser(session, reply)) {
            return true;
        }
        if (path.equals("/mf/business/heartRecommend")) {
            reply.data = recommend(session.uid);
        } else {
            JsonObject data = new JsonObject();
            data.addProperty("sex", sexOf(backend.usersById.get(session.uid)));
            reply.data = data;
        }
        return true;
    }

    private JsonArray recommend(String me) {
        int mySex = sexOf(backend.usersById.get(me));
        List<String> greeted = backend.friends.greetedBy(me);
        List<Backend.User> users = new ArrayList<>(backend.usersById.values());
        users.removeIf(user -> user.id.equals(me) || greeted.contains(user.id) || sexOf(user) == mySex);
        users.sort((a, b) -> Long.compare(Long.parseLong(b.id), Long.parseLong(a.id)));
        JsonArray rows = new JsonArray();
        for (Backend.User user : users.subList(0, Math.min(RECOMMEND_SIZE, users.size()))) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", user.id);
            row.addProperty("nickname", user.nickname);
            row.addProperty("headPic", user.headPic);
            rows.add(row);
        }
        return rows;
    }

    private static int sexOf(Backend.User user) {
        JsonElement sex = user.profile.get("sex");
        return sex == null ? 1 : sex.getAsInt();
    }
}
