/*
 * Loads the signed-in user's data through LoginRepository and shows its progress on the bound
 * view. The constructor wires this presenter to the view. start() first refreshes the view from
 * the user data already held, then requests fresh data. Each network call is bound to the view's
 * lifecycle and disposed at ON_DESTROY.
 */
package com.zenlemex.chatapp.mine;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.event.UserInfoUpdatedEvent;
import com.gj.basemodule.account.AccountManager;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.observer.ApiObserver;
import com.gj.rong.model.BalanceResponse;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.repository.UserRepository;
import com.zenlemex.login.http.LoginRepository;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class MinePresenterImpl implements MineContract.MinePresenter {

    private MineContract.MineView view;

    public MinePresenterImpl(MineContract.MineView view) {
        this.view = view;
        // The presenter registers itself with the view during construction, so the view holds it
        // before start() can be called.
        this.view.setPresenter(this);
        setup();
    }

    private void setup() {
    }

    @Override
    public void start() {
        view.refreshUserInfo();
        loadUserInfo();
    }

    @Override
    public void loadUserInfo() {
        // A logged-out user triggers no request, but the loading indicator is still hidden so it
        // does not stay on screen.
        if (!AccountManager.getInstance().isLoggedIn) {
            view.hideLoading();
            return;
        }

        LoginRepository.getInstance().getMyInfo()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig userInfoConfig) {
                        // The fetched config is not read here; the event tells other subscribers
                        // that user data changed, and then the view shows its content.
                        EventBus.getDefault().post(new UserInfoUpdatedEvent());
                        view.showContent();
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // ApiObserver's default error handling runs first, then the indicator is
                        // hidden just as on success.
                        super.onError(throwable);
                        view.hideLoading();
                    }
                });

    }

    @Override
    public void loadState() {
        // The response is emitted two seconds after it arrives and, like loadUserInfo, is disposed
        // when the view reaches ON_DESTROY.
        UserRepository.getInstance().fetchVipLevelById(4).delay(2, TimeUnit.SECONDS)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BalanceResponse>() {
                    @Override
                    public void onNext(BalanceResponse balance) {

                    }
                });
    }
}
