/*
 * Opens another user's profile page through an ARouter route, with a lazily created singleton that
 * filters repeated taps. A call made less than 800 ms after the previous call is ignored, and so
 * is a call made while a fetch is still running. A user ID already in the recent list opens at
 * once; any other ID first fetches UserExtraInfo from UserRepository. When the fetch returns a
 * non-null result, the ID is added to the recent list and the page opens. The recent list keeps at
 * most 50 IDs.
 */
package com.zenlemex.chatapp.utils;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gj.basemodule.observer.ApiObserver;
import com.zenlemex.chatapp.model.UserExtraInfo;
import com.zenlemex.chatapp.repository.UserRepository;

import java.util.ArrayList;
import java.util.List;

public class UserProfileLauncher {

    /**
     * 打开用户资料
     */
    public static void openUserProfile(Context context, String userId) {
        // Every call goes through the single shared ProfileOpener, so the tap timing and the
        // recent list apply across all callers.
        ProfileOpener.getInstance().openProfile(context,userId);
    }

    static class ProfileOpener {

        /**
         * Time of the previous call in milliseconds; it starts at 0, so the first call always
         * passes the 800 ms check.
         */
        private long lastClickTime;
        /**
         * True from the start of a fetch until onNext or onError runs.
         */
        private boolean loading = false;

        /**
         * Oldest ID first; an ID is added only after a fetch, and a fetch runs only for an ID not
         * already in the list, so IDs are not repeated here.
         */
        private List<String> recentUserIds = new ArrayList<>();
        private List<String> pendingUserIds = new ArrayList<>();

        private static ProfileOpener instance;

        private ProfileOpener() {
        }

        public static ProfileOpener getInstance() {
            // Locking on the class object means only one instance is ever created, even if the
            // first calls come from several threads.
            synchronized (ProfileOpener.class) {
                if (instance == null) {
                    instance = new ProfileOpener();
                }
                return instance;
            }
        }

        public void openProfile(Context context, final String userId) {
            //需要加入800毫秒间隔，防止连续打开多次的情况
            if (System.currentTimeMillis() - lastClickTime < 800) {
                // The timestamp is updated even when a call is rejected, so taps that keep coming
                // under 800 ms apart are all rejected: with taps at 0, 500 and 1000 ms, 500 is
                // rejected and moves the mark to 500, then 1000 is also rejected.
                lastClickTime = System.currentTimeMillis();
                return;
            }
            lastClickTime = System.currentTimeMillis();

            // A tap made while a fetch is running is dropped, not queued, even if it is for a
            // different user.
            if (loading) {
                return;
            }
            // A hit in the recent list opens the page with no network request.
            if (recentUserIds.contains(userId)) {
                ARouter.getInstance().build("/chat/OtherInfoActivity")
                        .withString("USER_ID", userId)
                        .navigation();
                return;
            }
            loading = true;

            UserRepository.getInstance().fetchUserExtraInfo(userId).subscribe(new ApiObserver<UserExtraInfo>() {

                @Override
                public void onNext(UserExtraInfo userExtraInfo) {
                    handleUserInfo(userExtraInfo);
                }

                public void handleUserInfo(UserExtraInfo userExtraInfo) {
                    // loading is cleared before the null check, so a null result still allows
                    // later taps, but it caches nothing and opens nothing.
                    loading = false;
                    if (userExtraInfo != null) {
                        recentUserIds.add(userId);
                        // Adding the 51st ID removes the oldest one at index 0, so the list never
                        // holds more than 50.
                        if (recentUserIds.size() > 50) {
                            recentUserIds.remove(0);
                        }
                        ARouter.getInstance().build("/chat/OtherInfoActivity")
                                .withString("USER_ID", userId)
                                .navigation();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // On error nothing is cached and nothing opens; the next tap for the same user
                    // fetches again.
                    loading = false;
                }
            });
        }

    }
}
