/*
 * Plays a chained ending animation and, once it has reached its last stage, lets a tap open
 * StaffrollActivity with the same mode. The "mode" extra picks both the layout and the set of flag
 * animations, and any value other than MODE_URA gets the normal set. onCreate sizes the views and
 * builds the chain; onResume starts it. In the chain, flag 1's animation ends by revealing and
 * animating flag 2, and so on through flag 18, then the font block, and then the rotating
 * background and the flash light. The tap area is enabled only when the background rotation
 * starts, and a Back press is swallowed for the whole screen.
 */
package jp.zalvilio.sengoku.tenkatrigger.ending;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;

public class EndingAnimationActivity extends Activity{

    private static final String TAG = "EndingAnimationActivity";
    
	/**
	 * Values for the "mode" extra. The value is also passed on to StaffrollActivity unchanged.
	 */
	public static final int MODE_OMOTE = 1;
	public static final int MODE_URA = 2;

	/**
	 * Stays 0 when the intent has no "mode" extra, and 0 goes to the default branches, which use
	 * the MODE_OMOTE resources.
	 */
	private int mode;
	private LinearLayout tapLayout;

	/**
	 * The content size is cached in onCreate before setView runs, because getPieceWidth,
	 * getPieceHeight and getBackgroundWidth all scale from these fields.
	 */
	private int contentWidth;// プレイ画面の幅
	private int contentHeight;// プレイ画面の高さ

	/**
	 * The raw display size; only the width is used later, for the font wrapper.
	 */
	private int mDisplayWidth;// 端末の幅
	private int mDisplayHeight;// 端末の高さ

	private ImageView background; // 背景画像（炎）
	private ImageView flashLight; // 背景画像（装飾）
	private LinearLayout fonts; // フォントへのラッパー

	private ImageView countryImg1; // 国旗画像１～１８

	private ImageView countryImg2;
	private ImageView countryImg3;
	private ImageView countryImg4;
	private ImageView countryImg5;
	private ImageView countryImg6;
	private ImageView countryImg7;
	private ImageView countryImg8;
	private ImageView countryImg9;
	private ImageView countryImg10;
	private ImageView countryImg11;
	private ImageView countryImg12;
	private ImageView countryImg13;
	private ImageView countryImg14;
	private ImageView countryImg15;
	private ImageView countryImg16;
	private ImageView countryImg17;
	private ImageView countryImg18;

	private Animation fontAnim; // フォントアニメ

	private Animation rotateAnim; // 背景・炎アニメ
	private Animation flashLightAnim; // 背景・装飾アニメ

	private Animation countryAnim1; // 国旗画像アニメ１～１８
	private Animation countryAnim2;
	private Animation countryAnim3;
	private Animation countryAnim4;
	private Animation countryAnim5;
	private Animation countryAnim6;
	private Animation countryAnim7;
	private Animation countryAnim8;
	private Animation countryAnim9;
	private Animation countryAnim10;
	private Animation countryAnim11;
	private Animation countryAnim12;
	private Animation countryAnim13;
	private Animation countryAnim14;
	private Animation countryAnim15;
	private Animation countryAnim16;
	private Animation countryAnim17;
	private Animation countryAnim18;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		mDisplayWidth = disp.getWidth();
		mDisplayHeight = disp.getHeight();
		// Both cached sizes must be set here, before setView; with zero content sizes, every
		// scaled piece would come out 0.
		contentWidth = getContentWidth();
		contentHeight = getContentHeight();
		Log.d(TAG, "contentWidth : " + contentWidth);
		Log.d(TAG, "contentHeight : " + contentHeight);

