/*
 * Shows the single character drawn during the tutorial on the result_lot layout, with only the
 * back button active. onCreate sizes the three profile panels from the content width and disables
 * the repeat, sale and stock controls. It then reads the drawn id from the intent and passes it to
 * setViewFlipper. That method records the id with the history manager, loads master data for the
 * character and its skill, and builds a CharacterModel at the player's level or at 1. It then
 * fills the center panel. Back returns RESULT_OK to the caller.
 */
package jp.zalvilio.sengoku.tenkatrigger.lot;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.data.SkillItem;
import jp.zalvilio.sengoku.tenkatrigger.model.CharacterModel;
import jp.zalvilio.sengoku.tenkatrigger.model.Player;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerHistoryManager;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;

/**
 * チュートリアル時の武将ガチャ結果表示
 */
public class ResultTutorialLotActivity extends MyActivityBase {
    private static final String TAG = "ResultTutorialLotActivity";

    private ViewFlipper flipper;
    private TextView stockText;

    /**
     * These are taken from the singletons when the activity is constructed. characterMap supplies
     * the stock count and is cleared in onDestroy.
     */
    private final PlayerHistoryManager historyManager = PlayerHistoryManager.getInstance();
    private final PlayerManager playerManager = PlayerManager.getInstance();
    private final SparseArrayCompat<Player> characterMap = playerManager.getCharacterMap();

