/*
 * Shows a landing-page creative in a JavaScript-enabled WebView that fills the container, with a
 * 40 dp close button over its top-right corner. Every navigation the page starts is cancelled
 * inside the view and handed to ClickHandlers as a URL action, logged as a click and reported to
 * the listener. The first finished page load counts as the impression, and only when the
 * listener's onFullyLoaded returns true.
 */
package com.airpush.injector.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.airpush.injector.internal.ads.actions.UrlAction;
import com.airpush.injector.internal.ads.types.landing.LandingCreative;
import com.airpush.injector.internal.common.AirPushViewContainer;
import com.airpush.injector.internal.common.ClickHandlers;
import com.airpush.injector.internal.common.utils.AdUtils;
import com.airpush.injector.internal.skeleton.AdCreator;
import com.airpush.injector.internal.skeleton.IAirPushViewEventsListener;
import com.airpush.injector.internal.statistics.Statistics;

/**
 * Loads landing pages and shows them in a WebView with a close button; the page's links open in
 * the browser.
 */
public class LandingAdCreator extends AdCreator {

    public LandingAdCreator(Context context) {
        super(context, "landing");
    }

    public void showInContainer(AirPushViewContainer container, final LandingCreative creative,
            final IAirPushViewEventsListener listener) {
        this.container = container;
        WebView page = new WebView(context);
        page.getSettings().setJavaScriptEnabled(true);
        // The page may run script but gets no access to local files or content providers.
        page.getSettings().setAllowFileAccess(false);
        page.getSettings().setAllowContentAccess(false);
        page.setWebViewClient(new WebViewClient() {
            // onPageFinished can fire more than once for one page, for example after redirects or
            // frames; this flag limits the impression to the first call.
            private boolean loaded;

            @Override public void onPageFinished(WebView view, String url) {
                if (!loaded) {
                    loaded = true;
                    if (listener.onFullyLoaded()) {
                        Statistics.getInstance().logEvent(creative.getImpressionEvent());
                    }
                }
            }

            // Each reported load error reaches the listener, so onError may be called more than
            // once, even after the impression.
            @Override public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onError(new Exception(description));
            }

            // Returning true keeps the WebView from following the link, so every navigation the
            // page starts becomes a click. The initial loadUrl call does not pass through here.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ClickHandlers.handleAction(context, new UrlAction(url));
                Statistics.getInstance().logEvent(creative.getClickEvent());
                listener.onClick();
                return true;
            }
        });
        // The page goes in first and the close button after it, so the button is drawn above the
        // page.
        container.addView(page, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageButton close = new ImageButton(context);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                listener.onClose();
            }
        });
        int size = AdUtils.dpToPxRounded(context, 40);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(close, params);

        // Loading starts last, once both views are in place and the client is set.
        page.loadUrl(creative.getUrl());
    }
}
