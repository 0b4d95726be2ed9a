package tv.zenlemex.core.network.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * DataTransformer under the name the profile repository uses, typed by the data it parses.
 */
public class ResponseParser<T> implements ObservableTransformer<String, ResponseWrapper<T>> {
    private final Class<T> type;

    public ResponseParser(Class<T> type) {
        this.type = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ObservableSource<ResponseWrapper<T>> apply(Observable<String> upstream) {
        return upstream.map(body -> (ResponseWrapper<T>) DataTransformer.parse(body, type));
    }
}
