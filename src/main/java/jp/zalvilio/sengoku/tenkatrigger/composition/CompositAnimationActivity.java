/*
 * Plays the full-screen composition result animation for one character image: the success sequence
 * or the failure sequence, chosen by the integer extra "animationType" (1 or 2), using the bitmap
 * ImageCache returns for the "characterImage" extra. onCreate lowers the BGM and builds and sizes
 * the views for the chosen type. setAnimation then loads the Animation objects, wires their end
 * listeners into a chain and starts only the first flash; each later step is started from an
 * earlier step's onAnimationEnd. The root layout stays disabled until the last step enables it; a
 * tap then restores the BGM volume, returns RESULT_OK and finishes. The back key's down events are
 * swallowed, and onDestroy releases views and animations through LayoutUtil.
 */
package jp.zalvilio.sengoku.tenkatrigger.composition;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.SoundManager;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.util.LayoutUtil;

/**
 * 合成演出Activity
 */
public class CompositAnimationActivity extends MyActivityBase {

    /**
     * Log tag passed to TTGPUtility.DebugLog when the success layout finds the large character
     * bitmap in the cache.
     */
    private static final String TAG = "CompositAnimationActivity";

    // 成功
    private static final int COMPOSIT_SUCCESS = 1;
    // 失敗
    private static final int COMPOSIT_FAILED = 2;
    // 画像の大きさ用
    private static final int ICON_CHARA_SIZE = 250;

    // 画像の名前
    private String imageName;
    // 背景画像の幅
    private int backgroundWidth;
    // コンテンツ幅
    private int contentWidth;
    // コンテンツ高さ
    private int contentHeight;

    // 全体Layout
    private LinearLayout parent;
    // 回転背景
    private ImageView back;
    // キャラクタのいる背景
    private LinearLayout characterRotate;
    // キャラクタ
    private ImageView character;
    /**
     * Grow-in animation on the character view; in both sequences its end starts the second light
     * flash, so this is the hinge between the character phase and the result phase.
     */
    private Animation characterNyoki;
    /**
     * Spin on the character copy inside the rotating frame; it starts together with
     * characterRotateAnim, but no listener is attached to it, so it never advances the chain.
     */
    private Animation characterKaitenAnim;
    // キャラクタ回転用
    private ImageView characterRotateImage;
    // 回転用アニメーション
    private Animation characterRotateAnim;
    // 失敗時のキャラクタ
    private ImageView characterFailed;
    // 失敗メッセージ
    private ImageView fontFailed;
    /**
     * Failure message animation; its end is the last step of the failure sequence and the point
     * where taps on parent are enabled.
     */
    private Animation fontFailedAnim;
    // 成功メッセージ
    private ImageView fontSuccess1;
    /**
     * Message pieces one to four play one after another: each animation's end starts the next
     * piece's, and the end of the third also enables taps.
     */
    private Animation fontSuccessAnim1;
    private ImageView fontSuccess2;
    private Animation fontSuccessAnim2;
    private ImageView fontSuccess3;
    private Animation fontSuccessAnim3;
    private ImageView fontSuccess4;
    private Animation fontSuccessAnim4;
    // 光のエフェクト
    private ImageView line;
    /**
     * Flash on the line view, started when the frame rotation ends; no listener is attached to it.
     */
    private Animation lineFlash;
    private ImageView light;
    /**
     * lightFlash1 opens both sequences and lightFlash2 closes the character phase; they are
     * separate Animation objects because each holds one listener, and the two flashes must start
     * different next steps.
     */
    private Animation lightFlash1;
    private Animation lightFlash2;
    // きらきらエフェクト用
    private ImageView kira1;
    /**
     * Six sparkle views with one animation each; setKirakira makes every sparkle animation restart
     * itself on end, so they keep looping for the rest of the success screen.
     */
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
    // 背景回転アニメーション
    private Animation backRotate;
    // キャラクタ消えるアニメーション
    private Animation characterInvisible;