    int size;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.result_lot);
        stockText = (TextView) findViewById(R.id.composit_text);
        // The stock label stays disabled and only shows the count set in setViewFlipper.
        stockText.setEnabled(false);

        int height = getProfileHeight();

        LinearLayout prof_content_prev = (LinearLayout) findViewById(R.id.prof_content_prev);
        ImageView prof_base_prev = (ImageView) findViewById(R.id.prof_base_prev);
        LinearLayout prof_content_center = (LinearLayout) findViewById(R.id.prof_content_center);
        ImageView prof_base_center = (ImageView) findViewById(R.id.prof_base_center);
        LinearLayout prof_content_next = (LinearLayout) findViewById(R.id.prof_content_next);
        ImageView prof_base_next = (ImageView) findViewById(R.id.prof_base_next);

        // All six panel parts get the same height, so the prev, center and next panels line up.
        prof_content_prev.getLayoutParams().height = height;
        prof_base_prev.getLayoutParams().height = height;
        prof_content_center.getLayoutParams().height = height;
        prof_base_center.getLayoutParams().height = height;
        prof_content_next.getLayoutParams().height = height;
        prof_base_next.getLayoutParams().height = height;


        // Repeat and sale, along with their labels, are disabled in the tutorial.
        Button repet = (Button) findViewById(R.id.repeat);
        repet.setEnabled(false);
        TextView repet_text = (TextView) findViewById(R.id.repeat_text);
        repet_text.setEnabled(false);

        Button sale = (Button) findViewById(R.id.sale);
        sale.setEnabled(false);
        TextView sale_text = (TextView) findViewById(R.id.sale_text);
        sale_text.setEnabled(false);

        Button back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 戻る

                playButtonSe();

                // The caller receives RESULT_OK whenever back is pressed.
                setResult(RESULT_OK);
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        // getExtras is dereferenced directly, so the intent must carry extras. Bundle.getInt
        // returns 0 when lotResult is absent.
        int result_character = extras.getInt("lotResult");
        setViewFlipper(result_character);
    }

    /**
     * プロフィールのエリアの高さを取得する。
     * 横幅の比率で取得
     *
     * @return プロフィールエリアの高さ
     */
    private int getProfileHeight() {
        int width = DeviceManager.getContentWidth();
        // For example, a content width of 320 gives Math.round(320 × 1.13125) = 362.
        int height = Math.round(width * 1.13125f);
        return height;
    }

    private void setViewFlipper(int result_character) {

        ImageView image_center = (ImageView) findViewById(R.id.character_center);
        ImageButton newIcon_center = (ImageButton) findViewById(R.id.new_center);
        ImageView crestIcon_center = (ImageView) findViewById(R.id.crest_center);
        ImageView typeIcon_center = (ImageView) findViewById(R.id.type_center);
        TextView name_center = (TextView) findViewById(R.id.name_center);
        TextView r_name_center = (TextView) findViewById(R.id.r_name_center);
        TextView comment_center = (TextView) findViewById(R.id.comment_center);
        TextView level_center = (TextView) findViewById(R.id.level_center);
        TextView tension_center = (TextView) findViewById(R.id.tension_center);
        TextView hp_center = (TextView) findViewById(R.id.hp_center);
        TextView attack_center = (TextView) findViewById(R.id.attack_center);
        TextView skill_name_center = (TextView) findViewById(R.id.skill_name_center);
        TextView skill_comment_center = (TextView) findViewById(R.id.skill_comment_center);

        android.util.SparseArray<SkillItem> skillDictionary;

        Context context = getApplicationContext();

        // The drawn id is handed to the history manager before any master lookup.
        historyManager.setAlreadyCharacterDictionary(getApplicationContext(), 0, result_character);

        CharacterItem character = MasterItemManager.getCharacter(context, result_character);
        skillDictionary = MasterItemManager.getSkillDictionary(context);
        // The skill is found by the character's skill id in the master dictionary. It is used
        // without a null check, so that id must exist there.
        SkillItem skill = skillDictionary.get(character.getSkill());

        int level;
        // An owned character is shown at its current level, and one not yet owned at 1.
        // CharacterModel is built from the id and this level and supplies the level and stats
        // shown below.
        if (playerManager.hasCharacter(result_character)) {
            Player player = playerManager.getCharacterMap().get(result_character);
            level = player.getLevel();
        } else {
            level = 1;
        }
        CharacterModel cm = new CharacterModel(context, result_character, level);

        // Without a cached bitmap, the layout's own image stays in place.
        Bitmap bmp = ImageCache.getLargeImage(character.getImage());
        if (bmp != null) {
            TTGPUtility.DebugLog(TAG, "bmp != null");
            image_center.setImageBitmap(bmp);
        }
        crestIcon_center.setImageResource(IconTable.getCatalogCrestIcon(character.getCrest()));
        typeIcon_center.setImageResource(IconTable.getCharacterTypeIcon(character.getType()));
        // Name, reading, comment, skill text and icons come straight from master data, while level
        // and stats come from cm.
        name_center.setText(character.getName());
        r_name_center.setText(character.getR_name());
        comment_center.setText(character.getComment());
        skill_name_center.setText(skill.getName());
        skill_comment_center.setText(skill.getComment());

        level_center.setText("Lv." + cm.getLevel());
        // The stats are turned into strings, because TextView.setText(int) would treat them as
        // resource ids.
        tension_center.setText("" + cm.getTension());
        hp_center.setText("" + cm.getHp());
        attack_center.setText("" + cm.getAttack());

        // A tutorial draw is always flagged as new.
        newIcon_center.setSelected(true);
        // Stock is read from characterMap keyed by the item id. It falls back to 0 when there is
        // no entry.
        if (characterMap.get(character.getItem_id()) != null) {
            setStockText(characterMap.get(character.getItem_id()).getStock());
        } else {
            setStockText(0);
        }

        // The paging arrows are hidden and compositing is disabled because only the center panel
        // is filled.
        ImageButton left = (ImageButton) findViewById(R.id.left);
        ImageButton right = (ImageButton) findViewById(R.id.right);
        left.setVisibility(View.INVISIBLE);
        right.setVisibility(View.INVISIBLE);
        Button composit = (Button) findViewById(R.id.composit);
        composit.setEnabled(false);
    }

    private void setStockText(final int stock) {
        // For example, a stock of 3 shows 継承 (残り 3枚).
        stockText.setText("継承 (残り " + stock + "枚)");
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
    public void onDestroy() {
        // Empties the character map obtained from PlayerManager at construction. The flipper is
        // emptied and dropped only when it is set.
        characterMap.clear();

        if(flipper != null) {
            flipper.removeAllViews();
            flipper = null;
        }

        super.onDestroy();
    }

}
