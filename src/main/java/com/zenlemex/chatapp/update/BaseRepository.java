package com.zenlemex.chatapp.update;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import tv.zenlemex.core.network.NetworkClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ResponseWrapper;

/**
 * Base of the Kotlin repositories, with the steps their request chains share.
 */
public class BaseRepository {

    /**
     * For flatMap: sends the request with the given method and hands on the answer's text.
     */
    public static class RequestMethodMapper implements Function<BaseRequest, ObservableSource<String>> {
        private final RequestMethod method;

        public RequestMethodMapper(RequestMethod method) {
            this.method = method;
        }

        @Override
        public ObservableSource<String> apply(BaseRequest request) {
            return method == RequestMethod.GET ? NetworkClient.getInstance().get(request) : NetworkClient.getInstance().post(request);
        }
    }

    /**
     * For map: hands on the data of a parsed envelope as the type it was parsed into.
     */
    public static class ResponseDataExtractor<T> implements Function<ResponseWrapper, T> {
        @Override
        @SuppressWarnings("unchecked")
        public T apply(ResponseWrapper wrapper) {
            return (T) wrapper.data;
        }
    }
}
