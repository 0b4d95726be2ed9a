package com.zenlemex.chatapp.voiceroom

import com.gj.basemodule.observer.ApiObserver
import tv.zenlemex.core.network.response.Response

/**
 * Launch Game Observer
 * 启动游戏观察者
 */
class LaunchGameObserver : ApiObserver<Response>() {
    override fun onNext(t: Response) {
        onLaunchGameSuccess(t)
    }

    /**
     * The success body is ignored. Failures still go through the base ApiObserver handling.
     */
    fun onLaunchGameSuccess(t: Response) {
        // Nothing to do on success.
    }
}
