package com.bc.voicceapp.backend;

import com.bc.voicceapp.gameservice.GameService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.tencent.imsdk.v2.ImServerApi;

/**
 * The inside of the backend replacement's voice rooms (/vocalRoom/*): the host seat (0) and eight
 * seats of each live session, taking (or, in manual mode, applying for) and leaving a seat, mics
 * (one's own, or closed by an admin), the room's admins (made by the owner), its blacklist (put
 * out, can't come back), chat bans, kicks, the notice, the chat with its history, and the user
 * info sheet, invites (the lists of whom to invite, the invite card sent over IM), and the room's
 * game (started and closed by admins, its login code from the game service). Every change is pushed ({"channel":"vocalRoom", "logId", "msg", seats}) to each user
 * inside over the push socket. Refusals: not an admin (ERR_NOT_ADMIN), a banned user's message
 * (ERR_CHAT_BANNED), a blacklisted user entering (ERR_BLACKLISTED), a handled application (2100).
 */
public class VoiceRoomInsideHandler {
    public static final int SEATS = 8;
    public static final int ERR_NOT_IN_ROOM = 101;
    public static final int ERR_APPLY_HANDLED = 2100;
    public static final int ERR_NOT_ADMIN = 60012;
    public static final int ERR_CHAT_BANNED = 60013;
    public static final int ERR_BLACKLISTED = 60014;
    public static final int ERR_SEAT_TAKEN = 60015;

    /** A seat: who sits there (null: free), their mic (0 open, 1 closed), whether an admin closed it. */
    static class Seat {
        String uid;
        int micStatus;
        boolean mutedByAdmin;
        int activeScore;
    }

    /** What a room keeps across its live sessions. */
    static class RoomState {
        final Set<String> admins = new LinkedHashSet<>();
        final Set<String> black = new LinkedHashSet<>();
        final Set<String> chatBanned = new HashSet<>();
        String notice = "";
        int micMode;
        int scoreMode;
    }

    /** A red packet of a session: its sender, parts left, and who got how much. */
    static class RedPackage {
        String id;
        String sender;
        final List<Long> parts = new ArrayList<>();
        final Map<String, Long> grabbed = new HashMap<>();
    }

    /** What a live session keeps. */
    static class Inside {
        final Seat[] seats = new Seat[SEATS + 1];
        final Set<String> applications = new LinkedHashSet<>();
        final List<JsonObject> history = new ArrayList<>();
        final Map<String, RedPackage> redPackages = new HashMap<>();
        /** The game being played (gameId, gameUrl), or null. */
        JsonObject game;

        Inside() {
            for (int i = 0; i <= SEATS; i++) {
                seats[i] = new Seat();
            }
        }
    }

    private final Backend backend;
    private final Map<String, RoomState> rooms = new HashMap<>();
    private final Map<String, Inside> insides = new HashMap<>();

    VoiceRoomInsideHandler(Backend backend) {
        this.backend = backend;
    }

    void reset() {
        rooms.clear();
        insides.clear();
    }

    RoomState room(String roomId) {
        return rooms.computeIfAbsent(roomId, id -> new RoomState());
    }

    Inside inside(VoiceRoomHandler.Live live) {
        return insides.computeIfAbsent(live.logId, id -> new Inside());
    }

    /** The user's role in the room: 1 owner, 2 admin, 3 member. */
    int role(VoiceRoomHandler.Live live, String uid) {
        if (live.room.ownerUid.equals(uid)) {
            return 1;
        }
        return room(live.room.roomId).admins.contains(uid) ? 2 : 3;
    }

    // ---- hooks of VoiceRoomHandler ----

    /** A blacklisted user may not come in. */
    boolean refusesEntry(VoiceRoomHandler.Live live, String uid, Backend.Reply reply) {
        if (room(live.room.roomId).black.contains(uid)) {
            reply.fail(ERR_BLACKLISTED, "You can't enter this room");
            return true;
        }
        return false;
    }

    /** The room as the user entering it sees it: role, notice, seats, approval mode. */
    void describe(VoiceRoomHandler.Live live, String uid, JsonObject info) {
        RoomState room = room(live.room.roomId);
        info.addProperty("role", role(live, uid));
        info.addProperty("notice", room.notice);
        info.addProperty("micMode", room.micMode);
        info.add("hostSeat", seatJson(live, 0));
        info.add("seats", seatsJson(live));
    }

