/*
 * Serves the family and recruit red packet endpoints from memory. handle takes the two recruit
 * paths and every path under /mf/family/, requires a logged-in session, then dispatches under this
 * object's lock; it returns false for any other path. familyOf finds a user's family by scanning
 * each family's member set, and the create, apply, sign, invite and recruit checks all rely on it.
 * New fids count up from FIRST_FID by the number of families, and create also writes the fid into
 * the owner's profile through the backend. Sign-in compares a local calendar day derived from
 * backend.time(), while recruit expiry compares raw milliseconds against RECRUIT_TTL_MILLIS.
 */
package com.bc.voicceapp.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend replacement's family part: families (a created one is listed on the square, owned by
 * its creator, whose own info then carries its fid; its chat room has the family's id, above
 * 10000), the square's lists by tab, join requests (recorded once per family; withdrawn with type
 * 2), invitations, the daily sign-in (once a calendar day), and the room's announcement (at most
 * 200 characters, by a member). A user in a family may not create or ask to join another
 * (ERR_IN_FAMILY, ERR_CANNOT_APPLY); a woman must pass the real-person check to create one
 * (ERR_REAL_PERSON). A member recruits a user with a red packet (its coins taken from the member;
 * ERR_NO_COINS when short): only that user opens it, once (the coins go to them), within 24 hours;
 * asked by its sender it answers ERR_RECRUIT_UNOPENED, ERR_RECRUIT_OPENED or ERR_RECRUIT_EXPIRED,
 * and to its receiver again ERR_RECRUIT_OPENED, after 24 hours ERR_RECRUIT_EXPIRED.
 */
public class FamilyHandler {
    /** The user is in a family already (create refused). */
    static final int ERR_IN_FAMILY = 50208;
    /** Asking to join is refused (in a family already, or asked already). */
    static final int ERR_CANNOT_APPLY = 50210;
    static final int ERR_NOT_IN_FAMILY = 50209;
    static final int ERR_SIGNED = 50211;
    /** The real-person check is needed first. */
    static final int ERR_REAL_PERSON = 60003;
    static final int ERR_NO_FAMILY = 404;
    static final int ERR_NOT_ALLOWED = 403;
    static final int MAX_ANNOUNCEMENT = 200;
    static final int FIRST_FID = 10001;
    static final int ERR_RECRUIT_UNOPENED = 101;
    static final int ERR_RECRUIT_OPENED = 102;
    static final int ERR_RECRUIT_EXPIRED = 104;
    static final long RECRUIT_TTL_MILLIS = 24 * 60 * 60 * 1000L;

    static class Recruit {
        String id;
        String sender;
        String receiver;
        long coin;
        long sentAt;
        boolean opened;
    }

    static class Family {
        String fid;
        String name;
        String logo = "";
        String announcement = "";
        String guestAccess = "1";
        String owner;
        int level = 1;
        final Set<String> members = new LinkedHashSet<>();
        /** Applicant → reason. */
        final Map<String, String> applications = new LinkedHashMap<>();
        /** Member → the day (ms / day) they last signed in. */
        final Map<String, Long> signedDay = new LinkedHashMap<>();
        final List<JsonObject> invites = new ArrayList<>();
    }

    private final Backend backend;
    private final Map<String, Family> families = new LinkedHashMap<>();
    private int nextInvite = 1;
    private final Map<String, Recruit> recruits = new LinkedHashMap<>();

    FamilyHandler(Backend backend) {
        this.backend = backend;
    }

    synchronized void reset() {
        families.clear();
        nextInvite = 1;
        recruits.clear();
    }

    /** The family, or null. */
    synchronized Family family(String fid) {
        return fid == null ? null : families.get(fid);
    }

    /** The fid of the user's family, or null. */
    synchronized String familyOf(String uid) {
        for (Family family : families.values()) {
            if (family.members.contains(uid)) {
                return family.fid;
            }
        }
        return null;
    }

    /** The join requests to the family: applicant → reason. */
    public synchronized Map<String, String> applicationsOf(String fid) {
        Family family = families.get(fid);
        return family == null ? new LinkedHashMap<>() : new LinkedHashMap<>(family.applications);
    }

