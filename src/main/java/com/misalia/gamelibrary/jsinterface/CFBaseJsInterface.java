/*
 * Provides the shared helpers that the JS bridge classes use to convert JSON and to reply to the
 * page. Every callbackJs overload narrows down to the two-string one. That overload quotes the
 * result JSON and builds a callCFJs(id, json) call. invokeJs then posts the call to the main
 * thread, where the WebView runs it as a javascript: URL.
 */
package com.misalia.gamelibrary.jsinterface;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.misalia.gamelibrary.utils.CFL;
import com.misalia.gamelibrary.view.webview.CFGWebView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CFBaseJsInterface {
    protected String TAG = "CFGameJsInterface";
    protected CFGWebView webView;
    /**
     * Bound to the main looper when the object is built, so posted work runs on the UI thread
     * whichever bridge thread called in.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public CFBaseJsInterface(CFGWebView webView) {
        this.webView = webView;
    }

    /**
     * Gson reads into a raw Map, so JSON numbers come back as Double and 3 reads as 3.0.
     */
    public Map getDataFormJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Map.class);
    }

    public String getJsonFromData(Map data) {
        Gson gson = new Gson();
        return gson.toJson(data);
    }


    /**
     * The reply has the keys code, msg and result, while the four-argument callbackJs uses data
     * instead of result.
     */
    public String getResultJson(int errCode, String errMsg,HashMap<String,Object> result) {
        Gson gson = new Gson();
        HashMap<String,Object> par = this.getResultMap(errCode,errMsg,result);
        return gson.toJson(par);
    }

    private HashMap<String,Object> getResultMap(int errCode, String errMsg,HashMap<String,Object> result){
        HashMap<String,Object> resultMap = new HashMap<>();
        resultMap.put("code",errCode);
        resultMap.put("msg",errMsg);
        resultMap.put("result",result);
        return resultMap;
    }

    public void callbackJs(String callbackId, int errCode){
        this.callbackJs(callbackId,errCode,null);
    }

    /**
     * 向js层回调数据
     * @param callbackId
     * @param errCode
     * @param errMsg
     */
    public void callbackJs(String callbackId, int errCode, String errMsg){
        this.callbackJs(callbackId,errCode,errMsg,null);
    }

    public void callbackJs(String callbackId, int errCode, String errMsg, String dataJson){
        // errMsg is quoted, so a null errMsg is sent as the text "null". dataJson is inserted raw
        // and must already be valid JSON, and a null dataJson prints as JSON null: (5, "bad",
        // null) gives {"code":5,"msg":"bad","data":null}.
        String res = String.format("{\"code\":%1$d,\"msg\":%2$s,\"data\":%3$s}",errCode,JSONObject.quote(String.valueOf(errMsg)),dataJson);
        this.callbackJs(callbackId,res);
    }

    public void callbackJs(String callbackId, String resultJson) {
        CFL.info(TAG, String.format("callbackJs(),id:%s,jsonData%s", callbackId, resultJson));
        // The JSON is quoted, so the page gets one string argument, such as
        // callCFJs(7,"{\"code\":0}"), and must parse it.
        invokeJs(String.format("callCFJs(%s,%s)", toJsCallbackId(callbackId), JSONObject.quote(resultJson)));
    }

    private static String toJsCallbackId(String callbackId) {
        // Ids like "12" or "-3" go out as JS numbers and null as JS null. Any other id, such as
        // "cb_a", is quoted as a JS string.
        if (callbackId == null || callbackId.matches("-?\\d+")) {
            return String.valueOf(callbackId);
        }
        return JSONObject.quote(callbackId);
    }


    private void invokeJs(final String jsStr) {
        Log.d("invokeJs",jsStr);
        // loadUrl must run on the UI thread, and posted scripts run in posting order.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + jsStr);
            }
        });
    }

    private void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Nested maps recurse and are re-parsed into JSONObject so they nest as objects, not as
     * escaped strings. List items that are maps are converted the same way, and other items are
     * added unchanged.
     */
    public static String complexMapToJson(Map<String, Object> params) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map) {
                String json = complexMapToJson((Map<String, Object>) value);
                JSONObject object = new JSONObject(json);
                jsonObject.put(entry.getKey(), object);
            } else if (value instanceof List) {
                JSONArray jsonArray = new JSONArray();
                for (Object item:(List)value){
                    if (item instanceof Map) {
                        String json = complexMapToJson((Map<String, Object>) item);
                        JSONObject object = new JSONObject(json);
                        jsonArray.put(object);
                    }else{
                        jsonArray.put(item);
                    }
                }
                jsonObject.put(entry.getKey(), jsonArray);
            } else {
                // String, Integer, Long, Double and Boolean keep their JSON type and null becomes
                // JSONObject.NULL. Anything else is stored as its toString(), so a Float 1.5f
                // becomes the string "1.5".
                Object valObj = value instanceof String ? (String) value :
                        value instanceof Integer ? (Integer) value :
                                value instanceof Long ? (Long) value :
                                        value instanceof Double ? (Double) value :
                                                value instanceof Boolean ? (Boolean) value : value == null ? JSONObject.NULL : value.toString();
                jsonObject.put(entry.getKey(), valObj);
            }
        }
        return jsonObject.toString();
    }
    /**
     * Only JSONObject values turn into maps, while JSONArray values and JSONObject.NULL stay as
     * they are.
     */
    public static Map<String, Object> jsonToMap(JSONObject obj) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = obj.get(key);
            if (value instanceof JSONObject) {
                value = jsonToMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

}
