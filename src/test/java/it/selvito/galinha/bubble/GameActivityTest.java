/*
 * Plays the jigsaw activity under Robolectric on a two by two puzzle of picture A, with the local
 * ad server running around each test. start() builds a new activity and controller on every call,
 * so later checks always act on the newest game. Touches go to the engine's scene, and the checks
 * read the pieces' positions, targets and scattered x coordinates from the game's fields. top(),
 * drag() and placed() let a test move whichever piece a touch really takes and then check it
 * against its target.
 */
package it.selvito.galinha.bubble;

import static it.selvito.galinha.bubble.AppTestSupport.field;
import static it.selvito.galinha.bubble.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import org.andengine.audio.music.Music;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "it.selvito.galinha.bubble")
public class GameActivityTest {
    private AdServer server;
    private GameActivity game;
    private ActivityController<GameActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The jigsaw of the picture A (300 x 360) in 2 x 2 pieces, as the puzzle bubble starts it. */
    private GameActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("cartella", "immagini-en")
                .putExtra("image", "A.png").putExtra("sounds", true).putExtra("c", 2).putExtra("r", 2);
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        game = controller.get();
        idle(16);
        return game;
    }

    private void touch(int action, float x, float y) {
        // Sends the touch event straight to the current scene, in scene coordinates, without going
        // through any view.
        game.engine.getScene().onSceneTouchEvent(TouchEvent.obtain(x, y, action));
    }

    /** The topmost piece at the centre of piece `from`, which a touch there takes. */
    private int top(int from) {
        Rectangle start = game.pezzetti.get(from);
        // Asks the game which piece a touch at that spot takes, which can be a piece other than
        // the one asked about.
        return game.pezzetti.indexOf(game.checkOverlap(start, start.getX(), start.getY()));
    }

    /** Drags from the centre of piece `from` to the point and lets go. */
    private void drag(int from, float x, float y) {
        Rectangle start = game.pezzetti.get(from);
        touch(TouchEvent.ACTION_DOWN, start.getX(), start.getY());
        touch(TouchEvent.ACTION_MOVE, x, y);
        touch(TouchEvent.ACTION_UP, x, y);
        // Waiting 600 ms lets any movement after the release end before positions are read.
        idle(600);
    }

    private boolean placed(int piece) {
        // Uses exact float equality, so a piece counts as placed only when it sits exactly on its
        // target.
        return game.pezzetti.get(piece).getX() == game.Xcoordinate[piece] && game.pezzetti.get(piece).getY() == game.Ycoordinate[piece];
    }

    @Test
    public void piecesScatterSnapReturnOrStayAndTheLastEndsTheGame() throws Exception {
        start();
        float[] scattered = game.finalXcoordinate.clone();
        // Touching the scene at 660, 325 starts the music; a stop pauses it and a restart plays it
        // again.
        touch(TouchEvent.ACTION_DOWN, 660, 325);
        touch(TouchEvent.ACTION_UP, 660, 325);
        Music music = field(game, "music");
        assertTrue(music.isPlaying());
        controller.pause().stop();
        assertFalse(music.isPlaying());
        controller.restart().start().resume();
        assertTrue(music.isPlaying());
        // After the restart, the scattered x coordinates differ from those taken before it.
        assertFalse(Arrays.equals(scattered, game.finalXcoordinate));
        idle(2500);
        assertEquals(4, game.pezzetti.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(game.finalXcoordinate[i], game.pezzetti.get(i).getX(), 0.5);
            // After 2.5 s, every piece sits on its scattered x and right of 320 + 75 * 0.6 = 365.
            assertTrue(game.pezzetti.get(i).getX() > 320 + 75 * 0.6f);
        }
        // With ads on, back finishes only after 16 ms.
        game.onBackPressed();
        assertFalse(game.isFinishing());
        idle(16);
        assertTrue(game.isFinishing());

        start();
        AppTestSupport.speechCheck(game, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        idle(2500);
        int snapped = top(0);
        // A drop 10 px right of and 10 px above the target still snaps the piece exactly onto it,
        // and a placed piece then stays put when dragged away.
        drag(0, game.Xcoordinate[snapped] + 10, game.Ycoordinate[snapped] - 10);
        assertTrue(placed(snapped));
        drag(snapped, 700, 100);
        assertTrue(placed(snapped));

        int from = (snapped + 1) % 4;
        int other = top(from);
        float x = game.pezzetti.get(from).getX();
        float y = game.pezzetti.get(from).getY();
        drag(from, 170, 200);
        // Dropped at 170, 200, away from its target, the piece that was taken returns to where
        // piece from stood; dropped at 700, 600, it stays there.
        assertEquals(x, game.pezzetti.get(other).getX(), 0.5);
        assertEquals(y, game.pezzetti.get(other).getY(), 0.5);
        drag(other, 700, 600);
        assertEquals(700, game.pezzetti.get(other).getX(), 0.5);
        assertEquals(600, game.pezzetti.get(other).getY(), 0.5);

        Sprite pig = field(game, "pig");
        // Runs while the pig is at negative y and places one unplaced piece per try, at most 12
        // tries.
        for (int tries = 0; tries < 12 && pig.getY() < 0; tries++) {
            for (int i = 0; i < 4; i++) {
                if (!placed(i)) {
                    int piece = top(i);
                    // Drops on the target of the piece actually taken, which may not be piece i.
                    drag(i, game.Xcoordinate[piece], game.Ycoordinate[piece]);
                    break;
                }
            }
        }
        assertTrue(pig.getY() > 0);
        // The last piece brings the pig down, plays the congratulations, speaks "A" and finishes
        // the activity 2.5 s later.
        assertTrue(AppTestSupport.<Boolean>field(field(game, "congratulations"), "playing"));
        assertEquals("A", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        assertFalse(game.isFinishing());
        idle(2500);
        assertTrue(game.isFinishing());

        // With the static flag at "0", back finishes the game at once.
        Bubbleactvity.enable_ads = "0";
        start().onBackPressed();
        assertTrue(game.isFinishing());
    }
}
