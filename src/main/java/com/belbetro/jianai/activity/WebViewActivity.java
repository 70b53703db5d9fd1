/*
 * Displays a web page inside the app. The title-bar text and the address both come from the
 * launching intent. A plain WebViewClient is set before loading, so the page's own link navigation
 * stays in this WebView.
 */
package com.belbetro.jianai.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belbetro.jianai.R;
import com.belbetro.jianai.base.Base_ActionBarActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows a web page: extra "data" is the title, "url" the address.
 */
@ContentView(R.layout.activity_webview)
public class WebViewActivity extends Base_ActionBarActivity {

    @ViewInject(R.id.webview)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first: it injects webView and looks up titleView, and both are used below.
        super.onCreate(savedInstanceState);
        titleView.setText(getIntent().getStringExtra("data"));
        // Links open inside this page, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
