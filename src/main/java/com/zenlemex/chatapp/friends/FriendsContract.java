package com.zenlemex.chatapp.friends;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.zenlemex.chatapp.friends.model.RecommendUserBean;
import com.zenlemex.chatapp.model.FriendGiftModel;

import java.util.List;

/**
 * The friends home's view contract: a greeting screen that also hears of the last gift, the users
 * recommended to greet and the auto-pickup switch.
 */
public interface FriendsContract {

    interface IFriendPresenter {
    }

    interface IFriendsView extends IPickupView<IFriendPresenter> {
        void getLastGiftSuccess(FriendGiftModel gift);

        void getRecommendUserSuccess(List<RecommendUserBean> user);

        void switchAutoPickupSuccess(Boolean isOpen);

        BaseMFragmentActivity getMActivity();
    }
}
