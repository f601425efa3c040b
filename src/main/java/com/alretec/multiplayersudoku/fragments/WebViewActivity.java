/*
 * Shows one fixed web page in a WebView, with JavaScript turned off.
 */
package com.alretec.multiplayersudoku.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.alretec.multiplayersudoku.R;

public class WebViewActivity extends Activity {
    private WebView webView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.loadUrl("http://privacy.studio.example");
    }
}