    /** Someone came in: the others are welcomed to them. */
    void entered(VoiceRoomHandler.Live live, String uid) {
        JsonObject msg = message(live, "enter", uid);
        msg.getAsJsonObject("content").addProperty("text", "came into the room");
        // the entrant's entry effect (a profile's "entryEffect" package), played by VREntryAnimFragment
        JsonObject profile = backend.usersById.get(uid).profile;
        if (profile.has("entryEffect")) {
            msg.getAsJsonObject("content").addProperty("effectUrl", profile.get("entryEffect").getAsString());
        }
        push(live, msg, false);
    }

    /** Someone left (quit, kicked or blacklisted): their seat and application go. */
    void left(VoiceRoomHandler.Live live, String uid) {
        Inside inside = inside(live);
        inside.applications.remove(uid);
        boolean seated = false;
        for (Seat seat : inside.seats) {
            if (uid.equals(seat.uid)) {
                free(seat);
                seated = true;
            }
        }
        if (seated) {
            push(live, null, true);
        }
    }

    // ---- endpoints ----

    boolean handle(String path, Map<String, String> params, Backend.Session session, Backend.Reply reply) {
        if (!path.startsWith("/vocalRoom/") && !path.equals("/mf/business/config")) {
            return false;
        }
        switch (path) {
            case "/vocalRoom/enterMic":
            case "/vocalRoom/leaveMic":
            case "/vocalRoom/kickMic":
            case "/vocalRoom/muteMic":
            case "/vocalRoom/changeMic":
            case "/vocalRoom/cancelApplyMic":
            case "/vocalRoom/processApplyMic":
            case "/vocalRoom/switchEnterMicMode":
            case "/vocalRoom/userList":
            case "/vocalRoom/userInfo":
            case "/vocalRoom/sendMsg":
            case "/vocalRoom/historyMsg":
            case "/vocalRoom/clearScreen":
            case "/vocalRoom/addAdmin":
            case "/vocalRoom/removeAdmin":
            case "/vocalRoom/addBlack":
            case "/vocalRoom/removeBlack":
            case "/vocalRoom/banMsg":
            case "/vocalRoom/unbanMsg":
            case "/vocalRoom/kickUser":
            case "/vocalRoom/updateNotice":
            case "/vocalRoom/interact":
            case "/vocalRoom/clearActiveScore":
            case "/vocalRoom/switchScoreMode":
            case "/vocalRoom/getActiveScoreMode":
            case "/vocalRoom/giftList":
            case "/vocalRoom/sendGift":
            case "/vocalRoom/sendRedPackage":
            case "/vocalRoom/openRedPackage":
            case "/vocalRoom/inviteList":
            case "/vocalRoom/invite":
            case "/vocalRoom/startGame":
            case "/vocalRoom/closeGame":
            case "/vocalRoom/getLukCode":
            case "/mf/business/config":
                break;
            default:
                return false;
        }
        if (!backend.requireUser(session, reply)) {
            return true;
        }
        synchronized (backend.voiceRooms) {
            serve(path, params, session.uid, reply);
        }
        return true;
    }

