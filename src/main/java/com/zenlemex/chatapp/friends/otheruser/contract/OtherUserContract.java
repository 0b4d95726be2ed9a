/*
 * Names the calls passed between another user's profile page and its presenter. The View side
 * redraws parts of the page, shows follow state and messages, opens payment, and reports whether
 * it is added and which Activity hosts it. The Presenter side loads the user, follows, blocks,
 * reports and requests a chat, and hands the loaded data back through getters such as getUser,
 * getGifts, getAngel and getVideos.
 */
package com.zenlemex.chatapp.friends.otheruser.contract;

import android.app.Activity;

import com.zenlemex.chatapp.dynamic.model.LevelInfo;
import com.zenlemex.chatapp.friends.model.Angel;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.model.UserVideo;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;

import java.util.List;

/**
 * Another user's profile page: what the page shows (View) and what it asks for (Presenter).
 */
public interface OtherUserContract {
    interface View {
        void refreshUserInfo();

        void showGifts();

        void showProfileData();

        void stopRefreshing();

        void loadTabs();

        void showMessageRes(int res);

        void showFollowed();

        void showUnfollowed();

        void onFollowClick(boolean noticeUser);

        void openSocialPay();

        boolean isViewAdded();

        Activity getHostActivity();
    }

    interface Presenter {
        void loadUserInfo();

        OtherUserBean getUser();

        void refreshChatStatus();

        void toggleFollow(boolean followed);

        void requestChat(boolean noticeUser);

        List<MyGiftModel> getGifts();

        List<String> getProfiles();

        String getExtraProfile();

        Angel getAngel();

        LevelInfo getWealthCharm();

        List<UserVideo> getVideos();

        FamilyCreateResponse getFamilyInfo();

        boolean isBlocked();

        void report();

        void toggleBlock();
    }
}
