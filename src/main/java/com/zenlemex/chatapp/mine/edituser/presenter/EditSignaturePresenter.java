/*
 * Saves the user's signature: the presenter shows loading, sends the text through
 * MineRepository.saveUserInfo, and on success hands the view both the text it sent and the value
 * the server returned.
 */
package com.zenlemex.chatapp.mine.edituser.presenter;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.api.result.SaveResult;
import com.gj.basemodule.observer.ApiObserver;
import com.zenlemex.chatapp.mine.MineRepository;
import com.zenlemex.chatapp.mine.edituser.contract.EditSignatureContract;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

public class EditSignaturePresenter implements EditSignatureContract.Presenter {

    private MineRepository repository;

    private EditSignatureContract.View view;

    /**
     * Registers itself with the view at construction, so the view can call back as soon as it
     * exists.
     */
    public EditSignaturePresenter(EditSignatureContract.View view) {
        this.view = view;
        repository = MineRepository.getInstance();
        this.view.setPresenter(this);
    }

    @Override
    public void saveSignature(final String signature) {
        view.showLoading();
        // Only the first field is filled; the other three go as null. The subscription is disposed
        // at the view's ON_DESTROY, so no callback reaches a destroyed view.
        repository.saveUserInfo(signature, null, null, null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleSaved((SaveResult) o);
                    }

                    public void handleSaved(SaveResult uploadResult) {
                        view.hideLoading();
                        view.showSaved(signature, uploadResult.value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides loading before the base error handling runs.
                        view.hideLoading();
                        super.onError(e);
                    }
                });

    }

    @Override
    public void start() {

    }
}
