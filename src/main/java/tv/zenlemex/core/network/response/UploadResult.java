package tv.zenlemex.core.network.response;

/**
 * The result of a call whose answer carries no data: the code and message of the envelope.
 */
public class UploadResult {
    public int code;
    public String msg;
}
