package com.airpush.injector.internal.statistics;

import java.io.Serializable;

/**
 * A tracking URL to request: the ad server's own, or a third party's; both are requested alike.
 */
public class StatisticsEvent implements Serializable {
    private final String url;

    private StatisticsEvent(String url) {
        this.url = url;
    }

    public static StatisticsEvent createAirPushEvent(String url) {
        return new StatisticsEvent(url);
    }

    public static StatisticsEvent createThirdPartyEvent(String url) {
        return new StatisticsEvent(url);
    }

    public String getUrl() {
        return url;
    }
}
