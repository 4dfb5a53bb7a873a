/*
 * Runs a bubble-popping game screen. A handler loop, started from onResume, spawns a bubble beside
 * the gallina view about once a second and slides gallina to a random spot every ten seconds,
 * while a drag strip lets the player move it by hand. Bubbles that carry a letter or number fly
 * into their slot in the container row when tapped and are spoken through TextToSpeech; once every
 * label is collected, GameOver plays fireworks and offers a replay dialog. Rare special bubbles
 * open GameActivity, pop every bubble, or switch to a colouring mode built from a random asset
 * image. The shared flags coloring, isMoving and soundsOn decide which branch each callback takes,
 * and ads load only when a Firebase value allows them.
 */
package it.selvito.galinha.bubble;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airpush.AirPush;
import com.airpush.injector.internal.IAirPushAdListener;
import com.airpush.injector.internal.IAirPushPreparedAd;
import com.airpush.injector.internal.ads.AirPushBanner;
import com.airpush.injector.internal.ads.AirPushSmartWall;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

/**
 * Acts as its own TextToSpeech init listener, so onInit runs once the engine created in
 * onActivityResult is ready.
 */
public class Bubbleactvity extends AppCompatActivity implements TextToSpeech.OnInitListener {
    private ImageView original;
    private FrameLayout main;
    private ImageView gallina;
    /**
     * Time of the last bubble check; the timer loop spawns a new bubble once more than 1000 ms
     * have passed since this value.
     */
    private long bubbleTime = System.currentTimeMillis();
    /**
     * Time of the last automatic move of gallina; the timer loop uses it to trigger the ten-second
     * random move.
     */
    private long ballsTime = System.currentTimeMillis();
    private LinearLayout container;
    /**
     * True while gallina is being dragged or animated. The timer loop spawns no bubble while it is
     * set, and ACTION_UP or the end of an animated move clears it.
     */
    private boolean isMoving = false;
    private Handler timerHandler;
    private Random random;
    private Runnable timerRunnable;
    public TextToSpeech mTts;
    private MediaPlayer player;
    private MediaPlayer effects;
    private InterstitialAd interstitial;
    private LinearLayout toolbar;
    private  LinearLayout tavolozza;
    private View tavolozzaContainer;
    /**
     * Colour currently passed to paintView for drawing; it is set by the first palette entry and
     * by taps on pens.
     */
    private Integer coloreAttuale = 0;
    private PaintView paintView;
    private Bitmap myBitmap;
    /**
     * Set only from the end of StartColoring's second toolbar animation until CloseColoring's
     * teardown. Back presses and closed interstitials read it to choose between leaving the screen
     * and closing colouring mode.
     */
    private boolean coloring = false;
    /**
     * Pen view currently lowered in tavolozza, kept so the next pen tap can raise it again; null
     * until the first pen is tapped.
     */
    private  View previous;
    private  ImageButton backBtn;
    ColorFilterGenerator colorFilterGenerator;
    /**
     * Mirrors the last CheckRotation result; CreateNewBubble reads it to place new bubbles on the
     * side gallina faces.
     */
    private boolean isRotated = false;
    /**
     * Asset folder name used for both the colouring images and the jigsaw images; on the numbers
     * path it stays null if the numbers folder lists no files.
     */
    private String immagini;
    /**
     * Request code for the TextToSpeech data check; onActivityResult matches on it.
     */
    private int MY_DATA_CHECK_CODE = 0;
    private  String language;
    /**
     * Every label for the current mode, in the same order as the views in container, so a label's
     * index here is also its child index there.
     */
    private ArrayList<String> strings;
    /**
     * Letter labels used when the type extra is letters; 23 entries.
     */
    public static final String[] ALL_CHARS = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V","Z"};
    /**
     * Number labels 1 to 20, used for every other type value.
     */
    public static final String[] ALL_NUMBERS = new String[]{"1", "2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20"};
    private String type;
    /**
     * Labels not yet collected. CreateNewBubble draws labels only from this list, and GameOver
     * runs when the last one is removed.
     */
    private ArrayList<String> remainingStrings;
    /**
     * Colour values loaded from the rainbow array resource; they tint bubbles and fireworks and
     * are appended as extra pens.
     */
    private int[] rainbow;
    private CardView frameLayout;
    private CardView originalView;
    private Bitmap mutableBitmap;
    /**
     * Pixels of the mutable copy read row by row, width values per row.
     */
    private int[] pixels;
    /**
     * Working copy of pixels that Reset whitens and writes back, giving the blank picture to
     * colour.
     */
    private int[] bw;
    /**
     * Distinct colours Reset finds in the picture, in first-seen order; the colour at index 0
     * becomes the starting pen colour.
     */
    private ArrayList<Integer> colori;
    private ImageButton soundsBtn;
    private boolean soundsOn = true;
    private AdView adView;
    private AdRequest adRequest;
    private DatabaseReference ads;
    private ValueEventListener adsListener;
    private Dialog dialog;
    /**
     * Last value read from the ads node, shared by all instances because it is static. It starts
     * as "1", so CloseColoring reloads an interstitial even before Firebase answers.
     */
    public static Object enable_ads = "1";

