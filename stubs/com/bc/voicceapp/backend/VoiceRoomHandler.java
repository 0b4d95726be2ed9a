package com.bc.voicceapp.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The backend replacement's voice rooms: each user owns one room (made by the first create), and
 * each create opens a live session of it (its logId) until its owner quits. The list shows the live
 * sessions, newest first; entering adds the user to a live session's people; statistics are
 * computed from a session's records (viewers who entered, gifts received on and off the mic).
 * The first page also carries the popups to show over the list. Refusals as the app handles them: a second create while one's session is live (60006, with its
 * logId), a banned user (60009), a user who must verify as a real person first (60005), a family
 * chat in voice mode (60011 unless the create closes it).
 */
public class VoiceRoomHandler {
    static final int PAGE_SIZE = 20;
    static final int ERR_HAS_LIVE_ROOM = 60006;
    static final int ERR_BANNED = 60009;
    static final int ERR_REAL_PERSON = 60005;
    static final int ERR_FAMILY_VOICE_MODE = 60011;
    static final int ERR_ROOM_CLOSED = 60002;

    static class Room {
        String roomId;
        String ownerUid;
        String title;
        String cover;
    }

    static class Live {
        String logId;
        Room room;
        boolean live = true;
        long startedAt;
        long endedAt;
        final Set<String> inside = new LinkedHashSet<>();
        final Set<String> viewers = new HashSet<>();
        final List<long[]> gifts = new ArrayList<>();
        final Map<Integer, String> giftSenders = new LinkedHashMap<>();
    }

    private final Backend backend;
    private final Map<String, Room> roomsByOwner = new LinkedHashMap<>();
    private final Map<String, Live> lives = new LinkedHashMap<>();
    /** Users refused with 60009 / 60005, and users whose family chat is in voice mode. */
    public final Set<String> banned = new HashSet<>();
    public final Set<String> needRealPerson = new HashSet<>();
    public final Set<String> familyVoiceMode = new HashSet<>();
    /** The popups the list's first page carries (id popupId, frequency, image, jumpUrl, jumpType). */
    public final JsonArray popups = new JsonArray();
    private int nextId = 1;

    VoiceRoomHandler(Backend backend) {
        this.backend = backend;
    }

    void reset() {
        roomsByOwner.clear();
        lives.clear();
        banned.clear();
        needRealPerson.clear();
        familyVoiceMode.clear();
        while (popups.size() > 0) {
            popups.remove(0);
        }
    }

    boolean handle(String path, Map<String, String> params, Map<String, String> uploads, Backend.Session session, Backend.Reply reply) {
        switch (path) {
            case "/vocalRoom/list":
            case "/vocalRoom/canCreate":
            case "/vocalRoom/create":
            case "/vocalRoom/enter":
            case "/vocalRoom/quit":
            case "/vocalRoom/statistics":
            case "/vocalRoom/jumpCheck":
                break;
            default:
                return false;
        }
        if (!backend.requireUser(session, reply)) {
            return true;
        }
        String me = session.uid;
        switch (path) {
            case "/vocalRoom/list":
                reply.data = list(parseInt(params.get("page")));
                break;
            case "/vocalRoom/canCreate":
                if (refused(me, reply)) {
                    break;
                }
                Room last = roomsByOwner.get(me);
                JsonObject check = new JsonObject();
                check.addProperty("cover", last != null ? last.cover : "");
                check.addProperty("title", last != null ? last.title : "");
                reply.data = check;
                break;
            case "/vocalRoom/create":
                create(me, params, uploads, reply);
                break;
            case "/vocalRoom/enter": {
                Live live = lives.get(String.valueOf(params.get("logId")));
                if (live == null || !live.live) {
                    reply.fail(ERR_ROOM_CLOSED, "This room has closed");
                    break;
                }
                if (backend.voiceRoomInside.refusesEntry(live, me, reply)) {
                    break;
                }
                boolean back = !live.inside.add(me);
                live.viewers.add(me);
                reply.data = info(live, me);
                if (!back) {
                    backend.voiceRoomInside.entered(live, me);
                }
                break;
            }
            case "/vocalRoom/quit": {
                Live live = lives.get(String.valueOf(params.get("logId")));
                if (live == null || !live.inside.remove(me)) {
                    reply.fail(101, "You are not in this room");
                    break;
                }
                backend.voiceRoomInside.left(live, me);
                if (live.room.ownerUid.equals(me)) {
                    live.live = false;
                    live.endedAt = backend.time();
                    live.inside.clear();
                }
                break;
            }
            case "/vocalRoom/jumpCheck": {
                // the room's live session; with needRandom 1 and the room closed, any live room's
                Live live = liveOfRoom(params.get("roomId"));
                if (live == null && "1".equals(params.get("needRandom"))) {
                    live = lives.values().stream().filter(other -> other.live).findFirst().orElse(null);
                }
                if (live == null) {
                    reply.fail(ERR_ROOM_CLOSED, "This room has closed");
                    break;
                }
                JsonObject jump = new JsonObject();
                jump.addProperty("roomId", live.room.roomId);
                jump.addProperty("logId", live.logId);
                reply.data = jump;
                break;
            }
            case "/vocalRoom/statistics": {
                Live live = lives.get(String.valueOf(params.get("logId")));
                if (live == null || !live.room.ownerUid.equals(me)) {
                    reply.fail(Backend.ERR_BAD_REQUEST, "No such room of yours");
                    break;
                }
                reply.data = statistics(live);
                break;
            }
        }
        return true;
    }

