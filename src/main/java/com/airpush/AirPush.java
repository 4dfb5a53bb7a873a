package com.airpush;

import android.content.Context;

/**
 * Entry point of the SDK: keeps the credentials that every ad request carries and the address of
 * the ad server.
 */
public class AirPush {

    /**
     * The ad server's address. The system property of this name overrides the default, which
     * points at this machine.
     */
    public static final String SERVER_PROPERTY = "airpush.server";
    private static final String DEFAULT_SERVER = "http://localhost:8089";

    private static Context context;
    private static String apiKey;
    private static String appId;

    public static void init(Context ctx, String apiKey, String appId) {
        context = ctx.getApplicationContext();
        changeCredentials(apiKey, appId);
    }

    public static boolean isInited() {
        return context != null;
    }

    private static void changeCredentials(String newApiKey, String newAppId) {
        apiKey = newApiKey;
        appId = newAppId;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getServerUrl() {
        return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
    }
}
