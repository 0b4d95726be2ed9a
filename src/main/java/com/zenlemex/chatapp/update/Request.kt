package com.zenlemex.chatapp.update

import com.zenlemex.chatapp.net.ChatApi
import io.reactivex.Observable
import tv.zenlemex.core.network.request.BaseRequest
import tv.zenlemex.core.network.response.ResponseParser
import tv.zenlemex.core.rx.RxTransformer

/**
 * Sends msg (as the parameter "msg") to url with the given method and hands on the answer's data
 * parsed as T; an error code arrives as an ApiException.
 */
inline fun <reified T> ChatApi.request(url: String, method: RequestMethod, msg: String): Observable<T> =
    BaseRepository().send(url, method) { BaseRequest().apply { this.url = url; params["msg"] = msg } }
        .compose(ResponseParser(T::class.java)).map { it.data }
        .compose(RxTransformer<T>())
