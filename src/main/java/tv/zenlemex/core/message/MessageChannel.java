package tv.zenlemex.core.message;

/**
 * The push channel a message came on.
 */
public class MessageChannel {
    public final String name;

    public MessageChannel(String name) {
        this.name = name;
    }
}
