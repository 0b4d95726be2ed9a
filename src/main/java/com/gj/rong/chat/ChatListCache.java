/*
 * Keeps the last activity list from ImRepository in memory and hands it to callers until the
 * earliest item expiry passes. loadConversations answers at once from the cache when the cache is
 * non-empty and unexpired. Otherwise it fetches, stores the list and its expiry, then calls back.
 * The fetch is disposed on the owner's ON_DESTROY, and in that case no callback runs.
 */
package com.gj.rong.chat;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.observer.ApiObserver;
import com.gj.rong.im.ImRepository;
import com.gj.rong.model.ActivityItem;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

public class ChatListCache {

    private static ChatListCache instance;

    private List<ActivityItem> conversations;

    /**
     * A deadline on the elapsedRealtime clock, which keeps counting through sleep and ignores
     * wall-clock changes.
     */
    private long expireTime;

     public static ChatListCache getInstance() {
        if (instance == null) {
            synchronized (ChatListCache.class) {
                if (instance == null) {
                    instance = new ChatListCache();
                }
            }
        }
        return instance;
    }

    public interface ConversationsCallback {
        void onSuccess(List<ActivityItem> conversations);
    }

    public void loadConversations(LifecycleOwner lifecycleOwner, @NonNull ConversationsCallback callback) {
        // An empty list is never served from the cache, so an empty result is fetched again on the
        // next call.
        if (conversations != null && conversations.size() > 0
                && SystemClock.elapsedRealtime() < expireTime) {
            callback.onSuccess(conversations);
            return;
        }
        ImRepository.getInstance().loadActivities().as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(
                lifecycleOwner, Lifecycle.Event.ON_DESTROY
        ))).subscribe(new ApiObserver() {
            @Override
            public void onNext(Object o) {
                handleConversations((List<ActivityItem>) o);
            }

            public void handleConversations(List<ActivityItem> activityItems) {
                conversations = activityItems;
                // the cache lives as long as the shortest expiry among the items
                long expireIn = Integer.MAX_VALUE;
                for (ActivityItem conversation : activityItems) {
                    if (conversation.expireSeconds < expireIn) {
                        expireIn = conversation.expireSeconds;
                    }
                }
                // Example: items expiring in 300 and 60 seconds give expireIn 60, so the cache
                // lasts 60000 ms; an item at 0 or below makes the next call fetch again.
                expireTime = SystemClock.elapsedRealtime() + expireIn * 1000L;
                callback.onSuccess(conversations);
            }
        });
    }

}
