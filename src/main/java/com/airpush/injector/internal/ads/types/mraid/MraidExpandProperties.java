/*
 * Holds the size, offset, placement and close-button settings for an MRAID expand. The constructor
 * seeds them from the screen size, and the creative's JSON later overwrites them. getProperties
 * reports the dp size, the custom-close flag and a fixed modal flag as JSON. setProperties reads
 * the creative's JSON back into the fields, and parseGravity turns the close-button position
 * string into RelativeLayout rules. Before setProperties runs, getWidth and getHeight return
 * screen pixels; after it, they return the JSON values or the rounded dp defaults.
 */
package com.airpush.injector.internal.ads.types.mraid;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.airpush.injector.internal.common.Logger;
import com.airpush.injector.internal.common.utils.AdUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Properties for MRAID Expand Event
 */
public class MraidExpandProperties {

    private int width;
    private int height;
    private int offsetX = 0;
    private int offsetY = 0;
    private boolean allowOffscreen = true;
    private boolean useCustomClose = false;
    private int widthDp;
    private int heightDp;
    /**
     * Stays null until setProperties reaches its last step, so it is still null if parsing fails
     * earlier.
     */
    private ArrayList<Integer> closeButtonLayoutRules;

    private static final String WIDTH = "width";
    private static final String HEIGHT = "height";
    private static final String USE_CUSTOM_CLOSE = "useCustomClose";
    private static final String IS_MODAL = "isModal";

    public MraidExpandProperties(Context appContext) {
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        this.width = dm.widthPixels;
        this.height = dm.heightPixels;
        try {
            // If the conversion throws, the error is only logged and the dp fields keep their
            // default of 0, which getProperties then reports.
            widthDp = AdUtils.pxToDpRounded(appContext, width);
            heightDp = AdUtils.pxToDpRounded(appContext, height);
        } catch (Exception e) {
            Logger.logInternalError(e);
        }
    }

    String getProperties() {
        JSONObject object = new JSONObject();
        try {
            object.put(HEIGHT, heightDp);
            object.put(WIDTH, widthDp);
            object.put(USE_CUSTOM_CLOSE, useCustomClose);
            // The modal flag is reported as true whatever the creative sent.
            object.put(IS_MODAL, true);
        } catch (JSONException e) {
            Logger.logInternalError(e);
        }

        return object.toString();


    }

    /**
     * Any exception stops parsing partway. Fields assigned before the failure keep their new
     * values, and the rest keep their previous ones.
     */
    void setProperties(String propertiesString) {
        JSONObject propObj;
        try {
            propObj = new JSONObject(propertiesString);
            // A missing width falls back to the dp size. For example, a 1080-pixel-wide screen at
            // density 3 gives 360, not the pixel width set in the constructor.
            width = propObj.optInt(WIDTH, widthDp);
            height = propObj.optInt(HEIGHT, heightDp);
            useCustomClose = propObj.optBoolean(USE_CUSTOM_CLOSE, false);
            // optInt returns 0 when the key is absent, so a missing offset resets any earlier one
            // to 0.
            offsetX = propObj.optInt("offsetX");
            offsetY = propObj.optInt("offsetY");
            allowOffscreen = propObj.optBoolean("allowOffscreen", true);
            // A missing position becomes the empty string, which parseGravity maps to the
            // top-right rules.
            closeButtonLayoutRules = parseGravity(propObj.optString("customClosePosition", ""));
        } catch (Exception e) {
            Logger.logInternalError(e);
        }

    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public boolean isAllowOffscreen() {
        return allowOffscreen;
    }

    public ArrayList<Integer> getCloseButtonLayoutRules() {
        return closeButtonLayoutRules;
    }

    public boolean isUseCustomClose() {
        return useCustomClose;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Maps an MRAID position name to one or two RelativeLayout verbs for the close button's layout
     * params. Only "center" yields a single rule. Any unrecognised value, including the empty
     * string, yields the same pair as "top-right".
     */
    private ArrayList<Integer> parseGravity(String gravity) {
        ArrayList<Integer> res = new ArrayList<>();

        if (gravity.equals("top-right")) {

            res.add(RelativeLayout.ALIGN_PARENT_TOP);
            res.add(RelativeLayout.ALIGN_PARENT_RIGHT);

        } else if (gravity.equals("bottom-center")) {

            res.add(RelativeLayout.ALIGN_PARENT_BOTTOM);
            res.add(RelativeLayout.CENTER_HORIZONTAL);

        } else if (gravity.equals("bottom-left")) {

            res.add(RelativeLayout.ALIGN_PARENT_BOTTOM);
            res.add(RelativeLayout.ALIGN_PARENT_LEFT);

        } else if (gravity.equals("bottom-right")) {

            res.add(RelativeLayout.ALIGN_PARENT_BOTTOM);
            res.add(RelativeLayout.ALIGN_PARENT_RIGHT);

        } else if (gravity.equals("center")) {

            res.add(RelativeLayout.CENTER_IN_PARENT);

        } else if (gravity.equals("top-center")) {

            res.add(RelativeLayout.ALIGN_PARENT_TOP);
            res.add(RelativeLayout.CENTER_HORIZONTAL);

        } else if (gravity.equals("top-left")) {

            res.add(RelativeLayout.ALIGN_PARENT_TOP);
            res.add(RelativeLayout.ALIGN_PARENT_LEFT);

        } else {

            res.add(RelativeLayout.ALIGN_PARENT_TOP);
            res.add(RelativeLayout.ALIGN_PARENT_RIGHT);

        }

        return res;
    }
}
