package tv.zenlemex.core.network.response;

/**
 * ResponseTransformer under the name the account API uses.
 */
public class ResultTransformer extends ResponseTransformer {
}
