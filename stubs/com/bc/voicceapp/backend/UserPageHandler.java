package com.bc.voicceapp.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend replacement's part for another user's page: the profile (/mf/user/otherGetInfo,
 * with the gallery ProfileHandler keeps and the follow state FollowStore keeps), follow and
 * unfollow, reports (kept, and read back by /userReport/history and /userReport/detail), the block list (/user/addBlack, /user/remBlack), the
 * "tell me more" prompts (/mf/moment/prompt, kept for reading), and the user's moments (/mf/moment/moments, newest first
 * with the author's name, avatar, sex and age; no endpoint here posts moments: tests add them as posted earlier).
 */
public class UserPageHandler {
    static final int ERR_NO_USER = 1201;
    static final int ERR_SELF = 1202;

    private final Backend backend;
    /** Reports sent, by the reporting user: each the reported uid and the reason type. */
    private final Map<String, List<Map<String, String>>> reports = new HashMap<>();
    /** Prompts ("tell me more") sent, by the prompted user: each the sender's uid and the type. */
    private final Map<String, List<Map<String, String>>> prompts = new HashMap<>();
    /** Blocker → the users they blocked. */
    private final Map<String, Set<String>> blocks = new HashMap<>();
    /** Author → their moments (dynamicId, content, time), oldest first. */
    private final Map<String, List<JsonObject>> moments = new HashMap<>();
    private long nextMomentId = 1;
    private long nextReportId = 1;

    UserPageHandler(Backend backend) {
        this.backend = backend;
    }

    /** The reports the user sent (id, uid, type), oldest first. */
    public synchronized List<Map<String, String>> reportsBy(String uid) {
        return new ArrayList<>(reports.getOrDefault(uid, new ArrayList<>()));
    }

    /** The prompts the user received (uid of the sender, type), oldest first. */
    public synchronized List<Map<String, String>> promptsTo(String uid) {
        return new ArrayList<>(prompts.getOrDefault(uid, new ArrayList<>()));
    }

    public synchronized boolean isBlocked(String blocker, String blocked) {
        return blocks.getOrDefault(blocker, new LinkedHashSet<>()).contains(blocked);
    }

    /** Sets the user's avatar, as if uploaded earlier. */
    public synchronized void setHeadPic(String uid, String url) {
        backend.usersById.get(uid).headPic = url;
    }

