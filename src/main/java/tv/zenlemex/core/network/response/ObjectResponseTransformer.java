package tv.zenlemex.core.network.response;

/**
 * ResponseParser under the name the IM and family repositories use.
 */
public class ObjectResponseTransformer<T> extends ResponseParser<T> {
    public ObjectResponseTransformer(Class<T> type) {
        super(type);
    }
}
