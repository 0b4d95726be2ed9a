/*
 * Backs another user's profile page by caching the fetched OtherUserBean, its block flag and the
 * level info, and answering the view's getters from that cache. fetchUser builds and posts the
 * profile request, parses the data and switches threads. loadUserInfo stores the result, redraws
 * the page and then chains the wealth and charm fetch. Until the first load succeeds, the getters
 * return empty lists or null. Follow, block and report calls change cached state only on success
 * and touch the view only while it is still added.
 */
package com.zenlemex.chatapp.friends.otheruser.presenter;

import com.bc.voicceapp.R;
import com.gj.basemodule.api.ApiUrls;
import com.gj.basemodule.observer.ApiObserver;
import com.gj.rong.event.BlackStatusEvent;
import com.zenlemex.chatapp.dynamic.model.LevelInfo;
import com.zenlemex.chatapp.friends.model.Angel;
import com.zenlemex.chatapp.friends.model.OtherUserBean;
import com.zenlemex.chatapp.friends.model.UserVideo;
import com.zenlemex.chatapp.friends.otheruser.contract.OtherUserContract;
import com.zenlemex.chatapp.model.MyGiftModel;
import com.zenlemex.chatapp.model.response.FamilyCreateResponse;
import com.zenlemex.chatapp.repository.UserRepository;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.response.ParseDataTransformer;
import tv.zenlemex.core.network.response.ResponseWrapper;
import tv.zenlemex.core.network.response.ParseResultTransformer;
import tv.zenlemex.core.network.response.UploadResult;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * Another user's profile page: loads the user (/mf/user/otherGetInfo) and their wealth and charm
 * levels, follows and unfollows, reports, blocks and unblocks, and asks the page to open the chat.
 */
public class OtherUserPresenter implements OtherUserContract.Presenter {
    private final OtherUserContract.View view;
    private final String uid;
    /**
     * Null until a fetch succeeds; both loadUserInfo and refreshChatStatus replace it, and
     * toggleFollow edits its isAttention in place.
     */
    private OtherUserBean user;
    /**
     * Set only by loadWealthCharm, which runs after each successful loadUserInfo; it stays null if
     * that call fails.
     */
    private LevelInfo wealthCharm;
    /**
     * Seeded from the bean's isBlack in loadUserInfo and flipped by toggleBlock after the server
     * accepts; refreshChatStatus leaves it as it was.
     */
    private boolean blocked;

    public OtherUserPresenter(OtherUserContract.View view, String uid) {
        this.view = view;
        this.uid = uid;
    }