    /** The family's members, owner first. */
    public synchronized List<String> membersOf(String fid) {
        Family family = families.get(fid);
        return family == null ? new ArrayList<>() : new ArrayList<>(family.members);
    }

    /** The users invited into the family, in order. */
    public synchronized List<String> invitedTo(String fid) {
        List<String> uids = new ArrayList<>();
        Family family = families.get(fid);
        if (family != null) {
            for (JsonObject invite : family.invites) {
                uids.add(invite.get("uid").getAsString());
            }
        }
        return uids;
    }

    /** The family's announcement. */
    public synchronized String announcementOf(String fid) {
        Family family = families.get(fid);
        return family == null ? null : family.announcement;
    }

    /** A family as if created by the user earlier (for tests); returns its fid. */
    public synchronized String addFamily(String ownerUid, String name) {
        return create(ownerUid, name).fid;
    }

    /** The sender, in a family, recruits the receiver with a red packet of coin (as the send endpoint); returns its id, or null when refused. */
    public synchronized String sendRecruit(String sender, String receiver, long coin) {
        Backend.Reply reply = new Backend.Reply();
        recruit(sender, receiver, coin, reply);
        return reply.code == 0 ? ((JsonObject) reply.data).get("redPackageId").getAsString() : null;
    }

    boolean handle(String path, Map<String, String> params, Backend.Session session, Backend.Reply reply) {
        if (path.equals("/mf/business/sendRecruitRedPackage") || path.equals("/mf/business/openRecruitRedPackage")) {
            if (backend.requireUser(session, reply)) {
                synchronized (this) {
                    if (path.endsWith("sendRecruitRedPackage")) {
                        recruit(session.uid, params.get("uid"), intOf(params.get("coin"), 0), reply);
                    } else {
                        openRecruit(session.uid, params.get("redPackageId"), reply);
                    }
                }
            }
            return true;
        }
        if (!path.startsWith("/mf/family/")) {
            return false;
        }
        if (!backend.requireUser(session, reply)) {
            return true;
        }
        String me = session.uid;
        synchronized (this) {
            switch (path) {
                case "/mf/family/list":
                    reply.data = square(me, params);
                    break;
                case "/mf/family/canCreate":
                    checkCreate(me, reply);
                    break;
                case "/mf/family/save":
                    save(me, params, reply);
                    break;
                case "/mf/family/info": {
                    Family family = families.get(params.get("fid"));
                    if (family == null) {
                        reply.fail(ERR_NO_FAMILY, "No such family");
                    } else {
                        reply.data = view(family, me);
                    }
                    break;
                }
                case "/mf/family/canApply":
                    checkApply(me, params.get("fid"), reply);
                    break;
                case "/mf/family/apply":
                    apply(me, params, reply);
                    break;
                case "/mf/family/sign":
                    sign(me, reply);
                    break;
                case "/mf/family/invite":
                    invite(me, params.get("uid"), reply);
                    break;
                case "/mf/family/editVoiceNotice":
                    editNotice(me, params, reply);
                    break;
                default:
                    reply.fail(404, "No such endpoint: " + path);
            }
        }
        return true;
    }

    private JsonObject square(String me, Map<String, String> params) {
        JsonObject data = new JsonObject();
        String mine = familyOf(me);
        data.add("userFamily", mine == null ? null : view(families.get(mine), me));
        List<Family> list = new ArrayList<>(families.values());
        String tab = String.valueOf(params.get("tab"));
        if ("2".equals(tab) || "4".equals(tab)) {
            list.sort((a, b) -> Integer.compare(b.members.size(), a.members.size()));
        } else {
            list.sort((a, b) -> Integer.compare(Integer.parseInt(b.fid), Integer.parseInt(a.fid)));
        }
        int limit = intOf(params.get("limit"), 20);
        int page = intOf(params.get("page"), 0);
        JsonArray rows = new JsonArray();
        for (int i = page * limit; i < Math.min(list.size(), (page + 1) * limit); i++) {
            rows.add(view(list.get(i), me));
        }
        data.add("list", rows);
        return data;
    }