		int resId;
		Bundle extras = getIntent().getExtras();
		// The mode is kept only if the key is present, so a missing extra leaves it at 0.
		if (extras != null && extras.containsKey("mode")) {
			mode = extras.getInt("mode");
		}
		TTGPUtility.DebugLog(TAG, "mode:" + mode);
		// モード別に画面を作る
		switch (mode) {
		case MODE_URA:
			resId = R.layout.animation_ending_ura;
			break;
		case MODE_OMOTE:
			resId = R.layout.animation_ending;
			break;
		default:
			resId = R.layout.animation_ending;
			break;
		}
		setContentView(resId);

		LinearLayout spacer = (LinearLayout) findViewById(R.id.spacer);
		FrameLayout main = (FrameLayout) findViewById(R.id.main);
		// The spacer and the main frame are resized from DeviceManager, so the play area keeps the
		// content height whatever the display height is.
		spacer.getLayoutParams().height = getSpacerHeight();
		main.getLayoutParams().height = getContentHeight();
		// タップ出来るように
		tapLayout = (LinearLayout) findViewById(R.id.tap_layout);
		tapLayout.getLayoutParams().height = getContentHeight();
		tapLayout.getLayoutParams().width = getContentWidth();
		// The listener is attached now but stays inert until rotateAnim starts and calls
		// setEnabled(true).
		tapLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
	            TTGPUtility.DebugLog(TAG, "onClick");
				Intent intent = new Intent();
				// REORDER_TO_FRONT brings an existing StaffrollActivity in the task forward
				// instead of stacking a new one; finish() then drops this screen so it is not
				// returned to.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("mode", mode);
				intent.setClass(getApplicationContext(), StaffrollActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// 動いている間以外はタップできないようにする
		tapLayout.setEnabled(false);

		// setView must run before setAnimation, because setupAnimation captures the view fields as
		// they are at call time; run in the other order, the listeners would hold nulls and fail
		// when a flag animation ends.
		setView();
		setAnimation();
	}

	protected int getContentHeight() {
		return DeviceManager.getContentHeight();
	}

	protected int getContentWidth() {
		return DeviceManager.getContentWidth();
	}

	protected int getSpacerHeight() {
		return DeviceManager.getSpacerHeight();
	}

	// 640x920を基準としたサイズをコンテンツサイズに合わせて換算する
	private int getPieceWidth(int width) {
		// Multiplying before dividing keeps precision, and the integer division truncates. For
		// example, with contentWidth 720 and a width of 204, 720*204 = 146880, and 146880/640 =
		// 229.5, which gives 229.
		int pieceWidth = (contentWidth * width) / 640;
		Log.d(TAG, "pieceWidth : " + pieceWidth);
		return pieceWidth;
	}

	private int getPieceHeight(int height) {
		// The same scaling on the 920 reference height. With contentHeight 1035 and a height of
		// 298, 1035*298 = 308430, and 308430/920 = 335.25, which gives 335.
		int pieceHeight = (contentHeight * height) / 920;
		Log.d(TAG, "pieceHeight : " + pieceHeight);
		return pieceHeight;
	}

	// 端末の横幅とコンテンツの高さからなる長方形の対角線の長さを返す
	private int getBackgroundWidth() {
		// The display is queried again rather than using mDisplayWidth, which holds the same value
		// once onCreate has run.
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		int width = disp.getWidth();
		double x2 = width * width;
		double y2 = contentHeight * contentHeight;
		// The result is rounded to the nearest pixel. With width 720 and contentHeight 1035,
		// 518400 + 1071225 = 1589625, whose square root is about 1260.8, so the side is 1261. A
		// square of this side, centred on the area, covers the whole rectangle at any rotation
		// angle.
		return (int) Math.round(Math.sqrt(x2 + y2));
	}

