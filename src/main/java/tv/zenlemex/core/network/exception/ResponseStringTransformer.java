package tv.zenlemex.core.network.exception;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * Hands on the answer's text as it came, once its code shows no error.
 */
public class ResponseStringTransformer implements ObservableTransformer<String, String> {
    @Override
    public ObservableSource<String> apply(Observable<String> upstream) {
        return upstream.map(body -> {
            tv.zenlemex.core.network.response.DataTransformer.parse(body, null);
            return body;
        });
    }
}
