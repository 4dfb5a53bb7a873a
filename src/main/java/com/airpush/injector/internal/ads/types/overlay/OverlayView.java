/*
 * Hosts an overlay creative's HTML in a full-size WebView, loaded with the creative's API URL as
 * its base. Events come from three sources: the page's Overlay bridge, the WebViewClient's load,
 * error and navigation callbacks, and the close button from addCloseButton; all go to one
 * listener. Both the bridge's loaded call and onPageFinished go through onPageLoaded, so onLoaded
 * is reported once. Loading starts in the constructor, so the listener must be set right after
 * construction.
 */
package com.airpush.injector.internal.ads.types.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.airpush.injector.internal.ads.actions.OnAdClickAction;
import com.airpush.injector.internal.ads.actions.UrlAction;
import com.airpush.injector.internal.common.utils.AdUtils;
import com.airpush.injector.internal.statistics.StatisticsEvent;

/**
 * WebView that shows an overlay creative's content. The page reports through the "Overlay"
 * bridge (loaded, trackEvent, addClose, click, error, close); its links count as clicks.
 * setListener must be called before the page loads.
 */
public class OverlayView extends WebView {

    /**
     * Implemented by the view's caller; each method is called on the main thread.
     */
    public interface OverlayWebViewEventsListener {
        void onLoaded();

        void onEvent(StatisticsEvent event);

        void onAddClose();

        void onClick(OnAdClickAction action);

        void onError();

        void onClose();
    }

    private final OverlayCreative creative;
    /**
     * Every use reads this without a null check, so it must be set before any page or bridge
     * callback fires.
     */
    private OverlayWebViewEventsListener listener;
    /**
     * Shared by the bridge path and the WebViewClient path, both of which touch it only on the
     * main thread.
     */
    private boolean loaded;

    public OverlayView(Context context, OverlayCreative creative) {
        super(context);
        this.creative = creative;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(false);
        getSettings().setAllowContentAccess(false);
        // Makes the view fill its parent when it is added to a RelativeLayout.
        setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Bridge calls come on a JavaScript thread; the listener is called on the main thread.
        addJavascriptInterface(new Object() {
            @JavascriptInterface public void loaded() {
                // The page's own loaded signal also goes through onPageLoaded, so whichever of it
                // and onPageFinished comes first reports the load.
                post(new Runnable() { @Override public void run() { onPageLoaded(); } });
            }

            @JavascriptInterface public void trackEvent(String url) {
                // The event is built on the bridge thread; only the listener call is posted.
                final StatisticsEvent event = StatisticsEvent.createAirPushEvent(url);
                post(new Runnable() { @Override public void run() { listener.onEvent(event); } });
            }

            @JavascriptInterface public void addClose() {
                post(new Runnable() { @Override public void run() { listener.onAddClose(); } });
            }

            @JavascriptInterface public void click(final String url) {
                // A bridge click reaches the listener as a UrlAction, the same as a link the page
                // follows.
                post(new Runnable() { @Override public void run() { listener.onClick(new UrlAction(url)); } });
            }

            @JavascriptInterface public void error() {
                post(new Runnable() { @Override public void run() { listener.onError(); } });
            }

            @JavascriptInterface public void close() {
                post(new Runnable() { @Override public void run() { listener.onClose(); } });
            }
        }, "Overlay");

        setWebViewClient(new WebViewClient() {
            @Override public void onPageFinished(WebView view, String url) {
                onPageLoaded();
            }

            @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Each error is passed on, including one that comes after onLoaded.
                listener.onError();
            }

            // Returning true means the WebView never navigates on its own, so every link the page
            // follows becomes a click. The initial loadDataWithBaseURL does not pass through here.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                listener.onClick(new UrlAction(url));
                return true;
            }
        });

        // Relative URLs in the content resolve against the API URL; a null base leaves the page at
        // about:blank.
        loadDataWithBaseURL(creative.getApiUrl(), creative.getContent(), "text/html", "UTF-8", null);
    }

    public void setListener(OverlayWebViewEventsListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the first load only; a creative that asks for it then gets its close button.
     */
    private void onPageLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        listener.onLoaded();
        // The close request follows onLoaded on the same listener path that a bridge addClose call
        // takes.
        if (creative.isNeedAddClose()) {
            listener.onAddClose();
        }
    }

    /**
     * Puts the creative's close image, or the plain close icon when it has none, in the top-left
     * corner (the ad-choice button takes the top-right); a tap closes the overlay.
     */
    public void addCloseButton() {
        ImageButton close = new ImageButton(getContext());
        // null when the creative has no close image to show, which selects the stock icon below.
        Bitmap image = creative.getCloseButtonImage();
        if (image != null) {
            close.setImageBitmap(image);
            close.setScaleType(ImageButton.ScaleType.FIT_CENTER);
            // Dropping the background leaves only the image; the stock icon keeps the default
            // button background.
            close.setBackground(null);
        } else {
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                listener.onClose();
            }
        });
        int size = AdUtils.dpToPxRounded(getContext(), 40);
        // WebView is an AbsoluteLayout, so these params place the button, 40 dp on each side, at
        // (0, 0), the top-left corner.
        addView(close, new AbsoluteLayout.LayoutParams(size, size, 0, 0));
    }

    @Override
    public void destroy() {
        // Stops any load in progress before the WebView's own teardown.
        stopLoading();
        super.destroy();
    }
}
