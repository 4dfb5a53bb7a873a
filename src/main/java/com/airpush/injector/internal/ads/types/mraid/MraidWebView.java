package com.airpush.injector.internal.ads.types.mraid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.airpush.injector.internal.ads.actions.UrlAction;
import com.airpush.injector.internal.common.ClickHandlers;
import com.airpush.injector.internal.skeleton.IAirPushViewEventsListener;
import com.airpush.injector.internal.statistics.Statistics;

import java.io.IOException;

/**
 * Shows an MRAID creative. The page's mraid object hands the creative's calls to this view's
 * JavaScript interface, which carries them out on the main looper.
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class MraidWebView extends WebView {

    /**
     * Put before the markup: the mraid object over the interface, which is named mraidBridge.
     * Expand properties cross the bridge as JSON strings.
     */
    private static final String MRAID_JS = "<script>window.mraid={"
            + "close:function(){mraidBridge.close()},"
            + "open:function(u){mraidBridge.open(u)},"
            + "useCustomClose:function(b){mraidBridge.useCustomClose(b)},"
            + "getExpandProperties:function(){return JSON.parse(mraidBridge.getExpandProperties())},"
            + "setExpandProperties:function(p){mraidBridge.setExpandProperties(JSON.stringify(p))}};"
            + "</script>";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final MraidCreative creative;
    private final View closeButton;
    private final IAirPushViewEventsListener listener;
    private final MraidExpandProperties expandProperties;
    private boolean loaded;

    /**
     * Loads the creative's markup. closeButton is the close button shown over the view, which the
     * creative may hide to draw its own. The page's first load logs the impression when the
     * listener's onFullyLoaded returns true.
     */
    public MraidWebView(Context context, final MraidCreative creative, View closeButton,
            final IAirPushViewEventsListener listener) {
        super(context);
        this.creative = creative;
        this.closeButton = closeButton;
        this.listener = listener;
        expandProperties = new MraidExpandProperties(context.getApplicationContext());
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "mraidBridge");
        setWebViewClient(new WebViewClient() {
            @Override public void onPageFinished(WebView view, String url) {
                if (!loaded) {
                    loaded = true;
                    if (listener.onFullyLoaded()) {
                        Statistics.getInstance().logEvent(creative.getImpressionEvent());
                    }
                }
            }

            @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onError(new IOException(description));
            }
        });
        loadDataWithBaseURL(null, MRAID_JS + creative.getMarkup(), "text/html", "UTF-8", null);
    }

    @JavascriptInterface public void close() {
        main.post(new Runnable() {
            @Override public void run() {
                listener.onClose();
            }
        });
    }

    /**
     * Opens the URL outside the app and logs the click.
     */
    @JavascriptInterface public void open(final String url) {
        main.post(new Runnable() {
            @Override public void run() {
                ClickHandlers.handleAction(getContext(), new UrlAction(url));
                Statistics.getInstance().logEvent(creative.getClickEvent());
                listener.onClick();
            }
        });
    }

    /**
     * True hides the close button, as the creative draws its own.
     */
    @JavascriptInterface public void useCustomClose(final boolean useCustomClose) {
        main.post(new Runnable() {
            @Override public void run() {
                closeButton.setVisibility(useCustomClose ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * JSON with the size in dp, useCustomClose and isModal.
     */
    @JavascriptInterface public String getExpandProperties() {
        return expandProperties.getProperties();
    }

    @JavascriptInterface public void setExpandProperties(String properties) {
        expandProperties.setProperties(properties);
        useCustomClose(expandProperties.isUseCustomClose());
    }
}
