package tv.zenlemex.core.rx;

/**
 * ApiTransformer under the name the IM repository and the voice-room list use.
 */
public class DefaultTransformer<T> extends ApiTransformer<T> {
}
