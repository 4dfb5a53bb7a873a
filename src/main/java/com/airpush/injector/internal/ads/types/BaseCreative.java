package com.airpush.injector.internal.ads.types;

import android.content.Context;

import com.airpush.injector.internal.parser.ICreative;
import com.airpush.injector.internal.statistics.StatisticsEvent;

import org.json.JSONObject;

/**
 * Base of the creatives that the server's answers become.
 */
public abstract class BaseCreative implements ICreative {

    private String impressionUrl;
    private String clickTrackingUrl;

    protected BaseCreative() {
    }

    /**
     * Keeps the impression and click tracking URLs of the server's answer.
     */
    protected BaseCreative(JSONObject answer) {
        impressionUrl = answer.optString("impressionUrl");
        clickTrackingUrl = answer.optString("clickTrackingUrl");
    }

    /**
     * The parser that builds this type of creative from the server's answer, when it has one.
     */
    public Class<?> getParser() {
        return null;
    }

    public boolean containsOptOut() {
        return false;
    }

    /**
     * Nothing to download unless the type says so: what it shows loads when it is shown.
     */
    @Override public boolean prepare(Context context) {
        return true;
    }

    public StatisticsEvent getImpressionEvent() {
        return StatisticsEvent.createAirPushEvent(impressionUrl);
    }

    public StatisticsEvent getClickEvent() {
        return StatisticsEvent.createAirPushEvent(clickTrackingUrl);
    }
}
