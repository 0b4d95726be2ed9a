/*
 * Publishes the coin balance through one shared BehaviorSubject. The first getBalanceObservable
 * call registers the static listener with EventBus and seeds the subject with the stored coin
 * value. Each UserInfoUpdatedEvent then pushes the stored value again on the main thread. New
 * subscribers get the latest value at once, and repeats of the same value are dropped for each
 * subscriber.
 */
package com.zenlemex.chatpay.common.ui;

import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.event.UserInfoUpdatedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The user's coin balance as it changes: the current one first, then each refreshed value of the user's own info.
 */
public class BalanceManager {
    private static final BehaviorSubject<Long> balance = BehaviorSubject.create();
    private static final BalanceManager listener = new BalanceManager();

    /**
     * This is synchronized, so two first calls cannot both register the listener. Once registered,
     * the listener stays registered.
     */
    public static synchronized Observable<Long> getBalanceObservable() {
        if (!EventBus.getDefault().isRegistered(listener)) {
            EventBus.getDefault().register(listener);
            balance.onNext(UserInfoConfig.getInstance().mf_coin);
        }
        return balance.hide().distinctUntilChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoUpdated(UserInfoUpdatedEvent event) {
        balance.onNext(UserInfoConfig.getInstance().mf_coin);
    }
}
