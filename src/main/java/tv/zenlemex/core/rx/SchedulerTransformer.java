package tv.zenlemex.core.rx;

/**
 * ApiTransformer under the name the user repository uses.
 */
public class SchedulerTransformer<T> extends ApiTransformer<T> {
}
