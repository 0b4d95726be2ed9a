package tv.zenlemex.core.network.response;

/**
 * DataTransformer under the name the account API uses.
 */
public class TypedResultTransformer extends DataTransformer {
    public TypedResultTransformer(Class<?> type) {
        super(type);
    }
}
