package tv.zenlemex.core.network.response;

import java.util.List;

/**
 * An envelope whose data is a list: {"code": 0, "msg": "...", "data": [...]}.
 */
public class ListResponseWrapper<T> extends ResponseWrapper<List<T>> {
}