    private boolean refused(String me, Backend.Reply reply) {
        if (banned.contains(me)) {
            reply.fail(ERR_BANNED, "Your voice room is banned");
            return true;
        }
        if (needRealPerson.contains(me)) {
            reply.fail(ERR_REAL_PERSON, "Please verify that you are a real person first");
            return true;
        }
        Live live = liveOf(me);
        if (live != null) {
            reply.fail(ERR_HAS_LIVE_ROOM, "Your room is open already");
            JsonObject data = new JsonObject();
            data.addProperty("logId", live.logId);
            reply.data = data;
            return true;
        }
        return false;
    }

    private void create(String me, Map<String, String> params, Map<String, String> uploads, Backend.Reply reply) {
        if (refused(me, reply)) {
            return;
        }
        String title = params.get("title");
        if (title == null || title.trim().isEmpty() || title.trim().length() > 20) {
            reply.fail(Backend.ERR_BAD_REQUEST, "A room name of 1 to 20 characters, please");
            return;
        }
        if (familyVoiceMode.contains(me)) {
            if (!"1".equals(params.get("closeVoiceRoom"))) {
                reply.fail(ERR_FAMILY_VOICE_MODE, "Your family chat is in voice mode");
                return;
            }
            familyVoiceMode.remove(me);
        }
        Room room = roomsByOwner.get(me);
        String cover = room != null ? room.cover : null;
        if (uploads.get("cover") != null) {
            try {
                String id = UUID.randomUUID().toString();
                backend.files.put(id, Files.readAllBytes(Paths.get(uploads.get("cover"))));
                cover = backend.baseUrl() + "/files/" + id;
            } catch (IOException e) {
                reply.fail(Backend.ERR_BAD_REQUEST, "No cover");
                return;
            }
        }
        if (cover == null || cover.isEmpty()) {
            reply.fail(Backend.ERR_BAD_REQUEST, "A cover, please");
            return;
        }
        if (room == null) {
            room = new Room();
            room.roomId = String.valueOf(100000 + nextId++);
            room.ownerUid = me;
            roomsByOwner.put(me, room);
        }
        room.title = title.trim();
        room.cover = cover;
        Live live = new Live();
        live.logId = String.valueOf(nextId++);
        live.room = room;
        live.startedAt = backend.time();
        live.inside.add(me);
        lives.put(live.logId, live);
        reply.data = info(live, me);
    }

    private Live liveOf(String owner) {
        for (Live live : lives.values()) {
            if (live.live && live.room.ownerUid.equals(owner)) {
                return live;
            }
        }
        return null;
    }