    /**
     * Pauses both players, stops the spawn loop and drops every bubble and particle in main, so
     * nothing keeps animating while the screen is hidden. onResume restarts the loop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(player != null) player.pause();
        if(effects != null) effects.pause();
        timerHandler.removeCallbacks(timerRunnable);
        main.removeAllViews();
    }

    /**
     * Restarts the background music only when sounds are on, then queues the timer loop after 2
     * seconds, unless colouring mode or the game-over dialog is on screen: CloseColoring and
     * Restart start the loop then. The loop first starts here, because onCreate only builds it.
     * Since onPause removed the callback, a pause and resume leaves a single copy of the loop
     * queued.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(soundsOn) PlayMusic(R.raw.music,true);
        if(!coloring && (dialog == null || !dialog.isShowing())) timerHandler.postDelayed(timerRunnable,2000);
    }

    /**
     * Replaces the single background player. The previous one is released first so only one track
     * plays; the new one then starts at 90% volume, looping when asked.
     */
    private void PlayMusic(int res, boolean loop){
        if(player != null) player.release();
        player = MediaPlayer.create(Bubbleactvity.this,res);
        player.setLooping(loop);
        player.setVolume(0.9f,0.9f);
        player.start();
    }

    /**
     * Pauses the music player and stops the effects player. onResume creates a fresh music player
     * through PlayMusic when sounds are on; when they are off, the paused one stays for the sounds
     * button to start again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(player != null) player.pause();
        if(effects != null) effects.stop();

    }

    /**
     * Sets up the ads, picks the label set and asset folder from the type extra, and asks for
     * TextToSpeech data. It then fills the container row and wires the drag strip, timer loop and
     * buttons. The type extra must be present, because it is compared with equals.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bubbleactvity);
            // Both ad SDKs are initialised before any request; actual loading waits for the
            // Firebase ads flag below.
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            AirPush.init(this,"AIRPUSH_API_KEY","AIRPUSH_APP_ID");
            adView = findViewById(R.id.ad);
            adRequest = new AdRequest.Builder().build();
            interstitial  = new InterstitialAd(this);
            interstitial.setAdUnitId(getString(R.string.interstitial_id));
            // Reloads on failure so an interstitial stays pending. Closing a shown ad either
            // finishes the screen or, in colouring mode, returns to the game; this is how back
            // presses leave the screen when an ad is ready.
            interstitial.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(int i) {
                    interstitial.loadAd(adRequest);
                }

                @Override
                public void onAdClosed() {
                    if(!coloring) finish();
                    else CloseColoring();
                }
            });
            // The wall ad is shown as soon as it has loaded; failures are only logged.
            AirPushSmartWall airPushSmartWall = new AirPushSmartWall(this);
            airPushSmartWall.setEventsListener(new IAirPushAdListener() {
                @Override
                public void onLoaded(IAirPushPreparedAd iAirPushPreparedAd) {
                    iAirPushPreparedAd.show();
                }

                @Override
                public void onFailed(String s) {
                    Log.d("airpush","failed");
                }

                @Override
                public void onClicked() {

                }

                @Override
                public void onClosed() {

                }

                @Override
                public void onLeaveApplication() {

                }

                @Override
                public void onOpened() {

                }
            });
            airPushSmartWall.load();
            // The banner from the layout follows the same show-on-load pattern.
            AirPushBanner airPushBanner = findViewById(R.id.airpush_banner);
            airPushBanner.setEventsListener(new IAirPushAdListener() {
                @Override
                public void onLoaded(IAirPushPreparedAd iAirPushPreparedAd) {
                    iAirPushPreparedAd.show();
                }

                @Override
                public void onFailed(String s) {
                    Log.d("airpush","failed");
                }

                @Override
                public void onClicked() {

                }

                @Override
                public void onClosed() {

                }

                @Override
                public void onLeaveApplication() {

                }

                @Override
                public void onOpened() {

                }
            });
            airPushBanner.load();
            // Listens to the ads node continuously, so every change re-evaluates whether ads are
            // shown.
            ads = FirebaseDatabase.getInstance().getReference().child("ads");
            adsListener = ads.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if(dataSnapshot != null) {
                        enable_ads = dataSnapshot.getValue();
                        // A value of "1" enables ads. Without fine location permission, the
                        // permission request is made first and the ads load from
                        // onRequestPermissionsResult; with the permission they load right away.
                        // Any other value hides the banner.
                        if(enable_ads.toString().equals("1")) {
                            if((ContextCompat.checkSelfPermission(Bubbleactvity.this,
                                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)){
                                ActivityCompat.requestPermissions(Bubbleactvity.this,
                                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1000);
                            }
                            else {
                                adView.loadAd(adRequest);
                                adView.setVisibility(View.VISIBLE);
                                interstitial.loadAd(adRequest);
                            }
                        }
                        else  adView.setVisibility(View.GONE);
                    }
                }

                // When the read is cancelled, the ads load as if they were enabled.
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    adView.loadAd(adRequest);
                    adView.setVisibility(View.VISIBLE);
                    interstitial.loadAd(adRequest);
                }
            });
            // The device language selects which letter image folder is used.
            language = Locale.getDefault().getLanguage();
            type = getIntent().getStringExtra("type");
            if(type.equals("letters")){
                try {
                    // The language-specific folder is used only when it lists at least one file;
                    // an empty or unreadable folder falls back to the English one.
                    if(getAssets().list("immagini-"+language).length > 0) immagini = "immagini-" + language;
                    else immagini = "immagini-en";
                } catch (IOException e) {
                    immagini = "immagini-en";
                }
                strings = new ArrayList<String>(Arrays.asList(ALL_CHARS));
            }
            else{
                try {
                    // The numbers folder is used only if it lists files; otherwise immagini keeps
                    // its null default.
                    if(getAssets().list("numbers").length > 0) immagini = "numbers";
                } catch (IOException e) {
                    e.printStackTrace();
                }
                strings = new ArrayList<String>(Arrays.asList(ALL_NUMBERS));
            }
            // A separate copy, so collecting labels never changes strings.
            remainingStrings = new ArrayList<>(strings);
            try {
                Intent checkIntent = new Intent();
                checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                // The result arrives in onActivityResult, which creates mTts only when voice data
                // is present. Until then mTts is null and bubbles make no speech.
                startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            colorFilterGenerator =new ColorFilterGenerator();
            rainbow = getResources().getIntArray(R.array.rainbow);
            original = findViewById(R.id.original);
            main = findViewById(R.id.main);
            gallina = findViewById(R.id.gallina);
            container = findViewById(R.id.container);
            toolbar = findViewById(R.id.toolbar);
            tavolozza = findViewById(R.id.tavolozza);
            tavolozzaContainer = findViewById(R.id.tavolozza_container);
            // Walks backward and inserts each view at position 0, so the finished row follows the
            // order of strings. With A, B, C the row becomes C, then B C, then A B C.
            // CreateNewBubble relies on this to find a label's slot from its index in strings.
            for(int i=strings.size()-1;i>=0;i--){
                String c = strings.get(i);
                View view = getLayoutInflater().inflate(R.layout.char_view,container,false);
                TextView t = view.findViewById(R.id.text);
                t.setText(c);
                container.addView(view,0);
            }
            findViewById(R.id.moveView).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // A move applies only while the finger is at least half of gallina's width
                    // from both edges of main, so the centred view stays inside. With main 1000
                    // wide and gallina 200 wide, x must lie between 100 and 900.
                    if (motionEvent.getAction() == MotionEvent.ACTION_MOVE){
                        if(motionEvent.getX() >= gallina.getMeasuredWidth() / 2 && motionEvent.getX() <= (main.getMeasuredWidth() - gallina.getMeasuredWidth()/2)){
                            MuoviGallina((int) motionEvent.getX(), false);
                            return true;
                        }
                    }
                    else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                        // The gesture is claimed only when it starts horizontally over gallina.
                        // Returning false on ACTION_DOWN makes Android stop sending that gesture's
                        // later events, so drags that start elsewhere are ignored.
                        if(motionEvent.getX() > gallina.getX() && motionEvent.getX() < gallina.getX() + gallina.getMeasuredWidth()) {
                            return true;
                        }
                    }
                    else if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                        // Releasing turns gallina to face the centre and lets bubbles spawn again.
                        CheckRotation();
                        isMoving = false;
                        return true;
                    }
                    return false;
                }
            });

            timerHandler = new Handler();
            random = new Random();
            // Polls every 100 ms instead of scheduling each action, and checks the two intervals
            // against their own timestamps.
            timerRunnable = new Runnable() {
                @Override
                public void run() {
                    // A bubble is due after 1000 ms. The timestamp resets even when the spawn is
                    // skipped during a move, so the next attempt comes a full second later.
                    if(System.currentTimeMillis() - bubbleTime > 1000) {
                        if(!isMoving) CreateNewBubble();
                        bubbleTime = System.currentTimeMillis();
                    }
                    if(System.currentTimeMillis() - ballsTime > 10000){
                        // x is the left edge for the animated move, drawn from 0 up to main's
                        // width minus gallina's layout width, which keeps the view on screen. main
                        // must already be laid out wider than gallina, because nextInt needs a
                        // positive bound.
                        int x = random.nextInt(main.getMeasuredWidth() - gallina.getLayoutParams().width);
                        MuoviGallina(x,true);
                        ballsTime = System.currentTimeMillis();
                    }
                    // Reposts itself, so the loop runs until removeCallbacks is called in onPause,
                    // StartColoring or GameOver.
                    timerHandler.postDelayed(this,100);
                }
            };
            backBtn = findViewById(R.id.back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A loaded interstitial is shown, and its close handler then finishes the
                    // screen or leaves colouring mode. With no ad loaded, the button only closes
                    // colouring mode and otherwise does nothing.
                    if (interstitial.isLoaded()) interstitial.show();
                    else if (coloring) CloseColoring();
                }
            });
            soundsBtn = findViewById(R.id.sounds);
            soundsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the music player is paused or resumed here; speech and effects check
                    // soundsOn when they start. player exists once onResume has run PlayMusic
                    // while sounds were on.
                    if (soundsOn) {
                        soundsBtn.setImageResource(R.drawable.ic_volume_off_white_48dp);
                        soundsOn = false;
                        if (player.isPlaying()) player.pause();
                    } else {
                        soundsBtn.setImageResource(R.drawable.ic_volume_high_white_48dp);
                        soundsOn = true;
                        if (!player.isPlaying()) player.start();
                    }
                }
            });
    }

    /**
     * Follows the same order as the back button, but calls finish when there is neither a loaded
     * ad nor colouring mode.
     */
    public void onBackPressed(){
        if (interstitial.isLoaded()) interstitial.show();
        else if (coloring) CloseColoring();
        else finish();
    }

