/*
 * Parses the server's code, msg and data envelope. apply() calls parse() with the target type for
 * each emission, while ResponseStringTransformer calls it with a null type only to raise errors.
 * An ApiException thrown inside map ends the chain with onError.
 */
package tv.zenlemex.core.network.response;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import tv.zenlemex.core.network.exception.ApiException;

/**
 * Turns the server's answer into a ResponseWrapper whose data is parsed as the given type. An
 * error code becomes an ApiException carrying the server's code, message and data.
 */
public class DataTransformer implements ObservableTransformer<String, ResponseWrapper> {
    private static final Gson GSON = new Gson();
    private final Type type;

    public DataTransformer(Type type) {
        this.type = type;
    }

    @Override
    public ObservableSource<ResponseWrapper> apply(Observable<String> upstream) {
        return upstream.map(body -> parse(body, type));
    }

    public static ResponseWrapper parse(String body, Type type) {
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        ResponseWrapper<Object> wrapper = new ResponseWrapper<>();
        // A missing code counts as 0, which is success; msg is null when absent or JSON null.
        wrapper.code = json.has("code") ? json.get("code").getAsInt() : 0;
        wrapper.msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : null;
        JsonElement data = json.has("data") ? json.get("data") : JsonNull.INSTANCE;
        if (wrapper.code != 0) {
            // For {"code":401,"msg":"x","data":[1]} this throws ApiException(401, "x", null); only
            // object data is converted, and a failed conversion also gives null.
            throw new ApiException(wrapper.code, wrapper.msg, data.isJsonObject() ? toJsonObject(data) : null);
        }
        // A null type or null data leaves wrapper.data unset; {"code":0,"data":{"id":1}} with a
        // type fills data from {"id":1}.
        if (type != null && !data.isJsonNull()) {
            wrapper.data = GSON.fromJson(data, type);
        }
        return wrapper;
    }

    private static org.json.JSONObject toJsonObject(JsonElement data) {
        try {
            return new org.json.JSONObject(data.toString());
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    static UploadResult toResult(ResponseWrapper wrapper) {
        UploadResult result = new UploadResult();
        result.code = wrapper.code;
        result.msg = wrapper.msg;
        return result;
    }
}
