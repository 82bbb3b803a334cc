/*
 * Plays the draw-reveal animation for a lottery result, then hands the drawn ids on to the next
 * screen. onCreate reads the drawn character ids from the intent and sorts a copy by rarity
 * through SortByRarityCharacterItem. It picks one of five presentations from the lot id and, for
 * single draws, from the first id's rarity. Each presentation has a set...Views method that
 * inflates its layout and sizes views from the content dimensions, and a set...Animation method
 * that links Animation listeners into a chain, so each stage starts only when the one before it
 * ends. The last stage enables the background tap, whose handler restores the BGM volume and
 * routes the sorted ids according to the caller's code; the shared view and animation fields are
 * dropped in onDestroy.
 */
package jp.zalvilio.sengoku.tenkatrigger.lot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.SoundManager;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.util.LayoutUtil;

public class LotAnimationActivity extends MyActivityBase {

	private static final String TAG = "LotAnimationActivity";
	
	// レイアウト属性. 
	private int CONTENT_HEIGHT;
	/**
	 * Measured content width; every square view size is a fraction of it, e.g. 1080 gives 450 for
	 * the main character (÷2.4), 270 for a font tile (÷4), 216 for an eleven-draw card (÷5) and
	 * 200 for a ten-draw card (÷5.4).
	 */
	private int CONTENT_WIDTH;
	private int SPACER_HEIGHT; 
	/**
	 * Diagonal of the display width and the content height, computed in getBackgroundWidth; it is
	 * only meaningful once CONTENT_HEIGHT has been read.
	 */
	private int BACKGROUND_WIDTH;
	
	// パラメータ
	private int fromActivity;
	/**
	 * Pass-through values read from the intent (except for caller 4004) and sent on unchanged by
	 * the tap handler for callers 2000, 4000 and 4002.
	 */
	private int lotEnable;
	private int lotCountryId;
	private int lotItemId;
	private int lotId;
	private int useItem;
	private int useNum;
	private String imageName;
	/**
	 * Sound played when the eleven-draw featured card is revealed; onCreate switches it to the
	 * super sound when the top sorted character's rarity exceeds RARE.
	 */
	private int elevenLotBgmId = R.raw.se_lot_rare;
	
	// 結果
	private ArrayList<Integer> result;
	
	// UI関連
	private LinearLayout parent;
	/**
	 * Main revealed image for single and eleven draws; characterRotate is the card back that spins
	 * before it appears.
	 */
	private ImageView character;
	private Bitmap characterImage;
	private ImageView characterRotate;
	private Animation characterRotateAnim;
	private ImageView back;
	private Animation backRotate;
	private ImageView font1;
	private Animation fontAnim1;
	private ImageView font2;
	private Animation fontAnim2;
	private ImageView font3;
	private Animation fontAnim3;
	private ImageView font4;
	private Animation fontAnim4;
	private ImageView doorLeft;
	private Animation doorLeftAnim;
	private ImageView doorRight;
	private Animation doorRightAnim;
	private ImageView light;
	private Animation lightFlash1;
	private Animation lightFlash2;
	private ImageView kira1;
	private Animation kiraAnim1;
	private ImageView kira2;
	private Animation kiraAnim2;
	private ImageView kira3;
	private Animation kiraAnim3;
	private ImageView kira4;
	private Animation kiraAnim4;
	private ImageView kira5;
	private Animation kiraAnim5;
	private ImageView kira6;
	private Animation kiraAnim6;
	/**
	 * Ten card slots shared by the ten- and eleven-draw layouts: each frame is animated,
	 * charactersN shows the card back, and afterCharactersN shows the drawn character's small
	 * image.
	 */
	private FrameLayout charactersFrame1;
	private ImageView characters1;
	private Animation charactersAnim1;
	private ImageView afterCharacters1;
	private FrameLayout charactersFrame2;
	private ImageView characters2;
	private Animation charactersAnim2;
	private ImageView afterCharacters2;
	private FrameLayout charactersFrame3;
	private ImageView characters3;
	private Animation charactersAnim3;
	private ImageView afterCharacters3;
	private FrameLayout charactersFrame4;
	private ImageView characters4;
	private Animation charactersAnim4;
	private ImageView afterCharacters4;
	private FrameLayout charactersFrame5;
	private ImageView characters5;
	private Animation charactersAnim5;
	private ImageView afterCharacters5;
	private FrameLayout charactersFrame6;
	private ImageView characters6;
	private Animation charactersAnim6;
	private ImageView afterCharacters6;
	private FrameLayout charactersFrame7;
	private ImageView characters7;
	private Animation charactersAnim7;
	private ImageView afterCharacters7;
	private FrameLayout charactersFrame8;
	private ImageView characters8;
	private Animation charactersAnim8;
	private ImageView afterCharacters8;
	private FrameLayout charactersFrame9;
	private ImageView characters9;
	private Animation charactersAnim9;
	private ImageView afterCharacters9;
	private FrameLayout charactersFrame10;
	private ImageView characters10;
	private Animation charactersAnim10;
	private ImageView afterCharacters10;
	/**
	 * Container for the ten-draw cards, kept invisible until the doors finish opening.
	 */
	private FrameLayout subCharactersFrame;
	
	// 共通
	private static final int COMMON = 1;
	/**
	 * Lot ids compared with the lotId extra in onCreate; an id not listed falls to the default
	 * branch, which is handled like a single draw.
	 */
	private static final int NORMAL_ID = 0;
	private static final int SUPER_ID = 1;
	private static final int ELEVEN_ID = 2;
	private static final int COUNTRY_ID = 3;
	private static final int TEN_ID = 5;
	
	// タイプ
	private static final int LOT_TYPE_N = 1;
	/**
	 * Presentation types chosen in onCreate: N to SP mirror a single drawn character's rarity,
	 * while TEN and ELEVEN are the multi-draw lots.
	 */
	private static final int LOT_TYPE_R = 2;
	private static final int LOT_TYPE_SR = 3;
	private static final int LOT_TYPE_SSR = 4;
	private static final int LOT_TYPE_UR = 5;
	private static final int LOT_TYPE_LOD = 6;
	private static final int LOT_TYPE_SP = 7;
	private static final int LOT_TYPE_TEN = 10;
	private static final int LOT_TYPE_ELEVEN = 11;
	private static final int EVENTLOT_ID = 99;
	
	// レアリティ. 
	private static final int RARE = 3;
	/**
	 * Rarity values from CharacterItem.getRarity; onCreate maps each one onto a LOT_TYPE, e.g. SSR
	 * 5 gives LOT_TYPE_SSR 4 and UR 6 gives LOT_TYPE_UR 5.
	 */
	private static final int SRARE = 4;
	private static final int SSR = 5;
	private static final int UR = 6;
	private static final int LOD = 7;
	private static final int SP = 8;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isAnimationActivity = true;
		
		// BGMを一時的に下げる
		SoundManager soundManager = SoundManager.getInstance();
		// The volume stays lowered for the whole animation; the background tap handler restores it
		// before leaving, and the back key is blocked, so that handler is the only way out that
		// restores it.
		soundManager.downBgmVolume();

