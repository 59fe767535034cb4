/*
 * Stand-in for com.gzsll.jsbridge.WVJBWebViewClient, which cannot be had here: once the page has
 * loaded it injects the page's side of the bridge (window.WebViewJavascriptBridge, see
 * WVJBWebView) and fires the page's "WebViewJavascriptBridgeReady" event.
 */
package com.gzsll.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WVJBWebViewClient extends WebViewClient {

    private static final String BRIDGE = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},next=0;"
            + "function post(m){WVJBInterface.notice(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){var m={handlerName:n,data:d};"
            + "if(cb){m.callbackId='js_'+(++next);callbacks[m.callbackId]=cb;}post(m);},"
            + "_handleMessageFromJava:function(m){if(m.responseId){var c=callbacks[m.responseId];"
            + "delete callbacks[m.responseId];if(c)c(m.responseData);return;}"
            + "var h=handlers[m.handlerName];if(!h)return;"
            + "h(m.data,function(r){if(m.callbackId)post({responseId:m.callbackId,responseData:r});});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final WVJBWebView webView;

    public WVJBWebViewClient(WVJBWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.evaluateJavascript(BRIDGE, null);
    }
}