    private void serve(String path, Map<String, String> params, String me, Backend.Reply reply) {
        if (path.equals("/mf/business/config")) {
            JsonObject profile = backend.usersById.get(me).profile;
            long coins = profile.has("mf_coin") ? profile.get("mf_coin").getAsLong() : 0;
            JsonObject asset = new JsonObject();
            asset.addProperty("balance", String.valueOf(coins));
            asset.addProperty("coin", String.valueOf(coins));
            asset.addProperty("vipLevel", 0);
            reply.data = asset;
            return;
        }
        if (path.equals("/vocalRoom/giftList")) {
            reply.data = giftList();
            return;
        }
        if (path.equals("/vocalRoom/inviteList")) {
            reply.data = inviteList(me, params.get("type"), parseInt(params.get("page")));
            return;
        }
        VoiceRoomHandler.Live live = params.get("logId") != null
                ? backend.voiceRooms.live(params.get("logId")) : backend.voiceRooms.liveOfRoom(params.get("roomId"));
        if (live == null || !live.live || !live.inside.contains(me)) {
            reply.fail(ERR_NOT_IN_ROOM, "You are not in this room");
            return;
        }
        Inside inside = inside(live);
        RoomState room = room(live.room.roomId);
        String toUid = params.get("toUid");
        boolean admin = role(live, me) < 3;
        switch (path) {
            case "/vocalRoom/enterMic":
                enterMic(live, me, params.get("position"), reply);
                return;
            case "/vocalRoom/invite":
                invite(live, me, params.get("uids"));
                return;
            case "/vocalRoom/getLukCode":
                try {
                    JsonObject code = new JsonObject();
                    code.addProperty("code", GameService.shared().codeFor(me));
                    reply.data = code;
                } catch (java.io.IOException e) {
                    reply.fail(Backend.ERR_BAD_REQUEST, "The game service is down");
                }
                return;
            case "/vocalRoom/startGame":
            case "/vocalRoom/closeGame":
                game(live, me, path.endsWith("startGame") ? parseInt(params.get("type")) : 0, reply);
                return;
            case "/vocalRoom/leaveMic": {
                Seat seat = seatOf(inside, me);
                if (seat != null) {
                    free(seat);
                    push(live, null, true);
                }
                return;
            }
            case "/vocalRoom/changeMic": {
                Seat seat = seatOf(inside, me);
                if (seat == null) {
                    reply.fail(Backend.ERR_BAD_REQUEST, "You are not on a seat");
                    return;
                }
                boolean open = "1".equals(params.get("type"));
                if (open && seat.mutedByAdmin) {
                    reply.fail(ERR_NOT_ADMIN, "An admin turned your mic off");
                    return;
                }
                seat.micStatus = open ? 0 : 1;
                push(live, null, true);
                return;
            }
            case "/vocalRoom/cancelApplyMic":
                inside.applications.remove(me);
                return;
            case "/vocalRoom/userList":
                reply.data = userList(live, me, parseInt(params.get("type")), parseInt(params.get("page")));
                return;
            case "/vocalRoom/userInfo": {
                if (toUid == null || !backend.usersById.containsKey(toUid)) {
                    reply.fail(Backend.ERR_BAD_REQUEST, "No such user");
                    return;
                }
                reply.data = userJson(live, toUid);
                return;
            }
            case "/vocalRoom/sendMsg": {
                if (room.chatBanned.contains(me)) {
                    reply.fail(ERR_CHAT_BANNED, "You are banned from chatting in this room");
                    return;
                }
                String content = params.get("content");
                if (content == null || content.trim().isEmpty()) {
                    reply.fail(Backend.ERR_BAD_REQUEST, "Say something");
                    return;
                }
                JsonObject msg = message(live, "sendMsg", me);
                msg.getAsJsonObject("content").addProperty("msg", content.trim());
                if (params.get("toUids") != null) {
                    msg.addProperty("toUids", params.get("toUids"));
                }
                push(live, msg, false);
                return;
            }
            case "/vocalRoom/historyMsg": {
                JsonObject batch = new JsonObject();
                JsonArray list = new JsonArray();
                inside.history.forEach(list::add);
                batch.add("msgList", list);
                JsonArray data = new JsonArray();
                data.add(batch);
                reply.data = data;
                return;
            }
            case "/vocalRoom/sendGift":
                sendGift(live, me, params, reply);
                return;
            case "/vocalRoom/sendRedPackage":
                sendRedPackage(live, me, params, reply);
                return;
            case "/vocalRoom/openRedPackage":
                openRedPackage(live, me, params.get("id"), reply);
                return;
            case "/vocalRoom/getActiveScoreMode": {
                JsonObject mode = new JsonObject();
                mode.addProperty("mode", room.scoreMode);
                reply.data = mode;
                return;
            }
            case "/vocalRoom/interact": {
                Seat seat = seatOf(inside, me);
                if (seat == null) {
                    reply.fail(Backend.ERR_BAD_REQUEST, "Take a seat first");
                    return;
                }
                JsonObject msg = message(live, "interact", me);
                JsonObject interact = new JsonObject();
                interact.addProperty("interactId", parseInt(params.get("interactId")));
                msg.add("interact", interact);
                push(live, msg, false);
                return;
            }
            default:
                break;
        }
        // The rest is for the room's admins (the owner's own list for admins).
        if (!admin || (path.endsWith("Admin") && role(live, me) != 1)) {
            reply.fail(ERR_NOT_ADMIN, "Only the room's admins can do that");
            return;
        }
        if (toUid != null && role(live, toUid) == 1 && !toUid.equals(me)) {
            reply.fail(ERR_NOT_ADMIN, "That is the room's owner");
            return;
        }
        switch (path) {
            case "/vocalRoom/kickMic": {
                Seat seat = seatOf(inside, toUid);
                if (seat != null) {
                    free(seat);
                    push(live, null, true);
                }
                return;
            }
            case "/vocalRoom/muteMic": {
                Seat seat = seatOf(inside, toUid);
                if (seat == null) {
                    reply.fail(Backend.ERR_BAD_REQUEST, "Not on a seat");
                    return;
                }
                boolean mute = "1".equals(params.get("type"));
                seat.mutedByAdmin = mute;
                seat.micStatus = mute ? 1 : 0;
                push(live, null, true);
                return;
            }
            case "/vocalRoom/processApplyMic": {
                if (toUid == null || !inside.applications.remove(toUid)) {
                    reply.fail(ERR_APPLY_HANDLED, "That application was handled already");
                    return;
                }
                if ("1".equals(params.get("type"))) {
                    Seat seat = freeSeat(inside);
                    if (seat == null) {
                        reply.fail(ERR_SEAT_TAKEN, "No seat is free");
                        return;
                    }
                    seat.uid = toUid;
                    seat.micStatus = 0;
                    push(live, null, true);
                }
                return;
            }
            case "/vocalRoom/switchEnterMicMode":
                room.micMode = parseInt(params.get("type"));
                return;
            case "/vocalRoom/clearScreen":
                inside.history.clear();
                push(live, message(live, "clearScreen", me), false);
                inside.history.clear();
                return;
            case "/vocalRoom/addAdmin": {
                room.admins.add(toUid);
                JsonObject msg = message(live, "setAdmin", toUid);
                msg.getAsJsonObject("content").addProperty("text", "is an admin of the room now");
                push(live, msg, false);
                return;
            }
            case "/vocalRoom/removeAdmin":
                room.admins.remove(toUid);
                return;
            case "/vocalRoom/addBlack":
                room.black.add(toUid);
                putOut(live, me, toUid, "addBlack", "was blacklisted");
                return;
            case "/vocalRoom/removeBlack":
                room.black.remove(toUid);
                return;
            case "/vocalRoom/banMsg": {
                room.chatBanned.add(toUid);
                JsonObject msg = message(live, "banMsg", me);
                msg.getAsJsonObject("content").addProperty("uid", toUid);
                msg.getAsJsonObject("content").addProperty("nickname", backend.usersById.get(toUid).nickname);
                msg.getAsJsonObject("content").addProperty("msg", "was banned from chatting");
                push(live, msg, false);
                return;
            }
            case "/vocalRoom/unbanMsg":
                room.chatBanned.remove(toUid);
                return;
            case "/vocalRoom/kickUser": {
                if (toUid == null || !live.inside.contains(toUid)) {
                    reply.fail(Backend.ERR_BAD_REQUEST, "Not in the room");
                    return;
                }
                putOut(live, me, toUid, "kickUser", "was kicked out of the room");
                JsonObject result = new JsonObject();
                result.addProperty("result", toUid);
                reply.data = result;
                return;
            }
            case "/vocalRoom/updateNotice": {
                if (!admin) {
                    reply.fail(ERR_NOT_ADMIN, "Only the owner and admins can change the notice");
                    return;
                }
                String content = params.get("content");
                if (content == null || content.length() > 300) {
                    reply.fail(Backend.ERR_BAD_REQUEST, "A notice of at most 300 characters, please");
                    return;
                }
                room.notice = content;
                JsonObject msg = message(live, "updateNotice", me);
                msg.getAsJsonObject("content").addProperty("text", content);
                push(live, msg, false);
                return;
            }
            case "/vocalRoom/clearActiveScore":
                for (Seat seat : inside.seats) {
                    seat.activeScore = 0;
                }
                push(live, null, true);
                return;
            case "/vocalRoom/switchScoreMode":
                room.scoreMode = parseInt(params.get("type"));
                return;
            default:
                reply.fail(404, "No such endpoint: " + path);
        }
    }