    private JsonObject view(Family family, String me) {
        JsonObject view = new JsonObject();
        view.addProperty("id", family.fid);
        view.addProperty("fid", family.fid);
        view.addProperty("name", family.name);
        view.addProperty("logo", family.logo);
        view.addProperty("announcement", family.announcement);
        view.addProperty("memberNum", family.members.size());
        view.addProperty("level", family.level);
        Long signed = family.signedDay.get(me);
        view.addProperty("isSign", signed != null && signed == today());
        return view;
    }

    private boolean checkCreate(String me, Backend.Reply reply) {
        if (familyOf(me) != null) {
            reply.fail(ERR_IN_FAMILY, "You are in a family already, leave it before creating one");
            return false;
        }
        JsonObject profile = backend.profileOf(me);
        boolean female = profile.has("sex") && profile.get("sex").getAsInt() == 2;
        JsonElement auth = profile.get("isTPAuth");
        if (female && (auth == null || auth.getAsInt() != 2)) {
            reply.fail(ERR_REAL_PERSON, "Please pass the real-person check first");
            return false;
        }
        return true;
    }

    private void save(String me, Map<String, String> params, Backend.Reply reply) {
        String fid = params.get("fid");
        String name = params.get("name");
        if (fid == null || fid.isEmpty()) {
            if (name == null || name.trim().isEmpty()) {
                reply.fail(Backend.ERR_BAD_REQUEST, "The family needs a name");
            } else if (checkCreate(me, reply)) {
                reply.data = view(create(me, name.trim()), me);
            }
            return;
        }
        Family family = families.get(fid);
        if (family == null) {
            reply.fail(ERR_NO_FAMILY, "No such family");
        } else if (!me.equals(family.owner)) {
            reply.fail(ERR_NOT_ALLOWED, "Only the owner may change the family");
        } else {
            if (name != null && !name.trim().isEmpty()) {
                family.name = name.trim();
            }
            if (params.get("announcement") != null) {
                family.announcement = params.get("announcement");
            }
            if (params.get("guestAccess") != null) {
                family.guestAccess = params.get("guestAccess");
            }
            reply.data = view(family, me);
        }
    }

    private Family create(String owner, String name) {
        Family family = new Family();
        family.fid = String.valueOf(FIRST_FID + families.size());
        family.name = name;
        family.owner = owner;
        family.members.add(owner);
        families.put(family.fid, family);
        backend.profileOf(owner).addProperty("fid", family.fid);
        return family;
    }

    private boolean checkApply(String me, String fid, Backend.Reply reply) {
        Family family = families.get(fid);
        if (family == null) {
            reply.fail(ERR_NO_FAMILY, "No such family");
            return false;
        }
        if (familyOf(me) != null) {
            reply.fail(ERR_CANNOT_APPLY, "You are in a family already");
            return false;
        }
        if (family.applications.containsKey(me)) {
            reply.fail(ERR_CANNOT_APPLY, "You asked to join this family already");
            return false;
        }
        return true;
    }

    private void apply(String me, Map<String, String> params, Backend.Reply reply) {
        String fid = params.get("fid");
        if ("2".equals(params.get("type"))) {
            Family family = families.get(fid);
            if (family == null || family.applications.remove(me) == null) {
                reply.fail(ERR_NO_FAMILY, "You have not asked to join this family");
            }
            return;
        }
        if (checkApply(me, fid, reply)) {
            String reason = params.get("reason");
            families.get(fid).applications.put(me, reason == null ? "" : reason);
        }
    }

    private void sign(String me, Backend.Reply reply) {
        Family family = families.get(familyOf(me));
        if (family == null) {
            reply.fail(ERR_NOT_IN_FAMILY, "Join a family first");
            return;
        }
        Long signed = family.signedDay.get(me);
        if (signed != null && signed == today()) {
            reply.fail(ERR_SIGNED, "You signed in today already");
            return;
        }
        family.signedDay.put(me, today());
        reply.msg = "Signed in";
    }

