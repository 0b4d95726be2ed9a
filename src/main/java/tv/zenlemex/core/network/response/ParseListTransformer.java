/*
 * Parses each answer body with DataTransformer.parse as an envelope whose data is a list of
 * itemType, then copies code, msg and data into a fresh ListResponseWrapper.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

/**
 * For answers whose data is a list of the given item type; no data gives an empty list.
 */
public class ParseListTransformer implements ObservableTransformer<String, ListResponseWrapper> {
    private final Class<?> itemType;

    public ParseListTransformer(Class<?> itemType) {
        this.itemType = itemType;
    }

    @Override
    public ObservableSource<ListResponseWrapper> apply(Observable<String> upstream) {
        return upstream.map(body -> {
            // The parser gets List<itemType> as its type; for example, a String item type reads
            // data as List<String>.
            ResponseWrapper parsed = DataTransformer.parse(body, TypeToken.getParameterized(java.util.List.class, itemType).getType());
            ListResponseWrapper wrapper = new ListResponseWrapper();
            wrapper.code = parsed.code;
            wrapper.msg = parsed.msg;
            // Absent data becomes an empty list, so consumers need no null check.
            wrapper.data = parsed.data != null ? (java.util.List) parsed.data : new java.util.ArrayList<>();
            return wrapper;
        });
    }
}
