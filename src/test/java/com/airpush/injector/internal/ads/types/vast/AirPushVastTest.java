/*
 * Robolectric tests that load a VAST ad from a local ad server, show it in its full-screen
 * activity, and check both players: the native video view and the web page player. Results are
 * checked against the server's tracking hits and the listener's recorded calls. Each test starts a
 * fresh server. `load` then waits for the first listener call, and `show` takes the started
 * intent, builds the activity from it and returns the player view. Player moves only take effect
 * once the main looper runs, so text, button and hit assertions follow `playTo` or an explicit
 * idle.
 */
package com.airpush.injector.internal.ads.types.vast;

import static com.airpush.injector.internal.AdTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.airpush.injector.internal.AdTestSupport;
import com.airpush.injector.internal.AdTestSupport.RecordingListener;
import com.airpush.injector.internal.activity.AirPushActivity;
import com.airpush.injector.internal.ads.AirPushSmartWall;
import com.airpush.injector.internal.ads.AirPushVast;
import com.airpush.injector.internal.ads.types.vast.fullscreen.VastActivityController;
import com.airpush.injector.internal.ads.types.vast.nativ.APVideoView;
import com.airpush.injector.internal.ads.types.vast.web.VastWebPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.Arrays;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AirPushVastTest {

    /**
     * The Robolectric application serves as the context for the ads and as the source of started
     * intents. `listener` collects every event in `calls` and keeps the loaded ad in `ad`.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final RecordingListener listener = new RecordingListener();
    private AdServer server;
    private AirPushActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server bound to this application. `setAnswer` and `setType` calls
        // in a test change only that server's replies.
        server = AdTestSupport.startServer(app);
    }

    @After
    public void tearDown() {
        // The server is stopped after every test, so the next test's `startServer` starts from a
        // new one.
        server.stop();
    }

    /**
     * Waits for any first call, success or failure. Tests that expect failure read `calls.get(0)`,
     * and tests that expect success use `listener.ad`.
     */
    private void load() throws Exception {
        AirPushVast vast = new AirPushVast(app);
        vast.setEventsListener(listener);
        vast.load();
        waitFor(() -> !listener.calls.isEmpty());
    }

    /** Shows the loaded ad and runs the AirPushActivity it starts; returns the player view. */
    private VastViewBase show() {
        listener.ad.show();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The ad's controller travels as a Serializable extra named `controller`. The assertion
        // checks that this ad type picks the VAST controller.
        assertTrue(intent.getSerializableExtra("controller") instanceof VastActivityController);
        activity = Robolectric.buildActivity(AirPushActivity.class, intent).setup().get();
        // The player view is taken as the first child of the activity's content frame. `child` and
        // `closeButton` then search within it.
        return (VastViewBase) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Checks direct children only, not deeper descendants, and returns the first match or null.
     */
    private static <T extends View> T child(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * Relies on the close button being the last child. Calling this also asserts that the end card
     * is up, since the button must read "Close" and be visible.
     */
    private static Button closeButton(ViewGroup view) {
        Button close = (Button) view.getChildAt(view.getChildCount() - 1);
        assertEquals("Close", close.getText().toString());
        assertEquals(View.VISIBLE, close.getVisibility());
        return close;
    }

    /** The player reaches the position, and the controller's next update runs. */
    private static void playTo(APVideoView video, int millis) {
        // `seekTo` only moves the shadow player's position. The 100 ms idle lets the controller's
        // periodic update read it and refresh the skip text, progress text and quartile tracking.
        video.seekTo(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(Button button) {
        return button.getText().toString();
    }

    /**
     * Playback starts from a `file:` URI, which shows the video was downloaded to local storage
     * before showing. The player is already in the START state.
     */
    @Test
    public void showPlaysTheDownloadedVideoAndLogsTheImpression() throws Exception {
        load();
        APVideoView video = child(show(), APVideoView.class);
        assertTrue(shadowOf(video).getVideoURIString().startsWith("file:/"));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        waitFor(() -> listener.calls.contains("opened"));
        assertTrue(server.awaitHit("/track/impression"));
    }

    /**
     * Positions just past 5, 10 and 15 seconds cross the quartiles of the 20-second video. The
     * extra step to 15113 checks that the third quartile is not sent twice. The skip text counts
     * down while the button is disabled, then reads "Skip Ad " and enables.
     */
    @Test
    public void nativePlayerTracksQuartilesCountsDownToSkipAndClosesFromTheEndCard() throws Exception {
        load();
        VastViewBase view = show();
        APVideoView video = child(view, APVideoView.class);
        playTo(video, 1200);
        assertEquals("Skip in 1s", text(view.skipButton));
        assertFalse(view.skipButton.isEnabled());
        assertEquals("0:18", view.progressTextView.getText().toString());
        playTo(video, 5037);
        assertEquals("Skip Ad ", text(view.skipButton));
        assertTrue(view.skipButton.isEnabled());
        playTo(video, 10042);
        playTo(video, 15013);
        playTo(video, 15113);
        for (String quartile : new String[] {"firstQuartile", "midpoint", "thirdQuartile"}) {
            assertTrue(quartile, server.awaitHit("/track/" + quartile));
            // Counts the hits per path, so each quartile must be logged exactly once despite
            // several updates past its point.
            assertEquals(quartile, 1, server.getHits().stream().filter(("/track/" + quartile)::equals).count());
        }

        // Skipping stops the player and hides it, leaving the end card, whose close button
        // finishes the activity and reports closed.
        view.skipButton.performClick();
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertEquals(View.GONE, video.getVisibility());
        closeButton(view).performClick();
        assertTrue(activity.isFinishing());
        waitFor(() -> listener.calls.contains("closed"));
    }

    @Test
    public void completionShowsTheEndCardAndAPlayerErrorEndsTheAd() throws Exception {
        load();
        VastViewBase view = show();
        // Calls the completion listener directly with a null player. The end card must appear and
        // the complete event must be tracked.
        shadowOf(child(view, APVideoView.class)).getOnCompletionListener().onCompletion(null);
        closeButton(view);
        assertTrue(server.awaitHit("/track/complete"));

        // Shows the same loaded ad a second time. A player error must finish the activity and
        // report "failed: The ad could not be shown".
        APVideoView other = child(show(), APVideoView.class);
        // `onError` returning true means the view handled the error itself.
        assertTrue(shadowOf(other).getOnErrorListener().onError(null, 1, 0));
        assertTrue(activity.isFinishing());
        waitFor(() -> listener.calls.contains("failed: The ad could not be shown"));
    }

    @Test
    public void aTapOnTheVideoOpensTheClickThroughAndLogsTheClick() throws Exception {
        load();
        APVideoView video = child(show(), APVideoView.class);
        // A single ACTION_DOWN at (10, 10) is enough to start the click-through. The VIEW intent
        // targets the landing URL from the ad, and the ad stays open.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(server.getUrl() + "/landing/vast", intent.getDataString());
        assertTrue(server.awaitHit("/track/click"));
        waitFor(() -> listener.calls.contains("clicked"));
        assertFalse(activity.isFinishing());
    }

    /**
     * The first press pauses, since playback starts at once. Seeking to 5 s while paused leaves
     * the text at 0:20 because no update runs. After resuming it reads 0:15, the 20 s total minus
     * the 5 s position.
     */
    @Test
    public void thePlayButtonPausesAndResumesThroughTheController() throws Exception {
        load();
        VastViewBase view = show();
        APVideoView video = child(view, APVideoView.class);
        ImageButton play = child(view, ImageButton.class);
        play.performClick();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        playTo(video, 5000);
        assertEquals("0:20", view.progressTextView.getText().toString());

        play.performClick();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals("0:15", view.progressTextView.getText().toString());
    }

    /**
     * Native graphics and xxhdpi give real layout sizes, so the overlap check on volume button and
     * time text means something at that density.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xxhdpi")
    public void theWebPlayerPagesCallsReachTheSameResults() throws Exception {
        // Serves a web-type VAST creative pointing at the server's video file.
        server.setAnswer("vast", server.vast("web", 1, server.getUrl() + "/media/video.mp4"));
        load();
        VastViewBase view = show();
        VastWebPlayerView page = child(view, VastWebPlayerView.class);
        // The page URL carries the encoded video URL and the skip offset of 3000 ms as query
        // parameters.
        assertEquals(server.getUrl() + "/media/player.html?video=" + Uri.encode(server.getUrl() + "/media/video.mp4")
                + "&skip=3000", shadowOf(page).getLastLoadedUrl());
        // The page's JavaScript reaches the view through the interface registered as `vast`. The
        // test calls those methods itself, as the page would.
        VastWebPlayerView.PlayerCalls calls = (VastWebPlayerView.PlayerCalls) shadowOf(page).getJavascriptInterface("vast");
        calls.impression();
        calls.loaded();
        calls.duration(20000);
        calls.skippable(false);
        calls.progress(12);
        // The view applies the page calls only after the main looper runs, so `duration` and the
        // progress text are asserted after an idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20000, view.duration);
        assertEquals("0:12", view.progressTextView.getText().toString());
        // A further 20 ms lets layout settle before the on-screen rectangles are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Rect volume = new Rect();
        Rect time = new Rect();
        assertTrue(view.volumeButton.getGlobalVisibleRect(volume) && view.progressTextView.getGlobalVisibleRect(time));
        assertFalse(Rect.intersects(volume, time));
        // `skippable(false)` hides the skip button. `skippable(true)` later enables it and keeps
        // it inside the player view.
        assertEquals(View.GONE, view.skipButton.getVisibility());
        calls.skippable(true);
        // The argument to `click` is not used for the target. The landing URL from the ad is
        // opened instead, and both click and customClick are tracked.
        calls.click("ignored");
        calls.complete();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.skipButton.isEnabled());
        assertEquals(view, view.skipButton.getParent());
        assertEquals(server.getUrl() + "/landing/vast", shadowOf(app).getNextStartedActivity().getDataString());
        closeButton(view);
        for (String event : new String[] {"impression", "creativeView", "click", "customClick", "complete"}) {
            assertTrue(event, server.awaitHit("/track/" + event));
        }
        calls.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // A second show of the same ad, where the page's `error` call finishes the activity. The
        // listener must then hold clicked, closed and the show failure from both runs.
        VastWebPlayerView other = child(show(), VastWebPlayerView.class);
        ((VastWebPlayerView.PlayerCalls) shadowOf(other).getJavascriptInterface("vast")).error();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        waitFor(() -> listener.calls.containsAll(Arrays.asList("clicked", "closed", "failed: The ad could not be shown")));
    }

    @Test
    public void noAdOrAVideoThatCannotBeDownloadedFails() throws Exception {
        // The server's error text reaches the listener unchanged as "failed: No ad".
        server.setAnswer("vast", "{\"error\": \"No ad\"}");
        load();
        assertEquals("failed: No ad", listener.calls.get(0));

        // A media URL the server cannot serve makes the download fail, which is reported as a
        // prepare failure.
        server.setAnswer("vast", server.vast("native", 0, server.getUrl() + "/media/missing.mp4"));
        // Cleared so that `get(0)` reads the second load's first call.
        listener.calls.clear();
        load();
        assertEquals("failed: The ad could not be prepared", listener.calls.get(0));
    }

    @Test
    public void theSmartWallShowsAVastCreativeWithTheVastController() throws Exception {
        // Makes the smart wall answer with a VAST creative. `show` then asserts that the wall uses
        // the VAST controller.
        server.setType("smartwall", VastCreative.TYPE_ID);
        AirPushSmartWall wall = new AirPushSmartWall(app);
        wall.setEventsListener(listener);
        wall.load();
        waitFor(() -> listener.ad != null);
        show();
    }
}
