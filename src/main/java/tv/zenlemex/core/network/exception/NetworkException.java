package tv.zenlemex.core.network.exception;

/**
 * A call that failed on its way, with its code; the cause is the underlying error.
 */
public class NetworkException extends RuntimeException {
    private final int code;

    public NetworkException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