    private JsonObject list(int page) {
        List<Live> open = new ArrayList<>();
        for (Live live : lives.values()) {
            if (live.live) {
                open.add(0, live);
            }
        }
        JsonArray rows = new JsonArray();
        int from = Math.min(page * PAGE_SIZE, open.size());
        int to = Math.min(from + PAGE_SIZE, open.size());
        for (Live live : open.subList(from, to)) {
            JsonObject row = new JsonObject();
            row.addProperty("id", live.logId);
            row.addProperty("roomId", live.room.roomId);
            row.addProperty("logId", live.logId);
            row.addProperty("title", live.room.title);
            row.addProperty("cover", live.room.cover);
            row.addProperty("nickname", backend.usersById.get(live.room.ownerUid).nickname);
            row.addProperty("onlineNum", live.inside.size());
            row.addProperty("hotNum", live.viewers.size() + coins(live, -1));
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", rows);
        data.addProperty("hasMore", to < open.size());
        data.addProperty("showNumType", 1);
        data.add("popupData", page == 0 ? popups.deepCopy() : new JsonArray());
        return data;
    }

    private JsonObject info(Live live, String me) {
        JsonObject info = new JsonObject();
        info.addProperty("roomId", live.room.roomId);
        info.addProperty("logId", live.logId);
        info.addProperty("title", live.room.title);
        info.addProperty("cover", live.room.cover);
        info.addProperty("ownerUid", live.room.ownerUid);
        info.addProperty("role", live.room.ownerUid.equals(me) ? 1 : 3);
        backend.voiceRoomInside.describe(live, me, info);
        return info;
    }

    private JsonObject statistics(Live live) {
        Backend.User owner = backend.usersById.get(live.room.ownerUid);
        Set<String> senders = new HashSet<>(live.giftSenders.values());
        long end = live.live ? backend.time() : live.endedAt;
        JsonObject data = new JsonObject();
        data.addProperty("totalCoin", coins(live, -1));
        data.addProperty("onMicCoin", coins(live, 1));
        data.addProperty("offMicCoin", coins(live, 0));
        data.addProperty("liveDuration", (end - live.startedAt) / 60_000);
        data.addProperty("giftUserCount", senders.size());
        data.addProperty("totalViewerCount", live.viewers.size() - (live.viewers.contains(owner.id) ? 1 : 0));
        data.addProperty("nickname", owner.nickname);
        data.addProperty("headPic", owner.headPic);
        return data;
    }

    /** Coins the session received: onMic 1 on the mic seats, 0 off them, -1 all. */
    private long coins(Live live, int onMic) {
        long sum = 0;
        for (long[] gift : live.gifts) {
            if (onMic < 0 || gift[1] == onMic) {
                sum += gift[0];
            }
        }
        return sum;
    }

    /** A gift received in the live session (the gift part of a room is outside this tree yet). */
    public synchronized void recordGift(String logId, String fromUid, long coins, boolean onMic) {
        Live live = lives.get(logId);
        live.giftSenders.put(live.gifts.size(), fromUid);
        live.gifts.add(new long[]{coins, onMic ? 1 : 0});
    }

    /** Opens a live session of the user's room, as a create from the user's app would; its logId. */
    public synchronized String open(String ownerUid, String title) {
        Map<String, String> params = new java.util.HashMap<>();
        params.put("title", title);
        Map<String, String> uploads = new java.util.HashMap<>();
        Backend.Reply reply = new Backend.Reply();
        roomsByOwner.computeIfAbsent(ownerUid, uid -> {
            Room made = new Room();
            made.roomId = String.valueOf(100000 + nextId++);
            made.ownerUid = uid;
            made.cover = backend.baseUrl() + "/files/none";
            return made;
        });
        create(ownerUid, params, uploads, reply);
        return ((JsonObject) reply.data).get("logId").getAsString();
    }

    /** The user entered the live session from another device. */
    public synchronized void enter(String logId, String uid) {
        lives.get(logId).inside.add(uid);
        lives.get(logId).viewers.add(uid);
    }

    /** The live session, or null. */
    synchronized Live live(String logId) {
        return lives.get(logId);
    }

    /** The live session of the room, or null. */
    synchronized Live liveOfRoom(String roomId) {
        for (Live live : lives.values()) {
            if (live.live && live.room.roomId.equals(roomId)) {
                return live;
            }
        }
        return null;
    }

    /** The live session of the user's room, or null. */
    public synchronized String liveLogIdOf(String owner) {
        Live live = liveOf(owner);
        return live == null ? null : live.logId;
    }

    /** Whether the user is inside the live session. */
    public synchronized boolean isInside(String logId, String uid) {
        Live live = lives.get(logId);
        return live != null && live.inside.contains(uid);
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
