/*
 * Opens a fixed form page in a WebView with JavaScript enabled, under a toolbar titled Web View
 * with its switch and search areas hidden. MyWebViewClient loads each followed link in the same
 * view and shows a loading dialog that onPageFinished hides.
 */
package com.evtavex.vertexfx.Views.Activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavex.vertexfx.R;

public class WebViewActivity extends BaseActivity {
    LinearLayout layoutSwitch, layoutSearch;
    TextView tvMToolText;
    WebView web;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        initialiseViews();
    }

    public void initialiseViews() {
        layoutSwitch = findViewById(R.id.layoutSwitch);
        layoutSearch = findViewById(R.id.layoutSearch);
        tvMToolText = findViewById(R.id.tvMToolText);
        web = findViewById(R.id.web);
        tvMToolText.setText("Web View");
        layoutSwitch.setVisibility(View.GONE);
        layoutSearch.setVisibility(View.GONE);
        web.setWebViewClient(new MyWebViewClient());
        web.getSettings().setJavaScriptEnabled(true);

        web.loadUrl("https://www.broker-platform.example/vertexfx11-forms/15/form.html");

    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            ShowDialog("Loading");
            return true;
        }
        @Override
        public void onPageFinished(WebView view, final String url) {
            System.out.println("on finish");
           HideDialog();
        }

    }

}
