package tv.zenlemex.core.network.response;

/**
 * DataTransformer under the name the user repository uses.
 */
public class ParseDataTransformer extends DataTransformer {
    public ParseDataTransformer(Class<?> type) {
        super(type);
    }
}
