package tv.zenlemex.core.rx;

/**
 * ApiTransformer under the name the config repository uses.
 */
public class UILauncherTransformer<T> extends ApiTransformer<T> {
}
