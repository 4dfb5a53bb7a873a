package com.airpush.injector.internal.ads.types.vast.web;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.airpush.injector.internal.ads.types.vast.VastCreative;

/**
 * Plays a VAST video in the creative's player page. The page gets the video URL, and the skip
 * offset in ms when the creative is skippable, as the query parameters video and skip; it reports
 * through the JavaScript object "vast" (see PlayerCalls).
 */
public class VastWebPlayerView extends WebView {

    public VastWebPlayerView(Context context, VastCreative creative, VastWebPlayerEventsListener listener) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        getSettings().setJavaScriptEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        addJavascriptInterface(new PlayerCalls(listener), "vast");
        Uri.Builder page = Uri.parse(creative.getPlayerUrl()).buildUpon()
                .appendQueryParameter("video", creative.getVideoWebUrl());
        if (creative.isSkipable()) {
            page.appendQueryParameter("skip", String.valueOf(creative.getSkipableOffset()));
        }
        loadUrl(page.build().toString());
    }

    /**
     * What the player page reports.
     */
    public abstract static class VastWebPlayerEventsListener {
        public abstract void onImpression();

        public abstract void onAdLoaded();

        abstract void onPause();

        abstract void onEvent(String event, Object value);

        abstract void onMute();

        abstract void onUnmute();

        abstract void onAdClosed();

        abstract void onVideoCompleted();

        public abstract void onAdClicked(String url);

        public abstract void onError();

        /** Shows the skip button (true) or hides it. */
        public abstract void setSkipableButtonState(boolean show);

        /** The time left, in whole seconds. */
        public abstract void onVideoProgressChanged(long remainingSeconds);

        /** The video's duration in ms. */
        public abstract void onDurationReceived(long duration);
    }

    /**
     * The page's calls, one for each listener method. They come on the WebView's own thread and are
     * handed to the listener on the main looper.
     */
    public static class PlayerCalls {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final VastWebPlayerEventsListener listener;

        PlayerCalls(VastWebPlayerEventsListener listener) {
            this.listener = listener;
        }

        @JavascriptInterface public void impression() {
            main.post(listener::onImpression);
        }

        @JavascriptInterface public void loaded() {
            main.post(listener::onAdLoaded);
        }

        @JavascriptInterface public void pause() {
            main.post(listener::onPause);
        }

        @JavascriptInterface public void event(final String event, final String value) {
            main.post(() -> listener.onEvent(event, value));
        }

        @JavascriptInterface public void mute() {
            main.post(listener::onMute);
        }

        @JavascriptInterface public void unmute() {
            main.post(listener::onUnmute);
        }

        @JavascriptInterface public void close() {
            main.post(listener::onAdClosed);
        }

        @JavascriptInterface public void complete() {
            main.post(listener::onVideoCompleted);
        }

        @JavascriptInterface public void click(final String url) {
            main.post(() -> listener.onAdClicked(url));
        }

        @JavascriptInterface public void error() {
            main.post(listener::onError);
        }

        @JavascriptInterface public void skippable(final boolean show) {
            main.post(() -> listener.setSkipableButtonState(show));
        }

        @JavascriptInterface public void progress(final long remainingSeconds) {
            main.post(() -> listener.onVideoProgressChanged(remainingSeconds));
        }

        @JavascriptInterface public void duration(final long millis) {
            main.post(() -> listener.onDurationReceived(millis));
        }
    }
}
