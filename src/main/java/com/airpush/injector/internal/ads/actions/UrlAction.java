package com.airpush.injector.internal.ads.actions;

/**
 * A click that opens a URL.
 */
public class UrlAction implements OnAdClickAction {
    private final String url;

    public UrlAction(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
