/*
 * Runs one jigsaw round on an AndEngine scene. An image from the asset folder named in the intent
 * is cut into a COLUMNCOUNT by ROWCOUNT grid of tiles, and each tile is wrapped in a transparent,
 * draggable rectangle with its own shadow. AndEngine calls onCreateEngineOptions, onCreateEngine,
 * onCreateResources, onCreateScene and onPopulateScene in that order; the last one builds the
 * pieces and calls PlayGame, which scatters them to the right of the board. A piece dragged within
 * 15 units of its home cell snaps there and locks, and counter tracks placed pieces. When counter
 * reaches the tile count, a sprite slides in, text-to-speech says the image name, and the
 * interstitial ad or finish() ends the activity.
 */
package it.selvito.galinha.bubble;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.FixedStepEngine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.WakeLockOptions;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.AssetBitmapTexture;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.activity.LayoutGameActivity;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

public class GameActivity extends LayoutGameActivity implements TextToSpeech.OnInitListener {
	/**
	 * Size of one tile in camera units, read from the tiled region in onPopulateScene. The SUM
	 * fields hold the whole board, e.g. 4 columns of 125 give 500.
	 */
	private float TILEWIDTH ;
	private float TILEHEIGHT ;
	private float TILESUMWIDTH;
	private float TILESUMHEIGHT;
	/**
	 * Request code for the TTS data check; onActivityResult acts only on results that carry this
	 * code.
	 */
	private int MY_DATA_CHECK_CODE = 0;
	/**
	 * Camera world size. All layout uses these units, with the board at the left from IMAGEMARGIN
	 * and the scatter area in the strip to its right.
	 */
	private static final int WIDTH = 800;
	private static final int HEIGHT =  650;
	private static final int IMAGEMARGIN = 20;
	/**
	 * Size of both texture atlases. The puzzle image is placed at 0,0 in each, so it must fit
	 * within these bounds.
	 */
	private int IMAGEWIDTH = 500;
	private int IMAGEHEIGHT = 600;
	/**
	 * Defaults, replaced in onCreate by the intent extras "c" and "r".
	 */
	private int COLUMNCOUNT = 4;
	private int ROWCOUNT = 4;
	/**
	 * Piece rectangles in tile order. ombre holds each piece's shadow at the same index, and
	 * setHighestDepth relies on that pairing.
	 */
	ArrayList<Rectangle> pezzetti = new ArrayList<Rectangle>();
	ArrayList<Rectangle> ombre = new ArrayList<Rectangle>();
	/**
	 * Number of pieces snapped home; it is reset to 0 once every tile is placed.
	 */
	private int counter = 0;
	private boolean soundsOn = true;
	private Camera mCamera;
	private Scene mScene;
	private Text mGameOverText;
	private IFont mFont;
	private Sound incastro;
	private Sound congratulations;
	private Music music;
	/** Set while onPause holds the looping music paused, so onResume resumes only that. */
	private boolean musicPaused;
	ITiledTextureRegion textureRegion;
	private String immagini;
	private Rectangle gridBack;
	private Sprite backSprite;
	private ITextureRegion background_region;
	private ITextureRegion btnNormalTextureRegion;
	private TextureRegion peppa;
	private Sprite pig;
	private TextToSpeech mTts;
	private InterstitialAd interstitial;
	/**
	 * Kept so that onResume can change the wake lock; onResume therefore expects
	 * onCreateEngineOptions to have run already.
	 */
	EngineOptions engineOptions;
	Engine engine;
	/**
	 * Xcoordinate and Ycoordinate hold each tile's home centre on the board. The final arrays hold
	 * where a piece returns when it is dropped over the board without snapping: its scatter point
	 * from PlayGame, or its grab point from ACTION_DOWN.
	 */
	float[] Xcoordinate;
	float[] Ycoordinate;
	float[] finalXcoordinate;
	float[] finalYcoordinate;
	ButtonSprite playButton;
	String imageNAme;
	ITextureRegion backTexure;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		/*
		 * Check if TextToSpeech is installed on device
		 */
		try {
			// The check result arrives in onActivityResult, which creates mTts only on a pass;
			// until then mTts is null and speech is skipped.
			Intent checkIntent = new Intent();
			checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Extras: "cartella" is the asset folder, "sounds" switches audio, "image" is the file
		// inside the folder, and "c" and "r" give the grid size.
		immagini = getIntent().getStringExtra("cartella");
		soundsOn  = getIntent().getBooleanExtra("sounds", true);
		imageNAme = getIntent().getExtras().getString("image");
		COLUMNCOUNT = getIntent().getExtras().getInt("c", 4);
		ROWCOUNT = getIntent().getExtras().getInt("r", 4);
		// One request is shared by the interstitial, the banner, and the retry after a failed
		// load.
		final AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("DF73F3A34B9F1AD72BD8B6D9B059A895")
				.build();
		
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.interstitial_id));
		
        // A failed interstitial load retries with the same request. Closing the ad finishes the
        // activity, so the ad doubles as the exit path.
        interstitial.setAdListener(new AdListener() {
        	@Override
        	public void onAdFailedToLoad(int errorCode) {
        		interstitial.loadAd(adRequest);
        	};
        	
        	@Override
        	public void onAdClosed() {
        		GameActivity.this.finish();
        	};
        });
        
        AdView adView = findViewById(R.id.ad);
        // Ads load only when enable_ads reads "1". Otherwise the banner is hidden and the
        // interstitial never loads, so showInterstitial simply finishes.
        if (Bubbleactvity.enable_ads.toString().equals("1")) {
        	interstitial.loadAd(adRequest);
        	adView.loadAd(adRequest);
		}else {
			adView.setVisibility(View.GONE);
		}
        
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		// Back does not finish directly: it shows a loaded interstitial (the activity finishes
		// when the ad closes) or finishes at once.
		showInterstitial();
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// musicPaused marks that the pause came from here, so onResume restarts only music that
		// was actually playing, and not music stopped after a win or never started.
		if (music != null && music.isPlaying()) {
			music.pause();
			musicPaused = true;
		}
	}
	@Override
	protected void onResume() {
		// Placed before super.onResume so the SCREEN_ON option is already set when the base class
		// resumes.
		this.engineOptions.setWakeLockOptions(WakeLockOptions.SCREEN_ON);
		super.onResume();
		if (musicPaused) {
			music.resume();
			musicPaused = false;
		}
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		// A fixed 800x650 camera; FillResolutionPolicy stretches it to fill the screen, and the
		// true flag requests full screen.
		this.mCamera = new Camera(0, 0, WIDTH, HEIGHT);
		this.engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_FIXED,
				new FillResolutionPolicy(), mCamera);
		this.engineOptions.getAudioOptions().setNeedsMusic(true);
		this.engineOptions.getAudioOptions().setNeedsSound(true);
		return this.engineOptions;
		
	}
	@Override
	public Engine onCreateEngine(final EngineOptions pEngineOptions) {
		// The engine updates at a fixed 60 steps per second, which drives all modifier timing
		// below.
		this.engine = new FixedStepEngine(pEngineOptions, 60);
		return this.engine;
	}
	
	@Override
	public void onCreateResources(
			final OnCreateResourcesCallback pOnCreateResourcesCallback)
					throws IOException {

		// A failed audio load is printed and the method moves on to fonts and textures; any audio
		// fields not reached stay unset.
		try {
			
			// create the music and load it to the manager
			music = MusicFactory.createMusicFromAsset(	
					mEngine.getMusicManager(),this,"gfx/puzzle3.mp3");                                              
			// The music loops at 30% volume until a win stops it.
			this.music.setVolume(0.3f);
			this.music.setLooping(true);

			// create the sounds and load them to the manager
			this.incastro = SoundFactory.createSoundFromAsset(	
					mEngine.getSoundManager(),this,"gfx/incastro.WAV");
			this.incastro.setVolume(0.6f);
			this.congratulations = SoundFactory.createSoundFromAsset(	
					mEngine.getSoundManager(),this,"gfx/clap.WAV");
			this.congratulations.setVolume(1f);
        	
        }catch ( final IOException e){
        	e.printStackTrace();
        }
		// 256x256 font texture using the bold default typeface at size 26 in white, for
		// mGameOverText.
		mFont = FontFactory.create(this.mEngine.getFontManager(),
				this.mEngine.getTextureManager(), 256, 256,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 26f, true,
				Color.WHITE_ABGR_PACKED_INT);
		
		mFont.load();
		
		// The base path makes imageNAme resolve inside the intent's folder for both atlases. The
		// AssetBitmapTexture loads below use full paths through getAssets and are not affected.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(immagini +"/");
		
		final BitmapTextureAtlas textureAtlas = new BitmapTextureAtlas(this.engine.getTextureManager(), IMAGEWIDTH, IMAGEHEIGHT, TextureOptions.BILINEAR); 
    	// The image is split into COLUMNCOUNT x ROWCOUNT equal tiles; a 500x600 image with 4x4
    	// gives tiles of 125x150.
    	this.textureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(textureAtlas, this, imageNAme, 0, 0, COLUMNCOUNT,ROWCOUNT);
    	textureAtlas.load();
    	
		// The same image loaded whole with NEAREST filtering, used as the faint guide picture
		// under the pieces.
		final BitmapTextureAtlas textureAtlas2 = new BitmapTextureAtlas(this.engine.getTextureManager(), IMAGEWIDTH, IMAGEHEIGHT, TextureOptions.NEAREST); 
		this.backTexure = BitmapTextureAtlasTextureRegionFactory.createFromAsset(textureAtlas2, this, imageNAme, 0, 0);
		textureAtlas2.load();
    	
		// RGB_565 for the opaque background; RGBA_4444 for the button and sprite, which need
		// alpha.
		final AssetBitmapTexture backTexture = new AssetBitmapTexture(this.engine.getTextureManager(), this.getAssets(), "gfx/background.jpg", BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);       
		backTexture.load();
		this.background_region = TextureRegionFactory.extractFromTexture(backTexture);
		
		final AssetBitmapTexture playBtn = new AssetBitmapTexture(this.engine.getTextureManager(), this.getAssets(), "gfx/play.png", BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		playBtn.load();
		this.btnNormalTextureRegion = TextureRegionFactory.extractFromTexture(playBtn);
		
		final AssetBitmapTexture pig = new AssetBitmapTexture(this.engine.getTextureManager(), this.getAssets(), "pig/pig.png", BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		pig.load();
		this.peppa = TextureRegionFactory.extractFromTexture(pig);
		// Signalled only after every texture is loaded, since onPopulateScene reads their sizes.
		pOnCreateResourcesCallback.onCreateResourcesFinished();
		
	}
	
	@Override
	public void onCreateScene(final OnCreateSceneCallback pOnCreateSceneCallback)
			throws IOException {

		this.mScene = new Scene();
		// With this enabled, a piece that takes ACTION_DOWN keeps getting the MOVE and UP events
		// of that gesture even when the finger leaves its bounds, so fast drags do not lose the
		// piece.
		this.mScene.setTouchAreaBindingOnActionDownEnabled(true);
        
        
        // AndEngine positions sprites by their centre, so WIDTH/2, HEIGHT/2 at full size covers
        // the whole camera.
        backSprite = new Sprite(WIDTH/2, HEIGHT/2,WIDTH,HEIGHT,background_region,mEngine.getVertexBufferObjectManager());
        SpriteBackground background = new SpriteBackground(backSprite);
        this.mScene.setBackground(background);
        mScene.setBackgroundEnabled(true);
		engine.setScene(mScene);		
		pOnCreateSceneCallback.onCreateSceneFinished(this.mScene);
	}
	
	/**
	 * Checks if any entities overlap a point, and returns the one with the
	 * highest z-index.
	 * 
	 * @return The entity with the highest z-index, or the input entity if none were found.
	 */
	public IEntity checkOverlap(IEntity entity, float x, float y) {

		// if it's already at highest depth, don't bother checking for overlap
		if (this.isHighestDepth(entity))
			return entity;

		// The hit test uses centre-based bounds scaled by each piece's scale: a 125-wide piece at
		// x=300 with scale 0.6 spans 262.5 to 337.5.
		ArrayList<IEntity> touching = new ArrayList<IEntity>();
		IEntity touchedEntity = null;
		// Loop through all childs, check if touch overlaps entity and add to
		// array of touched entities
		int piecesCount = pezzetti.size(); 
		for (int i = 0; i < piecesCount; i++) {
			IEntity child = pezzetti.get(i);
			float minX = child.getX() - ((child.getWidth() * child.getScaleX()) / 2);
			float maxX = child.getX() + ((child.getWidth() * child.getScaleX()) / 2);
			float minY = child.getY() - ((child.getHeight() * child.getScaleY()) / 2);
			float maxY = child.getY() + ((child.getHeight() * child.getScaleY()) / 2);

			if (x >= minX && x <= maxX && y >= minY && y <= maxY)
				touching.add(child);
		}

		// if at least one entity overlaps touch point, return entity with the
		// highest z-index
		if (touching.size() > 0) {
			// Finds the largest z-index among the pieces under the point, then looks that index up
			// across all of pezzetti.
			touchedEntity = touching.get(0);
			int highestZIndex = touchedEntity.getZIndex();
			for (int i = 0; i < touching.size(); i++)
				highestZIndex = Math.max(highestZIndex, touching.get(i).getZIndex());
			touchedEntity = this.getEntityAtZIndex(highestZIndex);
		}

		// if no overlaps are found, return input entity
		else
			touchedEntity = entity;

		// The caller compares this result with itself, so only the topmost piece under the finger
		// handles the event; the others return false.
		return touchedEntity;
	}
	/**
	 * Assigns the input entity the highest-order z-index, and shifts all
	 * above-located entities downward.
	 */
	public void setHighestDepth(IEntity entity, IEntity shadow) {

		if (this.isHighestDepth(entity))
			return;

		// The top level is size-1. With 16 pieces, grabbing one at z 5 moves it to 15, and the
		// pieces at 6..15 drop by one, so the indices stay 0..15.
		int highestZIndex = pezzetti.size() - 1;
		int originalZIndex = entity.getZIndex();
		entity.setZIndex(highestZIndex);
		shadow.setZIndex(highestZIndex);

		// shift all entities with higher original z-indices down one level
		for (int i = 0, count = pezzetti.size(); i < count; i++) {

			IEntity child = pezzetti.get(i);
			// Shadows are read by the same index as their pieces, which holds because both lists
			// are filled together in onPopulateScene.
			IEntity childShadow = ombre.get(i);
			if (!child.equals(entity)) {
				if (child.getZIndex() > originalZIndex) {
					child.setZIndex(child.getZIndex() - 1);
					childShadow.setZIndex(childShadow.getZIndex()-1);
				}
			}
			
		}
		// A new z-index changes draw order only after the children are re-sorted.
		mScene.sortChildren();
	}
	/**
	 * Checks if the entity is set at the greatest depth level.
	 */
	private Boolean isHighestDepth(IEntity entity) {
		return entity.getZIndex() == pezzetti.size() -1;
	}
	/**
	 * Returns the entity at the specified z-index.
	 */
	private IEntity getEntityAtZIndex(int zIndex) {

		// Returns null when no piece has the given z-index.
		IEntity entity = null;

		for (int i = 0, count = pezzetti.size(); i < count; i++) {
			if (zIndex == pezzetti.get(i).getZIndex()) {
				entity = pezzetti.get(i);
				break;
			}
		}

		return entity;
	}
	@Override
	public void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws IOException {
		
		mGameOverText = new Text(0, 0, mFont, "Congratulations!!", new VertexBufferObjectManager());
		mGameOverText.setPosition((IMAGEWIDTH+ IMAGEMARGIN)/2, 335);
		mGameOverText.registerEntityModifier(new ScaleModifier(2.0f, 0.1f, 2.0f));
		mGameOverText.registerEntityModifier(new RotationModifier(2, 0, 720) {
					
					@Override
					protected void onModifierFinished(IEntity pItem) {
				}
		});
		
		// The play button is centred in the strip right of the board: 520 + (800-520)/2 = 660.
		playButton = new ButtonSprite(IMAGEWIDTH+IMAGEMARGIN+ (WIDTH-(IMAGEWIDTH+IMAGEMARGIN))/2, 325, btnNormalTextureRegion,
		getVertexBufferObjectManager(),
		new ButtonSprite.OnClickListener() {
		
			@Override
			public void onClick(ButtonSprite buttonSprite,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				PlayGame();
			}
		});
		this.mScene.attachChild(playButton);
		this.mScene.registerTouchArea(playButton);
		
		// On a tiled region, the width and height are those of a single tile.
		this.TILEWIDTH = textureRegion.getWidth();
		this.TILEHEIGHT = textureRegion.getHeight();
		this.TILESUMWIDTH = TILEWIDTH*COLUMNCOUNT;
		this.TILESUMHEIGHT = TILEHEIGHT*ROWCOUNT;
		// pieces are laid out starting from the top row
		int spriteY = (int) (TILESUMHEIGHT - textureRegion.getHeight(0)) + IMAGEMARGIN;
		
		// The full image at 30% alpha over a white rectangle, both centred on the board, whose
		// bottom-left corner is at (IMAGEMARGIN, IMAGEMARGIN). gridBack is also the drop zone
		// tested in ACTION_UP.
		Sprite border = new Sprite((TILESUMWIDTH/2)+IMAGEMARGIN, (TILESUMHEIGHT/2)+IMAGEMARGIN,backTexure, mEngine.getVertexBufferObjectManager());
		border.setAlpha(0.3f);
		gridBack = new Rectangle(IMAGEMARGIN+(TILESUMWIDTH)/2, IMAGEMARGIN+(TILESUMHEIGHT)/2, TILESUMWIDTH-2, TILESUMHEIGHT-2, this.mEngine
				.getVertexBufferObjectManager());
		gridBack.setColor(Color.WHITE);
		this.mScene.attachChild(gridBack);
        this.mScene.attachChild(border);
        
		// Starts centred just below the bottom edge of the camera and is attached only on a win.
		pig = new Sprite(2*IMAGEMARGIN+peppa.getWidth()/2, -1*(peppa.getHeight()/2), peppa, this.getVertexBufferObjectManager());
		
		Xcoordinate = new float[textureRegion.getTileCount()];
		Ycoordinate = new float[textureRegion.getTileCount()];
		finalXcoordinate = new float[textureRegion.getTileCount()];
		finalYcoordinate = new float[textureRegion.getTileCount()];
		int spriteX = IMAGEMARGIN;
		// Tiles are laid out row by row: every COLUMNCOUNT tiles, spriteY drops one tile height
		// and spriteX resets. With 4 columns of 125x150, tile 5 has its home centre at (145+62.5,
		// 320+75) = (207.5, 395).
		for(int i= 0; i<textureRegion.getTileCount(); i++){
			if(i%COLUMNCOUNT==0 && i>0){
				spriteY -= TILEHEIGHT;
				spriteX = IMAGEMARGIN;
			}
			Xcoordinate[i] = spriteX+ (this.TILEWIDTH/2);
			Ycoordinate[i] = spriteY+ (this.TILEHEIGHT/2); 
			// The tile is a child of rect in rect's local coordinates. rect is 2 units larger, so
			// the 1-unit offset centres the tile, which then follows rect's moves, scale and
			// rotation.
			final TiledSprite tile = new TiledSprite(1+(this.TILEWIDTH/2),1+ (this.TILEHEIGHT/2), this.TILEWIDTH, this.TILEHEIGHT, this.textureRegion, this.mEngine.getVertexBufferObjectManager());
			// The shadow stays hidden until the piece is dragged; the overridden setPosition keeps
			// it at offset (-12,-5) from the piece.
			final Rectangle shadow = new Rectangle(spriteX+1+ (this.TILEWIDTH/2), spriteY+1+(this.TILEHEIGHT/2), this.TILEWIDTH, this.TILEHEIGHT, this.mEngine.getVertexBufferObjectManager());
			shadow.setColor(Color.BLACK);
			shadow.setAlpha(0.1f);
			shadow.setVisible(false);
			// finalI carries the tile index into the handler, where it indexes the coordinate
			// arrays.
			final int finalI = i;
			final Rectangle rect = new Rectangle(spriteX+ (this.TILEWIDTH/2), spriteY+ (this.TILEHEIGHT/2), this.TILEWIDTH+2, this.TILEHEIGHT+2, this.mEngine	.getVertexBufferObjectManager()){
				// Set once the piece snaps home; after that, MOVE events no longer drag it.
				public boolean bloccato=false;
				@Override
				public void setPosition(float pX, float pY) {

					super.setPosition(pX, pY);
					// Any setPosition call on the piece moves its shadow along with it.
					shadow.setPosition(pX-12, pY-5);
				};
				
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					IEntity touchedChild = GameActivity.this.checkOverlap(this, pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
					
					if (touchedChild != this){
						return false;
					}else{
					// Any event the piece accepts raises it and its shadow to the top layer.
					GameActivity.this.setHighestDepth(this, shadow);
					switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						// On DOWN the piece jumps under the finger and grows from 0.6 to 1 over
						// 0.3 s. The shadow gets a deepCopy because each modifier instance tracks
						// its own progress. The grab point becomes the return point.
						setPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
						shadow.setVisible(true);
						ScaleModifier scaleModifier = new ScaleModifier(0.3f, 0.6f, 1.0f);
						this.registerEntityModifier(scaleModifier);
						shadow.registerEntityModifier(scaleModifier.deepCopy());
						finalXcoordinate[finalI] = this.getX();
						finalYcoordinate[finalI] = this.getY();
						break;
					case TouchEvent.ACTION_MOVE:
						// The piece snaps when the finger is within 15 units of its home centre on
						// both axes. For home (207.5, 395), a touch at (215, 400) snaps, but (225,
						// 395) does not (17.5 away). Snapping writes the exact home values, which
						// ACTION_UP then compares with ==.
						if(Math.abs(pSceneTouchEvent.getX()-Xcoordinate[finalI]) <  15 && Math.abs(pSceneTouchEvent.getY()-Ycoordinate[finalI]) <  15){
							setPosition(Xcoordinate[finalI], Ycoordinate[finalI]);
							shadow.setVisible(false);
							// Removing the touch area keeps later touches off a placed piece.
							mScene.unregisterTouchArea(this);
							bloccato = true;
							this.setScale(1);
							break;
						}else if(!bloccato){
						this.setPosition(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
						shadow.setVisible(true);
						}
						break;
					case TouchEvent.ACTION_UP:
						// The area is removed while the drop animates and registered again at the
						// end of this case; snapped pieces break out before that and stay
						// unregistered.
						mScene.unregisterTouchArea(this);							
						/*
						 * Shrink the piece back and hide its shadow when released
						 */
						ScaleModifier scaleModifierUp = new ScaleModifier(0.3f, 1f, 0.6f, new IEntityModifier.IEntityModifierListener() {
							
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {
								
							}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
								shadow.setVisible(false);
							}
						});
						// Slides the shadow from (+5,+2) to (+12,+5) relative to its current
						// position over 0.1 s, in step with the shrink.
						MoveModifier shadowMove_up = new MoveModifier(0.1f,shadow.getX()+5,shadow.getY()+2, shadow.getX()+12, shadow.getY()+5);
						ParallelEntityModifier parallelShadowModup = new ParallelEntityModifier(scaleModifierUp,shadowMove_up);
						
						/*
						 * If an object finds its right position follow this function
						 */
						if(this.getX()==Xcoordinate[finalI] && this.getY()==Ycoordinate[finalI]){
							if(soundsOn){
								incastro.play();
							}
							
							// The placed piece fades out over 0.5 s, leaving the board picture
							// beneath it visible.
							AlphaModifier modifierMiso = new AlphaModifier(0.5f, 1f, 0f);
							
							this.registerEntityModifier(modifierMiso);
							
							counter++; 
							if(counter==textureRegion.getTileCount()){
								music.stop();
								mScene.attachChild(pig);
		                        // The sprite rises from below the screen until its bottom edge
		                        // sits at IMAGEMARGIN (0.5 s), holds for 1.5 s while speech
		                        // starts, then moves to -height, off screen.
		                        final MoveModifier modifierPig = new MoveModifier(0.5f, pig.getX(), pig.getY(), pig.getX(), pig.getHeight()/2+IMAGEMARGIN);
		                        final DelayModifier modifierDelay = new DelayModifier(1.5f);
		                        modifierDelay.addModifierListener(new IEntityModifier.IEntityModifierListener() {
									
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
										if(mTts!=null){
											mTts.setLanguage(Locale.getDefault());
											mTts.setSpeechRate(0.8f);
											// Outside the "numbers" folder, the first character of
											// imageNAme is spoken. In that folder, the text before
											// the first '.' is split on '_' and the first part is
											// spoken, so "3_a.png" speaks "3".
											if(!immagini.equals("numbers")){
												mTts.speak(imageNAme.substring(0, 1), TextToSpeech.QUEUE_FLUSH, null);
											}else{
												String parolina = imageNAme.substring(0, imageNAme.indexOf(".")); 
												String [] paroline = parolina.split("_");
												mTts.speak(paroline[0], TextToSpeech.QUEUE_FLUSH, null);
											}
										}
									}
									
									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
										
									}
								});
		                        final MoveModifier modifier2 = new MoveModifier(0.5f, pig.getX(), pig.getY(), pig.getX(), -pig.getHeight());
		                        final SequenceEntityModifier sequencePig = new SequenceEntityModifier(modifierPig,modifierDelay,modifier2);
		                        sequencePig.addModifierListener(new IEntityModifier.IEntityModifierListener() {
									
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
										
									}
									
									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
										// This listener runs on the engine's update thread, while
										// the ad must be shown on the UI thread.
										runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												showInterstitial();										
											}
										});
									}
								});
		                        
		                        pig.registerEntityModifier(sequencePig);
								if(soundsOn){
									congratulations.play();
								}
								// Reset so the count starts again if PlayGame runs a new round.
								counter = 0;
							}
								
							
							break;
						}
						
						float xx;
						float yy;
						// A piece dropped overlapping the board without snapping slides back to
						// its saved return point; a piece dropped elsewhere stays where it was
						// released. The move takes 0.5 s, in parallel with a copy of the shrink.
						if(this.collidesWith(gridBack)){
							xx =finalXcoordinate[finalI];
							yy =finalYcoordinate[finalI];
						}else{
							xx = pSceneTouchEvent.getX();
							yy = pSceneTouchEvent.getY();
						}
						MoveModifier moveModifier_up = new MoveModifier(0.5f, this.getX(), this.getY(), xx, yy);
						this.registerEntityModifier(new ParallelEntityModifier(moveModifier_up, scaleModifierUp.deepCopy()));
						// parallelShadowModup holds the original scaleModifierUp, which is why the
						// piece gets a deepCopy instead.
						shadow.registerEntityModifier(parallelShadowModup);
						mScene.registerTouchArea(this);
						break;
					default:
						break;
					}
					return true;
					}
				}
			};
			rect.setColor(Color.BLACK);
			rect.setAlpha(0);
			tile.setCurrentTileIndex(i);
			rect.attachChild(tile);
			this.mScene.attachChild(shadow);
			this.mScene.attachChild(rect);
			spriteX += this.TILEWIDTH;
			pezzetti.add(rect);
			ombre.add(shadow);
		}

		pOnPopulateSceneCallback.onPopulateSceneFinished();
		PlayGame();
		
		
	}

	public void showInterstitial() {
		
		// Without a loaded ad, the activity finishes at once.
		if (interstitial.isLoaded()) {
			interstitial.show();
		} else {
			GameActivity.this.finish();
		}
	}
	
	private void PlayGame() {
		// Music starts only when sounds are on. The button fades out over 1 s, and its touch area
		// is removed when the fade ends.
		if(soundsOn){
			this.music.play();
		}
		AlphaModifier alphaModifier = new AlphaModifier(1, 1, 0, new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				mScene.unregisterTouchArea(playButton);
			}
		});
		playButton.registerEntityModifier(alphaModifier);
		for (int i=0; i<pezzetti.size();i++) {
			Rectangle sp =pezzetti.get(i);
			// Offsets are drawn in whole units. For a 500-wide board with 125-wide tiles, x runs
			// from 500+20+10+31.25 = 561.25 up to 729.25. For 150-high tiles, y runs from 10+37.5
			// = 47.5 up to 602.5.
			float xrandom = TILESUMWIDTH+IMAGEMARGIN+IMAGEMARGIN/2+((TILEWIDTH/2)/2)+ (int) (Math.random() * ((WIDTH-IMAGEMARGIN-IMAGEMARGIN/2-((TILEWIDTH/2)/2+IMAGEMARGIN/2)) - (TILESUMWIDTH+IMAGEMARGIN+IMAGEMARGIN/2+(TILEWIDTH/2)/2) + 1));
			float yrandom = IMAGEMARGIN/2+(TILEHEIGHT/2)/2 + (int) (Math.random() * ((HEIGHT-((TILEHEIGHT/2)/2+IMAGEMARGIN/2))- (IMAGEMARGIN/2+(TILEHEIGHT/2)/2) + 1));
			// Each scatter point also becomes that piece's first return point.
			finalXcoordinate[i] = xrandom;
			finalYcoordinate[i] = yrandom;
			MoveModifier posizione = new MoveModifier(2, sp.getX(), sp.getY(),xrandom, yrandom);
			// Pieces start 0.1 s apart. Each then moves, spins once, shrinks to 0.6 and fades in,
			// all over 2 s.
			DelayModifier delay = new DelayModifier(0.1f*i);
			RotationModifier rotation = new RotationModifier(2, 0, 360);
			ScaleModifier scale = new ScaleModifier(2, 1, 0.6f);
			AlphaModifier alpha = new AlphaModifier(2,0,1);
			
			ParallelEntityModifier pem =new ParallelEntityModifier(posizione,rotation,scale,alpha);
			SequenceEntityModifier sequenceRect = new SequenceEntityModifier(delay,pem);
			final int finalI = i;
			sequenceRect.addModifierListener(new IEntityModifier.IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					// draw the grid once the last piece has been scattered
					if(finalI==pezzetti.size()-1){
						Line line = buildGrid(TILESUMWIDTH, TILESUMHEIGHT, 0.3f, 0.3f, 0.3f);
						mScene.attachChild(line);
					}
				}
			});
			sp.registerEntityModifier(sequenceRect);
			this.mScene.registerTouchArea(sp);
			// Each z-index equals the piece's list position, giving the 0..n-1 range that
			// isHighestDepth and setHighestDepth expect.
			sp.setZIndex(i);
			
		}
		this.mScene.sortChildren();
	}

	
	public Line buildGrid(float width, float height,float r,float g, float b){
		// The root line is the thick green left edge of the board; every other grid line is
		// attached to it as a child.
		Line lineComplete = new Line(IMAGEMARGIN, IMAGEMARGIN, IMAGEMARGIN, height+IMAGEMARGIN, mEngine.getVertexBufferObjectManager());
		lineComplete.setLineWidth(3);
		lineComplete.setColor(0, 0.8f, 0);
		// x is advanced before use, so the first line sits at one tile width. For a 500-wide board
		// with 125-wide tiles, lines fall at 125, 250 and 375 in the given colour and at 500 in
		// thick green as the right edge.
		for (float x = 0; x < width; ) {
			x += TILEWIDTH;
			final Line line = new Line(x, 0, x, height, new VertexBufferObjectManager());
			lineComplete.attachChild(line);
			if (x == width) {
				line.setLineWidth(3);
				line.setColor(0, 0.8f, 0);
			}else{
				// The last child is the line attached just above; it takes the r, g, b colour (0.3
				// grey when called from PlayGame).
				lineComplete.getLastChild().setColor(r, g, b);
			}
		}
		// The thick green bottom edge. The horizontal loop below adds row lines the same way,
		// ending with the top edge.
		final Line lineFinale =new Line(0, 0, width, 0, new VertexBufferObjectManager());
		lineFinale.setLineWidth(3);
		lineFinale.setColor(0, 0.8f, 0);
		lineComplete.attachChild(lineFinale);
		for (float y = 0; y < height;) {
			y += TILEHEIGHT;
			final Line line = new Line(0, y, width, y, new VertexBufferObjectManager());
			lineComplete.attachChild(line);
			if (y == height) {
				line.setLineWidth(3);
				line.setColor(0, 0.8f, 0);
			}else{
				lineComplete.getLastChild().setColor(r, g, b);
			}
		}
		
		return lineComplete;
		
	}

	@Override
    public void onDestroy() {
		// mTts is null when the data check failed or has not yet returned.
		if (mTts != null) {
			mTts.stop();
			mTts.shutdown();
		}
		super.onDestroy();
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
	        if (requestCode == MY_DATA_CHECK_CODE) {
	            // On a pass, the engine is created and later calls onInit. Otherwise the installer
	            // opens and mTts stays null for this activity.
	            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
	                // TTS data is available, create the engine
	            	mTts = new TextToSpeech(this, this);
	
	            } else {
	                // ask the TTS engine to install the missing data
	            	Intent installIntent = new Intent();
	            	installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
	            	startActivity(installIntent);
	            }
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	@Override
	public void onInit(int status) {
		// The status is not read. When the asset folder "immagini-" plus the device language is
		// empty, or listing it fails, the speech language is set to English.
		final String language = Locale.getDefault().getLanguage();
		try {
			final String[] files = getAssets().list("immagini-"+ language);
			// fall back to English when there are no assets for the device language
			if(files.length == 0 ){
			if(mTts!=null){
				mTts.setLanguage(Locale.ENGLISH);
			}
				
			}
			
		} catch (IOException e) {
			if(mTts!=null){
				mTts.setLanguage(Locale.ENGLISH);
		}
		}
	}
	@Override
	protected int getLayoutID() {
	// This layout must contain the render surface gameSurfaceView and the banner view R.id.ad that
	// onCreate looks up.
	return R.layout.game_layout;
}
	@Override
	protected int getRenderSurfaceViewID() {
	return R.id.gameSurfaceView;
	}
}
