/*
 * Contract for the voice recording flow between presenter and view. The presenter tracks recording
 * time and takes upload results, audio URL data and auto-pickup responses. The view uploads a
 * recording of a given length and shows dialogs keyed by integer codes. It also shows a list of
 * integers and the remaining counts.
 */
package com.zenlemex.chatapp.contract;

import android.content.Context;

import com.gj.basemodule.base.BasePresenter;
import com.gj.basemodule.base.BaseView;
import com.zenlemex.chatapp.model.response.AutoPickupVoiceAndTextResponse;
import com.zenlemex.chatapp.record.model.AudioUrlsBean;

import java.util.List;

import tv.zenlemex.core.network.response.UploadResult;

public interface ChatVoiceContract {

    interface ChatVoicePresenter extends BasePresenter<ChatVoiceView> {

        void updateVoiceTime(int currentVoiceTime);

        void onUploadSuccess(UploadResult result, int currentVoiceTime);

        void reset();

        void setVoiceUrl(String voiceUrl);

        /**
         * Gives the view's Context to code that holds only the presenter.
         */
        Context getViewContext();

        void onAudioUrlsLoaded(AudioUrlsBean data);

        void refresh();

        void onAutoPickupLoaded(AutoPickupVoiceAndTextResponse content);
    }

    interface ChatVoiceView extends BaseView {

        void showErrorDialog(int dialogCode, String errorMessage);

        void uploadVoice(int currentVoiceTime);

        void updateData(List<Integer> data);

        void showTipDialog(int dialogCode, String errorMessage);

        void showCountDialog(int dialogCode, int current);

        void updateLeftTimes(int leftTimes, int respid);
    }

}
