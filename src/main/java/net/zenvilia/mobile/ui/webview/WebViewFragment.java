/*
 * Shows a URL in a WebView that survives activity recreation. The fragment is retained, so the
 * WebView is built once, and later onCreateView calls point its context at the new activity and
 * return the same view. Navigations started from the page load only when the host matches
 * allowedHosts; other hosts produce a toast. The back key walks the page history first.
 * onDestroyView detaches the view so it can be reattached, and onDestroy frees it.
 */
package net.zenvilia.mobile.ui.webview;

import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.zenvilia.mobile.R;
import net.zenvilia.mobile.Util;

import timber.log.Timber;

public class WebViewFragment extends Fragment {
    private String url;
    /**
     * Host suffixes checked by the WebViewClient. Each entry is inserted into a regular
     * expression.
     */
    static final Set allowedHosts = new HashSet() {{
        add("zenvilia.net");
        add("slideshare.com");
        add("linkedin.com");
    }};

    WebView webView;

    public static WebViewFragment newInstance(@NonNull String url) {
        WebViewFragment f = new WebViewFragment();

        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance stores the URL under "url". A fragment built without that argument fails
        // here rather than later.
        url = getArguments().getString("url");
        if (url == null) {
            throw new RuntimeException("The fragment was created without a valid url");
        }

        // Because the fragment is retained, onCreate and onDestroy run once across configuration
        // changes, and the webView field keeps its instance between views.
        setRetainInstance(true);

        Timber.d("Creating WebViewFragment with url " + url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (webView == null) {
            // The wrapper lets the base context be swapped later, so the long-lived WebView can
            // follow a new activity.
            webView = new WebView(new MutableContextWrapper(getActivity()));

            WebViewClient client = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                    String host = Uri.parse(url).getHost();
                    // A URL with no host, such as a mailto: link, skips the loop and gets the
                    // toast.
                    if (host != null) {
                        for (final Object allowedHost : allowedHosts) {
                            // The host must equal the entry or end with a dot plus the entry:
                            // "m.zenvilia.net" passes, "notslideshare.net" does not.
                            if (host.matches(String.format(Locale.US, "(^|.*\\.)%s$", allowedHost))) {
                                // Allowed host: load the page in this WebView
                                webview.loadUrl(url);
                                // Returning true tells the WebView not to load the URL itself,
                                // because loadUrl above has already done so.
                                return true;
                            }
                        }
                    }

                    // Host not allowed: show a message instead of loading the page
                    Util.showToast(R.string.alert_host_not_allowed, Toast.LENGTH_SHORT);
                    // Returning true here stops the navigation entirely.
                    return true;
                }
            };
            webView.setWebViewClient(client);

            final WebSettings webSettings = webView.getSettings();

            webSettings.setJavaScriptEnabled(true);
            // The starting URL is loaded directly. The client's host check applies to navigations
            // the page triggers afterwards.
            webView.loadUrl(url);

            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View currentWebView, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                if (webView.canGoBack()) {
                                    webView.goBack();
                                    return true;
                                }
                                break;
                        }
                    }
                    // Other keys, key-up events, and back with no history return false, so the
                    // activity's normal handling runs.
                    return false;
                }
            });
        } else {
            // The retained WebView moves to the new activity instead of holding the destroyed one.
            ((MutableContextWrapper) webView.getContext()).setBaseContext(getActivity());
        }

        return webView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detach the retained WebView from its current parent
        ((ViewGroup) webView.getParent()).removeView(webView);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Releases the WebView's resources. Clearing the field keeps a destroyed view from
            // being reused.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
