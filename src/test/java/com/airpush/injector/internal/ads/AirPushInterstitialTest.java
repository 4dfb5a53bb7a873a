/*
 * Checks the interstitial and smart-wall flows that open a full-screen activity. load() fetches
 * the ad from the local server, and show() on the ad handed to the listener starts
 * AirPushActivity. The test then builds that activity from the recorded intent with Robolectric
 * and finds the MRAID page and its close button. The screen is fixed at 400 by 700 dp so the
 * expand properties have known values. Impressions, clicks and closes are checked through the
 * server's hits and the listener's call list.
 */
package com.airpush.injector.internal.ads;

import static com.airpush.injector.internal.AdTestSupport.find;
import static com.airpush.injector.internal.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.airpush.injector.internal.AdTestSupport;
import com.airpush.injector.internal.AdTestSupport.RecordingListener;
import com.airpush.injector.internal.activity.AirPushActivity;
import com.airpush.injector.internal.ads.types.mraid.MraidWebView;
import com.airpush.injector.internal.ads.types.mraid.fullscreen.InterstitialActivityController;
import com.airpush.injector.internal.ads.types.vast.fullscreen.VastActivityController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-xxhdpi")
public class AirPushInterstitialTest {

    private Application app;
    private AdServer server;
    private final RecordingListener listener = new RecordingListener();
    /**
     * show() resets activity, page and closeButton each time it runs, so they always refer to the
     * most recently shown activity.
     */
    private AirPushActivity activity;
    private MraidWebView page;
    private View closeButton;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AdTestSupport.startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits only for the first recorded call, which may be loaded or failed, so callers check
     * which one arrived.
     */
    private void load(RecordingListener listener) throws Exception {
        AirPushInterstitial interstitial = new AirPushInterstitial(app);
        interstitial.setEventsListener(listener);
        interstitial.load();
        waitFor(() -> !listener.calls.isEmpty());
    }

    /** Shows the loaded ad and runs the activity that show() starts. */
    private void show() throws Exception {
        listener.ad.show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // show() only records the start intent, so the activity must be built and set up here for
        // the ad to appear.
        activity = Robolectric.buildActivity(AirPushActivity.class, intent).setup().get();
        page = find(activity.getWindow().getDecorView(), MraidWebView.class);
        // The close button is the second child of the page's parent.
        closeButton = ((ViewGroup) page.getParent()).getChildAt(1);
        // On a second show() in the same test, the earlier "opened" already satisfies this wait.
        waitFor(() -> listener.calls.contains("opened"));
    }

    /**
     * MRAID calls such as close and useCustomClose post their work to the main thread, so tests
     * drain it before checking the outcome.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheMraidPageFullScreenAndItsFirstLoadLogsTheImpression() throws Exception {
        load(listener);
        show();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ((View) page.getParent()).getLayoutParams().width);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("/landing/interstitial"));
        assertEquals(View.VISIBLE, closeButton.getVisibility());
        // No impression may be logged before the page has finished loading.
        assertTrue(server.getHits().stream().noneMatch(hit -> hit.startsWith("/track/impression")));

        // Simulating the end of the page load is what triggers the impression request.
        shadowOf(page).getWebViewClient().onPageFinished(page, null);
        assertTrue(server.awaitHit("/track/impression"));
        assertEquals(Arrays.asList("loaded", "opened"), listener.calls);
    }

    @Test
    public void theCloseButtonOrMraidCloseFinishesTheActivity() throws Exception {
        load(listener);
        show();
        closeButton.performClick();
        assertTrue(activity.isFinishing());
        waitFor(() -> listener.calls.contains("closed"));

        // The same loaded ad is shown a second time in a new activity, which adds opened and
        // closed again for five calls in all.
        show();
        page.close();
        idle();
        assertTrue(activity.isFinishing());
        waitFor(() -> listener.calls.size() == 5);
        assertEquals(Arrays.asList("loaded", "opened", "closed", "opened", "closed"), listener.calls);
    }

    @Test
    public void mraidOpenOpensTheBrowserLogsTheClickAndFinishes() throws Exception {
        load(listener);
        show();
        // An mraid open starts the browser on the URL and finishes the activity. It reports
        // clicked and then left, and at that point no closed follows them.
        page.open(server.getUrl() + "/landing/interstitial");
        idle();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.getUrl() + "/landing/interstitial", browser.getDataString());
        assertTrue(activity.isFinishing());
        waitFor(() -> listener.calls.contains("left"));
        assertEquals(Arrays.asList("loaded", "opened", "clicked", "left"), listener.calls);
        assertTrue(server.awaitHit("/track/click"));
    }

    @Test
    public void expandPropertiesGiveTheScreenInDpAndCustomCloseHidesTheButton() throws Exception {
        load(listener);
        show();
        // Expand properties give the screen size in dp from the config qualifiers, 400 by 700, not
        // in pixels.
        JSONObject properties = new JSONObject(page.getExpandProperties());
        assertEquals(400, properties.getInt("width"));
        assertEquals(700, properties.getInt("height"));

        // useCustomClose set through the expand properties hides the close button, and a later
        // useCustomClose(false) shows it again.
        page.setExpandProperties("{\"useCustomClose\": true}");
        idle();
        assertEquals(View.GONE, closeButton.getVisibility());
        page.useCustomClose(false);
        idle();
        assertEquals(View.VISIBLE, closeButton.getVisibility());
    }

    @Test
    public void aVastAnswerStartsTheVastController() throws Exception {
        // With ad type 2 in the answer, show() puts a VastActivityController in the start intent's
        // controller extra.
        server.setType("interstitial", 2);
        load(listener);
        listener.ad.show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent.getSerializableExtra("controller") instanceof VastActivityController);
    }

    @Test
    public void aPageLoadErrorFinishesWithOnFailed() throws Exception {
        load(listener);
        show();
        // A page load error finishes the activity and adds a third call, the failure, after loaded
        // and opened.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "Host not found", "about:blank");
        assertTrue(activity.isFinishing());
        waitFor(() -> listener.calls.size() == 3);
        assertEquals("failed: The ad could not be shown", listener.calls.get(2));
    }

    @Test
    public void noAdOrABrokenAnswerFails() throws Exception {
        // An answer with an error field is reported with that field's message.
        server.setAnswer("interstitial", "{\"error\": \"No ad\"}");
        load(listener);
        assertEquals(Arrays.asList("failed: No ad"), listener.calls);

        // An answer holding only a type id also fails, and no ad is handed to the listener.
        server.setAnswer("interstitial", "{\"adTypeId\": 8}");
        RecordingListener broken = new RecordingListener();
        load(broken);
        assertTrue(broken.calls.get(0), broken.calls.get(0).startsWith("failed: "));
        assertEquals(null, broken.ad);
    }

    @Test
    public void theSmartWallShowsAnMraidAdWithTheInterstitialController() throws Exception {
        // Smart-wall type 8 gives an MRAID ad that is shown through the
        // InterstitialActivityController.
        server.setType("smartwall", 8);
        AirPushSmartWall wall = new AirPushSmartWall(app);
        wall.setEventsListener(listener);
        wall.load();
        waitFor(() -> listener.ad != null);
        listener.ad.show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent.getSerializableExtra("controller") instanceof InterstitialActivityController);
    }
}
