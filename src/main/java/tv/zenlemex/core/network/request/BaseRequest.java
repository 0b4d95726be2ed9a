package tv.zenlemex.core.network.request;

import java.util.HashMap;
import java.util.Map;

/**
 * A request: the full url and the parameters. Subclasses add public fields, named for the server
 * with Gson's @SerializedName; NetworkClient sends those fields and then the params map.
 */
public class BaseRequest {
    public transient String url;
    private transient Map<String, Object> params = new HashMap<>();

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