    /**
     * Reads the type and the image key from the launching Intent, builds the layout for that type
     * and only then starts the chain, because setAnimation and the tap handler use the view fields
     * that the layout step fills.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // アニメーション中を通知
        isAnimationActivity = true;

        // BGM/SEクラス
        final SoundManager soundManager = SoundManager.getInstance();
        // BGMの音量を下げる
        soundManager.downBgmVolume();

        // 渡された値を設定
        Intent intent = getIntent();
        // The launching Intent must carry extras; getInt returns 0 when "animationType" is absent.
        Bundle extras = intent.getExtras();
        // 成功か失敗か判断
        int type = extras.getInt("animationType");
        // 画像の名前を設定
        imageName = extras.getString("characterImage");
        // 背景画像の幅を取得
        backgroundWidth = getBackgroundWidth();
        // Content size from DeviceManager sizes the sparkle, line and message views; the diagonal
        // just above comes from the same two values.
        contentWidth = DeviceManager.getContentWidth();
        contentHeight = DeviceManager.getContentHeight();

        // タイプに合わせたlayoutを表示
        switch (type) {
            // Success and failure use different layout resources, and each set method binds only
            // the views its own layout has, so fields that belong to the other type stay null in
            // this run.
            case COMPOSIT_SUCCESS:
                // 成功時のレイアウト設定
                setSuccessViews();
                break;

            case COMPOSIT_FAILED:
                // 失敗の時のレイアウト設定
                setFailedViews();
                break;

            default:
                break;
        }

        // 画面タップ時の挙動を設定
        parent.setEnabled(false);
        // parent was disabled just above, so taps are ignored while the sequence plays; the last
        // listener of each sequence re-enables it.
        parent.setOnClickListener(new View.OnClickListener() {
            // soundManager is the same instance whose volume was lowered at the start of onCreate,
            // so this restore pairs with that downBgmVolume call.
            @Override public void onClick(View v) {
                // BGMの音量を戻す
                soundManager.restoreBgmVolume();
                // The result Intent carries no extras; the caller receives only RESULT_OK.
                Intent intent = new Intent();
                // 結果を返す
                setResult(RESULT_OK, intent);
                // 終わる
                finish();
            }
        });

        // アニメーション開始
        setAnimation(type);
    }

    /**
     * 背景画像の幅を取得
     * @return	背景画像の幅
     */
    private int getBackgroundWidth() {
        // ディスプレイの幅
        final int width = DeviceManager.getContentWidth();
        // ディスプレイの高さ
        final int height = DeviceManager.getContentHeight();
        // 対角線を求める
        final double vec = Math.round(Math.sqrt((double) (width * width) + (double) (height * height)));
        // Returns the rounded diagonal of the content area. For example, 720 x 1280 gives
        // sqrt(518400 + 1638400) = sqrt(2156800) ≈ 1468.6, which rounds to 1469. A square this
        // wide covers a rectangle of that size at any rotation about their shared centre.
        return (int)vec;
    }

