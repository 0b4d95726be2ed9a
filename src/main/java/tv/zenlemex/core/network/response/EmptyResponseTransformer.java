package tv.zenlemex.core.network.response;

/**
 * ResponseTransformer under the name the family repository uses (answers without data).
 */
public class EmptyResponseTransformer extends ResponseTransformer {
}
