/*
 * Serves family chat room requests under the handler's lock once requireUser passes, looking rooms
 * up through backend.family and failing with ERR_NO_ROOM when none matches. Sending debits mf_coin
 * by the total: coin times num for type 2, or coin itself for type 1. For type 1, num-1 distinct
 * random cuts in 1..total-1 are sorted and their gaps become the parts, so coin 10 and num 3 with
 * cuts 4 and 7 give parts 4, 3 and 3. Packet ids count up from 1 in send order. Grabbing takes the
 * first remaining part and credits it to mf_coin; grabAs runs the same path with a fresh Reply and
 * returns its code.
 */
package com.bc.voicceapp.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The backend replacement's family chat rooms (a family's room has the family's id): the room's
 * info (name, announcement, the user's identity: 1 owner, 0 member, 6 guest, and the user's mount,
 * the own info's "mount", which the room plays when the user enters), who is in it, and
 * its red packets. Sending one takes its coins from the sender (ERR_NO_COINS when short): a lucky
 * packet (type 1) splits coin at random into num parts of at least 1, a common one (type 2) is num
 * parts of coin each. Each user grabs one part once (again: ERR_GRABBED, with the coins got); when
 * the parts are gone, ERR_EMPTY; a packet for members only (checkType 1) refuses guests
 * (ERR_MEMBERS_ONLY). What is grabbed goes to the grabber's coins, and never more than was sent.
 */
public class RoomHandler {
    static final int ERR_GRABBED = 102;
    static final int ERR_EMPTY = 103;
    static final int ERR_MEMBERS_ONLY = 104;
    static final int ERR_NO_ROOM = 404;

    static class Packet {
        String id;
        String roomId;
        String sender;
        String title;
        int type;
        int checkType;
        long total;
        long sendTime;
        final List<Long> parts = new ArrayList<>();
        final Map<String, Long> grabbed = new LinkedHashMap<>();
    }

    private final Backend backend;
    private final Random random = new Random();
    private final Map<String, Set<String>> present = new LinkedHashMap<>();
    private final Map<String, Packet> packets = new LinkedHashMap<>();

    RoomHandler(Backend backend) {
        this.backend = backend;
    }

    synchronized void reset() {
        present.clear();
        packets.clear();
    }

    /** Who is in the room now. */
    public synchronized List<String> presentIn(String roomId) {
        return new ArrayList<>(present.getOrDefault(roomId, Collections.emptySet()));
    }

    /** The coins each user grabbed from the packet. */
    public synchronized Map<String, Long> grabbedFrom(String packetId) {
        Packet packet = packets.get(packetId);
        return packet == null ? new LinkedHashMap<>() : new LinkedHashMap<>(packet.grabbed);
    }

    /** The user grabs a part of the packet (as the grab endpoint, for a user of another device); returns the reply's code. */
    public synchronized int grabAs(String uid, String packetId) {
        Backend.Reply reply = new Backend.Reply();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("redPackageId", packetId);
        grab(uid, params, reply);
        return reply.code;
    }

    /** The ids of the room's red packets, oldest first. */
    public synchronized List<String> packetsIn(String roomId) {
        List<String> ids = new ArrayList<>();
        for (Packet packet : packets.values()) {
            if (packet.roomId.equals(roomId)) {
                ids.add(packet.id);
            }
        }
        return ids;
    }

    boolean handle(String path, Map<String, String> params, Backend.Session session, Backend.Reply reply) {
        switch (path) {
            case "/mf/chatRoom/info":
            case "/mf/chatRoom/joinOrQuit":
            case "/mf/chatRoom/sendRedPackage":
            case "/mf/chatRoom/openRedPackage":
                break;
            default:
                return false;
        }
        if (!backend.requireUser(session, reply)) {
            return true;
        }
        String me = session.uid;
        synchronized (this) {
            switch (path) {
                case "/mf/chatRoom/info":
                    info(me, params.get("roomId"), reply);
                    break;
                case "/mf/chatRoom/joinOrQuit":
                    joinOrQuit(me, params, reply);
                    break;
                case "/mf/chatRoom/sendRedPackage":
                    send(me, params, reply);
                    break;
                default:
                    grab(me, params, reply);
                    break;
            }
        }
        return true;
    }

    private FamilyHandler.Family room(String roomId, Backend.Reply reply) {
        FamilyHandler.Family family = backend.family.family(roomId);
        if (family == null) {
            reply.fail(ERR_NO_ROOM, "No such room");
        }
        return family;
    }

    private void info(String me, String roomId, Backend.Reply reply) {
        FamilyHandler.Family family = room(roomId, reply);
        if (family == null) {
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("roomId", family.fid);
        data.addProperty("roomName", family.name);
        data.addProperty("roomType", 1);
        data.addProperty("familyName", family.name);
        data.addProperty("announcement", family.announcement);
        data.addProperty("identity", me.equals(family.owner) ? 1 : family.members.contains(me) ? 0 : 6);
        data.addProperty("voiceChating", false);
        JsonObject profile = backend.profileOf(me);
        if (profile.has("mount")) {
            data.add("mount", profile.get("mount").deepCopy());
        }
        reply.data = data;
    }

    private void joinOrQuit(String me, Map<String, String> params, Backend.Reply reply) {
        FamilyHandler.Family family = room(params.get("roomId"), reply);
        if (family == null) {
            return;
        }
        Set<String> inRoom = present.computeIfAbsent(family.fid, id -> new LinkedHashSet<>());
        if ("2".equals(params.get("type"))) {
            inRoom.remove(me);
        } else {
            inRoom.add(me);
        }
    }

    private void send(String me, Map<String, String> params, Backend.Reply reply) {
        FamilyHandler.Family family = room(params.get("roomId"), reply);
        if (family == null) {
            return;
        }
        long coin = longOf(params.get("coin"));
        long num = longOf(params.get("num"));
        int type = "2".equals(params.get("type")) ? 2 : 1;
        long total = type == 2 ? coin * num : coin;
        if (coin < 1 || num < 1 || total < num) {
            reply.fail(Backend.ERR_BAD_REQUEST, "A red packet needs at least 1 coin for each of at least 1 packet");
            return;
        }
        JsonObject profile = backend.profileOf(me);
        long coins = profile.has("mf_coin") ? profile.get("mf_coin").getAsLong() : 0;
        if (coins < total) {
            reply.fail(ChatHandler.ERR_NO_COINS, "Not enough coins, please recharge");
            return;
        }
        profile.addProperty("mf_coin", coins - total);
        Packet packet = new Packet();
        packet.id = String.valueOf(packets.size() + 1);
        packet.roomId = family.fid;
        packet.sender = me;
        packet.title = params.get("title");
        packet.type = type;
        packet.checkType = "1".equals(params.get("checkType")) ? 1 : 0;
        packet.total = total;
        packet.sendTime = backend.time() / 1000;
        if (type == 2) {
            for (int i = 0; i < num; i++) {
                packet.parts.add(coin);
            }
        } else {
            // num - 1 cut points in 1..total-1 split the total into num parts of at least 1
            List<Long> cuts = new ArrayList<>();
            while (cuts.size() < num - 1) {
                long cut = 1 + (long) (random.nextDouble() * (total - 1));
                if (!cuts.contains(cut)) {
                    cuts.add(cut);
                }
            }
            Collections.sort(cuts);
            long previous = 0;
            for (long cut : cuts) {
                packet.parts.add(cut - previous);
                previous = cut;
            }
            packet.parts.add(total - previous);
        }
        packets.put(packet.id, packet);
        reply.data = view(packet, total);
    }

    private void grab(String me, Map<String, String> params, Backend.Reply reply) {
        Packet packet = packets.get(params.get("redPackageId"));
        if (packet == null) {
            reply.fail(ERR_NO_ROOM, "No such red packet");
            return;
        }
        if (params.get("userId") != null && !me.equals(params.get("userId"))) {
            reply.fail(Backend.ERR_BAD_REQUEST, "A red packet is grabbed for oneself");
            return;
        }
        Long got = packet.grabbed.get(me);
        if (got != null) {
            JsonObject data = new JsonObject();
            data.addProperty("coin", got);
            reply.data = data;
            reply.fail(ERR_GRABBED, "You grabbed this red packet already");
            return;
        }
        if (packet.parts.isEmpty()) {
            reply.fail(ERR_EMPTY, "All gone");
            return;
        }
        FamilyHandler.Family family = backend.family.family(packet.roomId);
        if (packet.checkType == 1 && (family == null || !family.members.contains(me))) {
            reply.fail(ERR_MEMBERS_ONLY, "Only the family's members may grab this red packet");
            return;
        }
        long part = packet.parts.remove(0);
        packet.grabbed.put(me, part);
        JsonObject profile = backend.profileOf(me);
        long coins = profile.has("mf_coin") ? profile.get("mf_coin").getAsLong() : 0;
        profile.addProperty("mf_coin", coins + part);
        reply.data = view(packet, part);
    }

    private JsonObject view(Packet packet, long coin) {
        JsonObject view = new JsonObject();
        view.addProperty("id", packet.id);
        view.addProperty("coin", coin);
        view.addProperty("title", packet.title);
        view.addProperty("type", packet.type);
        view.addProperty("sendTime", packet.sendTime);
        view.addProperty("timer", 0);
        return view;
    }

    private static long longOf(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
