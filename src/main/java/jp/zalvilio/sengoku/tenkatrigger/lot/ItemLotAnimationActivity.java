/*
 * Plays the item-draw reveal: two doors open, scrolls unroll, a brush stroke runs, and then the
 * won item appears over a rotating background with looping sparkles. onCreate reads the draw
 * result from the launching intent, sizes the views from the display and content dimensions, and
 * wires the stages in setAnimation before startAnimation starts the first one. Each stage starts
 * the next from its onAnimationEnd callback, so the order lives in those listeners rather than in
 * any one method. The tap target stays disabled until the brush stage ends; a tap then either
 * opens the result screen or hands the result back to the caller, depending on the fromActivity
 * code, and always closes this screen.
 */
package jp.zalvilio.sengoku.tenkatrigger.lot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;

/**
 * アイテム入手の演出画面
 *
 */
public class ItemLotAnimationActivity extends MyActivityBase {

    /**
     * Root tap target. It is disabled in onCreate and enabled only when the brush animation ends,
     * so taps during the reveal never reach the click handler.
     */
    private LinearLayout parent;

    private ImageView makiUnder;
    private ImageView makiCenter;
    private ImageView gunStamp;
    private ImageView fude;
    private ImageView item;
    private ImageView back;
    private ImageView light;
    private ImageView kira1;
    private ImageView kira2;
    private ImageView kira3;
    private ImageView kira4;
    private ImageView kira5;
    private ImageView kira6;
    private ImageView doorLeft;
    private ImageView doorRight;

    private Animation makiUnderAnim;
    private Animation makiCenterAnim;
    private Animation fudeAnim;
    private Animation backRotate;
    private Animation lightFlash1;
    private Animation lightFlash2;
    private Animation kiraAnim1;
    private Animation kiraAnim2;
    private Animation kiraAnim3;
    private Animation kiraAnim4;
    private Animation kiraAnim5;
    private Animation kiraAnim6;
    private Animation doorLeftAnim;
    private Animation doorRightAnim;

    /**
     * lotId and lotItemId play no part in the animation; they are only copied into whichever
     * intent the tap handler builds.
     */
    private int lotId;
    private int lotItemId;
    /**
     * Used as an index into itemImageId unless it equals BAN_NO_GUNSHI_ID. If no result list
     * arrives it stays 0, and itemName stays null.
     */
    private int itemId;
    private int itemCnt;
    private int contentHeight;
    private int spacerHeight;
    private int backgroundWidth;
    private int contentWidth;
    private String itemName;

    /**
     * Launch code that picks the exit path in the tap handler: 4000 opens ItemLotResultActivity,
     * 4002 returns the result through setResult, and any other value just closes the screen.
     */
    private int fromActivity;

    private static final String TAG = "ItemLotAnimationActivity";

    /**
     * Item ID kept out of the master item table: onCreate gives it a fixed name and the
     * ic_gunshi01_b drawable instead of a MasterItemManager lookup and an itemImageId entry.
     */
    private static final int BAN_NO_GUNSHI_ID = 27112;

