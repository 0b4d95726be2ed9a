/*
 * Declares the view–presenter pair for this screen: the presenter loads data through loadUserInfo
 * and loadState, and the view reports back through its loading, content, album and user-info
 * callbacks.
 */
package com.zenlemex.chatapp.mine;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.List;

public interface MineContract {
    interface MineView extends BaseView<MinePresenter> {

        void setLoggedIn(boolean isLoggedIn);
        void hideLoading();
        boolean isEditing();
        void showContent();
        void showAlbums(List<AlbumBean> datas);
        void refreshUserInfo();
    }

    interface MinePresenter extends BasePresenter {

        void loadUserInfo();

        void loadState();
    }
}
