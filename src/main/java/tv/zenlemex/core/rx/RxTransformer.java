package tv.zenlemex.core.rx;

/**
 * ApiTransformer under the name the profile repository uses.
 */
public class RxTransformer<T> extends ApiTransformer<T> {
}