    /** A moment the user posted earlier (shown, not under review). */
    public synchronized void addMoment(String uid, String content) {
        JsonObject moment = new JsonObject();
        moment.addProperty("dynamicId", nextMomentId++);
        moment.addProperty("content", content);
        moment.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(backend.time())));
        moment.addProperty("status", 1);
        moments.computeIfAbsent(uid, k -> new ArrayList<>()).add(moment);
    }

    synchronized void reset() {
        moments.clear();
        nextMomentId = 1;
        nextReportId = 1;
        reports.clear();
        prompts.clear();
        blocks.clear();
    }

    /** Answers the request if it is one of these endpoints; false for any other path. */
    boolean handle(String path, Map<String, String> params, Backend.Session session, Backend.Reply reply) {
        switch (path) {
            case "/mf/user/otherGetInfo":
            case "/user/attention":
            case "/user/removeAttention":
            case "/App/userReport":
            case "/user/addBlack":
            case "/user/remBlack":
            case "/mf/moment/moments":
            case "/mf/moment/prompt":
            case "/userReport/history":
            case "/userReport/detail":
                break;
            default:
                return false;
        }
        if (!backend.requireUser(session, reply)) {
            return true;
        }
        String me = session.uid;
        if (path.startsWith("/userReport/")) {
            reportsRead(path, me, params, reply);
            return true;
        }
        String uid = firstOf(params, "targetUid", "uid", "attentionUid", "removeAttentionUid", "blackUid", "reportUid");
        Backend.User other = uid == null ? null : backend.usersById.get(uid);
        if (other == null) {
            reply.fail(ERR_NO_USER, "No such user");
            return true;
        }
        FollowStore follows = backend.follows();
        switch (path) {
            case "/mf/user/otherGetInfo":
                reply.data = info(me, other);
                break;
            case "/user/attention":
                if (uid.equals(me)) {
                    reply.fail(ERR_SELF, "You can't follow yourself");
                } else {
                    follows.set(me, uid, true);
                }
                break;
            case "/user/removeAttention":
                follows.set(me, uid, false);
                break;
            case "/App/userReport": {
                Map<String, String> report = new HashMap<>();
                report.put("id", String.valueOf(nextReportId++));
                report.put("uid", uid);
                report.put("type", params.get("type"));
                reports.computeIfAbsent(me, k -> new ArrayList<>()).add(report);
                break;
            }
            case "/user/addBlack":
                if (uid.equals(me)) {
                    reply.fail(ERR_SELF, "You can't block yourself");
                } else {
                    blocks.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(uid);
                }
                break;
            case "/user/remBlack":
                blocks.getOrDefault(me, new LinkedHashSet<>()).remove(uid);
                break;
            case "/mf/moment/moments":
                reply.data = momentsOf(me, other);
                break;
            case "/mf/moment/prompt": {
                Map<String, String> prompt = new HashMap<>();
                prompt.put("uid", me);
                prompt.put("type", params.get("type"));
                prompts.computeIfAbsent(uid, k -> new ArrayList<>()).add(prompt);
                break;
            }
        }
        return true;
    }

    private synchronized JsonArray momentsOf(String me, Backend.User author) {
        JsonArray rows = new JsonArray();
        List<JsonObject> posted = moments.getOrDefault(author.id, new ArrayList<>());
        for (int i = posted.size() - 1; i >= 0; i--) {
            JsonObject row = posted.get(i).deepCopy();
            row.addProperty("uid", author.id);
            row.addProperty("nickname", author.nickname);
            row.addProperty("avatar", author.headPic);
            row.addProperty("gender", author.profile.has("sex") ? author.profile.get("sex").getAsInt() : 0);
            row.addProperty("age", author.profile.has("age") ? author.profile.get("age").getAsInt() : 0);
            row.addProperty("isFollow", backend.follows().isFollowing(me, author.id));
            addVoiceRoom(row, author.id);
            rows.add(row);
        }
        return rows;
    }

    private JsonObject info(String me, Backend.User other) {
        JsonObject info = other.profile.deepCopy();
        info.addProperty("id", other.id);
        info.addProperty("beautyId", other.id);
        info.addProperty("nickname", other.nickname);
        info.addProperty("headPic", other.headPic);
        info.addProperty("isAttention", backend.follows().isFollowing(me, other.id));
        info.addProperty("isBlack", isBlocked(me, other.id));
        info.addProperty("hasMoment", momentsOf(me, other).size() > 0);
        info.addProperty("fansNum", backend.follows().followersOf(other.id).size());
        info.addProperty("attentionNum", backend.follows().followingOf(other.id).size());
        info.add("gallery", backend.profileHandler.galleryOf(other.id));
        addVoiceRoom(info, other.id);
        return info;
    }

    /** While the user hosts their voice room (it is live): inVocalRoom 1 and its live session, vrLogId. */
    private void addVoiceRoom(JsonObject json, String uid) {
        String logId = backend.voiceRooms.liveLogIdOf(uid);
        json.addProperty("inVocalRoom", logId == null ? 0 : 1);
        json.addProperty("vrLogId", logId);
    }

    /**
     * The user's own reports: history, a page (page from 0, row to a page) newest first, only those
     * of the reported user entityId if given; detail, one by id.
     */
    private synchronized void reportsRead(String path, String me, Map<String, String> params, Backend.Reply reply) {
        List<Map<String, String>> mine = new ArrayList<>(reports.getOrDefault(me, new ArrayList<>()));
        java.util.Collections.reverse(mine);
        if (path.equals("/userReport/detail")) {
            for (Map<String, String> report : mine) {
                if (report.get("id").equals(params.get("id"))) {
                    reply.data = new com.google.gson.Gson().toJsonTree(report);
                    return;
                }
            }
            reply.fail(Backend.ERR_BAD_REQUEST, "No such report");
            return;
        }
        String entityId = params.get("entityId");
        mine.removeIf(report -> entityId != null && !entityId.equals(report.get("uid")));
        int row = Math.max(1, Integer.parseInt(params.getOrDefault("row", "20")));
        int from = Math.min(mine.size(), Math.max(0, Integer.parseInt(params.getOrDefault("page", "0"))) * row);
        JsonObject page = new JsonObject();
        page.add("list", new com.google.gson.Gson().toJsonTree(mine.subList(from, Math.min(mine.size(), from + row))));
        reply.data = page;
    }

    private static String firstOf(Map<String, String> params, String... names) {
        for (String name : names) {
            if (params.get(name) != null) {
                return params.get(name);
            }
        }
        return null;
    }
}
