package tv.zenlemex.core.network.response;

/**
 * ListResponseParser under the name the IM, family and live-room repositories use.
 */
public class ListResponseTransformer<T> extends ListResponseParser<T> {
    public ListResponseTransformer(Class<T> itemType) {
        super(itemType);
    }
}
