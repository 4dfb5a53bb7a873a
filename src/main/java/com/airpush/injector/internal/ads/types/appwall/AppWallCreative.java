package com.airpush.injector.internal.ads.types.appwall;

import com.airpush.injector.internal.ads.types.BaseCreative;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An app wall: its page URL, with the impression and click tracking URLs.
 */
public class AppWallCreative extends BaseCreative {
    public static final int TYPE_ID = 6;

    private final String url;

    public AppWallCreative(JSONObject answer) throws JSONException {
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
