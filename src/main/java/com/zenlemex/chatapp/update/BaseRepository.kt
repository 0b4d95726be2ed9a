package com.zenlemex.chatapp.update

import com.gj.basemodule.api.ApiUrls
import com.gj.basemodule.api.RxLogger
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import tv.zenlemex.core.network.NetworkClient
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.ListResponseParser
import tv.zenlemex.core.network.response.Response
import tv.zenlemex.core.network.response.ResponseTransformer
import tv.zenlemex.core.network.response.ResponseWrapper
import tv.zenlemex.core.rx.RxTransformer

/**
 * Base of the Kotlin repositories, with the steps their request chains share.
 */
open class BaseRepository {

    /**
     * For flatMap: sends the request with the given method and hands on the answer's text.
     */
    class RequestMethodMapper(private val method: RequestMethod) : Function<BaseRequest, ObservableSource<String>> {
        override fun apply(request: BaseRequest): ObservableSource<String> =
            if (method == RequestMethod.GET) NetworkClient.getInstance().get(request) else NetworkClient.getInstance().post(request)
    }

    /**
     * For map: hands on the data of a parsed envelope as the type it was parsed into.
     */
    class ResponseDataExtractor<T> : Function<ResponseWrapper<*>, T> {
        @Suppress("UNCHECKED_CAST")
        override fun apply(wrapper: ResponseWrapper<*>): T = wrapper.data as T
    }

    /** Sends the built request (to the path on the server when it names no url) and hands on the answer's envelope. */
    fun networkToObservable(path: String, method: RequestMethod, build: () -> BaseRequest): Observable<Response> =
        send(path, method, build).compose(ResponseTransformer()).compose(RxTransformer()).doOnEach(RxLogger(path))

    /** The same for an answer whose data is a page of items of type T. */
    inline fun <reified T> networkPagerRespToObservable(path: String, method: RequestMethod, noinline build: () -> BaseRequest): Observable<List<T>> =
        send(path, method, build).compose(ListResponseParser(T::class.java)).map { it.list }
            .compose(RxTransformer<List<T>>()).doOnEach(RxLogger(path))

    @PublishedApi
    internal fun send(path: String, method: RequestMethod, build: () -> BaseRequest): Observable<String> =
        Observable.fromCallable { build().apply { if (url.isNullOrEmpty()) url = ApiUrls.buildServerUrl(path) } }
            .flatMap(RequestMethodMapper(method))
}
