/*
 * Shows one of two web pages in a WebView: the intent extra named by ISFROM_VSTORE_KEY selects the
 * marketplace page and its title, and without it the social trading page is shown. The toolbar's
 * switch and search areas are hidden and JavaScript is on. MyWebViewClient keeps followed links
 * inside the view and covers each one with a loading dialog until the page finishes.
 */
package com.evtavex.vertexfx.Views.Activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavex.vertexfx.R;

public class VstoreActivity extends BaseActivity {
    LinearLayout layoutSwitch, layoutSearch;
    TextView tvMToolText;
    WebView web;
    boolean isFromVstore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vstore);
        // Only the presence of the extra is checked, so any value, even false, selects the
        // marketplace page.
        if (getIntent().hasExtra(getResources().getString(R.string.ISFROM_VSTORE_KEY))) {
            isFromVstore = true;
        }
        initialiseViews();
    }

    public void initialiseViews() {
        layoutSwitch = findViewById(R.id.layoutSwitch);
        layoutSearch = findViewById(R.id.layoutSearch);
        tvMToolText = findViewById(R.id.tvMToolText);
        web = findViewById(R.id.web);

        if (isFromVstore) {
            tvMToolText.setText("vStore VertexFX Market Place");
        } else {
            tvMToolText.setText("Social Trading");
        }

        layoutSwitch.setVisibility(View.GONE);
        layoutSearch.setVisibility(View.GONE);
        web.setWebViewClient(new VstoreActivity.MyWebViewClient());
        web.getSettings().setJavaScriptEnabled(true);
        if (isFromVstore) {
            web.loadUrl("https://www.brokerplatform.example/plugins-dev.html");
        } else {
            web.loadUrl("https://social.brokerplatform.example/");
        }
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
