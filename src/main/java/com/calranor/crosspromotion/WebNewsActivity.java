/*
 * Shows a full-screen WebView with JavaScript turned on, loading the URL from the starting
 * intent's "URL" extra.
 */
package com.calranor.crosspromotion;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the web news page at the intent's "URL".
 */
public class WebNewsActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("URL"));
        setContentView(webView);
    }
}
