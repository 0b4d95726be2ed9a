package tv.zenlemex.core.rx;

/**
 * ApiTransformer under the name the report repository uses.
 */
public class ThreadTransformer<T> extends ApiTransformer<T> {
}
