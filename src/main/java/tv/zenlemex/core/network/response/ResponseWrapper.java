package tv.zenlemex.core.network.response;

/**
 * The server's envelope: {"code": 0, "msg": "...", "data": ...}. A code other than 0 is an error.
 */
public class ResponseWrapper<T> {
    public int code;
    public String msg;
    public T data;
}