    /** The room's gifts: id, name, price in coins. */
    static final Object[][] GIFTS = {{"1", "Rose", 1}, {"2", "Heart", 10}, {"3", "Rocket", 520}};

    private JsonObject giftList() {
        JsonArray gifts = new JsonArray();
        for (Object[] g : GIFTS) {
            JsonObject gift = new JsonObject();
            gift.addProperty("id", (String) g[0]);
            gift.addProperty("name", (String) g[1]);
            gift.addProperty("price", (Integer) g[2]);
            gift.addProperty("imgPreview", "");
            gifts.add(gift);
        }
        JsonArray nums = new JsonArray();
        for (int n : new int[]{1, 10, 66}) {
            JsonObject num = new JsonObject();
            num.addProperty("num", n);
            num.addProperty("name", "x" + n);
            nums.add(num);
        }
        JsonObject data = new JsonObject();
        data.add("gifts", gifts);
        data.add("giftSendItem", nums);
        return data;
    }

    /**
     * A gift (giftNum of giftId) to each of toUids, all inside: its price times the count times the
     * receivers comes off the sender's coins (too few: ChatHandler.ERR_NO_COINS, nothing sent);
     * the session records it (on the mic when the receiver is seated) and everyone sees it.
     */
    private void sendGift(VoiceRoomHandler.Live live, String me, Map<String, String> params, Backend.Reply reply) {
        Object[] gift = null;
        for (Object[] g : GIFTS) {
            if (g[0].equals(params.get("giftId"))) {
                gift = g;
            }
        }
        int num = parseInt(params.get("giftNum"));
        String toUids = params.get("toUids");
        if (gift == null || num <= 0 || toUids == null || toUids.isEmpty()) {
            reply.fail(Backend.ERR_BAD_REQUEST, "No such gift");
            return;
        }
        String[] receivers = toUids.split(",");
        for (String uid : receivers) {
            if (!live.inside.contains(uid) || uid.equals(me)) {
                reply.fail(Backend.ERR_BAD_REQUEST, "Not in the room");
                return;
            }
        }
        long each = (long) (Integer) gift[2] * num;
        JsonObject profile = backend.usersById.get(me).profile;
        long coins = profile.has("mf_coin") ? profile.get("mf_coin").getAsLong() : 0;
        if (coins < each * receivers.length) {
            reply.fail(ChatHandler.ERR_NO_COINS, "Not enough coins, please recharge");
            return;
        }
        profile.addProperty("mf_coin", coins - each * receivers.length);
        JsonArray toUsers = new JsonArray();
        for (String uid : receivers) {
            backend.voiceRooms.recordGift(live.logId, me, each, seatOf(inside(live), uid) != null);
            JsonObject to = new JsonObject();
            to.addProperty("id", uid);
            to.addProperty("nickname", backend.usersById.get(uid).nickname);
            to.addProperty("giftNum", num);
            toUsers.add(to);
        }
        JsonObject sent = new JsonObject();
        sent.addProperty("id", (String) gift[0]);
        sent.addProperty("name", (String) gift[1]);
        sent.addProperty("price", String.valueOf(gift[2]));
        sent.addProperty("num", String.valueOf(num));
        sent.addProperty("imgPreview", "");
        JsonObject msg = message(live, "gift", me);
        msg.add("gift", sent);
        msg.add("toUsers", toUsers);
        push(live, msg, false);
        JsonObject result = new JsonObject();
        result.addProperty("balance", String.valueOf(coins - each * receivers.length));
        result.addProperty("remainNum", 0);
        reply.data = result;
    }

