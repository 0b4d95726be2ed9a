package tv.zenlemex.core.network.response;

/**
 * ResponseParser under the name the Kotlin view models use.
 */
public class TypedResponseTransformer<T> extends ResponseParser<T> {
    public TypedResponseTransformer(Class<T> type) {
        super(type);
    }
}
