/*
 * Covers the ad formats that show a page in AirPushActivity: overlay, landing page and app wall.
 * It also covers the smart wall, which picks among them, and the dialogs each page type uses.
 * open() runs the shared path: load, listener hand-off, show, and building the activity from the
 * started intent. It keeps that intent so again() can open the same ad a second time. JavaScript
 * bridge calls are made by reflection on the interface the page registered. Results are checked
 * through the browser intent, the server's tracking hits and the listener's calls.
 */
package com.airpush.injector.internal.ads;

import static com.airpush.injector.internal.AdTestSupport.find;
import static com.airpush.injector.internal.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.airpush.injector.internal.AdTestSupport;
import com.airpush.injector.internal.AdTestSupport.RecordingListener;
import com.airpush.injector.internal.IAdController;
import com.airpush.injector.internal.activity.AirPushActivity;
import com.airpush.injector.internal.ads.types.appwall.AppWallActivityController;
import com.airpush.injector.internal.ads.types.appwall.AppWallDialog;
import com.airpush.injector.internal.ads.types.appwall.AppWallWebView;
import com.airpush.injector.internal.ads.types.landing.LandingActivityController;
import com.airpush.injector.internal.ads.types.landing.LandingDialog;
import com.airpush.injector.internal.ads.types.overlay.OverlayActivityController;
import com.airpush.injector.internal.ads.types.overlay.OverlayDialog;
import com.airpush.injector.internal.ads.types.overlay.OverlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AirPushPagesTest {

    /**
     * Despite its name, this holds a set-up Activity, and its application records the intents that
     * show() starts.
     */
    private Activity app;
    private AdServer server;
    /**
     * The field is not final because tests that load several ads replace it, so each ad's hand-off
     * and calls start empty.
     */
    private RecordingListener listener = new RecordingListener();
    /**
     * Holds the start intent of the last shown ad, so again() can rebuild the activity from it.
     */
    private Intent intent;

    @Before
    public void setUp() throws Exception {
        app = Robolectric.setupActivity(Activity.class);
        server = AdTestSupport.startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Loads the ad, shows it and runs the activity it starts, until it reports opened. */
    private AirPushActivity open(IAdController ad) throws Exception {
        ad.setEventsListener(listener);
        ad.load();
        waitFor(() -> listener.ad != null);
        listener.ad.show();
        intent = shadowOf(app.getApplication()).getNextStartedActivity();
        return again();
    }

    /**
     * Rebuilding the activity from the stored intent shows the same ad once more. The wait for
     * opened passes at once if an older opened is still recorded, so callers clear the list first.
     */
    private AirPushActivity again() throws Exception {
        AirPushActivity activity = Robolectric.buildActivity(AirPushActivity.class, intent).setup().get();
        waitFor(() -> listener.calls.contains("opened"));
        return activity;
    }

    /**
     * Looks up the object registered under the bridge name and finds the named method taking one
     * String per argument. It calls that method as the page's script would, then drains the main
     * looper because the work it triggers runs there.
     */
    private static void js(WebView view, String bridge, String method, String... args) throws Exception {
        Object object = shadowOf(view).getJavascriptInterface(bridge);
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = object.getClass().getMethod(method, types);
        // setAccessible lets the reflective call through even when the interface class is not
        // public.
        m.setAccessible(true);
        m.invoke(object, (Object[]) args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertBrowserOpened(String url) throws Exception {
        Intent browser = shadowOf(app.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
        assertTrue(server.awaitHit("/track/click"));
    }

    /**
     * Waits until the newest recorded call equals the given one, so earlier calls do not satisfy
     * it.
     */
    private void assertLast(String call) throws Exception {
        waitFor(() -> call.equals(listener.calls.get(listener.calls.size() - 1)));
    }

    @Test
    public void anOverlayOpensFullScreenLogsItsImpressionsAndItsCloseImageCloses() throws Exception {
        AirPushActivity activity = open(new AirPushOverlay(app));
        OverlayView view = find(activity.getWindow().getDecorView(), OverlayView.class);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ((View) view.getParent()).getLayoutParams().width);
        // The overlay HTML is loaded as data and must reference the Overlay.click bridge. No close
        // image exists before the page finishes.
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("Overlay.click"));
        assertNull(find(view, ImageButton.class));

        // Finishing the page logs two impression paths and adds the close ImageButton with its
        // image.
        shadowOf(view).getWebViewClient().onPageFinished(view, null);
        assertTrue(server.awaitHit("/track/impression"));
        assertTrue(server.awaitHit("/track/impression3"));
        ImageButton close = find(view, ImageButton.class);
        assertTrue(close.getDrawable() != null);
        close.performClick();
        assertLast("closed");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOverlayClickOpensTheBrowserLogsTheClickAndCloses() throws Exception {
        AirPushActivity activity = open(new AirPushOverlay(app));
        // A bridge click opens the browser, logs both click paths and closes the ad, which gives
        // five calls in order.
        js(find(activity.getWindow().getDecorView(), OverlayView.class), "Overlay", "click", "http://example.org/x");
        assertBrowserOpened("http://example.org/x");
        assertTrue(server.awaitHit("/track/click3"));
        assertLast("closed");
        assertEquals(Arrays.asList("loaded", "opened", "clicked", "left", "closed"), listener.calls);
    }

    @Test
    public void aSmallOverlayKeepsItsSizeGetsNoCloseUnasked() throws Exception {
        // A 300 by 250 answer keeps those sizes on the container, and no close button is added
        // when the page finishes. Back still closes the ad.
        server.setAnswer("overlay", "{\"adTypeId\": 9, \"content\": \"<p>Hi</p>\", \"width\": 300, \"height\": 250}");
        AirPushActivity activity = open(new AirPushOverlay(app));
        OverlayView view = find(activity.getWindow().getDecorView(), OverlayView.class);
        View container = (View) view.getParent();
        assertEquals(300, container.getLayoutParams().width);
        assertEquals(250, container.getLayoutParams().height);
        shadowOf(view).getWebViewClient().onPageFinished(view, null);
        assertNull(find(view, ImageButton.class));

        activity.onBackPressed();
        assertLast("closed");
    }

    @Test
    public void aLandingPageLogsItsImpressionOpensLinksAndOnlyItsCloseButtonCloses() throws Exception {
        AirPushActivity activity = open(new AirPushLanding(app));
        WebView page = find(activity.getWindow().getDecorView(), WebView.class);
        // The landing page is loaded by URL from the server rather than as data.
        assertEquals(server.getUrl() + "/page/landing", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        assertTrue(server.awaitHit("/track/impression"));

        // The link is kept out of the WebView, so the callback returns true, and it is opened in
        // the browser instead.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.getUrl() + "/landing/x"));
        assertBrowserOpened(server.getUrl() + "/landing/x");
        // Back is ignored on a landing page: the activity keeps running and no closed is recorded.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(Arrays.asList("loaded", "opened", "clicked", "left"), listener.calls);

        // Only the ImageButton closes the landing page.
        find(activity.getWindow().getDecorView(), ImageButton.class).performClick();
        assertLast("closed");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAppWallLoadsOpensLinksAndClosesOnCloseWinOrTheBackdrop() throws Exception {
        AirPushActivity activity = open(new AirPushSmartWall(app));
        AppWallWebView wall = find(activity.getWindow().getDecorView(), AppWallWebView.class);
        assertEquals(server.getUrl() + "/page/appwall", shadowOf(wall).getLastLoadedUrl());
        View page = (View) wall.getParent();
        int[] at = new int[2];
        page.getLocationOnScreen(at);
        // The app wall page is inset 20 dp from the top and bottom of the screen, converted to
        // pixels with the display density. At density 2, for example, both gaps are 40 px.
        int indent = Math.round(20 * activity.getResources().getDisplayMetrics().density);
        assertEquals(indent, at[1]);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels - indent, at[1] + page.getHeight());
        shadowOf(wall).getWebViewClient().onPageFinished(wall, null);
        assertTrue(server.awaitHit("/track/impression"));
        shadowOf(wall).getWebViewClient().shouldOverrideUrlLoading(wall, server.getUrl() + "/landing/app");
        assertBrowserOpened(server.getUrl() + "/landing/app");
        // The closewin bridge call closes the wall and finishes the activity.
        js(wall, "Appwall", "closewin");
        assertLast("closed");
        assertTrue(activity.isFinishing());

        // Clearing the calls makes again() wait for a new opened instead of the old one.
        listener.calls.clear();
        AirPushActivity second = again();
        ViewGroup content = second.findViewById(android.R.id.content);
        // The content view's first child is the backdrop behind the page, and tapping it closes
        // the wall.
        content.getChildAt(0).performClick();
        assertLast("closed");
        assertTrue(second.isFinishing());
    }

    @Test
    public void eachPageDialogReportsItsShowAndItsCloseToItsListener() {
        List<String> calls = new ArrayList<>();
        // One local recorder serves as the listener for both LandingDialog and OverlayDialog.
        class Recorder implements LandingDialog.LandingDialogEventsListener, OverlayDialog.LandingDialogEventsListener {
            @Override public void onShow() {
                calls.add("shown");
            }

            @Override public void onClose() {
                calls.add("closed");
            }
        }
        // AppWallDialog takes only a close callback, so it records just closed, while the other
        // two dialogs record shown and closed.
        Dialog[] dialogs = {new AppWallDialog(app, () -> calls.add("closed")), new LandingDialog(app, new Recorder()),
                new OverlayDialog(app, android.R.style.Theme_Translucent_NoTitleBar, new Recorder())};
        for (Dialog dialog : dialogs) {
            calls.clear();
            dialog.show();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dialog.isShowing());
            // Back dismisses each dialog and triggers its close report.
            dialog.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertEquals(dialog instanceof AppWallDialog ? Arrays.asList("closed") : Arrays.asList("shown", "closed"), calls);
        }
    }

    @Test
    public void theSmartWallShowsEachTypeWithItsController() throws Exception {
        Class<?>[] controllers = {AppWallActivityController.class, LandingActivityController.class,
                OverlayActivityController.class};
        // Smart-wall types 6, 7 and 9 pair by index with the controller classes above, and each
        // round checks the class in the start intent's controller extra.
        int[] types = {6, 7, 9};
        for (int i = 0; i < types.length; i++) {
            server.setType("smartwall", types[i]);
            // A fresh listener for each round makes open() wait for this round's ad rather than
            // the previous one.
            listener = new RecordingListener();
            open(new AirPushSmartWall(app));
            assertEquals(controllers[i], intent.getSerializableExtra("controller").getClass());
        }
    }

    @Test
    public void noAdFails() throws Exception {
        IAdController[] ads = {new AirPushOverlay(app), new AirPushLanding(app), new AirPushSmartWall(app)};
        // Error answers are set for all three types before any load. Each ad then gets its own
        // listener, so its single failed call is checked alone.
        for (String type : new String[] {"overlay", "landing", "smartwall"}) {
            server.setAnswer(type, "{\"error\": \"No ad\"}");
        }
        for (IAdController ad : ads) {
            listener = new RecordingListener();
            ad.setEventsListener(listener);
            ad.load();
            waitFor(() -> !listener.calls.isEmpty());
            assertEquals(Arrays.asList("failed: No ad"), listener.calls);
        }
    }
}
