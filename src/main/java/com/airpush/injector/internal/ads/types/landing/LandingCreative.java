package com.airpush.injector.internal.ads.types.landing;

import com.airpush.injector.internal.ads.types.BaseCreative;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A landing page: its URL, with the impression and click tracking URLs.
 */
public class LandingCreative extends BaseCreative {
    public static final int TYPE_ID = 7;

    private final String url;

    public LandingCreative(JSONObject answer) throws JSONException {
        super(answer);
        url = answer.getString("url");
    }

    @Override public int getAdTypeId() {
        return TYPE_ID;
    }

    public String getUrl() {
        return url;
    }
}
