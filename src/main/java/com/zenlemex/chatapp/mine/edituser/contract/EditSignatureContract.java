package com.zenlemex.chatapp.mine.edituser.contract;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;

/**
 * Pairs the signature presenter with its view: the presenter saves the signature, the view shows
 * the save going on and its result.
 */
public interface EditSignatureContract {

    interface Presenter extends BasePresenter {
        void saveSignature(String signature);
    }

    interface View extends BaseView<Presenter> {
        void showLoading();

        void hideLoading();

        /** The signature sent and the value the server kept. */
        void showSaved(String signature, String value);
    }
}