	private void setView() {

		fonts = (LinearLayout) findViewById(R.id.font);
		background = (ImageView) findViewById(R.id.background);
		flashLight = (ImageView) findViewById(R.id.light_flash);

		countryImg1 = (ImageView) findViewById(R.id.country1);
		countryImg2 = (ImageView) findViewById(R.id.country2);
		countryImg3 = (ImageView) findViewById(R.id.country3);
		countryImg4 = (ImageView) findViewById(R.id.country4);
		countryImg5 = (ImageView) findViewById(R.id.country5);
		countryImg6 = (ImageView) findViewById(R.id.country6);
		countryImg7 = (ImageView) findViewById(R.id.country7);
		countryImg8 = (ImageView) findViewById(R.id.country8);
		countryImg9 = (ImageView) findViewById(R.id.country9);
		countryImg10 = (ImageView) findViewById(R.id.country10);
		countryImg11 = (ImageView) findViewById(R.id.country11);
		countryImg12 = (ImageView) findViewById(R.id.country12);
		countryImg13 = (ImageView) findViewById(R.id.country13);
		countryImg14 = (ImageView) findViewById(R.id.country14);
		countryImg15 = (ImageView) findViewById(R.id.country15);
		countryImg16 = (ImageView) findViewById(R.id.country16);
		countryImg17 = (ImageView) findViewById(R.id.country17);
		countryImg18 = (ImageView) findViewById(R.id.country18);

		// The font wrapper takes the full display width but only the content height.
		fonts.getLayoutParams().width = mDisplayWidth;
		fonts.getLayoutParams().height = contentHeight;
		// 背景回転アニメのために背景画像は正方形に設定
		background.getLayoutParams().width = getBackgroundWidth();
		// getBackgroundWidth is called twice and queries the display each time; both calls give
		// the same side.
		background.getLayoutParams().height = getBackgroundWidth();
		// 国旗画像
		countryImg1.getLayoutParams().width = getPieceWidth(204);
		countryImg1.getLayoutParams().height = getPieceHeight(298);
		countryImg2.getLayoutParams().width = getPieceWidth(190);
		countryImg2.getLayoutParams().height = getPieceHeight(110);
		countryImg3.getLayoutParams().width = getPieceWidth(104);
		countryImg3.getLayoutParams().height = getPieceHeight(196);
		countryImg4.getLayoutParams().width = getPieceWidth(96);
		countryImg4.getLayoutParams().height = getPieceHeight(142);
		countryImg5.getLayoutParams().width = getPieceWidth(222);
		countryImg5.getLayoutParams().height = getPieceHeight(132);
		countryImg6.getLayoutParams().width = getPieceWidth(154);
		countryImg6.getLayoutParams().height = getPieceHeight(130);
		countryImg7.getLayoutParams().width = getPieceWidth(124);
		countryImg7.getLayoutParams().height = getPieceHeight(82);
		countryImg8.getLayoutParams().width = getPieceWidth(92);
		countryImg8.getLayoutParams().height = getPieceHeight(132);
		countryImg9.getLayoutParams().width = getPieceWidth(132);
		countryImg9.getLayoutParams().height = getPieceHeight(150);
		countryImg10.getLayoutParams().width = getPieceWidth(134);
		countryImg10.getLayoutParams().height = getPieceHeight(114);
		countryImg11.getLayoutParams().width = getPieceWidth(150);
		countryImg11.getLayoutParams().height = getPieceHeight(134);
		countryImg12.getLayoutParams().width = getPieceWidth(168);
		countryImg12.getLayoutParams().height = getPieceHeight(148);
		countryImg13.getLayoutParams().width = getPieceWidth(88);
		countryImg13.getLayoutParams().height = getPieceHeight(130);
		countryImg14.getLayoutParams().width = getPieceWidth(296);
		countryImg14.getLayoutParams().height = getPieceHeight(150);
		countryImg15.getLayoutParams().width = getPieceWidth(252);
		countryImg15.getLayoutParams().height = getPieceHeight(150);
		countryImg16.getLayoutParams().width = getPieceWidth(102);
		countryImg16.getLayoutParams().height = getPieceHeight(166);
		countryImg17.getLayoutParams().width = getPieceWidth(132);
		countryImg17.getLayoutParams().height = getPieceHeight(160);
		countryImg18.getLayoutParams().width = getPieceWidth(162);
		countryImg18.getLayoutParams().height = getPieceHeight(170);

		// Every animated view starts hidden, and each becomes visible only when its turn in the
		// chain comes: flag 1 in startAnimation, flags 2 to 18 and the fonts in setupAnimation
		// listeners, and the background and flash light when fontAnim ends.
		fonts.setVisibility(View.INVISIBLE);
		background.setVisibility(View.INVISIBLE);
		flashLight.setVisibility(View.INVISIBLE);
		countryImg1.setVisibility(View.INVISIBLE);
		countryImg2.setVisibility(View.INVISIBLE);
		countryImg3.setVisibility(View.INVISIBLE);
		countryImg4.setVisibility(View.INVISIBLE);
		countryImg5.setVisibility(View.INVISIBLE);
		countryImg6.setVisibility(View.INVISIBLE);
		countryImg7.setVisibility(View.INVISIBLE);
		countryImg8.setVisibility(View.INVISIBLE);
		countryImg9.setVisibility(View.INVISIBLE);
		countryImg10.setVisibility(View.INVISIBLE);
		countryImg11.setVisibility(View.INVISIBLE);
		countryImg12.setVisibility(View.INVISIBLE);
		countryImg13.setVisibility(View.INVISIBLE);
		countryImg14.setVisibility(View.INVISIBLE);
		countryImg15.setVisibility(View.INVISIBLE);
		countryImg16.setVisibility(View.INVISIBLE);
		countryImg17.setVisibility(View.INVISIBLE);
		countryImg18.setVisibility(View.INVISIBLE);
	}

