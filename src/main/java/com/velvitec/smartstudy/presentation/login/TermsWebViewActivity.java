/*
 * Web page screen that loads the address passed in the "url" extra into a WebView. The header
 * shows the page title once loading finishes, and the back image closes the screen.
 */
package com.velvitec.smartstudy.presentation.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvitec.smartstudy.R;

/**
 * Shows the page whose address is in the "url" extra.
 */
public class TermsWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        // Declared final so the anonymous WebViewClient can read it inside onPageFinished.
        final TextView tvHeader = findViewById(R.id.tv_header);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.web_view);
        // Links open inside this screen; the header shows the loaded page's title.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                tvHeader.setText(view.getTitle());
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without the extra nothing is loaded, and the WebView and header stay as the layout
        // defines them.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