    private void invite(String me, String uid, Backend.Reply reply) {
        Family family = families.get(familyOf(me));
        if (family == null) {
            reply.fail(ERR_NOT_IN_FAMILY, "Join a family first");
        } else if (uid == null || !backend.usersById.containsKey(uid)) {
            reply.fail(ERR_NO_FAMILY, "No such user");
        } else if (family.members.contains(uid)) {
            reply.fail(ERR_CANNOT_APPLY, "The user is in the family already");
        } else {
            JsonObject invite = new JsonObject();
            invite.addProperty("inviteId", String.valueOf(nextInvite++));
            invite.addProperty("uid", uid);
            invite.addProperty("fid", family.fid);
            family.invites.add(invite);
            reply.data = invite;
        }
    }

    private void editNotice(String me, Map<String, String> params, Backend.Reply reply) {
        Family family = families.get(params.get("fid"));
        String notice = params.get("notice");
        if (family == null) {
            reply.fail(ERR_NO_FAMILY, "No such family");
        } else if (!family.members.contains(me)) {
            reply.fail(ERR_NOT_ALLOWED, "Only members may change the announcement");
        } else if (notice == null || notice.isEmpty() || notice.length() > MAX_ANNOUNCEMENT) {
            reply.fail(Backend.ERR_BAD_REQUEST, "The announcement takes 1 to " + MAX_ANNOUNCEMENT + " characters");
        } else {
            family.announcement = notice;
        }
    }

    private void recruit(String sender, String receiver, long coin, Backend.Reply reply) {
        if (familyOf(sender) == null) {
            reply.fail(ERR_NOT_IN_FAMILY, "Join a family first");
            return;
        }
        if (receiver == null || !backend.usersById.containsKey(receiver) || coin < 1) {
            reply.fail(Backend.ERR_BAD_REQUEST, "A recruit red packet needs a user and at least 1 coin");
            return;
        }
        JsonObject profile = backend.profileOf(sender);
        long coins = profile.has("mf_coin") ? profile.get("mf_coin").getAsLong() : 0;
        if (coins < coin) {
            reply.fail(ChatHandler.ERR_NO_COINS, "Not enough coins, please recharge");
            return;
        }
        profile.addProperty("mf_coin", coins - coin);
        Recruit recruit = new Recruit();
        recruit.id = "r" + (recruits.size() + 1);
        recruit.sender = sender;
        recruit.receiver = receiver;
        recruit.coin = coin;
        recruit.sentAt = backend.time();
        recruits.put(recruit.id, recruit);
        JsonObject data = new JsonObject();
        data.addProperty("redPackageId", recruit.id);
        data.addProperty("coin", coin);
        data.addProperty("content", "Join " + families.get(familyOf(sender)).name);
        reply.data = data;
    }

    private void openRecruit(String me, String id, Backend.Reply reply) {
        Recruit recruit = recruits.get(id);
        if (recruit == null || (!me.equals(recruit.sender) && !me.equals(recruit.receiver))) {
            reply.fail(ERR_NO_FAMILY, "No such red packet");
            return;
        }
        boolean expired = !recruit.opened && backend.time() - recruit.sentAt > RECRUIT_TTL_MILLIS;
        if (recruit.opened) {
            reply.fail(ERR_RECRUIT_OPENED, "The red packet was opened already");
        } else if (expired) {
            reply.fail(ERR_RECRUIT_EXPIRED, "The red packet was not opened within 24 hours");
        } else if (me.equals(recruit.sender)) {
            reply.fail(ERR_RECRUIT_UNOPENED, "The red packet is not opened yet");
        } else {
            recruit.opened = true;
            JsonObject profile = backend.profileOf(me);
            long coins = profile.has("mf_coin") ? profile.get("mf_coin").getAsLong() : 0;
            profile.addProperty("mf_coin", coins + recruit.coin);
            JsonObject data = new JsonObject();
            data.addProperty("id", recruit.id);
            data.addProperty("coin", recruit.coin);
            reply.data = data;
        }
    }

    private long today() {
        return java.time.Instant.ofEpochMilli(backend.time()).atZone(java.time.ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }

    static int intOf(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
