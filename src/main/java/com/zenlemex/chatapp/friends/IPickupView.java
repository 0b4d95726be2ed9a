package com.zenlemex.chatapp.friends;

import androidx.lifecycle.LifecycleOwner;

import com.zenlemex.chatapp.friends.model.PickupResult;

import java.util.List;

/**
 * A screen that greets users: what it shows for a greet's answer or refusal.
 */
public interface IPickupView<P> {
    void setPresenter(P presenter);

    LifecycleOwner getLifecycleOwner();

    void loadError(int code, String message);

    void showRedEnvelope(String id);

    void pickupSuccess(String[] ids, List<PickupResult.MessageBean> message, long totalCoin);

    void showFirstRechargeDialog(String img);

    void goToRechargeTask(String url);

    void noAvatar(String msg);

    void auditAvatar();

    void showVoiceAndRealPeopleDialog();

    void showRealPersonAuthDialog();
}
