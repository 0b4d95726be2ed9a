/*
 * Turns BaseRequest objects into OkHttp calls that answer the response body text. get, post and
 * upload(BaseRequest) build their parameters with params() and send through the private execute.
 * Each call is wrapped in fromCallable, so nothing is sent before subscription, and each
 * subscription sends again. The blocking call runs on the subscribing thread. configure() swaps in
 * a client with cookies and network interceptors, and calls made before that use a plain client.
 */
package tv.zenlemex.core.network;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import tv.zenlemex.core.network.annotation.ContentType;
import tv.zenlemex.core.network.annotation.FormName;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * Sends requests to the app's server over one OkHttp client. Each call answers the body text once
 * the server replies; the response transformers parse it.
 */
public class NetworkClient {
    private static final NetworkClient instance = new NetworkClient();
    /** Request fields as parameters; File fields go as multipart parts instead. */
    private static final Gson GSON = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaredClass() == File.class;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();
    private OkHttpClient client = new OkHttpClient();

    public static NetworkClient getInstance() {
        return instance;
    }

    /**
     * Sets the session's cookie jar and the interceptors that see each request as it goes out.
     */
    public void configure(CookieJar cookieJar, Interceptor... networkInterceptors) {
        // A fresh builder, so only the cookie jar and these interceptors are set, and other
        // settings are OkHttp's defaults; later calls use the new client.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().cookieJar(cookieJar);
        for (Interceptor interceptor : networkInterceptors) {
            builder.addNetworkInterceptor(interceptor);
        }
        client = builder.build();
    }

    public Observable<String> get(BaseRequest request) {
        return Observable.fromCallable(() -> {
            // HttpUrl.get throws IllegalArgumentException on a malformed url; inside fromCallable
            // this arrives as onError.
            HttpUrl.Builder url = HttpUrl.get(request.url).newBuilder();
            for (Map.Entry<String, String> param : params(request).entrySet()) {
                // HttpUrl encodes the values, and a key already in the url's query is added again,
                // not replaced.
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            return execute(new Request.Builder().url(url.build()).build());
        });
    }

    public Observable<String> post(BaseRequest request) {
        return Observable.fromCallable(() -> {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params(request).entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            return execute(new Request.Builder().url(request.url).post(form.build()).build());
        });
    }

    /** Uploads one file as the multipart part "file". */
    public Observable<String> upload(String url, File file) {
        return Observable.fromCallable(() -> execute(new Request.Builder().url(url).post(new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.get("application/octet-stream"), file))
                .build()).build()));
    }

    /** Sends the request's parameters and its File fields (part names from @FormName) as a multipart form. */
    public Observable<String> upload(BaseRequest request) {
        return Observable.fromCallable(() -> {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params(request).entrySet()) {
                form.addFormDataPart(param.getKey(), param.getValue());
            }
            // Walks from the runtime class up to, but not including, BaseRequest, so subclass
            // fields come before inherited ones, and a plain BaseRequest adds no parts.
            for (Class<?> c = request.getClass(); c != BaseRequest.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Null File fields are skipped; non-File fields already went as parameters
                    // above.
                    if (field.getType() != File.class || field.get(request) == null) {
                        continue;
                    }
                    File file = (File) field.get(request);
                    FormName name = field.getAnnotation(FormName.class);
                    ContentType type = field.getAnnotation(ContentType.class);
                    MediaType mediaType = MediaType.get(type != null && !type.value().endsWith("*") ? type.value() : "application/octet-stream");
                    form.addFormDataPart(name != null ? name.value() : field.getName(), file.getName(), RequestBody.create(mediaType, file));
                }
            }
            return execute(new Request.Builder().url(request.url).post(form.build()).build());
        });
    }

    /**
     * execute, request and requestPlain all send as post; executeUpload sends as
     * upload(BaseRequest).
     */
    public Observable<String> execute(BaseRequest request) {
        return post(request);
    }

    public Observable<String> executeUpload(BaseRequest request) {
        return upload(request);
    }

    public Observable<String> request(BaseRequest request) {
        return post(request);
    }

    public Observable<String> requestPlain(BaseRequest request) {
        return post(request);
    }

    private String execute(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            // isSuccessful covers codes 200 to 299; any other code fails the Observable with the
            // code and url, without reading the body.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + request.url());
            }
            // Reads the whole body as text before try-with-resources closes the response.
            return response.body().string();
        }
    }

    /** The request's serialized fields, then its params map, as text. */
    private static Map<String, String> params(BaseRequest request) {
        Map<String, String> params = new java.util.LinkedHashMap<>();
        // Gson omits null fields by default, so a null field sends no parameter.
        JsonObject fields = GSON.toJsonTree(request).getAsJsonObject();
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            JsonElement value = field.getValue();
            // Primitives go as their text and others as JSON: an int 5 becomes "5", and a list
            // [1,2] becomes "[1,2]".
            params.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        if (request.getParams() != null) {
            for (Map.Entry<String, Object> param : request.getParams().entrySet()) {
                if (param.getValue() != null) {
                    // A params entry named like a field replaces that field's value but keeps its
                    // position; null values are dropped, so {"page": null} sends nothing.
                    params.put(param.getKey(), String.valueOf(param.getValue()));
                }
            }
        }
        return params;
    }
}
