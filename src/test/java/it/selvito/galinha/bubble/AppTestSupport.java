package it.selvito.galinha.bubble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airpush.AirPush;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import adserver.AdServer;

/**
 * Starts the app as a phone does (the ad-server stand-in running) and drives the main looper.
 * The app's classes are instrumented (see the tests' @Config) so that their System.currentTimeMillis
 * follows the looper's clock; frames come at their vsync times; media report an hour's length.
 */
public class AppTestSupport {
    /** Every media player the app made, in order. */
    public static final List<MediaPlayer> players = new ArrayList<>();

    public static AdServer start() throws Exception {
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Bubbleactvity.enable_ads = "1";
        AdServer server = new AdServer(0);
        System.setProperty(AirPush.SERVER_PROPERTY, server.getUrl());
        return server;
    }

    /** The launcher's activity, started by the launcher's intent. */
    public static Activity launcher() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Presses the launcher's button for the mode and runs the screen it starts. */
    public static ActivityController<Bubbleactvity> launch(String mode) {
        find(launcher().getWindow().getDecorView(), mode).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<Bubbleactvity> controller = Robolectric.buildActivity(Bubbleactvity.class, intent).setup();
        idle(50);
        return controller;
    }

    /** Takes the started intents until one for the class or action; null when none is left. */
    public static Intent started(String classOrAction) {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (classOrAction.equals(intent.getAction())
                    || intent.getComponent() != null && classOrAction.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Answers the activity's speech data check. */
    public static void speechCheck(Activity activity, int result) {
        ShadowActivity shadow = shadowOf(activity);
        for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
            if (TextToSpeech.Engine.ACTION_CHECK_TTS_DATA.equals(started.intent.getAction())) {
                shadow.receiveResult(started.intent, result, new Intent());
                return;
            }
        }
        throw new AssertionError("no speech check");
    }

    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper for the time, frame by frame (the paused choreographer draws no frame within one long idle). */
    public static void idle(long millis) {
        for (long left = millis; left > 0; left -= 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, left)));
        }
    }

    /** The last player made from the raw resource. */
    public static MediaPlayer player(int raw) {
        for (int i = players.size() - 1; i >= 0; i--) {
            if (shadowOf(players.get(i)).getSourceResId() == raw) {
                return players.get(i);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /**
     * The activity's dice: every plain bubble carries a label while labels remain, and the next
     * bubble is special of the kind set (0 puzzle, 1 heart, 2 paint, 3 star), once.
     */
    public static class Dice extends Random {
        public int special = -1;

        public static Dice in(Bubbleactvity activity) throws Exception {
            Dice dice = new Dice();
            Field field = Bubbleactvity.class.getDeclaredField("random");
            field.setAccessible(true);
            field.set(activity, dice);
            return dice;
        }

        @Override
        public int nextInt(int bound) {
            if (bound == 50) {
                return special >= 0 ? 49 : 0;
            }
            if (bound == 4 && special >= 0) {
                int kind = special;
                special = -1;
                return kind;
            }
            return bound == 10 ? 9 : super.nextInt(bound);
        }
    }
}
