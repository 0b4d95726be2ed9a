package tv.zenlemex.core.network.response;

/**
 * ResponseTransformer under the name the user repository uses.
 */
public class ParseResultTransformer extends ResponseTransformer {
}
