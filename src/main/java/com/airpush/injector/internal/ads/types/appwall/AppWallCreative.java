package com.airpush.injector.internal.ads.types.appwall;

import android.content.Context;

import com.airpush.injector.internal.ads.types.BaseCreative;
import com.airpush.injector.internal.statistics.StatisticsEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An app wall: its page URL, with the impression and click tracking URLs.
 */
public class AppWallCreative extends BaseCreative {
    public static final int TYPE_ID = 6;

    private final String url;
    private final String impressionUrl;
    private final String clickTrackingUrl;

    public AppWallCreative(JSONObject answer) throws JSONException {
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
