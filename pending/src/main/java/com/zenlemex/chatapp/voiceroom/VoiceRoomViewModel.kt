package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.chat.ApiObserver
import com.gj.basemodule.api.ApiUrls
import com.gj.rong.event.MicApplyEvent
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.Response
import tv.zenlemex.core.util.AppUtils
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.Callable

class VoiceRoomViewModel {
    class SwitchEnterMicModeRequest(
        private val fallbackUrl: String,
        private val model: VoiceRoomViewModel,
        private val type: Int
    ) : Callable<BaseRequest> {
        /**
         * The room id and type are read when call() runs, not at construction, so the request
         * carries the room id current at that moment.
         */
        override fun call(): BaseRequest {
            val req = BaseRequest()
            req.url = ApiUrls.buildServerUrl("/vocalRoom/switchEnterMicMode")
            req.params["roomId"] = model.roomId
            req.params["type"] = type.toString()

            // If the builder gives no URL for the fixed path, the caller's fallback path is built
            // instead; that second result is not checked again.
            if (req.url.isNullOrEmpty()) {
                req.url = ApiUrls.buildServerUrl(fallbackUrl)
            }
            return req
        }
    }

    /**
     * 切换开麦和封麦
     */
    class ChangeMicRequest(
        private val fallbackUrl: String,
        private val enabled: Boolean
    ) : Callable<BaseRequest> {
        override fun call(): BaseRequest {
            val req = BaseRequest()
            req.url = ApiUrls.buildServerUrl("/vocalRoom/changeMic")
            req.params["logId"] = VoiceRoomHelper.instance.logId
            // The server gets "1" when enabled is true and "2" otherwise.
            req.params["type"] = if (enabled) "1" else "2"

            if (req.url.isNullOrEmpty()) {
                req.url = ApiUrls.buildServerUrl(fallbackUrl)
            }
            return req
        }
    }

    /**
     * 取消连麦申请
     */
    class CancelMicApplyRequest(private val fallbackUrl: String) : Callable<BaseRequest> {
        override fun call(): BaseRequest {
            val req = BaseRequest()
            req.url = ApiUrls.buildServerUrl("/vocalRoom/cancelApplyMic")
            req.params["logId"] = VoiceRoomHelper.instance.logId

            if (req.url.isNullOrEmpty()) {
                req.url = ApiUrls.buildServerUrl(fallbackUrl)
            }
            return req
        }
    }

    class ClearActiveScoreRequest(
        private val fallbackUrl: String,
        private val type: Int
    ) : Callable<BaseRequest> {
        override fun call(): BaseRequest {
            val req = BaseRequest()
            req.url = ApiUrls.buildServerUrl("/vocalRoom/clearActiveScore")
            req.params["roomId"] = VoiceRoomHelper.instance.roomId
            req.params["type"] = type.toString()

            if (req.url.isNullOrEmpty()) {
                req.url = ApiUrls.buildServerUrl(fallbackUrl)
            }
            return req
        }
    }

    class ClearActiveScoreObserver(
        private val onSuccess: () -> Unit
    ) : ApiObserver<Response>() {
        override fun onNext(t: Response) {
            // The callback runs before the toast, and neither runs unless onNext fires.
            onSuccess.invoke()
            AppUtils.showToast("清零成功，活力值将从0开始计算")
        }
    }

    class ClearScreenRequest(private val fallbackUrl: String) : Callable<BaseRequest> {
        override fun call(): BaseRequest {
            val req = BaseRequest()
            req.url = ApiUrls.buildServerUrl("/vocalRoom/clearScreen")
            req.params["logId"] = VoiceRoomHelper.instance.logId

            if (req.url.isNullOrEmpty()) {
                req.url = ApiUrls.buildServerUrl(fallbackUrl)
            }
            return req
        }
    }

    class CancelMicApplyObserver(
        private val onSuccess: () -> Unit
    ) : ApiObserver<Response>() {
        override fun onNext(t: Response) {
            // The flag is cleared and the event posted before the toast and callback, so onSuccess
            // already sees the application withdrawn. None of this runs unless onNext fires.
            VoiceRoomHelper.setMicApplied(false)
            EventBus.getDefault().post(MicApplyEvent(0))
            AppUtils.showToast("取消成功")
            onSuccess.invoke()
        }
    }
    class ChangeMicObserver(
        private val onResult: (Boolean) -> Unit,
        private val enabled: Boolean
    ) : ApiObserver<Response>() {
        override fun onNext(t: Response) {
            onResult(!enabled)
        }
    }
}
