/*
 * Turns each raw answer body into a ListResponse: the body goes through ParseListTransformer for
 * the item type, then that envelope's list is moved into a new ListResponse, while its code and
 * msg are not carried over.
 */
package tv.zenlemex.core.network.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * For answers whose data is a list: hands on a ListResponse holding the items.
 */
public class ListResponseParser<T> implements ObservableTransformer<String, ListResponse<T>> {
    private final ParseListTransformer items;

    public ListResponseParser(Class<T> itemType) {
        items = new ParseListTransformer(itemType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ObservableSource<ListResponse<T>> apply(Observable<String> upstream) {
        return upstream.compose(items).map(wrapper -> {
            ListResponse<T> response = new ListResponse<>();
            // Unchecked cast; the items were parsed with the constructor's item type, so they
            // match T.
            response.list = (java.util.List<T>) wrapper.data;
            return response;
        });
    }
}
