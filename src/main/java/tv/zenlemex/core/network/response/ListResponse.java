package tv.zenlemex.core.network.response;

import java.util.List;

/**
 * The items of a list answer.
 */
public class ListResponse<T> {
    public List<T> list;
}