	private void setAnimation() {

		Context context = getApplicationContext();

		// 背景回転のアニメーション
		rotateAnim = AnimationUtils.loadAnimation(context,
				R.anim.anim_rotate_back_for_ending);
		// The start of the background rotation is the chain's final stage, and it is the only
		// place the tap area is enabled.
		rotateAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				tapLayout.setEnabled(true);
			}

		});

		// 光っている画像のアニメーション
		flashLightAnim = AnimationUtils.loadAnimation(context,
				R.anim.anim_flash_light);

		// フォントのアニメーション
		fontAnim = AnimationUtils.loadAnimation(context,
				R.anim.anim_ending_fonts);
		fontAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Each view is made visible before its animation is attached, so the view is
				// already shown on the first frame of its animation.
				flashLight.setVisibility(View.VISIBLE);
				background.setVisibility(View.VISIBLE);
				flashLight.setAnimation(flashLightAnim);
				background.setAnimation(rotateAnim);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		// 国旗の画像が順に表示されていくアニメーション
		{
			// The two modes load the same 18 slots from different resource sets. All 18 must be
			// loaded before the setupAnimation calls below, which need non-null targets.
			switch (mode) {
			case MODE_URA:
				countryAnim18 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_18_ura);
				countryAnim17 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_17_ura);
				countryAnim16 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_16_ura);
				countryAnim15 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_15_ura);
				countryAnim14 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_14_ura);
				countryAnim13 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_13_ura);
				countryAnim12 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_12_ura);
				countryAnim11 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_11_ura);
				countryAnim10 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_10_ura);
				countryAnim9 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_9_ura);
				countryAnim8 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_8_ura);
				countryAnim7 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_7_ura);
				countryAnim6 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_6_ura);
				countryAnim5 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_5_ura);
				countryAnim4 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_4_ura);
				countryAnim3 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_3_ura);
				countryAnim2 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_2_ura);
				countryAnim1 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_1_ura);
				break;

			case MODE_OMOTE:
			default:
				countryAnim18 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_18);
				countryAnim17 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_17);
				countryAnim16 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_16);
				countryAnim15 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_15);
				countryAnim14 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_14);
				countryAnim13 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_13);
				countryAnim12 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_12);
				countryAnim11 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_11);
				countryAnim10 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_10);
				countryAnim9 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_9);
				countryAnim8 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_8);
				countryAnim7 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_7);
				countryAnim6 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_6);
				countryAnim5 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_5);
				countryAnim4 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_4);
				countryAnim3 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_3);
				countryAnim2 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_2);
				countryAnim1 = AnimationUtils.loadAnimation(context,
						R.anim.anim_country_appearance_1);
			}

			// The chain is wired from the end backwards: the end of flag 18's animation reveals
			// the fonts, and the end of flag N's animation reveals flag N+1. Since every animation
			// is already loaded, the order of these calls does not change the result. Flag 1 has
			// no predecessor and is started by startAnimation.
			setupAnimation(countryAnim18, fonts, fontAnim);
			setupAnimation(countryAnim17, countryImg18, countryAnim18);
			setupAnimation(countryAnim16, countryImg17, countryAnim17);
			setupAnimation(countryAnim15, countryImg16, countryAnim16);
			setupAnimation(countryAnim14, countryImg15, countryAnim15);
			setupAnimation(countryAnim13, countryImg14, countryAnim14);
			setupAnimation(countryAnim12, countryImg13, countryAnim13);
			setupAnimation(countryAnim11, countryImg12, countryAnim12);
			setupAnimation(countryAnim10, countryImg11, countryAnim11);
			setupAnimation(countryAnim9, countryImg10, countryAnim10);
			setupAnimation(countryAnim8, countryImg9, countryAnim9);
			setupAnimation(countryAnim7, countryImg8, countryAnim8);
			setupAnimation(countryAnim6, countryImg7, countryAnim7);
			setupAnimation(countryAnim5, countryImg6, countryAnim6);
			setupAnimation(countryAnim4, countryImg5, countryAnim5);
			setupAnimation(countryAnim3, countryImg4, countryAnim4);
			setupAnimation(countryAnim2, countryImg3, countryAnim3);
			setupAnimation(countryAnim1, countryImg2, countryAnim2);
		}
	}

	/**
	 * setAnimationListener replaces any earlier listener, so this link would be lost if another
	 * listener were later set on the same target. The listener captures view_next and anim_next
	 * when it is created, so neither may be null at call time.
	 */
	private final static void setupAnimation(Animation anim_target,
			final View view_next, final Animation anim_next) {
		anim_target.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				view_next.setVisibility(View.VISIBLE);
				view_next.setAnimation(anim_next);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * This is the entry point of the chain. Each later step runs from an animation-end listener.
	 */
	private void startAnimation() {
		countryImg1.setVisibility(View.VISIBLE);
		countryImg1.setAnimation(countryAnim1);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Because the chain starts here, every resume reattaches countryAnim1 and replays the
		// sequence from flag 1. Views already made visible are not hidden again.
		startAnimation();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After super.onDestroy the references are cleared. The listeners built by setupAnimation
		// still hold their own captured views and animations.
		tapLayout = null;
		background = null;
		flashLight = null;
		fonts = null;
		countryImg1 = countryImg2 = countryImg3 = countryImg4 = countryImg5 = countryImg6 = countryImg7 = countryImg8 = countryImg9 = null;
		countryImg10 = countryImg11 = countryImg12 = countryImg13 = countryImg14 = countryImg15 = countryImg16 = countryImg17 = countryImg18 = null;
		fontAnim = null;
		rotateAnim = null;
		flashLightAnim = null;
		countryAnim1 = countryAnim2 = countryAnim3 = countryAnim4 = countryAnim5 = countryAnim6 = countryAnim7 = countryAnim8 = countryAnim9 = null;
		countryAnim10 = countryAnim11 = countryAnim12 = countryAnim13 = countryAnim14 = countryAnim15 = countryAnim16 = countryAnim17 = countryAnim18 = null;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the press of Back returns true and is consumed. Its release and every other key
		// fall through both switches to the default dispatch.
		switch (event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				return true;

			default:
				break;
			}
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}
}
