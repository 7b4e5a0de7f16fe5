/*
 * Shows a full-screen web page whose address comes from the "extra_url" string extra of the
 * launching Intent.
 */
package com.linkedin.android.tos.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import net.zenvilia.mobile.R;

//Used for viewing the external ToS webview url
public class ToSWebviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle  = this.getIntent().getExtras();
        String url = null;

        if (bundle != null) {
            url = bundle.getString("extra_url");
        }

        // The layout must be set before findViewById, or the WebView lookup finds nothing.
        setContentView(R.layout.activity_to_swebview);

        WebView webview = (WebView) findViewById(R.id.webview);

        webview.loadUrl(url);


    }
}