    /**
     * Slides the picture card left, the original card right, and the palette and toolbar up. The
     * 500 ms toolbar animation ends first: it hides the back button, clears the pens and grows the
     * toolbar back before sliding it down. The 1000 ms original-card animation ends later and
     * tears down the colouring views, recycles both bitmaps, and restarts the loop, music and ad.
     * Both end callbacks check coloring, and the later one clears it, so the teardown runs once.
     */
    private void CloseColoring() {
        // setListener(null) drops any listener left from earlier runs, because a view's
        // ViewPropertyAnimator keeps its listener between animations.
        frameLayout.animate().setListener(null).translationX(-frameLayout.getMeasuredWidth()).setInterpolator(new AnticipateOvershootInterpolator()).setDuration(1000).start();
        originalView.animate().translationX(originalView.getMeasuredWidth()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                try{
                    if(coloring) {
                        gallina.animate().translationY(0).setListener(null).setInterpolator(new OvershootInterpolator()).setDuration(1000).start();
                        findViewById(R.id.coloring).setVisibility(View.INVISIBLE);
                        frameLayout.removeAllViews();
                        original.setImageBitmap(null);
                        // The bitmaps are recycled only after the views showing them have been
                        // cleared.
                        myBitmap.recycle();
                        mutableBitmap.recycle();
                        // Restarts the spawn loop immediately, without onResume's two-second
                        // delay.
                        timerHandler.post(timerRunnable);
                        originalView.animate().cancel();
                        coloring = false;
                        PlayMusic(R.raw.music, true);
                        if(enable_ads.toString().equals("1")) interstitial.loadAd(adRequest);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).setInterpolator(new AnticipateOvershootInterpolator()).setDuration(1000).start();
        tavolozzaContainer.animate().setListener(null).translationY(-tavolozzaContainer.getMeasuredHeight()).setDuration(500).setInterpolator(new AnticipateOvershootInterpolator()).start();
        toolbar.animate().translationY(-toolbar.getMeasuredHeight()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    if (coloring) {
                        backBtn.setVisibility(View.GONE);
                        tavolozza.removeAllViews();
                        // Reverses StartColoring's division by 1.5; a toolbar 100 high becomes
                        // 150.
                        toolbar.getLayoutParams().height = (int) (toolbar.getMeasuredHeight() * 1.5f);
                        toolbar.animate().translationY(0).setDuration(500).setInterpolator(new AnticipateOvershootInterpolator()).start();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).setInterpolator(new AnticipateOvershootInterpolator()).setDuration(500).start();
    }

    /**
     * Stops the bubble loop, clears main, drops gallina out of view and runs a two-stage toolbar
     * animation while a random image from immagini is loaded into the two cards. The picture is
     * decoded, copied to a mutable ARGB_8888 bitmap, and run through Reset, so the player colours
     * a whitened copy next to the original. coloring turns true only after the toolbar has shrunk
     * and slid back, so back presses before that do not close the mode.
     */
    private void StartColoring(){
        timerHandler.removeCallbacks(timerRunnable);
        main.removeAllViews();
        int rand = 0;
        try {
             // rand stays 0 if listing fails; nextInt needs a folder that lists at least one file.
             rand = new Random().nextInt(getAssets().list(immagini).length);
        } catch (IOException e) {
            e.printStackTrace();
        }
        gallina.animate().translationYBy(gallina.getMeasuredHeight()).setInterpolator(new AnticipateOvershootInterpolator()).setDuration(1000).start();
        toolbar.animate().translationY(-toolbar.getMeasuredHeight()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            // Parks the palette above its final position before it is shown, so it can slide in
            // from the top.
            tavolozzaContainer.setTranslationY(-tavolozzaContainer.getMeasuredHeight());
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    // The toolbar shrinks by a factor of 1.5 in colouring mode, for example 150 to
                    // 100; CloseColoring multiplies it back.
                    toolbar.getLayoutParams().height = (int) (toolbar.getMeasuredHeight() / 1.5f);
                    // Moving by the measured height brings the toolbar back from its hidden offset
                    // to where it started.
                    toolbar.animate().translationYBy(toolbar.getMeasuredHeight()).setDuration(500).setInterpolator(new AnticipateOvershootInterpolator()).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            backBtn.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            try {
                                // The !coloring check keeps the setup from running a second time
                                // if this end callback fires again.
                                if (!coloring) {
                                    tavolozzaContainer.setVisibility(View.VISIBLE);
                                    tavolozzaContainer.animate().translationY(0).setDuration(500).setInterpolator(new AccelerateInterpolator()).start();
                                    toolbar.animate().cancel();
                                    coloring = true;
                                    PlayMusic(R.raw.paint,true);
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    }).start();

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).setInterpolator(new AnticipateOvershootInterpolator()).setDuration(500).start();
        try {
            String file = getAssets().list(immagini)[rand];
             // Reads the folder listing again at the index picked above.
             InputStream picture = getAssets().open(immagini+"/"+file);
             myBitmap = BitmapFactory.decodeStream(picture);
             picture.close();
             mutableBitmap = myBitmap.copy(Bitmap.Config.ARGB_8888, true);
             pixels = new int[mutableBitmap.getHeight() * mutableBitmap.getWidth()];
             colori = new ArrayList<>();
            mutableBitmap.getPixels(pixels,0,mutableBitmap.getWidth(),0,0,mutableBitmap.getWidth(),mutableBitmap.getHeight());
             // bw is a separate array, so Reset can whiten it while pixels keeps the original
             // values.
             bw = pixels.clone();
            paintView = new PaintView(this);
            // Reset must run after paintView exists, because GenerateColor passes the first colour
            // found to paintView.
            Reset();
            // The rainbow colours follow the picture's own colours as extra pens.
            for (int c : rainbow)GenerateColor(c);
            original.setBackgroundDrawable(new BitmapDrawable(getResources(),myBitmap));
            paintView.setBackgroundDrawable(new BitmapDrawable(getResources(),mutableBitmap));
            frameLayout = findViewById(R.id.main_image);
            originalView = findViewById(R.id.original_card);
            frameLayout.addView(paintView);
            findViewById(R.id.coloring).setVisibility(View.VISIBLE);
            // Both cards start one image width off their side and overshoot into place over one
            // second.
            frameLayout.setTranslationX(-original.getMeasuredWidth());
            frameLayout.animate().translationX(0).setInterpolator(new OvershootInterpolator()).setDuration(1000).start();
            originalView.setTranslationX(original.getMeasuredWidth());
            originalView.animate().translationX(0).setInterpolator(new OvershootInterpolator()).setDuration(1000).start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Collects the picture's colours into the palette and blanks every coloured pixel to white
    private void Reset(){
        // A pixel joins colori, with its own pen, the first time it is seen, if isGrayScalePixel
        // rejects it and it is not white, black or the third fixed value; it is then set to white
        // in bw. Pixels that pass the gray test, and those three values, are left as they are.
        for (int x=0; x<bw.length; x++){
            if(!isGrayScalePixel(bw[x])) {
                if (!colori.contains(bw[x]) && bw[x] != Color.WHITE && bw[x] != Color.BLACK && bw[x] != 0xFFFEFFFF) {
                    int col = bw[x];
                    colori.add(col);
                    GenerateColor(col);
                }
                if (bw[x] != Color.WHITE && bw[x] != Color.BLACK && bw[x] != 0xFFFEFFFF) bw[x] = Color.WHITE;
            }
        }
        // Writes bw back over the whole mutable bitmap, which becomes the picture paintView shows.
        mutableBitmap.setPixels(bw, 0, mutableBitmap.getWidth(), 0, 0, mutableBitmap.getWidth(), mutableBitmap.getHeight());

    }

    /**
     * Any result for request 1000 loads and shows the ads; grantResults is not read.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1000){
            adView.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);
            interstitial.loadAd(adRequest);
        }
    }

    /**
     * Inflates one pen into tavolozza, tinted with color. A colour becomes the current one here
     * only if it sits at index 0 of colori; rainbow colours absent from colori have index -1 and
     * never do. Tapping a different pen selects its colour, lowers that pen by tavolozza's height
     * minus its own, and raises the previously lowered pen. Tapping the lowered pen again changes
     * nothing.
     */
    private void GenerateColor(final int color) {
        View t = getLayoutInflater().inflate(R.layout.pen_view,tavolozza,false);
        ImageView ic = t.findViewById(R.id.pen);
        ic.setColorFilter(color,PorterDuff.Mode.SRC_ATOP);
        if(colori.indexOf(color) == 0){
            coloreAttuale = color;
            paintView.setActualColor(coloreAttuale);
        }
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view != previous) {
                    coloreAttuale = color;
                    paintView.setActualColor(coloreAttuale);
                    view.animate().translationYBy(tavolozza.getMeasuredHeight() - view.getMeasuredHeight()).start();
                    if(previous != null) previous.animate().translationY(0).start();
                    previous = view;
                }
            }
        });
        tavolozza.addView(t);
    }

    /**
     * Sets isMoving in both modes. Without animation, x is the centre: x 500 with a width of 200
     * puts the left edge at 400. With animation, x is the new left edge, reached over one second;
     * the facing is then rechecked and the flag cleared.
     */
    private void MuoviGallina(int x, boolean animate) {
        isMoving = true;
        if(!animate){
            gallina.setX(x - gallina.getMeasuredWidth()/2);
        }
        else {
            gallina.animate().x(x).setDuration(1000).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        // Rotation is skipped if a drag release already cleared isMoving during
                        // the animated move.
                        if (isMoving) CheckRotation();
                        isMoving = false;
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).start();
        }
    }

