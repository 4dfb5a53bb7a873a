package com.airpush.injector.internal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.airpush.AirPush;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * Starts the ad-server stand-in for a test, and records what an ad tells its listener.
 */
public class AdTestSupport {

    public static AdServer startServer(Context context) throws Exception {
        AdServer server = new AdServer(0);
        System.setProperty(AirPush.SERVER_PROPERTY, server.getUrl());
        AirPush.init(context, "API_KEY", "APP_ID");
        return server;
    }

    /** Forgets the SDK's initialisation, as a fresh app start would. */
    public static void resetAirPush() throws Exception {
        Field field = AirPush.class.getDeclaredField("context");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The first view of the type in the tree, depth first; null when there is none. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static class RecordingListener implements IAirPushAdListener {
        public final List<String> calls = new CopyOnWriteArrayList<>();
        public IAirPushPreparedAd ad;

        @Override public void onLoaded(IAirPushPreparedAd ad) {
            this.ad = ad;
            calls.add("loaded");
        }

        @Override public void onFailed(String message) {
            calls.add("failed: " + message);
        }

        @Override public void onClicked() {
            calls.add("clicked");
        }

        @Override public void onLeaveApplication() {
            calls.add("left");
        }

        @Override public void onClosed() {
            calls.add("closed");
        }

        @Override public void onOpened() {
            calls.add("opened");
        }
    }
}