    private final java.util.Random random = new java.util.Random();
    private int nextPackage = 1;

    /**
     * A red packet into the room: a lucky one (type 1) splits coin at random into num parts of at
     * least 1, a common one (type 2) is num parts of coin each; the sender pays it all (too few
     * coins: ChatHandler.ERR_NO_COINS) and everyone sees it, grabbable at once.
     */
    private void sendRedPackage(VoiceRoomHandler.Live live, String me, Map<String, String> params, Backend.Reply reply) {
        long coin = parseLong(params.get("coin"));
        int num = (int) parseLong(params.get("num"));
        int type = "2".equals(params.get("type")) ? 2 : 1;
        if (num < 1 || coin < 1 || (type == 1 && coin < num)) {
            reply.fail(Backend.ERR_BAD_REQUEST, "At least one coin for each part, please");
            return;
        }
        long total = type == 2 ? coin * num : coin;
        JsonObject profile = backend.usersById.get(me).profile;
        long coins = profile.has("mf_coin") ? profile.get("mf_coin").getAsLong() : 0;
        if (coins < total) {
            reply.fail(ChatHandler.ERR_NO_COINS, "Not enough coins, please recharge");
            return;
        }
        profile.addProperty("mf_coin", coins - total);
        RedPackage packet = new RedPackage();
        packet.id = String.valueOf(nextPackage++);
        packet.sender = me;
        if (type == 2) {
            for (int i = 0; i < num; i++) {
                packet.parts.add(coin);
            }
        } else {
            long left = coin - num;
            for (int i = 0; i < num; i++) {
                long extra = i == num - 1 ? left : (long) (random.nextDouble() * left);
                left -= extra;
                packet.parts.add(1 + extra);
            }
        }
        inside(live).redPackages.put(packet.id, packet);
        JsonObject info = new JsonObject();
        info.addProperty("id", packet.id);
        info.addProperty("coin", coin);
        info.addProperty("title", params.get("title") == null ? "" : params.get("title"));
        info.addProperty("type", type);
        info.addProperty("timer", 0);
        info.addProperty("sendTime", backend.time() / 1000);
        JsonObject msg = message(live, "redPackage", me);
        msg.add("redPackage", info);
        push(live, msg, false);
        reply.data = info;
    }

