package tv.zenlemex.core.network.transformer;

import tv.zenlemex.core.network.response.DataTransformer;

/**
 * DataTransformer under the name the report repository uses.
 */
public class ParseResponseTransformer extends DataTransformer {
    public ParseResponseTransformer(Class<?> type) {
        super(type);
    }
}
