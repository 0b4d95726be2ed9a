package com.zenlemex.chatapp.mine.edituser.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.zenlemex.chatapp.dynamic.model.LevelInfo;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.model.UserVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs the profile-editing presenter with its view: the presenter loads the user's gallery,
 * videos and moments and saves the profile, the view shows them.
 */
public interface EditUserInfoContract {

    interface Presenter extends BasePresenter {
        void loadGallery(String uid);

        /** The nickname, sex, birthday, signature and local avatar path; unchanged fields are not sent. */
        void saveProfile(String nickname, int sex, String birthday, String signature, String avatarPath,
                         boolean finishEdit, boolean resetStatus);

        void loadDynamicDetail(String uid);

        void loadUserVideo(String uid);
    }

    interface View extends BaseView<Presenter> {
        void showAlbum(List<AlbumBean> albums);

        void showSortedAlbum(ArrayList<AlbumBean> albums);

        void showAvatarUrl(String url);

        void finishEdit();

        void showSaved(String nickname, int sex, boolean finishEdit, String avatarPath);

        void showHeadPicRetry(String avatarPath);

        /** May be given null. */
        void showDynamicDetail(LevelInfo levelInfo);

        void showVideos(List<UserVideo> videos);
    }
}