		Context context = getApplicationContext();
		
		// The content measures must be read before getBackgroundWidth, which squares
		// CONTENT_HEIGHT, and before any set...Views method sizes views from them.
		CONTENT_HEIGHT = getContentHeight();
		CONTENT_WIDTH = getContentWidth();
		SPACER_HEIGHT = getSpacerHeight();
		BACKGROUND_WIDTH = getBackgroundWidth(); 
		
		// パラメータ取得
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		fromActivity = extras.getInt("fromActivity");
		// The caller's code decides both which extras are read and where the tap handler goes
		// next; caller 4004 reads only lotResult, so the pass-through fields keep their default 0.
		if(fromActivity != 4004) {
			lotId = extras.getInt("lotId");
			useItem = extras.getInt("useItem");
			useNum = extras.getInt("useNum");
			lotEnable = extras.getInt("lotEnable");
			lotItemId = extras.getInt("lotItemId");
			lotCountryId = extras.getInt("lotCountryId");
		} else {
			// Zero is NORMAL_ID, so the 4004 caller always gets a single-card reveal typed by the
			// first id's rarity.
			lotId = 0;
		}

		// 結果
		result = extras.getIntegerArrayList("lotResult");
		ArrayList<CharacterItem> tmpCharaArray = new ArrayList<CharacterItem>();
		// Looks up each id's master record so the ids can be ordered by rarity.
		for(int characterId : result) {
			CharacterItem item = MasterItemManager.getCharacter(context, characterId);
			tmpCharaArray.add(item);
		}
		for(CharacterItem item : tmpCharaArray) {
			TTGPUtility.DebugLog(TAG, "rarity : " + item.getRarity());
		}
		// The order produced by the comparator is the one that resultCopy, the eleven-draw
		// featured card and the 4004 tutorial result all use.
		Collections.sort(tmpCharaArray, new SortByRarityCharacterItem());
		for(CharacterItem item : tmpCharaArray) {
			TTGPUtility.DebugLog(TAG, "sorted rarity : " + item.getRarity());
		}
		// resultCopy holds the sorted ids and is the list sent onward by every tap branch; result
		// keeps the caller's order except in the eleven-draw case.
		ArrayList<Integer> resultCopy = new ArrayList<Integer>();
		for(CharacterItem item : tmpCharaArray) {
			resultCopy.add(item.getItem_id());
		}

		// レイアウト
		int type = 0;
		// Maps the lot to a presentation type; for single draws the first id in the caller's order
		// (not the sorted one) decides the type and image, e.g. rarity 4 gives LOT_TYPE_SR.
		switch (lotId) {
		case NORMAL_ID:
		case SUPER_ID:
		case COUNTRY_ID:
			int characterId = getCharacterId(result);
			CharacterItem item = MasterItemManager.getCharacter(context, characterId);
			imageName = item.getImage();
			// The checks test exclusive values, so at most one of them sets type; a rarity that
			// matches none leaves type at 0, which neither the layout switch nor setAnimation
			// handles.
			if(item.getRarity() == COMMON) {
				type = LOT_TYPE_N;
			}
			if(item.getRarity() == RARE) {
				type = LOT_TYPE_R;
			}
			if(item.getRarity() == SRARE) {
				type = LOT_TYPE_SR;
			}
			if(item.getRarity() == SSR) {
				type = LOT_TYPE_SSR;
			}
			if(item.getRarity() == UR) {
				type = LOT_TYPE_UR;
			}
			if(item.getRarity() == LOD) {
				type = LOT_TYPE_LOD;
			}
			if(item.getRarity() == SP) {
				type = LOT_TYPE_SP;
			}
			break;
		case TEN_ID:
			// Ten draws keep the caller's order and have no single main image.
			type = LOT_TYPE_TEN;
			break;
		case ELEVEN_ID:
			// Clearing empties the list object taken from the extras before result is rebound to a
			// clone of the sorted list; resultCopy itself stays whole for the tap handler.
			result.clear();
			result = (ArrayList<Integer>)resultCopy.clone();
			// After sorting, element 0 is the featured card; e.g. rarity 5 is above RARE (3), so
			// the super sound is chosen, while rarity 3 keeps the rare sound.
			int characterId2 = getCharacterId(result);
			CharacterItem item2 = MasterItemManager.getCharacter(context, characterId2);
			if(RARE < item2.getRarity()) {
				elevenLotBgmId = R.raw.se_lot_super;
			}
			imageName = item2.getImage();
			// The featured id is dropped so the remaining sorted ids fill the ten small slots;
			// eleven ids leave exactly ten.
			result.remove(0);
			type = LOT_TYPE_ELEVEN;
			break;
		default:
			// Unlisted lot ids use the same rarity-to-type mapping as the single-draw case.
			int characterId3 = getCharacterId(result);
			CharacterItem item3 = MasterItemManager.getCharacter(context, characterId3);
			imageName = item3.getImage();
			if(item3.getRarity() == COMMON) {
				type = LOT_TYPE_N;
			}
			if(item3.getRarity() == RARE) {
				type = LOT_TYPE_R;
			}
			if(item3.getRarity() == SRARE) {
				type = LOT_TYPE_SR;
			}
			if(item3.getRarity() == SSR) {
				type = LOT_TYPE_SSR;
			}
			if(item3.getRarity() == UR) {
				type = LOT_TYPE_UR;
			}
			if(item3.getRarity() == LOD) {
				type = LOT_TYPE_LOD;
			}
			if(item3.getRarity() == SP) {
				type = LOT_TYPE_SP;
			}
			break;
		}

		// レイアウト ロード. 
		switch (type) {
		// Each presentation inflates its own layout here; setCharacterImage must come after it,
		// because it writes to the character view that the layout method has just looked up.
		case LOT_TYPE_N:
			setNormalViews();
			setCharacterImage(imageName);
			break;
		case LOT_TYPE_R:
			setRareViews();
			setCharacterImage(imageName);
			break;
		case LOT_TYPE_SR:
		case LOT_TYPE_SSR:
		case LOT_TYPE_UR:
		case LOT_TYPE_LOD:
		case LOT_TYPE_SP:
			setSuperViews(type);
			setCharacterImage(imageName);
			break;
		case LOT_TYPE_TEN:
			// setTenCharacters uses the charactersN fields that setTenViews has just assigned.
			setTenViews();
			setTenCharacters();
			break;
		case LOT_TYPE_ELEVEN:
			setElevenViews();
			setElevenCharacters();
			break;
		}
		
		// 背景を押した場合に次の画面へ進む. 
		parent = (LinearLayout)findViewById(R.id.parent);
		// Stays disabled until the final stage of the chosen animation chain calls
		// setEnabled(true), so a tap cannot skip the reveal.
		parent.setEnabled(false);
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// BGMを元に戻す
				soundManager.restoreBgmVolume();

