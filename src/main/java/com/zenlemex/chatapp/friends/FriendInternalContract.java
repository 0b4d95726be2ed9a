package com.zenlemex.chatapp.friends;

import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.base.BasePresenter;
import com.zenlemex.chatapp.friends.model.FriendsUserBean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import kotlin.Metadata;

@Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\bf\u0018\u00002\u00020\u0001:\u0002\u0002\u0003\u00a8\u0006\u0004", d2 = {"Lcom/zenlemex/chatapp/friends/FriendInternalContract;", "", "IFriendPresenter", "IFriendsView", "chat_app_release"})
public interface FriendInternalContract {
    @Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\0$\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0010\u0011\n\u0002\u0010\u000e\n\u0002\b\u0002\bf\u0018\u00002\u00020\u0001J\u0018\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u0005H&J\u001b\u0010\u0007\u001a\u00020\u00032\f\u0010\b\u001a\b\u0012\u0004\u0012\u00020\n0\tH&\u00a2\u0006\u0002\u0010\u000b\u00a8\u0006\f", d2 = {"Lcom/zenlemex/chatapp/friends/FriendInternalContract$IFriendPresenter;", "Lcom/gj/basemodule/base/BasePresenter;", "getUserList", "", "page", "", "tab", "pickupUser", "ids", "", "", "([Ljava/lang/String;)V", "chat_app_release"})
    interface IFriendPresenter extends BasePresenter {
        void getUserList(int page, int tab);
        void pickupUser(@NotNull String[] ids);
    }
    @Metadata(k = 1, mv = {1, 1, 15}, bv = {1, 0, 3}, d1 = "\u00006\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\bf\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001J\b\u0010\u0003\u001a\u00020\u0004H&J0\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\n2\f\u0010\u000b\u001a\b\u0012\u0004\u0012\u00020\r0\f2\b\u0010\u000e\u001a\u0004\u0018\u00010\u000fH&\u00a8\u0006\u0010", d2 = {"Lcom/zenlemex/chatapp/friends/FriendInternalContract$IFriendsView;", "Lcom/zenlemex/chatapp/friends/IPickupView;", "Lcom/zenlemex/chatapp/friends/FriendInternalContract$IFriendPresenter;", "getMActivity", "Lcom/gj/basemodule/base/BaseMFragmentActivity;", "loadDataResult", "", "page", "", "success", "", "data", "", "Lcom/zenlemex/chatapp/friends/model/FriendsUserBean;", "errorMsg", "", "chat_app_release"})
    interface IFriendsView extends IPickupView<IFriendPresenter> {
        @NotNull
        BaseMFragmentActivity getMActivity();
        void loadDataResult(int page, boolean success, @NotNull List<FriendsUserBean> data, @Nullable String errorMsg);
    }
}