    /** One grab of a red packet: a part of it to the grabber's coins; again: 102 (with the coins got), none left: 103. */
    private void openRedPackage(VoiceRoomHandler.Live live, String me, String id, Backend.Reply reply) {
        RedPackage packet = id == null ? null : inside(live).redPackages.get(id);
        if (packet == null) {
            reply.fail(Backend.ERR_BAD_REQUEST, "No such red packet");
            return;
        }
        if (packet.grabbed.containsKey(me)) {
            reply.fail(102, "You grabbed this one already");
            JsonObject data = new JsonObject();
            data.addProperty("coin", packet.grabbed.get(me));
            reply.data = data;
            return;
        }
        if (packet.parts.isEmpty()) {
            reply.fail(103, "All grabbed");
            return;
        }
        long got = packet.parts.remove(0);
        packet.grabbed.put(me, got);
        JsonObject profile = backend.usersById.get(me).profile;
        profile.addProperty("mf_coin", (profile.has("mf_coin") ? profile.get("mf_coin").getAsLong() : 0) + got);
        JsonObject msg = message(live, "openRedPackage", me);
        msg.getAsJsonObject("content").addProperty("redPackageOwner", backend.usersById.get(packet.sender).nickname);
        msg.getAsJsonObject("content").addProperty("coin", got);
        push(live, msg, false);
        JsonObject info = new JsonObject();
        info.addProperty("id", packet.id);
        info.addProperty("coin", got);
        reply.data = info;
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void enterMic(VoiceRoomHandler.Live live, String me, String position, Backend.Reply reply) {
        Inside inside = inside(live);
        if (seatOf(inside, me) != null) {
            reply.fail(Backend.ERR_BAD_REQUEST, "You are on a seat already");
            return;
        }
        int role = role(live, me);
        Seat seat;
        int at;
        if (position == null || position.isEmpty()) {
            seat = role < 3 && inside.seats[0].uid == null ? inside.seats[0] : freeSeat(inside);
        } else {
            at = parseInt(position);
            if (at < 0 || at > SEATS || (at == 0 && role == 3)) {
                reply.fail(Backend.ERR_BAD_REQUEST, "No such seat");
                return;
            }
            seat = inside.seats[at];
        }
        if (seat == null || seat.uid != null) {
            reply.fail(ERR_SEAT_TAKEN, "That seat is taken");
            return;
        }
        JsonObject result = new JsonObject();
        if (role == 3 && room(live.room.roomId).micMode == 1) {
            inside.applications.add(me);
            result.addProperty("status", 2);
            reply.data = result;
            return;
        }
        seat.uid = me;
        seat.micStatus = 0;
        seat.mutedByAdmin = false;
        result.addProperty("status", 1);
        result.addProperty("position", java.util.Arrays.asList(inside.seats).indexOf(seat));
        reply.data = result;
        push(live, null, true);
    }

    /** Kicked or blacklisted: out of the room, told so (with everyone else). */
    private void putOut(VoiceRoomHandler.Live live, String by, String uid, String action, String text) {
        JsonObject msg = message(live, action, by);
        msg.getAsJsonObject("content").addProperty("uid", uid);
        msg.getAsJsonObject("content").addProperty("nickname", backend.usersById.get(uid).nickname);
        msg.getAsJsonObject("content").addProperty("msg", text);
        push(live, msg, false);
        live.inside.remove(uid);
        left(live, uid);
    }

    private JsonObject userList(VoiceRoomHandler.Live live, String me, int type, int page) {
        Inside inside = inside(live);
        RoomState room = room(live.room.roomId);
        List<String> uids = new ArrayList<>();
        switch (type) {
            case 1:
                uids.addAll(live.inside);
                break;
            case 2:
                for (Seat seat : inside.seats) {
                    if (seat.uid != null) {
                        uids.add(seat.uid);
                    }
                }
                break;
            case 3:
                uids.addAll(room.admins);
                break;
            case 4:
                uids.addAll(room.black);
                break;
            case 6:
            case 7:
                uids.addAll(inside.applications);
                break;
            default:
                break;
        }
        JsonArray list = new JsonArray();
        int from = Math.min(page * VoiceRoomHandler.PAGE_SIZE, uids.size());
        int to = Math.min(from + VoiceRoomHandler.PAGE_SIZE, uids.size());
        for (String uid : uids.subList(from, to)) {
            list.add(userJson(live, uid));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("micMode", room.micMode);
        data.addProperty("applyPos", new ArrayList<>(inside.applications).indexOf(me) + 1);
        return data;
    }

    private JsonObject userJson(VoiceRoomHandler.Live live, String uid) {
        Backend.User user = backend.usersById.get(uid);
        RoomState room = room(live.room.roomId);
        Inside inside = inside(live);
        Seat seat = seatOf(inside, uid);
        JsonObject json = new JsonObject();
        json.addProperty("uid", uid);
        json.addProperty("nickname", user.nickname);
        json.addProperty("avatar", user.headPic == null ? "" : user.headPic);
        json.addProperty("gender", user.profile.has("sex") ? user.profile.get("sex").getAsInt() : 0);
        json.addProperty("role", role(live, uid));
        json.addProperty("position", seat == null ? -1 : java.util.Arrays.asList(inside.seats).indexOf(seat));
        json.addProperty("micStatus", seat == null ? 0 : seat.micStatus);
        json.addProperty("muteStatus", seat != null && seat.mutedByAdmin ? 1 : 0);
        json.addProperty("banStatus", room.chatBanned.contains(uid) ? 1 : 0);
        json.addProperty("blackStatus", room.black.contains(uid) ? 1 : 0);
        return json;
    }

    /**
     * A page (from 0) of whom the user may invite: type 1 those they follow who follow them back,
     * type 2 their family's members.
     */
    private JsonObject inviteList(String me, String type, int page) {
        FollowStore follows = FollowStore.of(backend);
        List<String> uids = new ArrayList<>();
        if ("1".equals(type)) {
            uids.addAll(follows.followingOf(me));
            uids.retainAll(follows.followersOf(me));
        } else if ("2".equals(type) && backend.family.familyOf(me) != null) {
            uids.addAll(backend.family.membersOf(backend.family.familyOf(me)));
            uids.remove(me);
        }
        JsonArray rows = new JsonArray();
        for (String uid : uids.subList(Math.min(uids.size(), page * 20), Math.min(uids.size(), page * 20 + 20))) {
            Backend.User user = backend.usersById.get(uid);
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("nickname", user.nickname);
            row.addProperty("avatar", user.headPic == null ? "" : user.headPic);
            row.addProperty("gender", user.profile.has("sex") ? user.profile.get("sex").getAsInt() : 0);
            row.addProperty("age", user.profile.has("age") ? user.profile.get("age").getAsInt() : 0);
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", rows);
        return data;
    }

    /** The invite card (an IM message from the inviter, GJ:TxtCustom:VocalRoom) to each user. */
    private void invite(VoiceRoomHandler.Live live, String me, String uids) {
        Backend.User user = backend.usersById.get(me);
        JsonObject msgInfo = new JsonObject();
        msgInfo.addProperty("roomId", live.room.roomId);
        msgInfo.addProperty("changeDirection", false);
        JsonObject extra = new JsonObject();
        extra.add("msgInfo", msgInfo);
        JsonObject from = new JsonObject();
        from.addProperty("id", me);
        from.addProperty("name", user.nickname);
        from.addProperty("icon", user.headPic == null ? "" : user.headPic);
        JsonObject card = new JsonObject();
        card.addProperty("content", user.nickname + " invites you to the voice room " + live.room.title);
        card.add("extra", extra);
        card.add("user", from);
        for (String uid : uids == null ? new String[0] : uids.split(",")) {
            if (backend.usersById.containsKey(uid)) {
                ImServerApi.sendCustomMessage(me, uid, card.toString(), "GJ:TxtCustom:VocalRoom");
            }
        }
    }

    /**
     * An admin starts the game with the id type on the game service (its page there) or closes the
     * room's game; everyone inside is told, the game with the message.
     */
    private void game(VoiceRoomHandler.Live live, String me, int gameId, Backend.Reply reply) {
        if (role(live, me) == 3) {
            reply.fail(ERR_NOT_ADMIN, "Only the room's admins run its games");
            return;
        }
        String url = null;
        if (gameId != 0) {
            try {
                url = GameService.shared().urlOf(gameId);
            } catch (java.io.IOException e) {
                url = null;
            }
            if (url == null) {
                reply.fail(Backend.ERR_BAD_REQUEST, "No such game");
                return;
            }
            JsonObject game = new JsonObject();
            game.addProperty("gameId", gameId);
            game.addProperty("gameUrl", url);
            inside(live).game = game;
        } else {
            inside(live).game = null;
        }
        JsonObject msg = message(live, url != null ? "startGame" : "closeGame", me);
        msg.getAsJsonObject("content").addProperty("text", url != null ? "started a game" : "closed the game");
        push(live, msg, false);
    }

    /** A room message from the user, as VocalRoomMessage reads it. */
    JsonObject message(VoiceRoomHandler.Live live, String action, String uid) {
        Backend.User user = backend.usersById.get(uid);
        String avatar = user.headPic == null ? "" : user.headPic;
        JsonObject from = new JsonObject();
        from.addProperty("id", uid);
        from.addProperty("nickname", user.nickname);
        from.addProperty("avatar", avatar);
        from.addProperty("headPic", avatar);
        from.addProperty("role", role(live, uid));
        JsonObject content = new JsonObject();
        content.addProperty("uid", uid);
        content.addProperty("nickname", user.nickname);
        content.addProperty("avatar", avatar);
        content.addProperty("role", role(live, uid));
        JsonObject msg = new JsonObject();
        msg.addProperty("action", action);
        msg.addProperty("fromUid", uid);
        msg.addProperty("uid", uid);
        msg.addProperty("nickname", user.nickname);
        msg.addProperty("headPic", avatar);
        msg.add("fromUser", from);
        msg.add("content", content);
        Seat seat = seatOf(inside(live), uid);
        msg.addProperty("micPos", seat == null ? 0 : java.util.Arrays.asList(inside(live).seats).indexOf(seat));
        msg.addProperty("sex", user.profile.has("sex") ? user.profile.get("sex").getAsInt() : 0);
        return msg;
    }

    /**
     * Tells everyone inside: the message (kept in the history) and, with seats, the seats as they
     * are now.
     */
    void push(VoiceRoomHandler.Live live, JsonObject msg, boolean seats) {
        JsonObject push = new JsonObject();
        push.addProperty("channel", "vocalRoom");
        push.addProperty("logId", live.logId);
        if (msg != null) {
            push.add("msg", msg);
            inside(live).history.add(msg);
        }
        push.add("game", inside(live).game);
        if (seats) {
            push.add("hostSeat", seatJson(live, 0));
            push.add("seats", seatsJson(live));
        }
        String text = push.toString();
        for (String uid : new ArrayList<>(live.inside)) {
            backend.push.push(uid, text);
        }
    }

    private JsonArray seatsJson(VoiceRoomHandler.Live live) {
        JsonArray seats = new JsonArray();
        for (int i = 1; i <= SEATS; i++) {
            seats.add(seatJson(live, i));
        }
        return seats;
    }

    private JsonObject seatJson(VoiceRoomHandler.Live live, int position) {
        Seat seat = inside(live).seats[position];
        JsonObject json = new JsonObject();
        json.addProperty("position", position);
        json.addProperty("uid", seat.uid == null ? "" : seat.uid);
        if (seat.uid != null) {
            Backend.User user = backend.usersById.get(seat.uid);
            json.addProperty("nickname", user.nickname);
            json.addProperty("headPic", user.headPic == null ? "" : user.headPic);
            json.addProperty("sex", user.profile.has("sex") ? user.profile.get("sex").getAsInt() : 0);
        }
        json.addProperty("micStatus", seat.micStatus);
        json.addProperty("activeScore", seat.activeScore);
        return json;
    }

    private static Seat seatOf(Inside inside, String uid) {
        if (uid == null) {
            return null;
        }
        for (Seat seat : inside.seats) {
            if (uid.equals(seat.uid)) {
                return seat;
            }
        }
        return null;
    }

    private static Seat freeSeat(Inside inside) {
        for (int i = 1; i <= SEATS; i++) {
            if (inside.seats[i].uid == null) {
                return inside.seats[i];
            }
        }
        return null;
    }

    private static void free(Seat seat) {
        seat.uid = null;
        seat.micStatus = 0;
        seat.mutedByAdmin = false;
        seat.activeScore = 0;
    }

    // ---- for tests: what another user's app would do ----

    /** The user (inside the session) takes a seat from their own app; the seat's position or an error code (negative). */
    public int takeSeat(String logId, String uid, Integer position) {
        Backend.Reply reply = new Backend.Reply();
        synchronized (backend.voiceRooms) {
            enterMic(backend.voiceRooms.live(logId), uid, position == null ? null : String.valueOf(position), reply);
        }
        return reply.code != 0 ? -reply.code : ((JsonObject) reply.data).get("position").getAsInt();
    }

    /** Whose the seat (0 host) is now, or null. */
    public String seatHolder(String logId, int position) {
        synchronized (backend.voiceRooms) {
            return inside(backend.voiceRooms.live(logId)).seats[position].uid;
        }
    }

    /** The messages of the session, as the history call would give them. */
    public List<JsonObject> history(String logId) {
        synchronized (backend.voiceRooms) {
            return new ArrayList<>(inside(backend.voiceRooms.live(logId)).history);
        }
    }

    /** The user's app calls the endpoint (inside the session, or entering and leaving it) with the parameters; the reply's code. */
    public int call(String uid, String path, Map<String, String> params) {
        Backend.Reply reply = new Backend.Reply();
        Backend.Session session = new Backend.Session();
        session.uid = uid;
        if (!handle(path, params, session, reply)) {
            backend.voiceRooms.handle(path, params, new java.util.HashMap<>(), session, reply);
        }
        return reply.code;
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
