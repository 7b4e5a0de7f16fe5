/*
 * Shows a web page full screen in a WebView, loading the URL from the launching intent's "url"
 * extra. onCreate builds the layout, sets the user agent from the "useragent" extra, enables
 * JavaScript and disables content and file access before loading anything.
 */
package com.linkedin.android.liauthlib.thirdparty;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class LiThirdPartyViewUrlActivity extends Activity {
    WebView webView = null;
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // Passing true clears the disk cache as well as memory, so nothing from an earlier page
        // load is reused.
        webView.clearCache(true);

        LinearLayout topLayout = new LinearLayout(this);
        LinearLayout.LayoutParams topLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        topLayout.addView(webView, topLayoutParams);
        setContentView(topLayout);

        WebSettings websettings = webView.getSettings();
        websettings.setUserAgentString(getUserAgent());
        websettings.setJavaScriptEnabled(true);
        disableContentAccess(websettings);
        websettings.setAllowFileAccess(false);
        disableUniversalFileAccess(websettings);
        // Loading comes last so the page is fetched with all the settings above already in force.
        loadUrlFromIntent();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void disableContentAccess(WebSettings websettings) {
        // The runtime check keeps the call off releases older than the API that added it;
        // @TargetApi only silences the lint warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            websettings.setAllowContentAccess(false);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void disableUniversalFileAccess(WebSettings websettings) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            websettings.setAllowUniversalAccessFromFileURLs(false);
            websettings.setAllowFileAccessFromFileURLs(false);
        }
    }

    /**
     * Load the URL from the intent Extras into the webview.
     */
    protected void loadUrlFromIntent() {
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

    private String getUserAgent() {
        final Bundle extras = getIntent().getExtras();
        // "Android" is used only when the intent has no extras at all; if there are extras but no
        // "useragent" key, getString returns null.
        return extras != null ? extras.getString("useragent") : "Android";
    }
}
