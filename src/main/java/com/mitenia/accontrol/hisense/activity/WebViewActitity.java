/*
 * Loads the URL from extra "url" into the layout's WebView, with extra "title" as title bar text
 * and a back button; both extras are read with no defaults.
 */
package com.mitenia.accontrol.hisense.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.mitenia.accontrol.hisense.R;

/** Shows the page of extra "url" under the title of extra "title". */
public class WebViewActitity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("title"));
        showBackButton();
        ((WebView) findViewById(R.id.webview)).loadUrl(getIntent().getStringExtra("url"));
    }
}
