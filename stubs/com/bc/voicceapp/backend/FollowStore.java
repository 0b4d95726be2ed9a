/*
 * Keeps one in-memory follower-to-followed map per backend: followersOf scans every follower's
 * set, while followingOf copies a single set.
 */
package com.bc.voicceapp.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Who follows whom, one store per backend (Backend.follows()): the follow endpoints write it, and
 * lists and profiles read it back.
 */
public class FollowStore {
    /** Follower → the users they follow, in the order followed. */
    private final Map<String, Set<String>> follows = new HashMap<>();

    public static FollowStore of(Backend backend) {
        return backend.follows();
    }

    public synchronized boolean isFollowing(String follower, String followed) {
        Set<String> set = follows.get(follower);
        return set != null && set.contains(followed);
    }

    public synchronized void set(String follower, String followed, boolean on) {
        if (on) {
            follows.computeIfAbsent(follower, k -> new LinkedHashSet<>()).add(followed);
        } else if (follows.containsKey(follower)) {
            follows.get(follower).remove(followed);
        }
    }

    public synchronized List<String> followersOf(String uid) {
        List<String> followers = new ArrayList<>();
        for (Map.Entry<String, Set<String>> entry : follows.entrySet()) {
            if (entry.getValue().contains(uid)) {
                followers.add(entry.getKey());
            }
        }
        return followers;
    }

    public synchronized List<String> followingOf(String uid) {
        return new ArrayList<>(follows.getOrDefault(uid, new LinkedHashSet<>()));
    }

    synchronized void reset() {
        follows.clear();
    }
}
