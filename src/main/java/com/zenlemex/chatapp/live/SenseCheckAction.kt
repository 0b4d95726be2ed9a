package com.zenlemex.chatapp.live

import androidx.fragment.app.FragmentActivity
import com.gj.basemodule.model.SenseModel
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import tv.zenlemex.core.util.NetworkUtils
import java.io.IOException

/**
 * Passes the beauty model on to be loaded; a download it still needs fails without a network.
 */
class SenseCheckAction(private val senseModel: SenseModel, private val activity: FragmentActivity) : Function<Boolean, ObservableSource<SenseModel>> {

    override fun apply(downloaded: Boolean): ObservableSource<SenseModel> {
        if (!downloaded && !NetworkUtils.isNetworkAvailable(activity)) {
            return Observable.error(IOException("no network"))
        }
        return Observable.just(senseModel)
    }
}
