package tv.zenlemex.core.network.exception;

/**
 * An answer of the server with an error code; the message is the server's, the data the answer's
 * data (an org.json JSONObject when the answer had an object), if any.
 */
public class ApiException extends RuntimeException {
    public final int code;
    private final Object data;

    public ApiException(int code, String message) {
        this(code, message, null);
    }

    public ApiException(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    /** A failure without a server answer: no code, no message. */
    public ApiException() {
        this(-1, null);
    }

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