    // アイテムIDごとの画像リソース
    private final int[] itemImageId = {
            0,
            0,
            0,
            R.drawable.ic_heartkey01_l,
            0,
            0,
            0,
            0,
            0,
            0,
            R.drawable.ic_hiden_sho01_l,
            R.drawable.ic_hiden_sho02_l,
            R.drawable.ic_hiden_sho03_l,
            0,
            0,
            0,
            R.drawable.ic_hiden_sho09_l,
            R.drawable.ic_hiden_sho08_l,
            R.drawable.ic_hiden_sho07_l,
            R.drawable.ic_hiden_sho05_l,
            R.drawable.ic_hiden_sho06_l,
            R.drawable.ic_hiden_sho04_l
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters below: contentHeight must be set before getBackgroundWidth, contentWidth
        // before setKirakira, and setAnimation must run before startAnimation, because each later
        // step reads fields the earlier one fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.animation_item_lot);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        // These display sizes go into fields not declared in this class and are assigned before
        // the size helpers below are called.
        mDisplayWidth = disp.getWidth();
        mDisplayHeight = disp.getHeight();

        contentHeight = getContentHeight();

        contentWidth = getContentWidth();

        spacerHeight = getSpacerHeight();

        backgroundWidth = getBackgroundWidth();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        lotId = extras.getInt("lotId");
        lotItemId = extras.getInt("lotItemId");
        // lotResult is a list of pairs, each holding an item ID at index 0 and a count at index 1;
        // only the first pair is shown on this screen.
        @SuppressWarnings("unchecked") ArrayList<List<Integer>> result = (ArrayList<List<Integer>>) extras.get("lotResult");
        fromActivity = extras.getInt("fromActivity");
        if (result != null && result.get(0) != null) {
            itemId = result.get(0).get(0);
            itemCnt = result.get(0).get(1);
            if (itemId == BAN_NO_GUNSHI_ID) {
                itemName = "万能軍師くん";
            } else {
                // Any other ID is resolved to a display name through the master item table.
                itemName = MasterItemManager.getItem(itemId).getName();
            }
        }


        FrameLayout main = (FrameLayout) findViewById(R.id.main);
        LinearLayout spacer = (LinearLayout) findViewById(R.id.spacer);

        // The main frame takes the content height and the spacer takes the separate offset height,
        // so the animated area keeps the size the helpers computed.
        main.getLayoutParams().height = contentHeight;
        spacer.getLayoutParams().height = spacerHeight;

        // Sizes the six sparkle views to contentWidth and creates their looping animations;
        // startKirakira later depends on the kiraAnim fields this creates.
        setKirakira();

        back = (ImageView) findViewById(R.id.background);
        item = (ImageView) findViewById(R.id.item);
        light = (ImageView) findViewById(R.id.light_flash);
        doorLeft = (ImageView) findViewById(R.id.door_l);
        doorRight = (ImageView) findViewById(R.id.door_r);

        // The item stays hidden until the brush animation ends, when the fudeAnim listener makes
        // it visible.
        back.setVisibility(View.INVISIBLE);
        item.setVisibility(View.INVISIBLE);
        light.setVisibility(View.INVISIBLE);

        // The background is a square whose side is the diagonal of the content area, so turning it
        // by any angle still covers the whole area.
        back.getLayoutParams().width = backgroundWidth;
        back.getLayoutParams().height = backgroundWidth;

        // The item is sized to a fraction of the content width; for example, a content width of
        // 1080 gives (int)(1080 / 2.4) = 450 pixels per side.
        item.getLayoutParams().width = (int) (contentWidth / 2.4);
        item.getLayoutParams().height = (int) (contentWidth / 2.4);
        if (itemId == BAN_NO_GUNSHI_ID) {
            item.setImageResource(R.drawable.ic_gunshi01_b);
        } else {
            // The item ID is the array index, so it must lie in 0 to 21. For example, itemId 11
            // selects ic_hiden_sho02_l, and itemId 3 selects ic_heartkey01_l.
            item.setImageResource(itemImageId[itemId]);
        }

        makiUnder = (ImageView) findViewById(R.id.maki01);
        makiCenter = (ImageView) findViewById(R.id.maki03);
        makiCenter.setVisibility(View.INVISIBLE);

        gunStamp = (ImageView) findViewById(R.id.stamp);
        gunStamp.setVisibility(View.INVISIBLE);

        fude = (ImageView) findViewById(R.id.fude);
        fude.setVisibility(View.INVISIBLE);

        parent = (LinearLayout) findViewById(R.id.parent);
        // Kept disabled so a tap cannot close the screen or skip ahead while the reveal is still
        // running.
        parent.setEnabled(false);

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                switch (fromActivity) {
                    // Opens the result screen with the drawn item's name, count and ID plus both
                    // lot IDs, then falls through to finish at the end of the handler.
                    case 4000:
                        intent = new Intent();
                        intent.putExtra("itemName", itemName);
                        intent.putExtra("itemCnt", itemCnt);
                        intent.putExtra("itemId", itemId);
                        intent.putExtra("lotId", lotId);
                        intent.putExtra("lotItemId", lotItemId);
                        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing ItemLotResultActivity
                        // in the task to the front rather than stacking a second one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.setClass(getApplicationContext(), ItemLotResultActivity.class);
                        startActivityForResult(intent, 4002);
                        break;

                    case 4002:
                        intent = new Intent();
                        intent.putExtra("itemName", itemName);
                        intent.putExtra("itemCnt", itemCnt);
                        intent.putExtra("itemId", itemId);
                        intent.putExtra("lotId", lotId);
                        intent.putExtra("lotItemId", lotItemId);
                        // The caller gets RESULT_OK together with the same five extras that the
                        // 4000 path passes to the result screen.
                        setResult(RESULT_OK, intent);
                        break;

                    default:
                        break;
                }
                // Runs on every path, including the default, so any tap after the reveal closes
                // this screen.
                finish();
            }
        });

        // startAnimation uses doorLeftAnim, doorRightAnim and lightFlash1, which stay null until
        // setAnimation loads them.
        setAnimation();
        startAnimation();

    }

    /**
     * Loads the stage animations and links them: the right door's end starts the scrolls, the
     * center scroll's end starts the brush and the second flash, the brush's end reveals the item,
     * and the background rotation's end hides the brush.
     */
    private void setAnimation() {

        makiUnderAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_item_lot_maki_under);
        makiCenterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_item_lot_maki_center);
        fudeAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_item_lot_fude);
        backRotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_back);

        // Last stage: once the background rotation ends, the brush is hidden and only the item,
        // background and sparkles remain.
        backRotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                fude.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });

        // Brush finished: show the item, start the sparkle loops and the background rotation, and
        // only now accept taps.
        fudeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                item.setVisibility(View.VISIBLE);
                startKirakira();
                back.startAnimation(backRotate);
                parent.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        // lightFlash2 is loaded further down in this method, which is safe because the listener
        // reads the field only when the scroll finishes, well after setAnimation has returned.
        makiCenterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                light.startAnimation(lightFlash2);
                fude.setVisibility(View.VISIBLE);
                fude.startAnimation(fudeAnim);
                gunStamp.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        lightFlash2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_light_flash2);
        // Its listener is left empty, so the second flash does not start any later stage.
        lightFlash2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        doorLeftAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_door_left_open);
        doorRightAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_door_right_open);
        // The left door has no listener; the scroll stage waits only on the right door, so the two
        // door animations need to end together for the stages to line up.
        doorRightAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                makiUnder.startAnimation(makiUnderAnim);
                makiCenter.startAnimation(makiCenterAnim);
                // The center scroll starts hidden in onCreate and becomes visible at the moment
                // its animation starts.
                makiCenter.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        // Loaded last, yet still before startAnimation uses it, because onCreate calls
        // setAnimation first.
        lightFlash1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_lot_light_flash);
    }

    private void startAnimation() {
        // Both doors and the first light flash start together; all later stages follow from the
        // listeners set in setAnimation.
        doorLeft.startAnimation(doorLeftAnim);
        doorRight.startAnimation(doorRightAnim);
        light.startAnimation(lightFlash1);
    }

    // 画面の対角線の長さ（回転しても隙間が出ない背景サイズ）
    private int getBackgroundWidth() {
        // The width comes from the display, while the height is the already computed
        // contentHeight, not the full display height.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        int width = disp.getWidth();
        // Diagonal by Pythagoras; for a 1080-wide display and a contentHeight of 1440 this gives
        // sqrt(1166400 + 2073600) = sqrt(3240000) = 1800.
        return (int) Math.round(Math.sqrt((double) (width * width) + contentHeight * contentHeight));
    }

    private void setKirakira() {
        // Looks up the six sparkle views, makes each one a contentWidth square, hides them all,
        // and gives each its own animation that restarts itself.
        kira1 = (ImageView) findViewById(R.id.kira_1);
        kira2 = (ImageView) findViewById(R.id.kira_2);
        kira3 = (ImageView) findViewById(R.id.kira_3);
        kira4 = (ImageView) findViewById(R.id.kira_4);
        kira5 = (ImageView) findViewById(R.id.kira_5);
        kira6 = (ImageView) findViewById(R.id.kira_6);

        kira1.getLayoutParams().width = contentWidth;
        kira1.getLayoutParams().height = contentWidth;
        kira2.getLayoutParams().width = contentWidth;
        kira2.getLayoutParams().height = contentWidth;
        kira3.getLayoutParams().width = contentWidth;
        kira3.getLayoutParams().height = contentWidth;
        kira4.getLayoutParams().width = contentWidth;
        kira4.getLayoutParams().height = contentWidth;
        kira5.getLayoutParams().width = contentWidth;
        kira5.getLayoutParams().height = contentWidth;
        kira6.getLayoutParams().width = contentWidth;
        kira6.getLayoutParams().height = contentWidth;

        kira1.setVisibility(View.INVISIBLE);
        kira2.setVisibility(View.INVISIBLE);
        kira3.setVisibility(View.INVISIBLE);
        kira4.setVisibility(View.INVISIBLE);
        kira5.setVisibility(View.INVISIBLE);
        kira6.setVisibility(View.INVISIBLE);

        kiraAnim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.kira_1);
        // Restarting the same animation from its own end callback makes the sparkle loop with no
        // limit on repeats; the other five sparkles loop the same way.
        kiraAnim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                kira1.startAnimation(kiraAnim1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        kiraAnim2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.kira_2);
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
        kiraAnim3 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.kira_3);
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
        kiraAnim4 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.kira_4);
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
        kiraAnim5 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.kira_5);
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
        kiraAnim6 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.kira_6);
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
     * Called only from the brush animation's end listener; it shows all six sparkles and starts
     * their self-repeating animations.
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

    /**
     * The lifecycle overrides from here to onStop only pass through to the base class.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // After the base class cleanup, the view and animation fields are set to null so the
        // activity no longer holds them; the primitive fields and itemName are left as they are.
        super.onDestroy();

        parent = null;

        makiUnder = null;
        makiCenter = null;
        gunStamp = null;
        fude = null;
        item = null;
        back = null;
        makiUnderAnim = null;
        makiCenterAnim = null;
        fudeAnim = null;
        backRotate = null;
        light = null;
        kira1 = null;
        kira2 = null;
        kira3 = null;
        kira4 = null;
        kira5 = null;
        kira6 = null;
        doorLeft = null;
        doorRight = null;

        lightFlash1 = null;
        lightFlash2 = null;

        kiraAnim1 = null;
        kiraAnim2 = null;
        kiraAnim3 = null;
        kiraAnim4 = null;
        kiraAnim5 = null;
        kiraAnim6 = null;
        doorLeftAnim = null;
        doorRightAnim = null;
    }

}
