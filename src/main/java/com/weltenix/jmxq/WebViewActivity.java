package com.weltenix.jmxq;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page named by the "url" extra; tv_back closes the screen.
 */
public class WebViewActivity extends AppCompatActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
    }
}
