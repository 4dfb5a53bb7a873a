/*
 * Drives the bubble activity under Robolectric against a local ad server that is started before
 * each test and stopped after it. The tests check the slot rows, bubble spawning and tapping,
 * special bubbles, colouring, the sound toggle, dragging the hen, the back press and the ads flag.
 * The helpers read the view tree directly, and nextBubble() is the shared way to wait for the game
 * loop. The ads flag lives in a temporary JSON file whose path is kept in a system property, so a
 * test must call adsFlag before it launches the activity it wants affected.
 */
package it.selvito.galinha.bubble;

import static it.selvito.galinha.bubble.AppTestSupport.idle;
import static it.selvito.galinha.bubble.AppTestSupport.launch;
import static it.selvito.galinha.bubble.AppTestSupport.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airpush.injector.internal.AdTestSupport;
import com.airpush.injector.internal.activity.AirPushActivity;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "it.selvito.galinha.bubble")
public class BubbleactvityTest {
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property keeps a flag file written by one test from reaching launches in
        // later tests.
        System.clearProperty("firebase.database.file");
    }

    /**
     * Writes the JSON as UTF-8 to a new temporary file, which is deleted when the JVM exits. It
     * then points the firebase.database.file property at that file, and the property stays set
     * until tearDown.
     */
    private static void adsFlag(String json) throws Exception {
        File file = File.createTempFile("firebase", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        System.setProperty("firebase.database.file", file.getPath());
    }

    private static void grantLocation() {
        // Grants fine location to the application through its shadow, so the activity finds the
        // permission already held when it launches.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static List<TextView> slots(Bubbleactvity activity) {
        LinearLayout container = activity.findViewById(R.id.container);
        List<TextView> slots = new ArrayList<>();
        // The container's last child is skipped, and each earlier child is a row whose first child
        // is the slot's TextView; a container with one child or none gives an empty list.
        for (int i = 0; i < container.getChildCount() - 1; i++) {
            slots.add((TextView) ((ViewGroup) container.getChildAt(i)).getChildAt(0));
        }
        return slots;
    }

    private static TextView slot(Bubbleactvity activity, String label) {
        for (TextView slot : slots(activity)) {
            // Matches the whole text exactly; the first match wins, and null means no slot has
            // that label.
            if (slot.getText().toString().equals(label)) {
                return slot;
            }
        }
        return null;
    }

    private static List<View> bubbles(Bubbleactvity activity) {
        ViewGroup main = activity.findViewById(R.id.main);
        List<View> bubbles = new ArrayList<>();
        for (int i = 0; i < main.getChildCount(); i++) {
            // Only children of main that hold a content view count as bubbles; any other child of
            // main is ignored.
            if (main.getChildAt(i).findViewById(R.id.content) != null) {
                bubbles.add(main.getChildAt(i));
            }
        }
        return bubbles;
    }

    private static String label(View bubble) {
        return ((TextView) bubble.findViewById(R.id.content)).getText().toString();
    }

    private static boolean dialogShown() {
        // The nextBubble and game-over loops stop on this, because a showing dialog means no more
        // bubbles are coming.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    /** Runs the loop until a bubble that is not yet on screen appears; null if a dialog shows first. */
    private static View nextBubble(Bubbleactvity activity) {
        List<View> before = bubbles(activity);
        // Makes up to 30 checks with idle(100) before each, about 3 s in all; a bubble is new when
        // it was not in the list taken before waiting.
        for (int i = 0; i < 30 && !dialogShown(); i++) {
            idle(100);
            for (View bubble : bubbles(activity)) {
                if (!before.contains(bubble)) {
                    return bubble;
                }
            }
        }
        // With no dialog showing, this fails the test; with a dialog, the caller gets null and
        // must allow for it.
        assertTrue("no new bubble", dialogShown());
        return null;
    }

    private static boolean interstitialLoaded(Bubbleactvity activity) throws Exception {
        // Reads the activity's private interstitial field through AppTestSupport.field.
        return AppTestSupport.<InterstitialAd>field(activity, "interstitial").isLoaded();
    }

    private static void touch(View view, int action, float x, float y) {
        // Sends one single-pointer event with down time 0 straight to the view, so x and y are in
        // the view's own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void eachModeShowsItsSlotsInOrderAndLoadsTheAds() throws Exception {
        // Splitting on "" gives one label per character: 23 labels, A to V and then Z, which the
        // letters mode must show in this order.
        List<String> letters = Arrays.asList("ABCDEFGHIJKLMNOPQRSTUVZ".split(""));
        List<String> numbers = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            numbers.add(String.valueOf(i));
        }
        for (List<String> expected : Arrays.asList(letters, numbers)) {
            // The list is chosen by reference, so letters launches the letters mode and numbers
            // launches the numbers mode (1 to 20).
            Bubbleactvity activity = launch(expected == letters ? "letters" : "numbers").get();
            List<String> shown = new ArrayList<>();
            for (TextView slot : slots(activity)) {
                shown.add(slot.getText().toString());
            }
            assertEquals(expected, shown);
        }
        // A third launch checks the ads: the banner must get an ImageView child, and the wall
        // activity must be started.
        ViewGroup banner = launch("letters").get().findViewById(R.id.airpush_banner);
        AdTestSupport.waitFor(() -> banner.getChildCount() > 0 && banner.getChildAt(0) instanceof ImageView);
        AdTestSupport.waitFor(() -> AppTestSupport.started(AirPushActivity.class.getName()) != null);
        // The request must begin with type=smartwall followed by the apiKey and appId values
        // shown.
        assertTrue(server.getHits().stream().anyMatch(hit -> hit.startsWith("/ad?type=smartwall&apiKey=AIRPUSH_API_KEY&appId=AIRPUSH_APP_ID")));
    }

    @Test
    public void tappedLabelsFlyToTheirSlotsUntilGameOverThenReplayOrClose() throws Exception {
        grantLocation();
        Bubbleactvity activity = launch("numbers").get();
        // A passing voice data check creates the speech engine, so a tap can be heard as spoken
        // text.
        AppTestSupport.speechCheck(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        AppTestSupport.Dice.in(activity);
        View hen = activity.findViewById(R.id.gallina);
        View first = nextBubble(activity);
        // The first bubble starts at the hen's x plus the hen's width divided by 1.6, within 5 px;
        // a hen at x 100 that is 160 wide gives 200.
        assertEquals(hen.getX() + hen.getMeasuredWidth() / 1.6f, first.getX(), 5);
        first.performClick();
        assertEquals(label(first), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // Waiting 1600 ms lets the tapped label reach its slot, which then shows the accent
        // colour.
        idle(1600);
        int accent = activity.getColor(R.color.colorAccent);
        assertEquals(accent, slot(activity, label(first)).getCurrentTextColor());

        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < 100 && !dialogShown(); i++) {
                // Rebuilt before every bubble from the slots already in accent, so a label that
                // has been collected must never come back on a new bubble.
                Set<String> collected = new HashSet<>();
                for (TextView slot : slots(activity)) {
                    if (slot.getCurrentTextColor() == accent) {
                        collected.add(slot.getText().toString());
                    }
                }
                View bubble = nextBubble(activity);
                // A null bubble means the game-over dialog is showing; bubbles with an empty label
                // are not tapped.
                if (bubble != null && !label(bubble).isEmpty()) {
                    assertFalse(label(bubble), collected.contains(label(bubble)));
                    bubble.performClick();
                }
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Well done! You finished the numbers!", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
            // The clap player must be playing when the dialog shows; its shadow state is the
            // assertion message.
            assertTrue(shadowOf(player(R.raw.clap)).getState().name(), player(R.raw.clap).isPlaying());
            idle(300);
            // After 300 ms, main must still have children, so game over does not empty the play
            // area.
            assertTrue(((ViewGroup) activity.findViewById(R.id.main)).getChildCount() > 0);
            if (round == 0) {
                // Replay must close the dialog, turn every slot back to white and let a new
                // labelled bubble be tapped.
                dialog.findViewById(R.id.rigioca).performClick();
                assertFalse(dialog.isShowing());
                for (TextView slot : slots(activity)) {
                    assertEquals(Color.WHITE, slot.getCurrentTextColor());
                }
                first = nextBubble(activity);
                assertFalse(label(first).isEmpty());
                first.performClick();
            } else {
                dialog.findViewById(R.id.chiudi).performClick();
                // Closing does not finish at once; the activity is finishing only after a further
                // 10 ms.
                assertFalse(activity.isFinishing());
                idle(10);
                assertTrue(activity.isFinishing());
            }
        }
    }

    @Test
    public void specialBubblesBurstPopEveryBubbleAndStartTheJigsaw() throws Exception {
        Bubbleactvity activity = launch("letters").get();
        AppTestSupport.Dice dice = AppTestSupport.Dice.in(activity);
        ViewGroup main = activity.findViewById(R.id.main);
        // The value is set before nextBubble, so the bubble spawned next takes that kind: 1, 3, 2
        // and 0 pick the burst, pop-all, paint and jigsaw bubbles as these tests use them.
        dice.special = 1;
        View heart = nextBubble(activity);
        int views = main.getChildCount();
        heart.findViewById(R.id.bubble).performClick();
        // Only the inner bubble view is hidden by the tap; the burst adds exactly 20 views to
        // main, and after 1600 ms the heart is gone from main.
        assertEquals(View.GONE, heart.findViewById(R.id.bubble).getVisibility());
        assertEquals(views + 20, main.getChildCount());
        idle(1600);
        assertFalse(bubbles(activity).contains(heart));

        // Takes a labelled bubble first, so the pop-all can be seen to collect its label too.
        View labelled = nextBubble(activity);
        dice.special = 3;
        nextBubble(activity).findViewById(R.id.bubble).performClick();
        for (View bubble : bubbles(activity)) {
            // After a pop-all, each bubble is either hidden itself or has its inner bubble view
            // gone.
            assertTrue(bubble.getVisibility() == View.GONE || bubble.findViewById(R.id.bubble).getVisibility() == View.GONE);
        }
        idle(1700);
        assertEquals(activity.getColor(R.color.colorAccent), slot(activity, label(labelled)).getCurrentTextColor());

        dice.special = 0;
        nextBubble(activity).findViewById(R.id.bubble).performClick();
        Intent game = AppTestSupport.started(GameActivity.class.getName());
        // The jigsaw must get the English picture folder, a file name that exists in that asset
        // folder, and sounds turned on.
        assertEquals("immagini-en", game.getStringExtra("cartella"));
        assertTrue(Arrays.asList(activity.getAssets().list("immagini-en")).contains(game.getStringExtra("image")));
        assertTrue(game.getBooleanExtra("sounds", false));
    }

    private static int paintedAt(View paint, int x, int y) {
        // Renders the whole view, background and strokes alike, into an ARGB_8888 bitmap and reads
        // one pixel of it.
        Bitmap bitmap = Bitmap.createBitmap(paint.getWidth(), paint.getHeight(), Bitmap.Config.ARGB_8888);
        paint.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static void stroke(View paint, float y) {
        // A horizontal stroke from a quarter to three quarters of the width, at height y, made of
        // down, one move and up.
        touch(paint, MotionEvent.ACTION_DOWN, paint.getWidth() / 4f, y);
        touch(paint, MotionEvent.ACTION_MOVE, paint.getWidth() * 3 / 4f, y);
        touch(paint, MotionEvent.ACTION_UP, paint.getWidth() * 3 / 4f, y);
    }

    @Test
    public void thePaintBubbleOpensColouringWithThePicturesColoursUntilBack() throws Exception {
        ActivityController<Bubbleactvity> controller = launch("letters");
        Bubbleactvity activity = controller.get();
        AppTestSupport.Dice.in(activity).special = 2;
        nextBubble(activity).findViewById(R.id.bubble).performClick();
        idle(1200);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coloring).getVisibility());
        Bitmap picture = ((BitmapDrawable) activity.findViewById(R.id.original).getBackground()).getBitmap();
        View paint = ((ViewGroup) activity.findViewById(R.id.main_image)).getChildAt(0);
        Bitmap white = ((BitmapDrawable) paint.getBackground()).getBitmap();
        List<Integer> found = new ArrayList<>();
        // The scan goes row by row from the top left, so found keeps the picture's colours in the
        // order it first meets them.
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int pixel = picture.getPixel(x, y);
                // Pixels equal to 0xFF808080 must be copied unchanged into the blank sheet; every
                // other pixel of the sheet must be white.
                boolean gray = pixel == 0xFF808080;
                if (pixel != Color.WHITE && !gray && !found.contains(pixel)) {
                    found.add(pixel);
                }
                assertEquals(gray ? pixel : Color.WHITE, white.getPixel(x, y));
            }
        }
        assertEquals(2, found.size());
        ViewGroup pens = activity.findViewById(R.id.tavolozza);
        // The palette holds two pens more than the rainbow colour array.
        assertEquals(2 + activity.getResources().getIntArray(R.array.rainbow).length, pens.getChildCount());

        int h = paint.getHeight();
        stroke(paint, h / 2f);
        // The stroke made before any pen is picked paints found.get(0), the first colour the scan
        // met.
        assertEquals(found.get(0).intValue(), paintedAt(paint, paint.getWidth() / 2, h / 2));
        pens.getChildAt(1).performClick();
        idle(400);
        // The picked pen moves to a translationY of the palette's height minus its own height,
        // within half a pixel.
        assertEquals(pens.getHeight() - pens.getChildAt(1).getHeight(), pens.getChildAt(1).getTranslationY(), 0.5);
        stroke(paint, h / 4f);
        assertEquals(found.get(1).intValue(), paintedAt(paint, paint.getWidth() / 2, h / 4));
        // The second stroke must not repaint the first one.
        assertEquals(found.get(0).intValue(), paintedAt(paint, paint.getWidth() / 2, h / 2));
        // A full stop and restart with colouring open, followed by 2.5 s, must not bring any
        // bubble back.
        controller.pause().stop().restart().start().resume();
        idle(2500);
        assertTrue(bubbles(activity).isEmpty());

        activity.findViewById(R.id.back).performClick();
        idle(1100);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.coloring).getVisibility());
        // Back hides colouring after 1100 ms and empties main_image, and after that bubbles spawn
        // again.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.main_image)).getChildCount());
        assertNotNull(nextBubble(activity));
    }

    @Test
    public void theSoundsButtonMutesAndUnmutesAlsoAfterLeavingTheApp() throws Exception {
        ActivityController<Bubbleactvity> controller = launch("letters");
        Bubbleactvity activity = controller.get();
        AppTestSupport.speechCheck(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        AppTestSupport.Dice.in(activity);
        ImageView sounds = activity.findViewById(R.id.sounds);
        // Music plays from launch; muting swaps the icon and stops the music, and a tapped bubble
        // is then not spoken.
        assertTrue(player(R.raw.music).isPlaying());
        sounds.performClick();
        assertEquals(R.drawable.ic_volume_off_white_48dp, shadowOf(sounds.getDrawable()).getCreatedFromResId());
        assertFalse(player(R.raw.music).isPlaying());
        nextBubble(activity).performClick();
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        sounds.performClick();
        assertEquals(R.drawable.ic_volume_high_white_48dp, shadowOf(sounds.getDrawable()).getCreatedFromResId());
        assertTrue(player(R.raw.music).isPlaying());
        sounds.performClick();
        controller.pause().stop().restart().start().resume();
        // With ASSERT, any player call that the shadow's state does not allow fails the test, so
        // unmuting after a muted restart must use the player correctly.
        shadowOf(player(R.raw.music)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        sounds.performClick();
        assertTrue(player(R.raw.music).isPlaying());
    }

    @Test
    public void theStripDragsTheHenWhichFacesTheMiddleAndMovesEveryTenSeconds() {
        Bubbleactvity activity = launch("letters").get();
        View strip = activity.findViewById(R.id.moveView);
        View hen = activity.findViewById(R.id.gallina);
        int width = hen.getWidth();
        int main = activity.findViewById(R.id.main).getWidth();
        // The targets are computed in int, so width / 2 rounds down. A main 1080 wide and a hen
        // 200 wide give 980, 200 and 980.
        for (float x : new float[]{main - width / 2, width, main - width / 2}) {
            // The touch goes down on the strip at y 5, right under the hen's centre.
            touch(strip, MotionEvent.ACTION_DOWN, hen.getX() + width / 2f, 5);
            touch(strip, MotionEvent.ACTION_MOVE, x, 5);
            // The hen's left edge follows the finger exactly: 980 puts it at 880.
            assertEquals(x - width / 2, hen.getX(), 0);
            touch(strip, MotionEvent.ACTION_UP, x, 5);
            idle(400);
            // Once released, the hen faces the middle: scaleX is -1 right of the middle and 1 at
            // or left of it.
            assertEquals(x > main / 2 ? -1 : 1, hen.getScaleX(), 0);
        }
        // The last drag leaves the hen at main minus width, for example 880, so after 10 s it must
        // have moved left of that.
        idle(10000);
        assertTrue(hen.getX() < main - width);
    }

    @Test
    public void backShowsALoadedInterstitialWhoseCloseFinishesElseFinishes() throws Exception {
        grantLocation();
        Bubbleactvity activity = launch("letters").get();
        // With ads on, back does not finish at once, but 16 ms later the activity is finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        idle(16);
        assertTrue(activity.isFinishing());
        // With the flag at "0", back finishes at once.
        adsFlag("{\"ads\": \"0\"}");
        activity = launch("letters").get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAdsFlagAsksForLocationThenLoadsHidesOrLoadsWhenTheReadIsCancelled() throws Exception {
        Bubbleactvity activity = launch("letters").get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without the grant, the launch requests fine location with request code 1000, and the ad
        // stays invisible with no interstitial loaded until the answer comes.
        assertEquals(1000, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ad).getVisibility());
        assertFalse(interstitialLoaded(activity));
        // Both results are -1, the denied value, yet after 16 ms the ad shows and the interstitial
        // is loaded.
        activity.onRequestPermissionsResult(1000, request.requestedPermissions, new int[]{-1, -1});
        idle(16);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad).getVisibility());
        assertTrue(interstitialLoaded(activity));

        adsFlag("{\"ads\": \"0\"}");
        activity = launch("letters").get();
        // With ads off, the ad view is GONE and no interstitial loads.
        assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
        assertFalse(interstitialLoaded(activity));
        View banner = activity.findViewById(R.id.airpush_banner);
        View main = activity.findViewById(R.id.main);
        View hen = activity.findViewById(R.id.gallina);
        // The banner sits at the bottom of its parent, main ends where the banner starts, and the
        // hen lies wholly inside main.
        assertEquals(((View) banner.getParent()).getHeight(), banner.getBottom());
        assertEquals(banner.getTop(), main.getBottom());
        assertTrue(main.getHeight() > banner.getHeight());
        assertTrue(hen.getHeight() > 0 && hen.getTop() >= main.getTop() && hen.getBottom() <= main.getBottom());
        assertNotNull(nextBubble(activity));

        // A path that names no file means the flag cannot be read. No permission is then
        // requested, and the ads still load.
        System.setProperty("firebase.database.file", "no-such-file.json");
        activity = launch("letters").get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad).getVisibility());
        assertTrue(interstitialLoaded(activity));
    }

    @Test
    public void theSpeechCheckCreatesTheEngineOrAsksToInstallTheData() {
        Bubbleactvity activity = launch("letters").get();
        AppTestSupport.speechCheck(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        // A passing data check creates the speech engine with the activity as its init listener; a
        // failing check starts the install-data action instead.
        assertEquals(activity, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener());
        activity = launch("numbers").get();
        AppTestSupport.speechCheck(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);
        assertNotNull(AppTestSupport.started(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));
    }
}
