package com.evtavex.vertexfx;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The page's side of the chart bridge in a test, where no page runs: it records every script the
 * app sends to the page, and calls the app's handlers as the page would.
 */
@Implements(WebView.class)
public class BridgeRecorder extends ShadowWebView {

    /**
     * Synchronized because scripts can be evaluated off the test thread; calls() reads a copy.
     */
    private static final List<String> scripts = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        scripts.add(script);
        // The default shadow behaviour still runs after recording.
        super.evaluateJavascript(script, callback);
    }

    /** The data of the app's calls of a page handler, oldest first. */
    public static List<String> calls(String handler) {
        List<String> data = new ArrayList<>();
        for (String script : new ArrayList<>(scripts)) {
            if (!script.startsWith("WebViewJavascriptBridge._handleMessageFromJava(")) continue;
            try {
                // The message is the JSON between the first '(' and the last ')'; a bridge script
                // that is not JSON fails the test.
                JSONObject message = new JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
                if (handler.equals(message.optString("handlerName"))) data.add(message.getString("data"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return data;
    }

    /** What the page does to call an app handler: a message through the WVJBInterface. */
    public static void page(WebView view, String message) throws Exception {
        Object bridge = shadowOf(view).getJavascriptInterface("WVJBInterface");
        Method notice = bridge.getClass().getMethod("notice", String.class);
        // The interface's class need not be public, so reflection must be allowed in.
        notice.setAccessible(true);
        notice.invoke(bridge, message);
    }

    /**
     * The list is static and survives between tests until cleared.
     */
    public static void clear() {
        scripts.clear();
    }
}