    /**
     * アニメーションを開始
     */
    private void setAnimation(final int anim) {
        // The start sound plays for both types before any Animation is loaded.
        SoundManager sm = SoundManager.getInstance();
        sm.playSe(getApplicationContext(), R.raw.se_composit_start);

        // タイプに合わせたアニメーション開始
        switch (anim) {
            // Each set method must run before its start method: the start method only launches
            // lightFlash1, and the rest of the chain exists only as listeners that the set method
            // attaches.
            case COMPOSIT_SUCCESS:
                // 成功時のアニメーションをセット
                setSuccessAnimation();
                // 成功時のアニメーション開始
                startSuccessAnimation();
                break;
            case COMPOSIT_FAILED:
                // 失敗時のアニメーションをセット
                setFailedAnimation();
                // 失敗時のアニメーション開始
                startFailedAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * 成功時の画面イメージ
     */
    private void setSuccessViews() {
        // layoutの割当
        setContentView(R.layout.animation_composit_success);
        // The failure layout uses the same ids for parent, character, rotate_image,
        // rotate_character, line_flash and light_flash, so these fields play the same role in both
        // paths.
        parent = (LinearLayout)findViewById(R.id.parent);
        back = (ImageView)findViewById(R.id.background);
        character = (ImageView)findViewById(R.id.character);
        characterRotateImage = (ImageView)findViewById(R.id.rotate_image);
        characterRotate = (LinearLayout)findViewById(R.id.rotate_character);
        line = (ImageView)findViewById(R.id.line_flash);
        light = (ImageView)findViewById(R.id.light_flash);
        fontSuccess1 = (ImageView)findViewById(R.id.success_font_1);
        // The four message pieces start hidden; code makes only the first visible again, when the
        // last light flash ends.
        fontSuccess1.setVisibility(View.INVISIBLE);
        fontSuccess2 = (ImageView)findViewById(R.id.success_font_2);
        fontSuccess2.setVisibility(View.INVISIBLE);
        fontSuccess3 = (ImageView)findViewById(R.id.success_font_3);
        fontSuccess3.setVisibility(View.INVISIBLE);
        fontSuccess4 = (ImageView)findViewById(R.id.success_font_4);
        fontSuccess4.setVisibility(View.INVISIBLE);
        kira1 = (ImageView)findViewById(R.id.kira_1);
        kira2 = (ImageView)findViewById(R.id.kira_2);
        kira3 = (ImageView)findViewById(R.id.kira_3);
        kira4 = (ImageView)findViewById(R.id.kira_4);
        kira5 = (ImageView)findViewById(R.id.kira_5);
        kira6 = (ImageView)findViewById(R.id.kira_6);

        // 描画画像
        Bitmap bmp = ImageCache.getLargeImage(imageName);
        // 画像を設定
        if(bmp != null) {
            // When the cache has no bitmap for imageName, both character views keep whatever image
            // the layout gives them.
            TTGPUtility.DebugLog(TAG, "bmp != null");
            character.setImageBitmap(bmp);
            // The same bitmap goes to the still character and to the copy inside the rotating
            // frame.
            characterRotateImage.setImageBitmap(bmp);
        }

        // きらきらエフェクトの大きさを設定
        int coW = contentWidth;
        // Each sparkle view is a contentWidth square, e.g. 720 by 720 on a content area 720 wide.
        LayoutUtil.setLayoutParam(kira1, coW, coW);
        LayoutUtil.setLayoutParam(kira2, coW, coW);
        LayoutUtil.setLayoutParam(kira3, coW, coW);
        LayoutUtil.setLayoutParam(kira4, coW, coW);
        LayoutUtil.setLayoutParam(kira5, coW, coW);
        LayoutUtil.setLayoutParam(kira6, coW, coW);

        // 最初にすべて非表示にする
        back.setVisibility(ImageView.INVISIBLE);
        // The frame, both light views and the sparkles start hidden, and the chain changes their
        // state step by step.
        characterRotate.setVisibility(ImageView.INVISIBLE);
        light.setVisibility(ImageView.INVISIBLE);
        line.setVisibility(ImageView.INVISIBLE);
        kira1.setVisibility(ImageView.INVISIBLE);
        kira2.setVisibility(ImageView.INVISIBLE);
        kira3.setVisibility(ImageView.INVISIBLE);
        kira4.setVisibility(ImageView.INVISIBLE);
        kira5.setVisibility(ImageView.INVISIBLE);
        kira6.setVisibility(ImageView.INVISIBLE);

        // 各viewの大きさを設定
        // 背景の大きさを設定
        LayoutUtil.setLayoutParam(back, backgroundWidth, backgroundWidth);
        // The line view is a contentHeight square, so on a content area taller than it is wide the
        // view is wider than the screen content.
        LayoutUtil.setLayoutParam(line, contentHeight, contentHeight);
        // Each message piece is a square a quarter of the content width, using integer division,
        // e.g. 720 / 4 = 180 pixels.
        int coW4 = contentWidth / 4;
        LayoutUtil.setLayoutParam(fontSuccess1, coW4, coW4);
        LayoutUtil.setLayoutParam(fontSuccess2, coW4, coW4);
        LayoutUtil.setLayoutParam(fontSuccess3, coW4, coW4);
        LayoutUtil.setLayoutParam(fontSuccess4, coW4, coW4);
        // 表示倍率補正
        float ds = DeviceManager.getDisplayScale();
        // Character size is the 250 base times the display scale, truncated: 250 x 1.5 = 375,
        // while 250 x 1.33 = 332.5 becomes 332.
        int charaWH = (int) (ICON_CHARA_SIZE * ds);
        LayoutUtil.setLayoutParam(character, charaWH, charaWH);
        LayoutUtil.setLayoutParam(characterRotateImage, charaWH, charaWH);
    }

    /**
     * 失敗時の画面イメージ
     */
    private void setFailedViews() {
        // viewの割り当て
        setContentView(R.layout.animation_composit_failed);

        // 表示倍率補正
        float ds = DeviceManager.getDisplayScale();

        // The failure layout binds the shared views plus failed_character and failed_font; back,
        // the sparkles and the success message views are not bound here.
        parent = (LinearLayout)findViewById(R.id.parent);
        character = (ImageView)findViewById(R.id.character);
        characterRotateImage = (ImageView)findViewById(R.id.rotate_image);
        characterRotate = (LinearLayout)findViewById(R.id.rotate_character);
        characterFailed = (ImageView)findViewById(R.id.failed_character);
        line = (ImageView)findViewById(R.id.line_flash);
        light = (ImageView)findViewById(R.id.light_flash);
        fontFailed = (ImageView)findViewById(R.id.failed_font);

        // 最初にすべて非表示にする
        characterRotate.setVisibility(ImageView.INVISIBLE);
        // The failed character and the failure message stay hidden until the second light flash
        // ends.
        characterFailed.setVisibility(ImageView.INVISIBLE);
        light.setVisibility(ImageView.INVISIBLE);
        line.setVisibility(ImageView.INVISIBLE);
        fontFailed.setVisibility(ImageView.INVISIBLE);

        // 描画画像
        Bitmap bmp = ImageCache.getLargeImage(imageName);
        // 画像を設定
        if(bmp != null) {
            character.setImageBitmap(bmp);
            characterRotateImage.setImageBitmap(bmp);
        }

        // The same cache key is looked up again to build the distorted failure image.
        Bitmap image = ImageCache.getLargeImage(imageName);

        if (image != null) {
            int width = image.getWidth();
            int height = image.getHeight();

            // 失敗時のキャラクタは回転・変形させて表示
            Matrix mtx = new Matrix();
            // Rotation is applied first and the non-uniform scale second, so the 1.7 horizontal
            // and 0.7 vertical stretch acts on the already tilted image along screen axes, not
            // along the image's own axes.
            mtx.postRotate(40);
            mtx.postScale(1.7f, 0.7f);

            // createBitmap with a matrix returns a new bitmap sized to the transformed bounds,
            // with filtering because the last argument is true; the cached source bitmap is left
            // unchanged.
            Bitmap dst_image = Bitmap.createBitmap(image, 0, 0, width, height, mtx, true);
            Canvas tempCanvas = new Canvas(dst_image);
            tempCanvas.drawBitmap(dst_image, 0, 0, null);
            // The view shows the transformed bitmap, and its box is then set to a fixed square
            // below.
            characterFailed.setImageBitmap(dst_image);

            tempCanvas.setMatrix(mtx);
        }

        // 各viewの大きさを設定
        int wh = (int) (360 * ds);
        // The failed character box is 360 times the display scale, e.g. 540 x 540 at scale 1.5.
        LayoutUtil.setLayoutParam(characterFailed, wh, wh);
        // 背景の大きさを設定
        LayoutUtil.setLayoutParam(line, contentHeight, contentHeight);
        // Character size is computed the same way as in the success layout, 250 times the display
        // scale.
        int coW4 = (int) (ICON_CHARA_SIZE * ds);
        LayoutUtil.setLayoutParam(character, coW4, coW4);
        LayoutUtil.setLayoutParam(characterRotateImage, coW4, coW4);
        // The failure message box keeps a 592 by 138 shape at every scale, e.g. 888 by 207 at
        // scale 1.5.
        LayoutUtil.setLayoutParam(fontFailed, (int)(592 * ds), (int)(138 * ds));
    }

    /**
     * 成功時のアニメーション
     */
    private void setSuccessAnimation() {

        // きらきらエフェクトアニメーション設定
        setKirakira();

        // The application context is captured by the listeners below for the success sound.
        final Context context = getApplicationContext();

        // 光エフェクトのアニメーション設定
        lightFlash1 = AnimationUtils.loadAnimation(context, R.anim.anim_composit_light_flash);
        // lightFlash2 loads its own resource here, while in the failure path both flashes load the
        // same one.
        lightFlash2 = AnimationUtils.loadAnimation(context, R.anim.anim_composit_light_flash2);
        // キャラクタがにょきっとするアニメーション設定
        characterNyoki = AnimationUtils.loadAnimation(context, R.anim.anim_composit_growcharacter);
        // 画面をくるくるするアニメーション設定
        characterRotateAnim = AnimationUtils.loadAnimation(context, R.anim.anim_composit_rotate_chara);
        // キャラクタ回転
        characterKaitenAnim = AnimationUtils.loadAnimation(context, R.anim.anim_composit_kaiten_chara);
        // ライン点滅
        lineFlash = AnimationUtils.loadAnimation(context, R.anim.anim_composit_line_flash);
        // 背景の回転アニメーション設定
        backRotate = AnimationUtils.loadAnimation(context, R.anim.anim_composit_back);

        // 成功時フォントの表示アニメーション
        fontSuccessAnim1 = AnimationUtils.loadAnimation(context, R.anim.anim_font_visible_1);
        fontSuccessAnim2 = AnimationUtils.loadAnimation(context, R.anim.anim_font_visible_2);
        fontSuccessAnim3 = AnimationUtils.loadAnimation(context, R.anim.anim_font_visible_3);
        fontSuccessAnim4 = AnimationUtils.loadAnimation(context, R.anim.anim_font_visible_4);

        // Listeners are attached from the end of the chain backwards, which changes only
        // attachment order, not run order. The run order is lightFlash1, frame rotation, character
        // growth, lightFlash2, then message pieces one to four, with the back rotation and
        // sparkles starting alongside piece one.
        fontSuccessAnim3.setAnimationListener(new Animation.AnimationListener(){

            @Override public void onAnimationStart(Animation animation) {
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }

            @Override public void onAnimationEnd(Animation animation) {
                // The fourth piece starts and taps are enabled at the same moment, so a tap can
                // close the screen while piece four is still animating.
                fontSuccess4.startAnimation(fontSuccessAnim4);
                parent.setEnabled(true);
            }

        });

        fontSuccessAnim2.setAnimationListener(new Animation.AnimationListener(){

            @Override public void onAnimationStart(Animation animation) {
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }

            @Override public void onAnimationEnd(Animation animation) {
                // The third piece follows the second.
                fontSuccess3.startAnimation(fontSuccessAnim3);
            }

        });

        fontSuccessAnim1.setAnimationListener(new Animation.AnimationListener(){

            @Override public void onAnimationStart(Animation animation) {
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }

            @Override public void onAnimationEnd(Animation animation) {
                // The second piece follows the first.
                fontSuccess2.startAnimation(fontSuccessAnim2);
            }

        });

        // 回転のアニメーション終了時にじゃきじゃきとキャラがでてくる
        characterRotateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }

            @Override public void onAnimationEnd(Animation animation) {
                // The line view was hidden in setSuccessViews, so it is made visible before its
                // flash starts.
                line.setVisibility(ImageView.VISIBLE);
                line.startAnimation(lineFlash);
                // The end of this growth animation is what starts the second flash.
                character.startAnimation(characterNyoki);
            }
        });