				Intent intent = new Intent();
				// Routes by the caller's code; a code not listed here only restores the volume and
				// leaves this screen showing.
				switch (fromActivity) {
				case 2000:
				case 4000:
					// パラメータを設定しガチャ結果画面に戻る.
					intent.putExtra("lotResult", resultCopy);
					intent.putExtra("useItem", useItem);
					intent.putExtra("useNum", useNum);
					intent.putExtra("lotId", lotId);
					intent.putExtra("lotEnable", lotEnable);
					intent.putExtra("lotItemId", lotItemId);
					intent.putExtra("lotCountryId", lotCountryId);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setClass(getApplicationContext(), ResultLotActivity.class);
					startActivityForResult(intent, 4002);
					finish();
					break;
				// チュートリアルガチャから
				case 4004:
					// パラメータを設定しチュートリアルガチャ結果画面に戻る
					intent.putExtra("lotResult", (Serializable)resultCopy.get(0));
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setClass(getApplicationContext(), ResultTutorialLotActivity.class);
					startActivityForResult(intent, 4003);
					finish();
					break;
				case 4002:
					// Returns the sorted ids to the waiting activity through setResult instead of
					// starting a new screen.
					intent.putExtra("lotResult", resultCopy);
					intent.putExtra("lotItemId", lotItemId);
					intent.putExtra("lotCountryId", lotCountryId);
					setResult(RESULT_OK, intent);
					finish();
					break;
				}
			}});

		// アニメーションを実行. 
		if(type != LOT_TYPE_TEN) {
			characterRotate = (ImageView)findViewById(R.id.rotate_character);
			Bitmap bmp = ImageCache.getFullImage("cd_back");
			if(bmp != null) {
				TTGPUtility.DebugLog(TAG, "bmp != null");
				characterRotate.setImageBitmap(bmp);
			}
			characterRotate.setVisibility(View.VISIBLE);
			// Same square as the main character (CONTENT_WIDTH / 2.4), so the spinning back and
			// the revealed face share one spot.
			characterRotate.getLayoutParams().width = (int)(CONTENT_WIDTH / 2.4);
			characterRotate.getLayoutParams().height = (int)(CONTENT_WIDTH / 2.4);
		}

		// Runs last so that every view field the animation listeners use is already assigned.
		setAnimation(type);
	}

	/**
	 * Returns the rounded diagonal of the display width and the content height, e.g. 1080 and 1920
	 * give sqrt(1166400 + 3686400) ≈ 2202.9, so 2203. A square this wide, centred on the content,
	 * covers it at any rotation angle. It reads CONTENT_HEIGHT, so it must run after that field is
	 * set.
	 */
	private int getBackgroundWidth() {
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		int bright = disp.getWidth();
		double d1 = Math.pow(bright, 2); 
		double d2 = Math.pow(CONTENT_HEIGHT, 2); 
		int diagonal = (int)Math.round(Math.sqrt(d1 + d2));
		return diagonal;
	}
	
	/**
	 * Returns the first id; an empty list throws IndexOutOfBoundsException.
	 */
	private int getCharacterId(ArrayList<Integer> result) {
		return result.get(0);
	}

	/**
	 * キャラクター画像設定. 
	 */
	private void setCharacterImage(String image) {
		// If the large-image cache returns null, the character view keeps whatever the layout gave
		// it.
		Bitmap bmp;
		bmp = ImageCache.getLargeImage(image);
		if(bmp != null) {
			TTGPUtility.DebugLog(TAG, "bmp != null");
			character.setImageBitmap(bmp);
		}
	}
	
	/**
	 * Fills the open card views in order with small images for the given ids, up to ten; with
	 * fewer ids the later views keep their layout image, and null views or missing bitmaps are
	 * skipped.
	 */
	private void setSubCharacterImage(ArrayList<Integer> result) {
		ImageView[] views = {
				afterCharacters1,afterCharacters2,afterCharacters3,afterCharacters4,afterCharacters5,
				afterCharacters6,afterCharacters7,afterCharacters8,afterCharacters9,afterCharacters10,
				};
		Context context = getApplicationContext();
		// range is the smaller of 10 and the list size, e.g. 7 ids fill views 1 to 7.
		int range = views.length;
		if(range > result.size()) {
			range = result.size();
		}
		for(int i = 0; i < range; i++) {
			String imgName = MasterItemManager.getCharacter(context, result.get(i)).getImage();
			Bitmap bmp = ImageCache.getSmallImage(imgName);
			ImageView iv = views[i];
			if(iv != null && bmp != null) {
				TTGPUtility.DebugLog(TAG, "bmp != null");
				iv.setImageBitmap(bmp);
			}
		}
	}

	/**
	 * Each type's set method loads and links the animations before its start method runs the first
	 * stage; a type with no case here starts nothing.
	 */
	private void setAnimation(int type){
		switch (type) {
		case LOT_TYPE_N:
			setNormalAnimation();
			startNormalAnimation();
			break;
		case LOT_TYPE_R:
			setRareAnimation();
			startRareAnimation();
			break;
		case LOT_TYPE_SR:
		case LOT_TYPE_SSR:
		case LOT_TYPE_UR:
		case LOT_TYPE_LOD:
		case LOT_TYPE_SP:
			setSuperAnimation();
			startSuperAnimation();
			break;
		case LOT_TYPE_TEN:
			setTenAnimation();
			startTenAnimation();
			break;
		case LOT_TYPE_ELEVEN:
			setElevenAnimation();
			startElevenAnimation();
			break;
		}
	}
	
	/* --- 排出キャラ N用. --- */

	// Nランク
	private void setNormalViews() {
		// Inflates the normal layout and sizes main to the content height and spacer to the spacer
		// height; the character stays hidden until the last flash ends.
		setContentView(R.layout.animation_lot_normal);
		FrameLayout main = (FrameLayout)findViewById(R.id.main);
		LinearLayout spacer = (LinearLayout)findViewById(R.id.spacer);
		main.getLayoutParams().height = CONTENT_HEIGHT;
		spacer.getLayoutParams().height = SPACER_HEIGHT;

		character = (ImageView)findViewById(R.id.character);
		light = (ImageView)findViewById(R.id.light_flash);

		doorLeft = (ImageView)findViewById(R.id.door_l);
		doorRight = (ImageView)findViewById(R.id.door_r);

		character.setVisibility(View.INVISIBLE);
		character.getLayoutParams().width = (int)(CONTENT_WIDTH / 2.4);
		character.getLayoutParams().height = (int)(CONTENT_WIDTH / 2.4);
	}

	/**
	 * The N chain runs as follows: the doors open; the right door's end spins the card back; the
	 * spin's end fires the second flash; that flash's end shows the character, plays the normal
	 * sound and enables the tap. Only the right door has a listener, so it alone moves the chain
	 * forward.
	 */
	private void setNormalAnimation(){
		lightFlash2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_light_flash2);
		lightFlash2.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				character.setVisibility(View.VISIBLE);
				SoundManager sm = SoundManager.getInstance();
				sm.playSe(getApplicationContext(), R.raw.se_lot_normal);
				// Final stage: the background tap becomes active only now.
				parent.setEnabled(true);
			}
			@Override 
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});

		characterRotateAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_rotate_chara);
		characterRotateAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				light.startAnimation(lightFlash2);
			}
			@Override 
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
		doorLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_door_left_open);
		doorRightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_door_right_open);
		doorRightAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				characterRotate.startAnimation(characterRotateAnim);
			}
			@Override 
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
		// The first flash runs alongside the doors and drives nothing further.
		lightFlash1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_light_flash);
	}
	
	/**
	 * Starts both doors and the first flash together; every later stage comes from listeners set
	 * in setNormalAnimation, which must run first.
	 */
	private void startNormalAnimation(){
		SoundManager sm = SoundManager.getInstance();
		sm.playSe(getApplicationContext(), R.raw.se_lot);
		
		doorLeft.startAnimation(doorLeftAnim);
		doorRight.startAnimation(doorRightAnim);
		light.startAnimation(lightFlash1);		
	}
	
	/* --- 排出キャラ R用. --- */
	
	private void setRareViews() {
		// Like the normal layout, plus the sparkles and a rotating background, all hidden until
		// the reveal.
		setContentView(R.layout.animation_lot_rare);
		FrameLayout main = (FrameLayout)findViewById(R.id.main);
		LinearLayout spacer = (LinearLayout)findViewById(R.id.spacer);
		main.getLayoutParams().height = CONTENT_HEIGHT;
		spacer.getLayoutParams().height = SPACER_HEIGHT;

		// キラキラ
		setKirakira();
		
		back = (ImageView)findViewById(R.id.background);
		character = (ImageView)findViewById(R.id.character);
		light = (ImageView)findViewById(R.id.light_flash);

		doorLeft = (ImageView)findViewById(R.id.door_l);
		doorRight = (ImageView)findViewById(R.id.door_r);

		// 初期サイズ
		back.setVisibility(View.INVISIBLE);
		character.setVisibility(View.INVISIBLE);
		light.setVisibility(View.INVISIBLE);

		// Square at BACKGROUND_WIDTH so the background keeps the content area covered while
		// backRotate turns it.
		back.getLayoutParams().width = BACKGROUND_WIDTH;
		back.getLayoutParams().height = BACKGROUND_WIDTH;
		character.getLayoutParams().width = (int)(CONTENT_WIDTH / 2.4);
		character.getLayoutParams().height = (int)(CONTENT_WIDTH / 2.4);
	}

	/**
	 * Same door, spin and flash chain as the N reveal; here the last flash also starts the looping
	 * sparkles and the background rotation, and plays the rare sound.
	 */
	private void setRareAnimation(){
		backRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_back);

		lightFlash2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_light_flash2);
		lightFlash2.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				startKirakira();
				back.startAnimation(backRotate);		
				character.setVisibility(View.VISIBLE);
				SoundManager sm = SoundManager.getInstance();
				sm.playSe(getApplicationContext(), R.raw.se_lot_rare);
				parent.setEnabled(true);
			}
			@Override 
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});

		characterRotateAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_rotate_chara);
		characterRotateAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				light.startAnimation(lightFlash2);
			}
			@Override 
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
		doorLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_door_left_open);
		doorRightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_door_right_open);
		doorRightAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				characterRotate.startAnimation(characterRotateAnim);
			}
			@Override 
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
		lightFlash1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_light_flash);
	}

	private void startRareAnimation(){
		SoundManager sm = SoundManager.getInstance();
		sm.playSe(getApplicationContext(), R.raw.se_lot);
		
		doorLeft.startAnimation(doorLeftAnim);
		doorRight.startAnimation(doorRightAnim);
		light.startAnimation(lightFlash1);
	}
	
	/* --- 排出キャラ SR SSR UR用. --- */

	private void setSuperViews(int lotType) {
		// Same base as the rare layout, plus four font tiles whose images depend on the type.
		setContentView(R.layout.animation_lot_super);
		FrameLayout main = (FrameLayout)findViewById(R.id.main);
		LinearLayout spacer = (LinearLayout)findViewById(R.id.spacer);
		main.getLayoutParams().height = CONTENT_HEIGHT;
		spacer.getLayoutParams().height = SPACER_HEIGHT;
		
		// キラキラ
		setKirakira();

		back = (ImageView)findViewById(R.id.background);
		character = (ImageView)findViewById(R.id.character);
		light = (ImageView)findViewById(R.id.light_flash);

		doorLeft = (ImageView)findViewById(R.id.door_l);
		doorRight = (ImageView)findViewById(R.id.door_r);
		
		// Must run after setContentView so that the font views exist in this layout.
		setFonts(lotType);

		// 初期サイズ
		back.setVisibility(View.INVISIBLE);
		character.setVisibility(View.INVISIBLE);
		light.setVisibility(View.INVISIBLE);

		back.getLayoutParams().width = BACKGROUND_WIDTH;
		back.getLayoutParams().height = BACKGROUND_WIDTH;
		character.getLayoutParams().width = (int)(CONTENT_WIDTH / 2.4);
		character.getLayoutParams().height = (int)(CONTENT_WIDTH / 2.4);
	}

	/**
	 * Extends the chain past the flash: the flash's end shows the character and starts font 1,
	 * each font's end shows and starts the next one, and font 4's end starts the sparkles and the
	 * background rotation. The tap is enabled when font 3 ends, so it is already live while font 4
	 * is still animating.
	 */
	private void setSuperAnimation(){
		backRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_back);

		fontAnim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_font_visible_1);
		fontAnim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_font_visible_2);
		fontAnim3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_font_visible_3);
		fontAnim4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_font_visible_4);

		fontAnim4.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				startKirakira();
				back.startAnimation(backRotate);						
			}
			@Override 
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
		fontAnim3.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				font4.setVisibility(View.VISIBLE);
				font4.startAnimation(fontAnim4);
				parent.setEnabled(true);
			}
			@Override 
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
		fontAnim2.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				font3.setVisibility(View.VISIBLE);
				font3.startAnimation(fontAnim3);
			}
			@Override 
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});

		fontAnim1.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				font2.setVisibility(View.VISIBLE);
				font2.startAnimation(fontAnim2);
			}
			@Override 
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});

		lightFlash2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_light_flash2);
		lightFlash2.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				character.setVisibility(View.VISIBLE);
				SoundManager sm = SoundManager.getInstance();
				sm.playSe(getApplicationContext(), R.raw.se_lot_super);
				font1.setVisibility(View.VISIBLE);
				font1.startAnimation(fontAnim1);
			}
			@Override 
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});

		characterRotateAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_rotate_chara);
		characterRotateAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				light.startAnimation(lightFlash2);
			}
			@Override 
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
		doorLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_door_left_open);
		doorRightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_door_right_open);
		doorRightAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				characterRotate.startAnimation(characterRotateAnim);
			}
			@Override 
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
		lightFlash1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_light_flash);
	}

	private void startSuperAnimation(){
		SoundManager sm = SoundManager.getInstance();
		sm.playSe(getApplicationContext(), R.raw.se_lot);
		
		doorLeft.startAnimation(doorLeftAnim);
		doorRight.startAnimation(doorRightAnim);
		light.startAnimation(lightFlash1);
	}

	/* --- 排出キャラ 11回用. --- */
	
	private void setElevenViews(){
		// The eleven layout has ten card slots plus a main character; the character view itself is
		// looked up later, in setElevenCharacters.
		setContentView(R.layout.animation_lot_eleven);
		FrameLayout main = (FrameLayout)findViewById(R.id.main);
		LinearLayout spacer = (LinearLayout)findViewById(R.id.spacer);
		main.getLayoutParams().height = CONTENT_HEIGHT;
		spacer.getLayoutParams().height = SPACER_HEIGHT;
		
		back = (ImageView)findViewById(R.id.background);
		light = (ImageView)findViewById(R.id.light_flash);

		doorLeft = (ImageView)findViewById(R.id.door_l);
		doorRight = (ImageView)findViewById(R.id.door_r);
		
		charactersFrame1 = (FrameLayout)findViewById(R.id.chara_frame_1);
		characters1 = (ImageView)findViewById(R.id.chara_back_1);
		charactersFrame2 = (FrameLayout)findViewById(R.id.chara_frame_2);
		characters2 = (ImageView)findViewById(R.id.chara_back_2); 
		charactersFrame3 = (FrameLayout)findViewById(R.id.chara_frame_3);
		characters3 = (ImageView)findViewById(R.id.chara_back_3); 
		charactersFrame4 = (FrameLayout)findViewById(R.id.chara_frame_4);
		characters4 = (ImageView)findViewById(R.id.chara_back_4);
		charactersFrame5 = (FrameLayout)findViewById(R.id.chara_frame_5);
		characters5 = (ImageView)findViewById(R.id.chara_back_5);
		charactersFrame6 = (FrameLayout)findViewById(R.id.chara_frame_6);
		characters6 = (ImageView)findViewById(R.id.chara_back_6);
		charactersFrame7 = (FrameLayout)findViewById(R.id.chara_frame_7);
		characters7 = (ImageView)findViewById(R.id.chara_back_7);
		charactersFrame8 = (FrameLayout)findViewById(R.id.chara_frame_8);
		characters8 = (ImageView)findViewById(R.id.chara_back_8);
		charactersFrame9 = (FrameLayout)findViewById(R.id.chara_frame_9);
		characters9 = (ImageView)findViewById(R.id.chara_back_9);
		charactersFrame10 = (FrameLayout)findViewById(R.id.chara_frame_10);
		characters10 = (ImageView)findViewById(R.id.chara_back_10);
		
		// 初期サイズ
		back.setVisibility(View.INVISIBLE);
		light.setVisibility(View.INVISIBLE);

		back.getLayoutParams().width = BACKGROUND_WIDTH;
		back.getLayoutParams().height = BACKGROUND_WIDTH;
		// One fifth of the content width, e.g. 1080 gives 216.
		final int CHARA_SIZE = (int)(CONTENT_WIDTH / 5);
		LayoutUtil.setLayoutParam(characters1, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(characters2, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(characters3, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(characters4, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(characters5, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(characters6, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(characters7, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(characters8, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(characters9, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(characters10, CHARA_SIZE, CHARA_SIZE);
	}

	/**
	 * Once the doors open, the main card back and the ten slot frames spin together. Only the main
	 * spin has a listener; its end flashes, rotates the background, plays the sound chosen in
	 * onCreate, reveals the featured character, hides all ten card backs and enables the tap.
	 */
	private void setElevenAnimation(){
		Context context = getApplicationContext();
		
		backRotate = AnimationUtils.loadAnimation(context, R.anim.anim_lot_back);

		lightFlash2 = AnimationUtils.loadAnimation(context, R.anim.anim_lot_light_flash2);
		
		// Loaded with fill-after so that each slot stays where its animation leaves it instead of
		// snapping back.
		charactersAnim1 = loadElevenAnimation(context, R.anim.anim_lot_rotate_chara_eleven_1);
		charactersAnim2 = loadElevenAnimation(context, R.anim.anim_lot_rotate_chara_eleven_2);
		charactersAnim3 = loadElevenAnimation(context, R.anim.anim_lot_rotate_chara_eleven_3);
		charactersAnim4 = loadElevenAnimation(context, R.anim.anim_lot_rotate_chara_eleven_4);
		charactersAnim5 = loadElevenAnimation(context, R.anim.anim_lot_rotate_chara_eleven_5);
		charactersAnim6 = loadElevenAnimation(context, R.anim.anim_lot_rotate_chara_eleven_6);
		charactersAnim7 = loadElevenAnimation(context, R.anim.anim_lot_rotate_chara_eleven_7);
		charactersAnim8 = loadElevenAnimation(context, R.anim.anim_lot_rotate_chara_eleven_8);
		charactersAnim9 = loadElevenAnimation(context, R.anim.anim_lot_rotate_chara_eleven_9);
		charactersAnim10 = loadElevenAnimation(context, R.anim.anim_lot_rotate_chara_eleven_10);

		characterRotateAnim = AnimationUtils.loadAnimation(context, R.anim.anim_lot_rotate_chara_eleven_main);
		characterRotateAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				light.startAnimation(lightFlash2);
				back.startAnimation(backRotate);
				SoundManager sm = SoundManager.getInstance();
				sm.playSe(getApplicationContext(), elevenLotBgmId);
				character.setVisibility(View.VISIBLE);
				characters1.setVisibility(View.GONE);
				characters2.setVisibility(View.GONE);
				characters3.setVisibility(View.GONE);
				characters4.setVisibility(View.GONE);
				characters5.setVisibility(View.GONE);
				characters6.setVisibility(View.GONE);
				characters7.setVisibility(View.GONE);
				characters8.setVisibility(View.GONE);
				characters9.setVisibility(View.GONE);
				characters10.setVisibility(View.GONE);
				parent.setEnabled(true);
			}
			@Override 
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
		doorLeftAnim = AnimationUtils.loadAnimation(context, R.anim.anim_lot_door_left_open);
		doorRightAnim = AnimationUtils.loadAnimation(context, R.anim.anim_lot_door_right_open);
		doorRightAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				characterRotate.startAnimation(characterRotateAnim);
				
				charactersFrame1.startAnimation(charactersAnim1);
				charactersFrame2.startAnimation(charactersAnim2);
				charactersFrame3.startAnimation(charactersAnim3);
				charactersFrame4.startAnimation(charactersAnim4);
				charactersFrame5.startAnimation(charactersAnim5);
				charactersFrame6.startAnimation(charactersAnim6);
				charactersFrame7.startAnimation(charactersAnim7);
				charactersFrame8.startAnimation(charactersAnim8);
				charactersFrame9.startAnimation(charactersAnim9);
				charactersFrame10.startAnimation(charactersAnim10);
			}
			@Override 
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
		lightFlash1 = AnimationUtils.loadAnimation(context, R.anim.anim_lot_light_flash);
	}

	/**
	 * Loads an animation set to keep its final transform after it ends and not to apply its first
	 * frame before it starts.
	 */
	private final Animation loadElevenAnimation(Context context, int anim_id) {
		Animation anm = AnimationUtils.loadAnimation(context, anim_id);
		anm.setFillAfter(true);
		anm.setFillBefore(false);
		anm.setFillEnabled(true);
		return anm;
	}

	/**
	 * Plays the multi-draw sound rather than the single-draw one, then starts the same three
	 * opening animations.
	 */
	private void startElevenAnimation(){
		SoundManager sm = SoundManager.getInstance();
		sm.playSe(getApplicationContext(), R.raw.se_lot_ten);
		
		doorLeft.startAnimation(doorLeftAnim);
		doorRight.startAnimation(doorRightAnim);
		light.startAnimation(lightFlash1);
	}

	/**
	 * Must run after setElevenViews, because it uses the charactersN views found there; every slot
	 * first shows the shared card-back bitmap, and the open views receive the ten non-featured
	 * ids.
	 */
	private void setElevenCharacters() {
		character = (ImageView)findViewById(R.id.character);
		setCharacterImage(imageName);
		character.setVisibility(View.INVISIBLE);
		character.getLayoutParams().width = (int)(CONTENT_WIDTH / 2.4);
		character.getLayoutParams().height = (int)(CONTENT_WIDTH / 2.4);

		Bitmap bmp = ImageCache.getFullImage("cd_back");
		if(bmp != null) {
			TTGPUtility.DebugLog(TAG, "bmp != null");
			characters1.setImageBitmap(bmp);
			characters2.setImageBitmap(bmp);
			characters3.setImageBitmap(bmp);
			characters4.setImageBitmap(bmp);
			characters5.setImageBitmap(bmp);
			characters6.setImageBitmap(bmp);
			characters7.setImageBitmap(bmp);
			characters8.setImageBitmap(bmp);
			characters9.setImageBitmap(bmp);
			characters10.setImageBitmap(bmp);
		}
		
		afterCharacters1 = (ImageView)findViewById(R.id.chara_open_1);
		afterCharacters2 = (ImageView)findViewById(R.id.chara_open_2);
		afterCharacters3 = (ImageView)findViewById(R.id.chara_open_3);
		afterCharacters4 = (ImageView)findViewById(R.id.chara_open_4);
		afterCharacters5 = (ImageView)findViewById(R.id.chara_open_5);
		afterCharacters6 = (ImageView)findViewById(R.id.chara_open_6);
		afterCharacters7 = (ImageView)findViewById(R.id.chara_open_7);
		afterCharacters8 = (ImageView)findViewById(R.id.chara_open_8);
		afterCharacters9 = (ImageView)findViewById(R.id.chara_open_9);
		afterCharacters10 = (ImageView)findViewById(R.id.chara_open_10);
		final int CHARA_SIZE = (int)(CONTENT_WIDTH / 5);
		LayoutUtil.setLayoutParam(afterCharacters1, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(afterCharacters2, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(afterCharacters3, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(afterCharacters4, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(afterCharacters5, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(afterCharacters6, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(afterCharacters7, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(afterCharacters8, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(afterCharacters9, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(afterCharacters10, CHARA_SIZE, CHARA_SIZE);

		// At this point result is the sorted list without the featured id.
		setSubCharacterImage(result);
	}

	/* --- 排出キャラ 10回用. --- */
	
	private void setTenViews(){
		// The ten cards sit inside subCharactersFrame, which stays invisible until the doors have
		// opened.
		setContentView(R.layout.animation_lot_ten);
		FrameLayout main = (FrameLayout)findViewById(R.id.main);
		LinearLayout spacer = (LinearLayout)findViewById(R.id.spacer);
		main.getLayoutParams().height = CONTENT_HEIGHT;
		spacer.getLayoutParams().height = SPACER_HEIGHT;
		
		light = (ImageView)findViewById(R.id.light_flash);

		doorLeft = (ImageView)findViewById(R.id.door_l);
		doorRight = (ImageView)findViewById(R.id.door_r);
		
		subCharactersFrame = (FrameLayout)findViewById(R.id.animation_characters);
		subCharactersFrame.setVisibility(View.INVISIBLE);
		charactersFrame1 = (FrameLayout)findViewById(R.id.chara_frame_1);
		characters1 = (ImageView)findViewById(R.id.chara_back_1);
		charactersFrame2 = (FrameLayout)findViewById(R.id.chara_frame_2);
		characters2 = (ImageView)findViewById(R.id.chara_back_2); 
		charactersFrame3 = (FrameLayout)findViewById(R.id.chara_frame_3);
		characters3 = (ImageView)findViewById(R.id.chara_back_3); 
		charactersFrame4 = (FrameLayout)findViewById(R.id.chara_frame_4);
		characters4 = (ImageView)findViewById(R.id.chara_back_4);
		charactersFrame5 = (FrameLayout)findViewById(R.id.chara_frame_5);
		characters5 = (ImageView)findViewById(R.id.chara_back_5);
		charactersFrame6 = (FrameLayout)findViewById(R.id.chara_frame_6);
		characters6 = (ImageView)findViewById(R.id.chara_back_6);
		charactersFrame7 = (FrameLayout)findViewById(R.id.chara_frame_7);
		characters7 = (ImageView)findViewById(R.id.chara_back_7);
		charactersFrame8 = (FrameLayout)findViewById(R.id.chara_frame_8);
		characters8 = (ImageView)findViewById(R.id.chara_back_8);
		charactersFrame9 = (FrameLayout)findViewById(R.id.chara_frame_9);
		characters9 = (ImageView)findViewById(R.id.chara_back_9);
		charactersFrame10 = (FrameLayout)findViewById(R.id.chara_frame_10);
		characters10 = (ImageView)findViewById(R.id.chara_back_10);
		
		// CONTENT_WIDTH / 5.4, e.g. 1080 gives 200, slightly smaller than the eleven layout's
		// fifth.
		final int CHARA_SIZE = (int)(CONTENT_WIDTH / 5.4);
		LayoutUtil.setLayoutParam(characters1, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(characters2, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(characters3, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(characters4, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(characters5, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(characters6, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(characters7, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(characters8, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(characters9, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(characters10, CHARA_SIZE, CHARA_SIZE);
		
		// 初期サイズ
		light.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Same card-back and open-view setup as the eleven draw, but the open views are filled from
	 * the caller's unsorted ids.
	 */
	private void setTenCharacters() {
		Bitmap bmp = ImageCache.getFullImage("cd_back");
		if(bmp != null) {
			TTGPUtility.DebugLog(TAG, "bmp != null");
			characters1.setImageBitmap(bmp);
			characters2.setImageBitmap(bmp);
			characters3.setImageBitmap(bmp);
			characters4.setImageBitmap(bmp);
			characters5.setImageBitmap(bmp);
			characters6.setImageBitmap(bmp);
			characters7.setImageBitmap(bmp);
			characters8.setImageBitmap(bmp);
			characters9.setImageBitmap(bmp);
			characters10.setImageBitmap(bmp);
		}

		afterCharacters1 = (ImageView)findViewById(R.id.chara_open_1);
		afterCharacters2 = (ImageView)findViewById(R.id.chara_open_2);
		afterCharacters3 = (ImageView)findViewById(R.id.chara_open_3);
		afterCharacters4 = (ImageView)findViewById(R.id.chara_open_4);
		afterCharacters5 = (ImageView)findViewById(R.id.chara_open_5);
		afterCharacters6 = (ImageView)findViewById(R.id.chara_open_6);
		afterCharacters7 = (ImageView)findViewById(R.id.chara_open_7);
		afterCharacters8 = (ImageView)findViewById(R.id.chara_open_8);
		afterCharacters9 = (ImageView)findViewById(R.id.chara_open_9);
		afterCharacters10 = (ImageView)findViewById(R.id.chara_open_10);
		final int CHARA_SIZE = (int)(CONTENT_WIDTH / 5.4);
		LayoutUtil.setLayoutParam(afterCharacters1, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(afterCharacters2, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(afterCharacters3, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(afterCharacters4, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(afterCharacters5, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(afterCharacters6, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(afterCharacters7, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(afterCharacters8, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(afterCharacters9, CHARA_SIZE, CHARA_SIZE);
		LayoutUtil.setLayoutParam(afterCharacters10, CHARA_SIZE, CHARA_SIZE);
		
		// The ids stay in the caller's order, because the TEN branch never replaces result.
		setSubCharacterImage(result);
	}

	/**
	 * The doors open, then the right door's end starts all ten slot animations and shows their
	 * container. The reveal waits on the tenth slot's animation alone; its end flashes, hides
	 * every card back, plays the normal sound and enables the tap. This chain has no spinning main
	 * card.
	 */
	private void setTenAnimation(){
		Context context = getApplicationContext();
		
		lightFlash2 = AnimationUtils.loadAnimation(context, R.anim.anim_lot_light_flash2);

		charactersAnim1 = AnimationUtils.loadAnimation(context, R.anim.anim_lot_rotate_chara_ten_1);
		charactersAnim2 = AnimationUtils.loadAnimation(context, R.anim.anim_lot_rotate_chara_ten_2);
		charactersAnim3 = AnimationUtils.loadAnimation(context, R.anim.anim_lot_rotate_chara_ten_3);
		charactersAnim4 = AnimationUtils.loadAnimation(context, R.anim.anim_lot_rotate_chara_ten_4);
		charactersAnim5 = AnimationUtils.loadAnimation(context, R.anim.anim_lot_rotate_chara_ten_5);
		charactersAnim6 = AnimationUtils.loadAnimation(context, R.anim.anim_lot_rotate_chara_ten_6);
		charactersAnim7 = AnimationUtils.loadAnimation(context, R.anim.anim_lot_rotate_chara_ten_7);
		charactersAnim8 = AnimationUtils.loadAnimation(context, R.anim.anim_lot_rotate_chara_ten_8);
		charactersAnim9 = AnimationUtils.loadAnimation(context, R.anim.anim_lot_rotate_chara_ten_9);
		charactersAnim10 = AnimationUtils.loadAnimation(context, R.anim.anim_lot_rotate_chara_ten_10);
		charactersAnim10.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				light.startAnimation(lightFlash2);
				characters1.setVisibility(View.GONE);
				characters2.setVisibility(View.GONE);
				characters3.setVisibility(View.GONE);
				characters4.setVisibility(View.GONE);
				characters5.setVisibility(View.GONE);
				characters6.setVisibility(View.GONE);
				characters7.setVisibility(View.GONE);
				characters8.setVisibility(View.GONE);
				characters9.setVisibility(View.GONE);
				characters10.setVisibility(View.GONE);
				SoundManager sm = SoundManager.getInstance();
				sm.playSe(getApplicationContext(), R.raw.se_lot_normal);
				parent.setEnabled(true);
			}
			@Override 
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
		doorLeftAnim = AnimationUtils.loadAnimation(context, R.anim.anim_lot_door_left_open);
		doorRightAnim = AnimationUtils.loadAnimation(context, R.anim.anim_lot_door_right_open);
		doorRightAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				charactersFrame1.startAnimation(charactersAnim1);
				charactersFrame2.startAnimation(charactersAnim2);
				charactersFrame3.startAnimation(charactersAnim3);
				charactersFrame4.startAnimation(charactersAnim4);
				charactersFrame5.startAnimation(charactersAnim5);
				charactersFrame6.startAnimation(charactersAnim6);
				charactersFrame7.startAnimation(charactersAnim7);
				charactersFrame8.startAnimation(charactersAnim8);
				charactersFrame9.startAnimation(charactersAnim9);
				charactersFrame10.startAnimation(charactersAnim10);
				subCharactersFrame.setVisibility(View.VISIBLE);
			}
			@Override 
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
		lightFlash1 = AnimationUtils.loadAnimation(context, R.anim.anim_lot_light_flash);
	}
	
	private void startTenAnimation(){
		SoundManager sm = SoundManager.getInstance();
		sm.playSe(getApplicationContext(), R.raw.se_lot);
		
		doorLeft.startAnimation(doorLeftAnim);
		doorRight.startAnimation(doorRightAnim);
		light.startAnimation(lightFlash1);
	}
	
	/**
	 * Picks one of three four-image sets: SR and SSR share one set, UR has its own, and LOD and SP
	 * share the third; any other type keeps the layout's backgrounds. All four tiles start hidden
	 * at a quarter of the content width, e.g. 270 for 1080.
	 */
	private void setFonts(int lotType) {
		font1 = (ImageView)findViewById(R.id.font_1);
		font2 = (ImageView)findViewById(R.id.font_2);
		font3 = (ImageView)findViewById(R.id.font_3);
		font4 = (ImageView)findViewById(R.id.font_4);
	
		switch (lotType) {
		case LOT_TYPE_SR:
		case LOT_TYPE_SSR:
			font1.setBackgroundResource(R.drawable.img_font03_a);
			font2.setBackgroundResource(R.drawable.img_font03_b);
			font3.setBackgroundResource(R.drawable.img_font03_c);
			font4.setBackgroundResource(R.drawable.img_font03_d);
			break;
		case LOT_TYPE_UR:
			font1.setBackgroundResource(R.drawable.img_font01_a);
			font2.setBackgroundResource(R.drawable.img_font01_b);
			font3.setBackgroundResource(R.drawable.img_font01_c);
			font4.setBackgroundResource(R.drawable.img_font01_d);
			break;
		case LOT_TYPE_LOD:
		case LOT_TYPE_SP:
			font1.setBackgroundResource(R.drawable.img_font02_a);
			font2.setBackgroundResource(R.drawable.img_font02_b);
			font3.setBackgroundResource(R.drawable.img_font02_c);
			font4.setBackgroundResource(R.drawable.img_font02_d);
			break;
		}
		
		font1.setVisibility(View.INVISIBLE);
		font2.setVisibility(View.INVISIBLE);
		font3.setVisibility(View.INVISIBLE);
		font4.setVisibility(View.INVISIBLE);
		font1.getLayoutParams().width = CONTENT_WIDTH / 4;
		font1.getLayoutParams().height = CONTENT_WIDTH / 4;
		font2.getLayoutParams().width = CONTENT_WIDTH / 4;
		font2.getLayoutParams().height = CONTENT_WIDTH / 4;
		font3.getLayoutParams().width = CONTENT_WIDTH / 4;
		font3.getLayoutParams().height = CONTENT_WIDTH / 4;
		font4.getLayoutParams().width = CONTENT_WIDTH / 4;
		font4.getLayoutParams().height = CONTENT_WIDTH / 4;
	}

	/**
	 * Finds the six sparkle views, sizes each to the full content width, hides them and loads a
	 * self-restarting animation for each one; startKirakira later shows and starts them.
	 */
	private void setKirakira() {
		kira1 = (ImageView)findViewById(R.id.kira_1);
		kira2 = (ImageView)findViewById(R.id.kira_2);
		kira3 = (ImageView)findViewById(R.id.kira_3);
		kira4 = (ImageView)findViewById(R.id.kira_4);
		kira5 = (ImageView)findViewById(R.id.kira_5);
		kira6 = (ImageView)findViewById(R.id.kira_6);
		final int KIAR_SIZE = CONTENT_WIDTH;
		LayoutUtil.setLayoutParam(kira1, KIAR_SIZE, KIAR_SIZE);
		LayoutUtil.setLayoutParam(kira2, KIAR_SIZE, KIAR_SIZE);
		LayoutUtil.setLayoutParam(kira3, KIAR_SIZE, KIAR_SIZE);
		LayoutUtil.setLayoutParam(kira4, KIAR_SIZE, KIAR_SIZE);
		LayoutUtil.setLayoutParam(kira5, KIAR_SIZE, KIAR_SIZE);
		LayoutUtil.setLayoutParam(kira6, KIAR_SIZE, KIAR_SIZE);
		
		kira1.setVisibility(View.INVISIBLE);
		kira2.setVisibility(View.INVISIBLE);
		kira3.setVisibility(View.INVISIBLE);
		kira4.setVisibility(View.INVISIBLE);
		kira5.setVisibility(View.INVISIBLE);
		kira6.setVisibility(View.INVISIBLE);
		
		Context context = getApplicationContext();
		kiraAnim1 = setupKiraAnim(context, kira1, R.anim.kira_1);
		kiraAnim2 = setupKiraAnim(context, kira2, R.anim.kira_2);
		kiraAnim3 = setupKiraAnim(context, kira3, R.anim.kira_3);
		kiraAnim4 = setupKiraAnim(context, kira4, R.anim.kira_4);
		kiraAnim5 = setupKiraAnim(context, kira5, R.anim.kira_5);
		kiraAnim6 = setupKiraAnim(context, kira6, R.anim.kira_6);
	}

	/**
	 * Loads the animation and restarts it on the same view each time it ends, so it repeats for as
	 * long as the view stays on screen.
	 */
	private final Animation setupKiraAnim(Context context, final View target_view, final int anim_id) {
		final Animation anim = AnimationUtils.loadAnimation(context, anim_id);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				target_view.startAnimation(anim);
			}
			@Override 
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
		return anim;
	}

	/**
	 * Requires setKirakira to have run in the current layout, because otherwise the kira fields
	 * are unset; only the rare and super chains call it.
	 */
	private void startKirakira() {
		kira1.setVisibility(View.VISIBLE);
		kira2.setVisibility(View.VISIBLE);
		kira3.setVisibility(View.VISIBLE);
		kira4.setVisibility(View.VISIBLE);
		kira5.setVisibility(View.VISIBLE);
		kira6.setVisibility(View.VISIBLE);
		kira1.startAnimation(kiraAnim1);	
		kira2.startAnimation(kiraAnim2);	
		kira3.startAnimation(kiraAnim3);	
		kira4.startAnimation(kiraAnim4);	
		kira5.startAnimation(kiraAnim5);	
		kira6.startAnimation(kiraAnim6);	
	}
	
	////////////////////////////////////////////////////////////
	// ライフサイクル. 
	////////////////////////////////////////////////////////////

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onResume(){
		super.onResume();
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	public void onDestroy(){
		// Passes characterImage to ImageCache.releaseBitmap, cleans up the inflated view tree and
		// clears every view and animation field before requesting garbage collection.
		super.onDestroy();

		ImageCache.releaseBitmap(characterImage);

		// The first child of the content frame is the layout inflated by whichever set...Views
		// method ran.
		ViewGroup vg = (ViewGroup)findViewById(android.R.id.content);
        View rootView = vg.getChildAt(0);
		LayoutUtil.cleanupView(rootView);

        parent = null;
    	characterRotate = null;
    	characterRotateAnim = null;
    	back = null;
    	backRotate = null;
    	character = null;
    	font1 = null;
    	fontAnim1 = null;
    	font2 = null;
    	fontAnim2 = null;
    	font3 = null;
    	fontAnim3 = null;
    	font4 = null;
    	fontAnim4 = null;
    	light = null;
    	lightFlash1 = null;
    	lightFlash2 = null;
    	kira1 = null;
    	kiraAnim1 = null;
    	kira2 = null;
    	kiraAnim2 = null;
    	kira3 = null;
    	kiraAnim3 = null;
    	kira4 = null;
    	kiraAnim4 = null;
    	kira5 = null;
    	kiraAnim5 = null;
    	kira6 = null;
    	kiraAnim6 = null;
    	doorLeft = null;
    	doorLeftAnim = null;
    	doorRight = null;
    	doorRightAnim = null;
    	charactersFrame1 = null;
    	characters1 = null;
    	charactersAnim1 = null;
    	afterCharacters1 = null;
    	charactersFrame2 = null;
    	characters2 = null;
    	charactersAnim2 = null;
    	afterCharacters2 = null;
    	charactersFrame3 = null;
    	characters3 = null;
    	charactersAnim3 = null;
    	afterCharacters3 = null;
    	charactersFrame4 = null;
    	characters4 = null;
    	charactersAnim4 = null;
    	afterCharacters4 = null;
    	charactersFrame5 = null;
    	characters5 = null;
    	charactersAnim5 = null;
    	afterCharacters5 = null;
    	charactersFrame6 = null;
    	characters6 = null;
    	charactersAnim6 = null;
    	afterCharacters6 = null;
    	charactersFrame7 = null;
    	characters7 = null;
    	charactersAnim7 = null;
    	afterCharacters7 = null; 	
    	charactersFrame8 = null;
    	characters8 = null;
    	charactersAnim8 = null;
    	afterCharacters8 = null;
    	charactersFrame9 = null;
    	characters9 = null;
    	charactersAnim9 = null;
    	afterCharacters9 = null;
    	charactersFrame10 = null;
    	characters10 = null;
    	charactersAnim10 = null;
    	afterCharacters10 = null;
    	subCharactersFrame = null;
    	characterImage = null;
    	imageName = null;
    	result = null;
    	
    	System.gc();
	}

	/**
	 * Swallows the back key's down event so the back button cannot end the animation, which leaves
	 * the background tap as the way out. Other keys, and the back key's up event, go to the
	 * default handling.
	 */
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
            		return true;
            }
        }
		return super.dispatchKeyEvent(event);
    }
	
}
