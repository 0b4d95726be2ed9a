package tv.zenlemex.core.message;

/**
 * Gets the messages of one push channel, parsed as the given type.
 */
public abstract class MessageListener<T> {
    final Class<T> type;

    public MessageListener(Class<T> type) {
        this.type = type;
    }

    public abstract void onMessage(MessageChannel channel, T message);
}