        // キャラクタのニョキニョキ終了時に最後の光を点滅させる
        characterNyoki.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // light is already visible from startSuccessAnimation, so the second flash needs
                // no visibility change; the success sound starts with it.
                light.startAnimation(lightFlash2);
                SoundManager sm = SoundManager.getInstance();
                sm.playSe(context, R.raw.se_composit_success);
            }
        });

        // 最初の光エフェクトリスナー設定
        lightFlash1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // アニメーション開始
                characterRotate.startAnimation(characterRotateAnim);
                // The frame and the character copy inside it animate together, but only the
                // frame's animation has a listener, so its end alone advances the chain.
                characterRotateImage.startAnimation(characterKaitenAnim);
            }
        });

        // 最後の光エフェクトリスナー設定
        lightFlash2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Only this message piece is set visible by code; the other three are only
                // animated.
                fontSuccess1.setVisibility(View.VISIBLE);
                fontSuccess1.startAnimation(fontSuccessAnim1);

                // Back rotation and sparkles start with the first message piece and are not tied
                // to the message chain that follows.
                startRotateLine();
                startKirakira();
            }
        });
    }

    /**
     * 失敗時のアニメーション
     */
    private void setFailedAnimation() {

        // アニメーション設定
        final Context context = getApplicationContext();
        // 光エフェクトアニメーション設定
        lightFlash1 = AnimationUtils.loadAnimation(context,
                R.anim.anim_composit_light_flash);
        // A second instance of the same flash resource, so this one can carry the listener that
        // shows the failure message while lightFlash1 keeps the one that starts the rotation.
        lightFlash2 = AnimationUtils.loadAnimation(context,
                R.anim.anim_composit_light_flash);
        // ライン点滅アニメーション設定
        lineFlash = AnimationUtils.loadAnimation(context,
                R.anim.anim_composit_line_flash);
        // キャラクタニョキニョキアニメーション設定
        characterNyoki = AnimationUtils.loadAnimation(context,
                R.anim.anim_composit_growcharacter);
        // くるくるアニメーション設定
        characterRotateAnim = AnimationUtils.loadAnimation(context,
                R.anim.anim_composit_rotate_chara);
        // 失敗演出アニメーション
        fontFailedAnim = AnimationUtils.loadAnimation(context,
                R.anim.anim_composit_font_failed);
        // キャラクターアウトアニメーション
        characterInvisible = AnimationUtils.loadAnimation(context, R.anim.anim_character_invisible);
        // キャラクタ回転
        characterKaitenAnim = AnimationUtils.loadAnimation(context,
                R.anim.anim_composit_kaiten_chara);

        fontFailedAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Taps are enabled only once the failure message animation ends, the last step of
                // this sequence.
                parent.setEnabled(true);
            }
        });

        // リスナー設定
        characterRotateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Same step as in the success path: the hidden line view is shown, then flashed
                // while the character grows.
                line.setVisibility(ImageView.VISIBLE);
                line.startAnimation(lineFlash);
                character.startAnimation(characterNyoki);
            }
        });

        characterNyoki.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The second flash, the character's exit animation and the failure sound all start
                // together; characterInvisible has no listener, so only the flash advances the
                // chain.
                light.startAnimation(lightFlash2);
                character.startAnimation(characterInvisible);
                SoundManager sm = SoundManager.getInstance();
                sm.playSe(context, R.raw.se_composit_failed);
            }
        });

        lightFlash1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // アニメーション開始
                characterRotate.startAnimation(characterRotateAnim);
                // As in the success path, only the frame's rotation end advances the chain.
                characterRotateImage.startAnimation(characterKaitenAnim);
            }
        });

        lightFlash2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The distorted character appears as the message animation starts; no animation is
                // run on characterFailed itself.
                fontFailed.startAnimation(fontFailedAnim);
                characterFailed.setVisibility(ImageView.VISIBLE);
            }
        });
    }

    /**
     * 成功時のアニメーション開始
     */
    private void startSuccessAnimation() {
        // light was hidden by the set-views method, so it is made visible before the first flash.
        light.setVisibility(ImageView.VISIBLE);
        light.startAnimation(lightFlash1);
    }

    /**
     * 失敗時のアニメーション開始
     */
    private void startFailedAnimation() {
        // This start is identical to the success one; the two types differ only in the listeners
        // their set method attached.
        light.setVisibility(ImageView.VISIBLE);
        light.startAnimation(lightFlash1);
    }

    /**
     * 背景回転のアニメーション開始
     */
    private void startRotateLine() {
        // back stays hidden until this point and then rotates; only the success chain calls this,
        // and back is bound only in the success layout.
        back.setVisibility(ImageView.VISIBLE);
        back.startAnimation(backRotate);
    }

    /**
     * きらきらエフェクトの設定
     */
    private void setKirakira() {
        Context context = getApplicationContext();

        kiraAnim1 = AnimationUtils.loadAnimation(context, R.anim.kira_1);
        kiraAnim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarting from onAnimationEnd repeats this sparkle indefinitely, on the timing
                // of its own resource.
                kira1.startAnimation(kiraAnim1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        kiraAnim2 = AnimationUtils.loadAnimation(context, R.anim.kira_2);
        kiraAnim2.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                kira2.startAnimation(kiraAnim2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        kiraAnim3 = AnimationUtils.loadAnimation(context, R.anim.kira_3);
        kiraAnim3.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                kira3.startAnimation(kiraAnim3);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        kiraAnim4 = AnimationUtils.loadAnimation(context, R.anim.kira_4);
        kiraAnim4.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                kira4.startAnimation(kiraAnim4);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        kiraAnim5 = AnimationUtils.loadAnimation(context, R.anim.kira_5);
        kiraAnim5.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                kira5.startAnimation(kiraAnim5);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        kiraAnim6 = AnimationUtils.loadAnimation(context, R.anim.kira_6);
        kiraAnim6.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                kira6.startAnimation(kiraAnim6);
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
     * きらきらエフェクト
     */
    private void startKirakira() {

        // ビジビリティ変更
        kira1.setVisibility(View.VISIBLE);
        kira2.setVisibility(View.VISIBLE);
        kira3.setVisibility(View.VISIBLE);
        kira4.setVisibility(View.VISIBLE);
        kira5.setVisibility(View.VISIBLE);
        kira6.setVisibility(View.VISIBLE);

        // アニメーション開始
        kira1.startAnimation(kiraAnim1);
        // All six loops are started in the same call, so any offset between sparkles comes from
        // their animation resources.
        kira2.startAnimation(kiraAnim2);
        kira3.startAnimation(kiraAnim3);
        kira4.startAnimation(kiraAnim4);
        kira5.startAnimation(kiraAnim5);
        kira6.startAnimation(kiraAnim6);
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onStop() {
        super.onStop();
    }

    @Override public void onDestroy() {
        // release runs before super.onDestroy.
        release();
        super.onDestroy();
    }

    /**
     * リソースを解放
     */
    private void release() {
        // Each view or animation is handed to LayoutUtil and then its field is cleared; which of
        // these fields are set depends on whether the success or the failure layout was built.
        LayoutUtil.cleanupView(back);
        back = null;
        LayoutUtil.cleanupView(character);
        character = null;
        LayoutUtil.cleanupAnimation(backRotate);
        backRotate = null;
        LayoutUtil.cleanupAnimation(characterNyoki);
        characterNyoki = null;
        LayoutUtil.cleanupAnimation(characterRotateAnim);
        characterRotateAnim = null;
        LayoutUtil.cleanupView(fontSuccess1);
        fontSuccess1 = null;
        LayoutUtil.cleanupView(fontSuccess2);
        fontSuccess2 = null;
        LayoutUtil.cleanupView(fontSuccess3);
        fontSuccess3 = null;
        LayoutUtil.cleanupView(fontSuccess4);
        fontSuccess4 = null;

        LayoutUtil.cleanupAnimation(fontSuccessAnim1);
        fontSuccessAnim1 = null;
        LayoutUtil.cleanupAnimation(fontSuccessAnim2);
        fontSuccessAnim2 = null;
        LayoutUtil.cleanupAnimation(fontSuccessAnim3);
        fontSuccessAnim3 = null;
        LayoutUtil.cleanupAnimation(fontSuccessAnim4);
        fontSuccessAnim4 = null;

        LayoutUtil.cleanupView(fontFailed);
        fontFailed = null;
        LayoutUtil.cleanupAnimation(fontFailedAnim);
        fontFailedAnim = null;

        LayoutUtil.cleanupView(line);
        line = null;
        LayoutUtil.cleanupAnimation(lineFlash);
        lineFlash = null;
        LayoutUtil.cleanupView(light);
        light = null;
        LayoutUtil.cleanupAnimation(lightFlash1);
        lightFlash1 = null;
        LayoutUtil.cleanupView(kira1);
        kira1 = null;
        LayoutUtil.cleanupAnimation(kiraAnim1);
        kiraAnim1 = null;
        LayoutUtil.cleanupView(kira2);
        kira2 = null;
        LayoutUtil.cleanupAnimation(kiraAnim2);
        kiraAnim2 = null;
        LayoutUtil.cleanupView(kira3);
        kira3 = null;
        LayoutUtil.cleanupAnimation(kiraAnim3);
        kiraAnim3 = null;
        LayoutUtil.cleanupView(kira4);
        kira4 = null;
        LayoutUtil.cleanupAnimation(kiraAnim4);
        kiraAnim4 = null;
        LayoutUtil.cleanupView(kira5);
        kira5 = null;
        LayoutUtil.cleanupAnimation(kiraAnim5);
        kiraAnim5 = null;
        LayoutUtil.cleanupView(kira6);
        kira6 = null;
        LayoutUtil.cleanupAnimation(kiraAnim6);
        kiraAnim6 = null;
        LayoutUtil.cleanupView(characterFailed);
        characterFailed = null;
        LayoutUtil.cleanupAnimation(lightFlash2);
        lightFlash2 = null;
        LayoutUtil.cleanupAnimation(characterInvisible);
        characterInvisible = null;
        // Removing the click listener drops the anonymous handler, which holds soundManager and a
        // reference to this Activity.
        parent.setOnClickListener(null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events of the back key are consumed and reported as handled, so a back
        // press cannot leave during the animation and the screen closes through a tap on parent;
        // all other events go to normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
