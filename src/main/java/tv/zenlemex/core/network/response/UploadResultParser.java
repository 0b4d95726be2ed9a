package tv.zenlemex.core.network.response;

/**
 * ResponseTransformer under the name the profile repository uses.
 */
public class UploadResultParser extends ResponseTransformer {
}
