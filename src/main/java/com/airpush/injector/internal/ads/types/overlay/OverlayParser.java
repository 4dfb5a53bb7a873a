/*
 * Builds an OverlayCreative field by field from a JSON answer, with content as the only required
 * field. Other strings fall back to null or an empty string, flags to false and sizes to 0.
 */
package com.airpush.injector.internal.ads.types.overlay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server's overlay answer into an OverlayCreative. Sizes are taken as given; missing
 * third-party lists become empty ones, because the creative iterates over them.
 */
public class OverlayParser {

    public OverlayCreative parse(JSONObject answer) throws JSONException {
        OverlayCreative creative = new OverlayCreative();
        creative.setContent(answer.getString("content"));
        // null rather than an empty string when apiUrl is absent; OverlayView passes this value as
        // the page's base URL.
        creative.setApiUrl(answer.optString("apiUrl", null));
        creative.setFullPage(answer.optBoolean("fullPage"));
        creative.setNeedAddClose(answer.optBoolean("needAddClose"));
        // optInt gives 0 when a size is missing or unreadable, so an answer with no width yields
        // width 0.
        creative.setWidth(answer.optInt("width"));
        creative.setHeight(answer.optInt("height"));
        creative.setCloseButtonUrl(answer.optString("closeButtonUrl", null));
        creative.setContainsOptOut(answer.optBoolean("containsOptOut"));
        creative.setDialog(answer.optBoolean("dialog"));
        // Unlike apiUrl, the tracking URLs default to an empty string when absent.
        creative.setApImpressionEvent(answer.optString("impressionUrl"));
        creative.setApClickEvent(answer.optString("clickTrackingUrl"));
        creative.setThirdPartyImpressionEvents(strings(answer.optJSONArray("thirdPartyImpressionUrls")));
        creative.setThirdPartyClickEvents(strings(answer.optJSONArray("thirdPartyClickUrls")));
        return creative;
    }

    /**
     * A null array, from a missing or non-array field, gives a length-0 result and the loop never
     * runs; for example ["a","b"] gives {"a","b"}.
     */
    private static String[] strings(JSONArray array) throws JSONException {
        String[] strings = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = array.getString(i);
        }
        return strings;
    }
}
