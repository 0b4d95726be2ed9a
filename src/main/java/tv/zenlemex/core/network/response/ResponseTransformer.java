package tv.zenlemex.core.network.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * For calls whose answer carries no data: checks the code and hands on an UploadResult.
 */
public class ResponseTransformer implements ObservableTransformer<String, UploadResult> {
    @Override
    public ObservableSource<UploadResult> apply(Observable<String> upstream) {
        return upstream.map(body -> DataTransformer.toResult(DataTransformer.parse(body, null)));
    }
}
