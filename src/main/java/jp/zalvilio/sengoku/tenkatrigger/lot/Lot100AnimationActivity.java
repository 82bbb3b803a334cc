/*
 * Plays the reveal animation for a 100-draw lot and then passes the drawn character ids on.
 * onCreate sizes the views, sorts the ids from the intent with SortRarityImplComparator and fills
 * 100 thumbnails. It then starts a chain of animations in which each end listener starts the next:
 * the doors open with a first flash, a card back spins, a second flash plays, and the thumbnails
 * fade in. Only the end of that fade enables the tap handler on the root layout. The tap restores
 * the lowered BGM volume and, depending on fromActivity, either opens ResultLotActivity or returns
 * the ids to the caller.
 */
package jp.zalvilio.sengoku.tenkatrigger.lot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.SoundManager;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.util.LayoutUtil;

public class Lot100AnimationActivity extends MyActivityBase {
    private static final String TAG ="Lot100AnimationActivity";

    private LinearLayout parent;
    private LinearLayout characterLayout;
    /**
     * Character ids of the draw. onCreate replaces this empty list with the intent's lotResult
     * list, sorts that list in place and later puts it back into the outgoing intent.
     */
    private ArrayList<Integer> result = new ArrayList<Integer>();
    private ImageView characterRotate;
    private ImageView light;
    private Animation lightFlash1;
    private Animation lightFlash2;
    private ImageView doorLeft;
    private Animation doorLeftAnim;
    private ImageView doorRight;
    private Animation doorRightAnim;
    private Animation characterRotateAnim;
    private Animation charaAppaireAnim;

    //Activity遷移情報
    private int fromActivity;

    /**
     * Lot parameters read from the intent extras; they are not changed here, only put back
     * unchanged into the outgoing intent when the screen is tapped.
     */
    private int lotId;
    private int useItem;
    private int useNum;
    private int lotEnable;
    private int lotItemId;
    private int lotCountryId;

    /**
     * Thumbnail views in IMAGE_VIEW_ID_TBL order, so position i shows the i-th id of the sorted
     * result; these are also the views that receive the fade-in.
     */
    private final List<ImageView> imageList = new ArrayList<ImageView>();

