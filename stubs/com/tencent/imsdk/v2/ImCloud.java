package com.tencent.imsdk.v2;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for Tencent's IM cloud, which Tencent IM v2 (com.tencent.imsdk.v2) needs and which
 * can't be had here. This folder is the stand-in: the SDK members the app calls, backed by this
 * cloud, kept in memory in this process.
 *
 * The cloud keeps every message once and each user's view of it: a one-to-one message belongs to
 * the conversation of its two users; each of them has the conversation in their list (until they
 * delete it), sees the message as their own or not, reads it, deletes it for themselves. A revoke
 * acts on the stored message, so every view shows it revoked. A message inserted into local
 * storage is seen only by the user who inserted it. A group message reaches the group's members
 * (who joined and haven't quit); a member reads the group's history. A user who is not logged in gets what reached
 * them (new messages, revokes, changed conversations) when they log in, as the real SDK syncs.
 *
 * Logging in takes a UserSig, which the app's backend issues: an HMAC-SHA256 of the user id under
 * the key both sides read from the setting "chatapp.im.key" (the backend replacement sets it).
 */
final class ImCloud {
    static final String KEY_SETTING = "chatapp.im.key";
    /** How long after sending a message may be revoked (the cloud's default, 2 minutes). */
    static final long REVOKE_LIMIT_SECONDS = 120;

    /** The one cloud of this process. */
    private static ImCloud instance;

    static synchronized ImCloud get() {
        if (instance == null) {
            instance = new ImCloud();
        }
        return instance;
    }

    /** How far the cloud's clock was moved on (ms); tests move it, as if that much time had passed. */
    private volatile long clockOffsetMillis;

    void advanceClock(long millis) {
        clockOffsetMillis += millis;
    }

    /** The cloud's time, in seconds. */
    long nowSeconds() {
        return (System.currentTimeMillis() + clockOffsetMillis) / 1000;
    }

    /** A stored message and the users' views of it. */
    static final class Record {
        final String msgID;
        final long seq;
        final long timestamp;
        final String sender;
        /** The two users of a one-to-one message (sender first unless inserted); null for a group. */
        final String userA;
        final String userB;
        final String groupID;
        final V2TIMMessage content;
        final boolean excludedFromLastMessage;
        /** The only user who sees it, for a message inserted into local storage. */
        final String localOnlyFor;
        boolean revoked;
        final Set<String> readBy = new HashSet<>();
        final Set<String> deletedFor = new HashSet<>();
        final Map<String, V2TIMMessage> views = new HashMap<>();

        Record(long seq, String sender, String userA, String userB, String groupID, V2TIMMessage content, String localOnlyFor) {
            this.msgID = content.getMsgID();
            this.seq = seq;
            this.timestamp = get().nowSeconds();
            this.sender = sender;
            this.userA = userA;
            this.userB = userB;
            this.groupID = groupID;
            this.content = content;
            this.excludedFromLastMessage = content.isExcludedFromLastMessage();
            this.localOnlyFor = localOnlyFor;
        }

        String peerOf(String user) {
            return user != null && user.equals(userA) ? userB : userA;
        }

        boolean isBetween(String user, String peer) {
            return groupID == null && (user.equals(userA) && peer.equals(userB) || user.equals(userB) && peer.equals(userA));
        }

        boolean visibleTo(String user) {
            return !deletedFor.contains(user) && (localOnlyFor == null || localOnlyFor.equals(user));
        }

        /** The user's view, the same object each time. */
        V2TIMMessage viewFor(String user) {
            V2TIMMessage view = views.get(user);
            if (view == null) {
                view = new V2TIMMessage(content, this, user);
                views.put(user, view);
            }
            return view;
        }
    }

    /** Something that reached a user: a new message, a revoke, or a changed conversation. */
    static final class Event {
        static final int NEW_MESSAGE = 1;
        static final int REVOKED = 2;
        static final int CONVERSATION = 3;
        final int kind;
        final Record record;
        final String peer;

        Event(int kind, Record record, String peer) {
            this.kind = kind;
            this.record = record;
            this.peer = peer;
        }
    }

    /** A conversation in a user's list. */
    static final class Conversation {
        long lastSeq;
        /** Whether the user's app was told of it (listed or announced) since it appeared. */
        boolean announced;
    }

    private final AtomicLong nextSeq = new AtomicLong(1);
    private final List<Record> records = new ArrayList<>();
    private final Map<String, Record> byId = new HashMap<>();
    /** Each user's conversations, by the other user's id. */
    private final Map<String, Map<String, Conversation>> conversations = new HashMap<>();
    private final Map<String, Set<String>> groupMembers = new HashMap<>();
    /** What reached each user while not logged in. */
    private final Map<String, List<Event>> inboxes = new HashMap<>();

    String newMessageId() {
        return "msg-" + nextSeq.getAndIncrement() + "-" + Long.toHexString(System.nanoTime());
    }

    /** Whether the UserSig is the one the backend issues for this user. */
    static boolean checkUserSig(String userID, String userSig) {
        String key = System.getProperty(KEY_SETTING);
        if (key == null || key.isEmpty() || userSig == null) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expected = Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(mac.doFinal(userID.getBytes(StandardCharsets.UTF_8)));
            return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), userSig.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return false;
        }
    }

    // ---- one-to-one messages

    /** Stores a message the sender sent to the receiver; the receiver gets it (now or at login). */
    synchronized Record sendC2C(V2TIMMessage message, String sender, String receiver) {
        Record record = new Record(nextSeq.getAndIncrement(), sender, sender, receiver, null, message, null);
        keep(record, message, sender);
        conversation(sender, receiver).lastSeq = record.seq;
        conversation(receiver, sender).lastSeq = record.seq;
        record.viewFor(receiver);
        if (!receiver.equals(sender)) {
            queue(receiver, new Event(Event.NEW_MESSAGE, record, sender));
        }
        queue(receiver, new Event(Event.CONVERSATION, null, sender));
        return record;
    }

    /** Stores a message only the user sees, in the conversation with peer, as sent by sender. */
    synchronized Record insertC2C(V2TIMMessage message, String user, String peer, String sender) {
        Record record = new Record(nextSeq.getAndIncrement(), sender, user, peer, null, message, user);
        record.readBy.add(user);
        keep(record, message, user);
        conversation(user, peer).lastSeq = record.seq;
        return record;
    }

    private void keep(Record record, V2TIMMessage message, String viewer) {
        message.record = record;
        message.viewer = viewer;
        record.views.put(viewer, message);
        records.add(record);
        byId.put(record.msgID, record);
    }

    /** The user's messages with peer, newest first, older than before (if given), at most count. */
    synchronized List<V2TIMMessage> history(String user, String peer, int count, V2TIMMessage before) {
        long below = before != null && before.record != null ? before.record.seq : Long.MAX_VALUE;
        List<V2TIMMessage> page = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0 && page.size() < count; i--) {
            Record record = records.get(i);
            if (record.seq < below && record.isBetween(user, peer) && record.visibleTo(user)) {
                page.add(record.viewFor(user));
            }
        }
        return page;
    }

    /** Marks every message peer sent the user as read by the user. */
    synchronized void markRead(String user, String peer) {
        for (Record record : records) {
            if (record.isBetween(user, peer) && record.sender.equals(peer)) {
                record.readBy.add(user);
            }
        }
    }

    /** Revokes the user's own message; null when that is allowed, else why not. */
    synchronized String revoke(String user, V2TIMMessage message) {
        Record record = message.record == null ? null : byId.get(message.record.msgID);
        if (record == null || record.localOnlyFor != null) {
            return "the message was not sent";
        }
        if (!record.sender.equals(user)) {
            return "only the sender can revoke a message";
        }
        if (nowSeconds() - record.timestamp > REVOKE_LIMIT_SECONDS) {
            return "the message is too old to revoke";
        }
        record.revoked = true;
        if (record.groupID == null) {
            String peer = record.peerOf(user);
            if (!peer.equals(user)) {
                queue(peer, new Event(Event.REVOKED, record, user));
            }
            queue(peer, new Event(Event.CONVERSATION, null, user));
        }
        return null;
    }

    /** Deletes the messages for the user only; returns the peers whose conversation changed. */
    synchronized Set<String> delete(String user, List<V2TIMMessage> messages) {
        Set<String> peers = new HashSet<>();
        for (V2TIMMessage message : messages) {
            Record record = message.record == null ? null : byId.get(message.record.msgID);
            if (record != null && record.visibleTo(user)) {
                record.deletedFor.add(user);
                if (record.groupID == null) {
                    peers.add(record.peerOf(user));
                }
            }
        }
        return peers;
    }

    /** Takes the conversation with peer out of the user's list, with its messages. */
    synchronized void deleteConversation(String user, String peer) {
        for (Record record : records) {
            if (record.isBetween(user, peer)) {
                record.deletedFor.add(user);
            }
        }
        Map<String, Conversation> mine = conversations.get(user);
        if (mine != null) {
            mine.remove(peer);
        }
    }

    // ---- conversations

    private Conversation conversation(String user, String peer) {
        Map<String, Conversation> mine = conversations.get(user);
        if (mine == null) {
            mine = new LinkedHashMap<>();
            conversations.put(user, mine);
        }
        Conversation conversation = mine.get(peer);
        if (conversation == null) {
            conversation = new Conversation();
            mine.put(peer, conversation);
        }
        return conversation;
    }

    /** The user's conversation ids (peers), most recent first. */
    synchronized List<String> peersOf(String user) {
        Map<String, Conversation> mine = conversations.get(user);
        List<String> peers = new ArrayList<>(mine == null ? new ArrayList<>() : mine.keySet());
        peers.sort((a, b) -> Long.compare(mine.get(b).lastSeq, mine.get(a).lastSeq));
        return peers;
    }

    synchronized boolean hasConversation(String user, String peer) {
        Map<String, Conversation> mine = conversations.get(user);
        return mine != null && mine.containsKey(peer);
    }

    /**
     * The user's conversation with peer as the app sees it now; announce marks it told. Returns
     * null when the user has no such conversation.
     */
    synchronized V2TIMConversation snapshot(String user, String peer, boolean[] wasNew) {
        Map<String, Conversation> mine = conversations.get(user);
        Conversation conversation = mine == null ? null : mine.get(peer);
        if (conversation == null) {
            return null;
        }
        if (wasNew != null) {
            wasNew[0] = !conversation.announced;
        }
        conversation.announced = true;
        int unread = 0;
        V2TIMMessage last = null;
        for (int i = records.size() - 1; i >= 0; i--) {
            Record record = records.get(i);
            if (!record.isBetween(user, peer) || !record.visibleTo(user)) {
                continue;
            }
            if (last == null && !record.excludedFromLastMessage) {
                last = record.viewFor(user);
            }
            if (!record.sender.equals(user) && record.localOnlyFor == null && !record.revoked
                    && !record.readBy.contains(user)) {
                unread++;
            }
        }
        return new V2TIMConversation(V2TIMConversation.V2TIM_C2C, peer, null, unread, last);
    }

    // ---- groups

    synchronized void join(String user, String groupID) {
        Set<String> members = groupMembers.get(groupID);
        if (members == null) {
            members = new HashSet<>();
            groupMembers.put(groupID, members);
        }
        members.add(user);
    }

    /** Whether the user was a member (and is no longer). */
    synchronized boolean quit(String user, String groupID) {
        Set<String> members = groupMembers.get(groupID);
        return members != null && members.remove(user);
    }

    synchronized boolean isMember(String user, String groupID) {
        Set<String> members = groupMembers.get(groupID);
        return members != null && members.contains(user);
    }

    /** Stores a group message; the group's other members get it (now or at login). */
    synchronized Record sendGroup(V2TIMMessage message, String sender, String groupID) {
        Record record = new Record(nextSeq.getAndIncrement(), sender, null, null, groupID, message, null);
        keep(record, message, sender);
        Set<String> members = groupMembers.get(groupID);
        if (members != null) {
            for (String member : members) {
                if (!member.equals(sender)) {
                    record.viewFor(member);
                    queue(member, new Event(Event.NEW_MESSAGE, record, null));
                }
            }
        }
        return record;
    }

    /** The group's messages as the user sees them, newest first, older than before (if given), at most count. */
    synchronized List<V2TIMMessage> groupHistory(String user, String groupID, int count, V2TIMMessage before) {
        long below = before != null && before.record != null ? before.record.seq : Long.MAX_VALUE;
        List<V2TIMMessage> page = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0 && page.size() < count; i--) {
            Record record = records.get(i);
            if (record.seq < below && groupID.equals(record.groupID) && record.visibleTo(user)) {
                page.add(record.viewFor(user));
            }
        }
        return page;
    }

    // ---- what reaches users

    private void queue(String user, Event event) {
        List<Event> inbox = inboxes.get(user);
        if (inbox == null) {
            inbox = new ArrayList<>();
            inboxes.put(user, inbox);
        }
        inbox.add(event);
    }

    /** What reached the user since last taken, oldest first. */
    synchronized List<Event> take(String user) {
        List<Event> inbox = inboxes.remove(user);
        return inbox == null ? new ArrayList<>() : inbox;
    }
}
