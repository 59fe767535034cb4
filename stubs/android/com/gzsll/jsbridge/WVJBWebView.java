/*
 * Stand-in for com.gzsll.jsbridge.WVJBWebView, a WebView with a two-way bridge to its page, which
 * cannot be had here. Java registers handlers by name; the page calls them through the
 * "WVJBInterface" JavaScript interface with {handlerName, data, callbackId}, and their answers go
 * back to it. callHandler sends {handlerName, data, callbackId} to the page's
 * WebViewJavascriptBridge (injected by WVJBWebViewClient), whose answer reaches the callback.
 * JSON from the page arrives as org.json values (JSONObject, JSONArray, String, Number).
 */
package com.gzsll.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WVJBWebView extends WebView {

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback> callbacks = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int nextCallbackId;

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void notice(final String message) {
                main.post(() -> receive(message));
            }
        }, "WVJBInterface");
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, Object data, WVJBResponseCallback callback) {
        try {
            JSONObject message = new JSONObject().put("handlerName", handlerName).put("data", data);
            if (callback != null) {
                String id = "java_" + (++nextCallbackId);
                callbacks.put(id, callback);
                message.put("callbackId", id);
            }
            send(message);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void send(JSONObject message) {
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromJava(" + message + ");", null);
    }

    private void receive(String text) {
        try {
            JSONObject message = new JSONObject(text);
            Object data = message.opt("data");
            if (message.has("responseId")) {
                WVJBResponseCallback callback = callbacks.remove(message.getString("responseId"));
                if (callback != null) callback.callback(message.opt("responseData"));
                return;
            }
            WVJBHandler handler = handlers.get(message.optString("handlerName"));
            if (handler == null) return;
            final String callbackId = message.optString("callbackId", null);
            handler.request(data, answer -> {
                if (callbackId != null) {
                    try {
                        send(new JSONObject().put("responseId", callbackId).put("responseData", answer));
                    } catch (JSONException e) {
                        throw new IllegalArgumentException(e);
                    }
                }
            });
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a bridge message: " + text, e);
        }
    }
}