    private Observable<OtherUserBean> fetchUser() {
        // fromCallable builds the request only at subscription, so each subscribe sends a fresh
        // post for this uid, which goes in targetUid.
        return Observable.fromCallable((Callable<OtherUserRequest>) () -> {
            OtherUserRequest req = new OtherUserRequest();
            req.url = ApiUrls.buildServerUrl(ApiUrls.otherGetInfoPath);
            req.targetUid = uid;
            return req;
        })
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ParseDataTransformer(OtherUserBean.class))
                .map(r -> (OtherUserBean) ((ResponseWrapper) r).data)
                .compose(new SchedulerTransformer());
    }

    @Override
    public void loadUserInfo() {
        fetchUser().subscribe(new ApiObserver<OtherUserBean>() {
            @Override
            public void onNext(OtherUserBean bean) {
                // Returning here drops the whole bean, so user and blocked keep their old values
                // when the page is gone.
                if (!view.isViewAdded()) return;
                user = bean;
                blocked = bean.isBlack;
                view.stopRefreshing();
                view.refreshUserInfo();
                view.loadTabs();
                view.showProfileData();
                view.showGifts();
                // Runs only after the user is shown, so the profile section is drawn first without
                // level info and again once loadWealthCharm answers.
                loadWealthCharm();
            }

            @Override
            public void onError(Throwable e) {
                // Stops the refresh spinner on failure too, then passes the error on to
                // ApiObserver.
                if (view.isViewAdded()) view.stopRefreshing();
                super.onError(e);
            }
        });
    }

    private void loadWealthCharm() {
        UserRepository.getInstance().fetchDynamicDetail(uid).subscribe(new ApiObserver<LevelInfo>() {
            @Override
            public void onNext(LevelInfo levelInfo) {
                // Stored even when the view is gone, so a later getWealthCharm still returns it.
                wealthCharm = levelInfo;
                if (view.isViewAdded()) view.showProfileData();
            }
        });
    }

    @Override
    public OtherUserBean getUser() {
        return user;
    }

    @Override
    public void refreshChatStatus() {
        // Refetches the whole profile but redraws only the header info; blocked and the level info
        // keep their earlier values.
        fetchUser().subscribe(new ApiObserver<OtherUserBean>() {
            @Override
            public void onNext(OtherUserBean bean) {
                user = bean;
                if (view.isViewAdded()) view.refreshUserInfo();
            }
        });
    }

    @Override
    public void toggleFollow(boolean followed) {
        // followed is the state before the tap: true calls removeAttention, false calls
        // addAttention.
        Observable<UploadResult> call = followed ? UserRepository.getInstance().removeAttention(uid)
                : UserRepository.getInstance().addAttention(uid);
        call.subscribe(new ApiObserver<UploadResult>() {
            @Override
            public void onNext(UploadResult result) {
                // The cache gets the opposite of the old state, so followed=true leaves
                // isAttention false; it is written even if the view is gone.
                if (user != null) user.isAttention = !followed;
                if (!view.isViewAdded()) return;
                if (followed) {
                    view.showUnfollowed();
                } else {
                    view.showFollowed();
                }
            }
        });
    }

    @Override
    public void requestChat(boolean noticeUser) {
        // No network call here; the view opens the chat and receives noticeUser unchanged.
        view.onFollowClick(noticeUser);
    }

    @Override
    public List<MyGiftModel> getGifts() {
        // Returns a new empty list when nothing is loaded, otherwise the bean's own list, so a
        // caller that changes the result changes the cached user.
        return user == null || user.gifts == null ? new ArrayList<>() : user.gifts;
    }

    @Override
    public List<String> getProfiles() {
        return user == null || user.tags == null ? new ArrayList<>() : user.tags;
    }

    @Override
    public String getExtraProfile() {
        return user == null ? null : user.signature;
    }

    @Override
    public Angel getAngel() {
        return user == null ? null : user.angel;
    }

    @Override
    public LevelInfo getWealthCharm() {
        return wealthCharm;
    }

    @Override
    public List<UserVideo> getVideos() {
        // Unlike getGifts and getProfiles, this returns null rather than an empty list when there
        // is no user or no videos.
        return user == null ? null : user.videos;
    }

    @Override
    public FamilyCreateResponse getFamilyInfo() {
        return user == null ? null : user.family;
    }

    @Override
    public boolean isBlocked() {
        return blocked;
    }

    @Override
    public void report() {
        // The report puts the user in uid, not targetUid as the profile fetch does, with type 1;
        // ParseResultTransformer yields an UploadResult instead of parsed data.
        Observable.fromCallable((Callable<OtherUserRequest>) () -> {
            OtherUserRequest req = new OtherUserRequest();
            req.url = ApiUrls.buildServerUrl(ApiUrls.userReportPath);
            req.uid = uid;
            req.type = 1;
            return req;
        })
                .flatMap(NetworkClient.getInstance()::post)
                .compose(new ParseResultTransformer())
                .compose(new SchedulerTransformer())
                .subscribe(new ApiObserver<UploadResult>() {
                    @Override
                    public void onNext(UploadResult result) {
                        if (view.isViewAdded()) view.showMessageRes(R.string.report_sent);
                    }
                });
    }

    @Override
    public void toggleBlock() {
        // The target state comes from blocked at tap time, so two taps before the first reply both
        // send the same call.
        final boolean block = !blocked;
        Observable<UploadResult> call = block ? UserRepository.getInstance().addBlack(uid)
                : UserRepository.getInstance().removeBlack(uid);
        call.subscribe(new ApiObserver<UploadResult>() {
            @Override
            public void onNext(UploadResult result) {
                // Local state changes only on success; then a BlackStatusEvent with the new state
                // goes to the default EventBus's subscribers, even if this page is gone.
                blocked = block;
                EventBus.getDefault().post(new BlackStatusEvent(block));
                if (view.isViewAdded()) view.showMessageRes(block ? R.string.blocked_user : R.string.unblocked_user);
            }
        });
    }
}