    /**
     * Compares gallina's centre with the middle of main. Right of the middle, gallina is mirrored
     * with scaleX -1; otherwise scaleX goes back to 1. With main 1000 wide, gallina at x 450 and
     * 200 wide has its centre at 550, which is past 500, so it is mirrored. setListener(null)
     * keeps the move listener from firing again on this animation.
     */
    private void CheckRotation(){
        if (gallina.getX() +gallina.getMeasuredWidth()/2  > main.getMeasuredWidth()/2){
            gallina.animate().setListener(null).setDuration(300).scaleX(-1).start();
            isRotated = true;
        }
        else {
            gallina.animate().setListener(null).setDuration(300).scaleX(1).start();
            isRotated = false;
        }
    }

    /**
     * Drops a ball from just above main to its bottom over two seconds with a bounce, at a random
     * x that keeps it inside main. Tapping hides the ball, and the end of the animation removes
     * it.
     */
    private void CreateNewBall(){
        final View v = getLayoutInflater().inflate(R.layout.ball_view,main,false);
        ImageView ball = v.findViewById(R.id.ball);
        v.setY(-ball.getLayoutParams().height);
        v.setX(random.nextInt( main.getMeasuredWidth() - ball.getLayoutParams().width));
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
            }
        });
        main.addView(v);
        v.animate().translationY(main.getMeasuredHeight()-ball.getLayoutParams().height).setDuration(2000).setInterpolator(new BounceInterpolator()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    main.removeView(v);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        }).start();
    }

    /**
     * Builds one bubble beside gallina, grows it and drifts it to a random x, then floats it off
     * the top over 4 to 7 seconds before removing it. About one bubble in ten is special. Among
     * the rest, while labels remain, about four in ten carry a random uncollected label. index
     * records that label's position in strings, and -1 marks a plain bubble.
     */
    private void CreateNewBubble(){
        final View v = getLayoutInflater().inflate(R.layout.bubble_view,main,false);
        final ImageView b = v.findViewById(R.id.bubble);
        final TextView t = v.findViewById(R.id.content);
        final int c = rainbow[random.nextInt(rainbow.length)];
        int index = -1;
        b.setColorFilter(c, PorterDuff.Mode.MULTIPLY);
        // nextInt(50) > 44 is true for 45 to 49, five values out of fifty, so 10% of bubbles are
        // special, split evenly across four kinds.
        if(random.nextInt(50) > 44){
            int num = random.nextInt(4);
            final ImageView sp = v.findViewById(R.id.special);
            if(num == 0){
                sp.setImageResource(R.drawable.puzzle2);
                sp.setVisibility(View.VISIBLE);
                b.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                b.setAlpha(0.3f);
                // Opens GameActivity with a random file from immagini and the current sound
                // setting, then clears main.
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String jig;
                        try {
                            jig = getAssets().list(immagini)[random.nextInt(getAssets().list(immagini).length)];
                            Intent startGame = new Intent(Bubbleactvity.this,GameActivity.class);
                            startGame.putExtra("cartella",immagini);
                            startGame.putExtra("image",jig);
                            startGame.putExtra("sounds",soundsOn);
                            startActivity(startGame);
                            main.removeAllViews();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else if(num == 1){
                b.setImageResource(R.drawable.heart);
                b.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
                // Bursts into red hearts. The bubble image is hidden at once, and Explode removes
                // the view when its particles finish.
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Explode(v,Color.RED,R.drawable.heart);
                        b.setVisibility(View.GONE);
                    }
                });
            }
            else if(num == 2){
                sp.setImageResource(R.drawable.paint);
                sp.setVisibility(View.VISIBLE);
                b.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                b.setAlpha(0.3f);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StartColoring();
                    }
                });
            }
            else if(num == 3){
                b.setImageResource(R.drawable.star);
                b.setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
                // Pops itself, then calls the click handler of every current child of main. Every
                // bubble on screen pops this way, including label bubbles, which then fly to their
                // slots.
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Explode(v,Color.YELLOW,R.drawable.star);
                        b.setVisibility(View.GONE);
                        Log.d("Count: ",String.valueOf(main.getChildCount()));
                        for (int i = 0; i < main.getChildCount(); i++)main.getChildAt(i).callOnClick();
                    }
                });
            }
        }
        else if (remainingStrings.size()>0 && random.nextInt(10) > 5) {
            // nextInt(10) > 5 is true for 6 to 9, so four in ten non-special bubbles get a label;
            // the size check ensures nextInt never gets a zero bound.
            int index1 = random.nextInt(remainingStrings.size());
            t.setText(remainingStrings.get(index1));
            index = strings.indexOf(remainingStrings.get(index1));
        }
        final int finalIndex = index;
        // Starts low over gallina: main's height minus gallina's height divided by 1.4. Heights of
        // 1000 and 140 give y 900.
        v.setY(main.getMeasuredHeight() - gallina.getMeasuredHeight() / 1.4f);
        // Target x for the drift, chosen so that the bubble's layout width fits inside main.
        int x = random.nextInt( main.getMeasuredWidth() - b.getLayoutParams().width);
        // The start x depends on facing. Unmirrored, the bubble starts 1/1.6 of gallina's width to
        // the right of its left edge; mirrored, 1/2.6 of the width to the left. A width of 160
        // gives an offset of +100 or -61.5.
        float offset = -gallina.getMeasuredWidth()/2.6f;
        if(!isRotated) offset = gallina.getMeasuredWidth()/1.6f;
        v.setX(gallina.getX() + offset);
        // Every tap bursts particles in the bubble's colour. A label bubble speaks its text when
        // sounds are on and mTts is ready, hides its image, cancels its rising animations and
        // flies into its slot. On arrival the slot pulses, and the label is removed from
        // remainingStrings and recoloured. A plain bubble is simply hidden.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Explode(v,c,R.drawable.bubble);
                    if(finalIndex != -1) {
                        if (soundsOn && mTts != null) {
                            mTts.setSpeechRate(0.8f);
                            mTts.speak(t.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                        }
                        b.setVisibility(View.GONE);
                        // finalIndex is also the child index in container, because onCreate built
                        // the row in the same order as strings.
                        final FrameLayout slot = (FrameLayout) container.getChildAt(finalIndex);
                        final TextView child = (TextView) slot.getChildAt(0);
                        v.animate().cancel();
                        // This ObjectAnimator is separate from v.animate(), so the x and scale
                        // animations started in its onAnimationStart run alongside the descent to
                        // the toolbar's y.
                        ObjectAnimator animY = ObjectAnimator.ofFloat(v, "translationY", toolbar.getY());
                        animY.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                float w = child.getMeasuredWidth();
                                float h = child.getMeasuredHeight();
                                v.animate().x(slot.getX() + child.getX() - w / 2).setDuration(1000).start();
                                // The scale ratios match the bubble's text size to the slot's; a
                                // slot 40 wide and bubble text 80 wide give scaleX 0.5.
                                v.animate().scaleY(h / t.getMeasuredHeight()).setListener(null).setDuration(1500).start();
                                v.animate().scaleX(w / t.getMeasuredWidth()).setListener(null).setDuration(1500).start();
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                try {
                                    AnimateChar(child, 0);
                                    // The contains check means a label already collected by
                                    // another bubble leaves the list, the colour and GameOver
                                    // untouched.
                                    if (remainingStrings.contains(t.getText().toString())) {
                                        remainingStrings.remove(remainingStrings.indexOf(t.getText().toString()));
                                        child.setTextColor(ContextCompat.getColor(Bubbleactvity.this, R.color.colorAccent));
                                        if (remainingStrings.size() == 0) {
                                            GameOver();
                                        }
                                    }
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        animY.setDuration(1500);
                        animY.start();
                    }
                else view.setVisibility(View.GONE);

            }
        });
        // Added before animating, so the scale and position animations apply to a child of main.
        main.addView(v);
        // Scale starts at 0 and grows to full size over two seconds while the bubble drifts to x.
        v.setScaleX(0);
        v.setScaleY(0);
        v.animate().scaleX(1).setDuration(2000).setListener(null).start();
        v.animate().scaleY(1).setDuration(2000).setListener(null).start();
        v.animate().translationX(x).setDuration(2000).setListener(null).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        // dur is 4000, 5000, 6000 or 7000 ms.
        int dur = (new Random().nextInt(4) + 4) * 1000;
        // The target translationY is minus the bubble's layout height, which puts it just above
        // the top of main, where the end callback removes it.
        ObjectAnimator animY = ObjectAnimator.ofFloat(v, "translationY", -b.getLayoutParams().height);
        animY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    main.removeView(v);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animY.setDuration(dur);
        animY.setInterpolator(new AccelerateDecelerateInterpolator());
        animY.start();
    }

    /**
     * Replaces any showing dialog with a non-cancellable one whose text is the congrats string,
     * then type and an exclamation mark. Close goes through showInterstitial, which finishes the
     * screen when no ad is ready; replay calls Restart.
     */
    public void showMessage(){
        if(dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCancelable(false);
        dialog.findViewById(R.id.chiudi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInterstitial();
                dialog.dismiss();
            }
        });
        ((TextView)dialog.findViewById(R.id.message)).setText(getString(R.string.congrats) + type + "!");
        dialog.findViewById(R.id.rigioca).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Restart();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Turns the slot texts white again, restores the full label list and restarts the loop after
     * 500 ms. If sounds are on, it also replaces the clap track with the music, created here
     * without looping.
     */
    private void Restart(){
        for(int i=0; i < container.getChildCount()-1; i++)((TextView)((FrameLayout)container.getChildAt(i)).getChildAt(0)).setTextColor(Color.WHITE);
        remainingStrings = new ArrayList<>(strings);
        timerHandler.postDelayed(timerRunnable,500);
        if(soundsOn) {
            player.stop();
            player.release();
            player = MediaPlayer.create(Bubbleactvity.this, R.raw.music);
            player.start();
        }
    }

    /**
     * Finishes the screen directly when no interstitial is ready; otherwise the ad's close handler
     * does it.
     */
    public void showInterstitial(){
        if (interstitial.isLoaded()) interstitial.show();
        else finish();
    }

    /**
     * Stops spawning, clears main and plays the clap track if sounds are on. Each slot then pulses
     * after a delay of 200 ms times its index (0, 200, 400, and so on), and AnimateChar fires
     * fireworks for every slot after the first. showMessage runs in the last iteration, so the
     * dialog appears while the pulses are still pending.
     */
    private void GameOver(){
        timerHandler.removeCallbacks(timerRunnable);
        main.removeAllViews();
        if(soundsOn) {
            player.stop();
            player.release();
            player = MediaPlayer.create(Bubbleactvity.this, R.raw.clap);
            player.start();
        }
        for(int i = 0; i < container.getChildCount()-1; i++)
        {
            AnimateChar(((TextView)((FrameLayout)container.getChildAt(i)).getChildAt(0)),200*i);
            if(i==container.getChildCount()-2) showMessage();
        }
    }

    /**
     * Bursts 20 tinted stars from one random point in main. Each has random opacity, a size from 0
     * to 199 pixels and an offset from -150 to 149 on each axis; it fades out in one second and is
     * removed when its 1.5-second movement ends. With sounds on, the existing effects player is
     * replaced.
     */
    private void Fireworks(){
        int posx = new Random().nextInt(main.getMeasuredWidth());
        int posy = new Random().nextInt(main.getMeasuredHeight());
        if(soundsOn) {
            effects.release();
            effects = MediaPlayer.create(Bubbleactvity.this, R.raw.firework1);
            effects.start();
        }
        for(int i = 0 ; i < 20 ; i++){
            final ImageView iv = new ImageView(Bubbleactvity.this);
            main.addView(iv);
            iv.setImageResource(R.drawable.star);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int rand = random.nextInt(rainbow.length);
            iv.setColorFilter(rainbow[rand], PorterDuff.Mode.MULTIPLY);
            iv.setAlpha(new Random().nextFloat());
            iv.setX(posx);
            iv.setY(posy);
            int d = new Random().nextInt(200);
            iv.getLayoutParams().height = d;
            iv.getLayoutParams().width = d;
            iv.animate().translationXBy(new Random().nextInt(300)-150).setDuration(1500).setListener(null).setInterpolator(new DecelerateInterpolator()).start();
            iv.animate().alpha(0).setListener(null).setDuration(1000).start();
            iv.animate().translationYBy(new Random().nextInt(300) - 150).setDuration(1500).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    try {
                        main.removeView(iv);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).setInterpolator(new DecelerateInterpolator()).start();
        }
    }

    /**
     * Pulses a slot from 1.5 times down to normal size over 500 ms, after delay, with an
     * overshoot. The delay also acts as a switch: a positive delay launches Fireworks when the
     * pulse starts, so a single collection with delay 0 has no fireworks.
     */
    private void AnimateChar(TextView t, final long delay){
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(t, "scaleX",1.5f,1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(t, "scaleY",1.5f,1);
        scaleX.setDuration(500);
        scaleY.setDuration(500);
        scaleX.setStartDelay(delay);
        scaleY.setStartDelay(delay);
        scaleX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if(delay > 0)Fireworks();
            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        scaleX.setInterpolator(new OvershootInterpolator());
        scaleY.setInterpolator(new OvershootInterpolator());
        scaleX.start();
        scaleY.start();
    }

    /**
     * Plays the pop sound and scatters 20 copies of res, tinted col, from the view's position.
     * Each particle is up to half the view's width; for a zero bound nextInt throws, and the catch
     * keeps the default size of 30. Particles travel up to 1.5 widths each way, so a width of 100
     * gives offsets from -150 to 149. Each particle's end callback removes both the particle and
     * the original view.
     */
    private void Explode(final View view, int col, int res){
        if(soundsOn) {
            if(effects != null) effects.release();
            effects = MediaPlayer.create(Bubbleactvity.this,R.raw.incastro);
            effects.start();
        }
        for(int i = 0 ; i < 20 ; i++) {
            final ImageView iv = new ImageView(Bubbleactvity.this);
            main.addView(iv);
            iv.setImageResource(res);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setColorFilter(col,PorterDuff.Mode.MULTIPLY);
            iv.setAlpha(new Random().nextFloat());
            iv.setX(view.getX());
            iv.setY(view.getY());
            int d = 30;
            try {
                d = new Random().nextInt(view.getMeasuredWidth() / 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            iv.getLayoutParams().height = d;
            iv.getLayoutParams().width = d;
            int up = (int) (view.getMeasuredWidth() * 1.5);
            if(up > 0) {
                iv.animate().translationXBy(new Random().nextInt(up * 2) - up).setDuration(1500).setListener(null).setInterpolator(new DecelerateInterpolator()).start();
                iv.animate().alpha(0).setListener(null).setDuration(1000).start();
                iv.animate().translationYBy(new Random().nextInt(up * 2) - up).setDuration(1500).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        try {
                            main.removeView(view);
                            main.removeView(iv);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).setInterpolator(new DecelerateInterpolator()).start();
            }
        }
    }

    /**
     * Runs when the engine is ready. Speech switches to English only when immagini lists no files
     * or cannot be listed; otherwise the engine keeps its default language. The status argument is
     * not read.
     */
    @Override
    public void onInit(int i) {
        try {
            if(getAssets().list(immagini).length == 0){
                if(mTts != null) mTts.setLanguage(Locale.ENGLISH);
            }
        } catch (IOException e) {
            if(mTts != null) mTts.setLanguage(Locale.ENGLISH);
        }
    }

    /**
     * With voice data present, creates mTts with this activity as its init listener. Otherwise it
     * opens the system installer, and mTts stays null for this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MY_DATA_CHECK_CODE){
            try {
                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)  mTts = new TextToSpeech(this, this);
                else {
                    Intent installIntent = new Intent();
                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    startActivity(installIntent);
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops and shuts down speech, stops listening to the ads node and releases both players
     * before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        if (mTts != null) {
            mTts.stop();
            mTts.shutdown();
        }
        if (ads != null) ads.removeEventListener(adsListener);
        if (player != null) player.release();
        if (effects != null) effects.release();
        super.onDestroy();
    }

    /**
     * Splits a packed ARGB value into its channels. It returns true only when the pixel is fully
     * transparent or opaque (alpha 0 or 255), red is within 30 of green, and green is within 30 of
     * blue. Channels 100, 120, 140 pass the colour test; 100, 120, 160 fail it.
     */
    boolean isGrayScalePixel(int argb) {
        int r = (argb & 0x00FF0000) >> 16;
        int g = (argb & 0x0000FF00) >> 8;
        int b = (argb & 0x000000FF);
        int a = (argb & 0xFF000000) >>> 24;

        return (a == 0 || a == 0xFF) && r <= g+30 && r >= g-30 && g <= b+30 && g >= b-30;
    }

    /**
     * Builds hue-rotation colour filters from an angle in degrees; onCreate creates the single
     * instance.
     */
    public class ColorFilterGenerator {

        public ColorFilter adjustHue(float value) {
            ColorMatrix cm = new ColorMatrix();
            adjustHue(cm, value);
            return new ColorMatrixColorFilter(cm);
        }

        /**
         * Clamps value to -180..180 degrees, converts it to radians and post-concatenates a
         * hue-rotation matrix built from weights 0.213, 0.715 and 0.072 onto cm. A value of 0
         * leaves cm unchanged. A value of 270 is clamped to 180, which is pi and gives cos -1 and
         * sin 0.
         */
        public void adjustHue(ColorMatrix cm, float value) {
            value = cleanValue(value, 180f) / 180f * (float) Math.PI;
            if (value == 0) {
                return;
            }
            float cosVal = (float) Math.cos(value);
            float sinVal = (float) Math.sin(value);
            float lumR = 0.213f;
            float lumG = 0.715f;
            float lumB = 0.072f;
            float mat[] = new float[]
                    {
                            lumR + cosVal * (1 - lumR) + sinVal * (-lumR), lumG + cosVal * (-lumG) + sinVal * (-lumG), lumB + cosVal * (-lumB) + sinVal * (1 - lumB), 0, 0,
                            lumR + cosVal * (-lumR) + sinVal * (0.143f), lumG + cosVal * (1 - lumG) + sinVal * (0.140f), lumB + cosVal * (-lumB) + sinVal * (-0.283f), 0, 0,
                            lumR + cosVal * (-lumR) + sinVal * (-(1 - lumR)), lumG + cosVal * (-lumG) + sinVal * (lumG), lumB + cosVal * (1 - lumB) + sinVal * (lumB), 0, 0,
                            0, 0, 0, 1, 0,
                            0, 0, 0, 0, 1
                    };
            cm.postConcat(new ColorMatrix(mat));
        }

        /**
         * Clamps p_val into the closed range from -p_limit to p_limit; -200 with a limit of 180
         * gives -180.
         */
        protected float cleanValue(float p_val, float p_limit) {
            return Math.min(p_limit, Math.max(-p_limit, p_val));
        }
    }
}
