package com.airpush.injector.internal.ads.types.landing;

import android.content.Context;

import com.airpush.injector.internal.ads.types.BaseCreative;
import com.airpush.injector.internal.statistics.StatisticsEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A landing page: its URL, with the impression and click tracking URLs.
 */
public class LandingCreative extends BaseCreative {
    public static final int TYPE_ID = 7;

    private final String url;
    private final String impressionUrl;
    private final String clickTrackingUrl;

    public LandingCreative(JSONObject answer) throws JSONException {
        url = answer.getString("url");
        impressionUrl = answer.optString("impressionUrl");
        clickTrackingUrl = answer.optString("clickTrackingUrl");
    }

    @Override public int getAdTypeId() {
        return TYPE_ID;
    }

    /**
     * Nothing to download: the page loads when shown.
     */
    @Override public boolean prepare(Context context) {
        return true;
    }

    public String getUrl() {
        return url;
    }

    public StatisticsEvent getImpressionEvent() {
        return StatisticsEvent.createAirPushEvent(impressionUrl);
    }

    public StatisticsEvent getClickEvent() {
        return StatisticsEvent.createAirPushEvent(clickTrackingUrl);
    }
}
