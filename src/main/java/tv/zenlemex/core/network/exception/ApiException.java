package tv.zenlemex.core.network.exception;

/**
 * An answer of the server with an error code; the message is the server's.
 */
public class ApiException extends RuntimeException {
    public final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    /** A failure without a server answer: no code, no message. */
    public ApiException() {
        this(-1, null);
    }
}
