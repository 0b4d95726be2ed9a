/*
 * An RxJava Function that maps a beauty model to the ResourceLoader's Progress stream, so it fits
 * a flatMap.
 */
package com.zenlemex.chatapp.live

import com.gj.basemodule.model.SenseModel
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import tv.zenlemex.core.loader.ResourceLoader
import tv.zenlemex.core.network.response.Progress

/**
 * Loads the beauty model's resources through the loader.
 */
class SenseLoadAction(private val resourceLoader: ResourceLoader) : Function<SenseModel, ObservableSource<Progress>> {

    override fun apply(senseModel: SenseModel): ObservableSource<Progress> = resourceLoader.load(senseModel)
}
