/*
 * Drives the profile editing screen through four independent requests: the album, the profile
 * save, the dynamic detail and the user's videos. Each call subscribes through AutoDispose tied to
 * the view's ON_DESTROY, routes the result to a typed handler on an ApiObserver, and pushes the
 * result to the view. A profile save also clears the age banner flag and, on network error code
 * 100, marks the head picture status and offers a retry for the avatar.
 */
package com.zenlemex.chatapp.mine.edituser.presenter;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.api.result.SaveResult;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.ApiObserver;
import com.zenlemex.chatapp.dynamic.model.LevelInfo;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.model.UserVideoModel;
import com.zenlemex.chatapp.mine.MineRepository;
import com.zenlemex.chatapp.mine.edituser.contract.EditUserInfoContract;
import com.zenlemex.chatapp.repository.UserRepository;
import com.zenlemex.login.model.MFConfig;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tv.zenlemex.core.network.exception.NetworkException;

public class EditUserInfoPresenter implements EditUserInfoContract.Presenter {

    private MineRepository repository;
    private EditUserInfoContract.View view;

    public EditUserInfoPresenter(EditUserInfoContract.View view) {
        this.view = view;
        repository = MineRepository.getInstance();
        this.view.setPresenter(this);
    }

    @Override
    public void loadGallery(String uid) {
        // The gallery is fetched for the id held by UserInfoConfig.
        repository.fetchGallery(UserInfoConfig.getInstance().id)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleGallery((List<AlbumBean>) o);
                    }

                    public void handleGallery(List<AlbumBean> values) {
                        // Null entries are removed in place through the iterator, so the view
                        // never gets a null album; for example [a, null, b] becomes [a, b] before
                        // both view calls.
                        Iterator<AlbumBean> ie = values.iterator();
                        while (ie.hasNext()) {
                            AlbumBean next = ie.next();
                            if (next == null) {
                                ie.remove();
                            }
                        }
                        view.showAlbum(values);
                        // Both view calls receive the same list instance; the cast holds only if
                        // the repository emits an ArrayList.
                        view.showSortedAlbum((ArrayList<AlbumBean>) values);
                    }
                });
    }

    @Override
    public void saveProfile(final String nick,
                            final int age,
                            String city,
                            String signature,
                            final String avatarUrl,
                            final boolean finishEdit,
                            final boolean manualMode) {
        // A null avatarUrl sends no file, so the other profile fields are saved without a new
        // picture. The repository takes signature before city, the reverse of this method's
        // parameter order.
        this.repository.updateProfile(nick, age, signature, city, avatarUrl == null ? null : new File(avatarUrl), manualMode)
        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this.view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
        .subscribe(new ApiObserver() {
            @Override
            public void onNext(Object o) {
                handleSaved((SaveResult) o);
            }



            public void handleSaved(SaveResult uploadResult) {
                // Any successful save hides the age banner, whatever fields changed.
                MFConfig.getInstance().showAgeBanner = false;
                String headPicUrl = uploadResult.value;
                view.showAvatarUrl(headPicUrl);

                // Either flag ends editing, and finishEdit is called before showSaved, so the view
                // still receives showSaved after finishing.
                if (finishEdit || manualMode) {
                    view.finishEdit();
                }

                // The nickname slot is passed as null; the local age and avatar path go to the
                // view, while the server's picture URL already went to showAvatarUrl above.
                view.showSaved(null, age, finishEdit, avatarUrl);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Base handling runs first; then only a NetworkException with code 100 sets
                // headPicStatus to 1 and asks the view to retry the same local avatar path. Any
                // other error, code 200 for example, stops after the base handling.
                if (e instanceof NetworkException) {
                    if (((NetworkException) e).getCode() == 100) {
                        UserInfoConfig.getInstance().headPicStatus = 1;
                        view.showHeadPicRetry(avatarUrl);
                    }
                }
            }
        });


    }

    @Override
    public void loadDynamicDetail(String uid) {
        UserRepository.getInstance().fetchDynamicDetail(uid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleDynamic((LevelInfo) o);
                    }

                    public void handleDynamic(LevelInfo value) {
                        // Null items are stripped as in the gallery; a null LevelInfo skips the
                        // loop and still reaches the view as null.
                        if (value != null && value.getItems().size() > 0) {
                            Iterator<String> il = value.getItems().iterator();
                            while (il.hasNext()) {
                                String next = il.next();
                                if (next == null) {
                                    il.remove();
                                }
                            }
                        }
                        view.showDynamicDetail(value);
                    }
                });
    }

    @Override
    public void loadUserVideo(String uid) {
        repository.fetchUserVideo(uid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleVideo((UserVideoModel) o);
                    }

                    public void handleVideo(UserVideoModel value) {
                        // Only the dvArr part of the model reaches the view.
                        view.showVideos(value.getDvArr());
                    }
                });
    }


    @Override
    public void start() {

    }

}