    /**
     * Layout ids of the thumbnail slots; onCreate reads exactly 100 entries from this table.
     */
    private static final int[] IMAGE_VIEW_ID_TBL = {
        R.id.chara_00, R.id.chara_01, R.id.chara_02, R.id.chara_03, R.id.chara_04,
        R.id.chara_05, R.id.chara_06, R.id.chara_07, R.id.chara_08, R.id.chara_09,
        R.id.chara_10, R.id.chara_11, R.id.chara_12, R.id.chara_13, R.id.chara_14,
        R.id.chara_15, R.id.chara_16, R.id.chara_17, R.id.chara_18, R.id.chara_19,
        R.id.chara_20, R.id.chara_21, R.id.chara_22, R.id.chara_23, R.id.chara_24,
        R.id.chara_25, R.id.chara_26, R.id.chara_27, R.id.chara_28, R.id.chara_29,
        R.id.chara_30, R.id.chara_31, R.id.chara_32, R.id.chara_33, R.id.chara_34,
        R.id.chara_35, R.id.chara_36, R.id.chara_37, R.id.chara_38, R.id.chara_39,
        R.id.chara_40, R.id.chara_41, R.id.chara_42, R.id.chara_43, R.id.chara_44,
        R.id.chara_45, R.id.chara_46, R.id.chara_47, R.id.chara_48, R.id.chara_49,
        R.id.chara_50, R.id.chara_51, R.id.chara_52, R.id.chara_53, R.id.chara_54,
        R.id.chara_55, R.id.chara_56, R.id.chara_57, R.id.chara_58, R.id.chara_59,
        R.id.chara_60, R.id.chara_61, R.id.chara_62, R.id.chara_63, R.id.chara_64,
        R.id.chara_65, R.id.chara_66, R.id.chara_67, R.id.chara_68, R.id.chara_69,
        R.id.chara_70, R.id.chara_71, R.id.chara_72, R.id.chara_73, R.id.chara_74,
        R.id.chara_75, R.id.chara_76, R.id.chara_77, R.id.chara_78, R.id.chara_79,
        R.id.chara_80, R.id.chara_81, R.id.chara_82, R.id.chara_83, R.id.chara_84,
        R.id.chara_85, R.id.chara_86, R.id.chara_87, R.id.chara_88, R.id.chara_89,
        R.id.chara_90, R.id.chara_91, R.id.chara_92, R.id.chara_93, R.id.chara_94,
        R.id.chara_95, R.id.chara_96, R.id.chara_97, R.id.chara_98, R.id.chara_99,
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //レイアウト設定
        setContentView(R.layout.animation_lot_100);
        this.isAnimationActivity = true;

        //BGM音量を下げる
        final SoundManager soundManager = SoundManager.getInstance();
        // The tap handler is the only place in this class that restores the volume lowered here.
        soundManager.downBgmVolume();

        // getContentWidth comes from MyActivityBase; both the thumbnail grid and the spinning card
        // are made squares of that side.
        int contentW = this.getContentWidth();
        characterLayout = (LinearLayout)this.findViewById(R.id.character_layout);
        characterLayout.getLayoutParams().width = contentW;
        characterLayout.getLayoutParams().height = contentW;

        doorLeft = (ImageView)this.findViewById(R.id.door_l);
        doorRight = (ImageView)this.findViewById(R.id.door_r);

        light = (ImageView)this.findViewById(R.id.light_flash);
        // light stays INVISIBLE here and is afterwards handled only by lightFlash1 and
        // lightFlash2.
        light.setVisibility(View.INVISIBLE);

        // Animations are loaded once and kept in fields, so setAnimation can attach listeners
        // before startAnimation runs them.
        lightFlash1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_light_flash);
        lightFlash2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_light_flash2);

        doorLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_door_left_open);
        doorRightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_door_right_open);
        characterRotateAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_rotate_chara);
        charaAppaireAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_100chara_fade_in);

        characterRotate = (ImageView)this.findViewById(R.id.rotate_character);
        characterRotate.getLayoutParams().width = contentW;
        characterRotate.getLayoutParams().height = contentW;
        setRotateImage(characterRotate);
        //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
        //取得したExtra情報を展開

        Intent intent = this.getIntent();
        // Both the extras bundle and its lotResult list must be present; if either is missing, the
        // calls below throw NullPointerException.
        Bundle extras = intent.getExtras();
        // fromActivity selects the tap action below: 2000 or 4000 opens ResultLotActivity, and
        // 4002 returns the ids to the caller.
        this.fromActivity = extras.getInt("fromActivity");

        this.lotId = extras.getInt("lotId");
        this.useItem = extras.getInt("useItem");
        this.useNum = extras.getInt("useNum");
        this.lotEnable = extras.getInt("lotEnable");
        this.lotItemId = extras.getInt("lotItemId");
        this.lotCountryId = extras.getInt("lotCountryId");

        result = extras.getIntegerArrayList("lotResult");
        // Sorting comes before both the thumbnail fill and the hand-off, so the order shown on
        // screen and the ids passed on are the same sorted list.
        Collections.sort(result, new SortRarityImplComparator(getApplicationContext()));

        //imageViewをlistに格納
        for(int i=0;i<100;i++){
            imageList.add((ImageView)this.findViewById(IMAGE_VIEW_ID_TBL[i]));
        }

        // result must hold at least 100 ids; a shorter list throws IndexOutOfBoundsException here.
        for(int i=0;i<100;i++){
            setImage(result.get(i),imageList.get(i));
        }

        parent = (LinearLayout)this.findViewById(R.id.parent);
        // A disabled view does not perform clicks, so taps are ignored until charaAppaireAnim ends
        // and re-enables this layout.
        parent.setEnabled(false);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //BGM音量復旧
                soundManager.restoreBgmVolume();

                Intent intent = new Intent();

                switch(fromActivity){
                    /** 抽選結果画面に遷移 */
                    case 2000:
                    case 4000:
                        // All lot parameters are passed on, so ResultLotActivity gets the same
                        // inputs. finish() then removes this animation screen once the result
                        // screen has been started.
                        intent.putExtra("lotResult", result);
                        intent.putExtra("useItem", useItem);
                        intent.putExtra("useNum", useNum);
                        intent.putExtra("lotId", lotId);
                        intent.putExtra("lotEnable", lotEnable);
                        intent.putExtra("lotItemId", lotItemId);
                        intent.putExtra("lotCountryId", lotCountryId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.setClass(getApplicationContext(), ResultLotActivity.class);
                        startActivityForResult(intent, 4002);
                        finish();
                        break;
                    /** 呼び出し元に結果を返す */
                    case 4002:
                        intent.putExtra("lotResult", result);
                        intent.putExtra("lotItemId", lotItemId);
                        intent.putExtra("lotCountryId", lotCountryId);
                        setResult(RESULT_OK, intent);
                        finish();
                        break;
                }
            }
        });
        //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

        //アニメーション呼び出しをセット
        setAnimation();

        //アニメーションスタート！
        startAnimation();
    }

    ////////////////////////////////////////////////////////////////
    // その他privateメソッド

    /**
     * 回転用のカード裏画像を画面にセット
     */
    private void setRotateImage(ImageView image){
        // When the cached card-back image is null, the view keeps the image set by the layout.
        final Bitmap bmp = ImageCache.getFullImage("cd_back");
        if(bmp != null){
            characterRotate.setImageBitmap(bmp);
        }
    }

    /**
     * キャラクターIDに対応した画像を画面にセット
     */
    private void setImage(final int cId,final ImageView imageView){
        // Looks up the character in master data by id and shows its small image; a null bitmap
        // leaves the slot as it was laid out.
        final CharacterItem item = MasterItemManager.getCharacter(this.getApplicationContext(), cId);
        final Bitmap bmp = ImageCache.getSmallImage(item.getImage());
        if(bmp != null){
            imageView.setImageBitmap(bmp);
        }
    }

    /**
     * アニメーションにコールバックを設定
     */
    private void setAnimation(){
        // The listeners form the playback chain. The right door ending starts the spin, the spin
        // ending starts the second flash, the second flash ending starts the fade-in, and the
        // fade-in ending plays the result sound and enables taps. doorLeftAnim and lightFlash1 get
        // no listener, so only the right door's timing decides when the spin starts.
        charaAppaireAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final SoundManager sm = SoundManager.getInstance();
                sm.playSe(Lot100AnimationActivity.this.getApplicationContext(),R.raw.se_lot_normal);

                parent.setEnabled(true);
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
                // The grid, hidden when the right door began opening, is shown again just before
                // its thumbnails fade in; all 100 views share the one charaAppaireAnim instance.
                characterLayout.setVisibility(View.VISIBLE);
                for(final ImageView item : imageList){
                    item.startAnimation(charaAppaireAnim);
                }
            }
        });

        characterRotateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                light.startAnimation(lightFlash2);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        doorRightAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Hides the grid while the doors open and the card spins, so the thumbnails filled
                // in onCreate are not seen before the reveal.
                characterLayout.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                characterRotate.startAnimation(characterRotateAnim);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }

    /**
     * アニメーションを開始
     */
    private void startAnimation(){
        // The doors and the first flash start together. Everything after them follows from the
        // listeners, which is why setAnimation must run before this.
        TTGPUtility.DebugLog(TAG, "startAnimation");

        final SoundManager sm = SoundManager.getInstance();
        sm.playSe(this.getApplicationContext(),R.raw.se_lot);

        doorLeft.startAnimation(doorLeftAnim);
        doorRight.startAnimation(doorRightAnim);
        light.startAnimation(lightFlash1);
    }

    ////////////////////////////////////////////////////////////////
    // ライフサイクルに関わるメソッド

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
        super.onDestroy();
        //解放
        parent = null;
        characterLayout = null;
        characterRotate = null;
        light = null;
        lightFlash1 = null;
        lightFlash2 = null;
        doorLeft = null;
        doorLeftAnim = null;
        doorRight = null;
        doorRightAnim = null;
        characterRotateAnim = null;
        charaAppaireAnim = null;
        // After the references are dropped, project helpers clean the thumbnail list and the view
        // tree before a garbage collection is requested. The view tree is the first child of the
        // content frame, which is the root inflated from animation_lot_100.
        TTGPUtility.cleanupArray(imageList);

        LayoutUtil.cleanupView(((ViewGroup)findViewById(android.R.id.content)).getChildAt(0));
        System.gc();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //キーイベントを取得
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            int keyCode = event.getKeyCode();   //キーコードの取得

            // Back presses are not intercepted: every key event, KEYCODE_BACK included, falls
            // through to the dispatchKeyEvent of MyActivityBase.
            switch(keyCode){
                //BackKeyでの処理
                case KeyEvent.KEYCODE_BACK:
                break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
