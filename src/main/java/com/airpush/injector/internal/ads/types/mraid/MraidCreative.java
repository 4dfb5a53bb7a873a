package com.airpush.injector.internal.ads.types.mraid;

import com.airpush.injector.internal.ads.types.BaseCreative;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An MRAID ad: HTML markup that talks to the SDK through the mraid object of its page.
 */
public class MraidCreative extends BaseCreative {
    public static final int TYPE_ID = 8;

    private final String markup;

    public MraidCreative(JSONObject answer) throws JSONException {
        super(answer);
        markup = answer.getString("markup");
    }

    @Override public int getAdTypeId() {
        return TYPE_ID;
    }

    public String getMarkup() {
        return markup;
    }
}
