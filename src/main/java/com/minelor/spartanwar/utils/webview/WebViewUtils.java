/*
 * Manages a single static WebView placed over the game layout at pixel margins. openWebView and
 * createWebView both go through placeWebView, which builds the view once and afterwards
 * repositions it; hide, move and destroy do nothing when no view exists. Link clicks never load in
 * the view but are passed to the engine on the GL thread.
 */
package com.minelor.spartanwar.utils.webview;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.minelor.spartanwar.GameActivity;
import com.minelor.spartanwar.utils.common.CommonUtils;
import com.minelor.spartanwar.utils.system.DebugUtil;

/**
 * One WebView laid over the game layout. Every method must run on the UI thread.
 */
public class WebViewUtils {
    private static final String TAG = "WebViewUtils";

    private static WebView webView = null;

    public static void openWebView(String url, int x, int y, int width, int height) {
        DebugUtil.LogDebug(TAG, String.format("openWebView: %s (%d, %d, %d, %d)", url, x, y, width, height));
        placeWebView(x, y, width, height);
        webView.loadUrl(url);
    }

    public static void createWebView(String tag, int x, int y, int width, int height) {
        DebugUtil.LogDebug(TAG, String.format("createWebView: %s (%d, %d, %d, %d)", tag, x, y, width, height));
        placeWebView(x, y, width, height);
        // Only tags the view; no page is loaded, unlike openWebView.
        webView.setTag(tag);
    }

    public static void hideWebView(boolean hide) {
        if (webView != null) {
            // GONE also frees the view's space in the layout, unlike INVISIBLE.
            webView.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    public static void moveWebView(int x, int y) {
        if (webView == null) {
            return;
        }
        // Edits the params placeWebView set, so width and height stay and only the margins change.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        webView.setLayoutParams(params);
    }

    public static void destroyWebView() {
        if (webView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            // Removed from its parent before destroy, and the field cleared, so the next place
            // call builds a new view.
            parent.removeView(webView);
        }
        webView.destroy();
        webView = null;
    }

    /**
     * Creates the WebView on first use and adds it to the game layout, or moves and resizes the
     * existing one.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private static void placeWebView(int x, int y, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;

        if (webView == null) {
            webView = new WebView(GameActivity.gameActivity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    // The engine decides what to do with every link.
                    CommonUtils.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.callLuaHandleWebViewURL(url);
                        }
                    });
                    // Returning true stops the WebView from loading the link itself.
                    return true;
                }
            });
        }

        // The parent is null right after creation, so only then is the view added; later calls
        // only apply the new params.
        if (webView.getParent() == null) {
            GameActivity.gameActivity.getGameLayout().addView(webView, params);
        } else {
            webView.setLayoutParams(params);
        }
    }
}
