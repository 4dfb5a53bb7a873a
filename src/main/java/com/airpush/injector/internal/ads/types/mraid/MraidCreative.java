package com.airpush.injector.internal.ads.types.mraid;

import android.content.Context;

import com.airpush.injector.internal.ads.types.BaseCreative;
import com.airpush.injector.internal.statistics.StatisticsEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An MRAID ad: HTML markup that talks to the SDK through the mraid object of its page.
 */
public class MraidCreative extends BaseCreative {
    public static final int TYPE_ID = 8;

    private final String markup;
    private final String impressionUrl;
    private final String clickTrackingUrl;

    public MraidCreative(JSONObject answer) throws JSONException {
        markup = answer.getString("markup");
        impressionUrl = answer.optString("impressionUrl");
        clickTrackingUrl = answer.optString("clickTrackingUrl");
    }

    @Override public int getAdTypeId() {
        return TYPE_ID;
    }

    /**
     * The markup comes inside the answer, so there is nothing to download.
     */
    @Override public boolean prepare(Context context) {
        return true;
    }

    public String getMarkup() {
        return markup;
    }

    public StatisticsEvent getImpressionEvent() {
        return StatisticsEvent.createAirPushEvent(impressionUrl);
    }

    public StatisticsEvent getClickEvent() {
        return StatisticsEvent.createAirPushEvent(clickTrackingUrl);
    }
}
