/*
 * Reuses the character collection screen to pick a character for duplicate composition with the
 * gunshi, and shows a notice saying so. A tap selects a character only if it passes
 * isCharaSelectable. The chosen id goes into mSelectedCharaId and the adapter, and it enables the
 * submit button. Submit re-checks the adapter's choice and opens CompositionActivity with the
 * character's id, level and crest and the isGunshi flag. Back returns the countryId extra, and the
 * lot results when launched from the gacha.
 */
package jp.zalvilio.sengoku.tenkatrigger.composition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterCollectionActivity;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.util.CharacterCollectionAdapter;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.composition.util.CompositionUtil;
import jp.zalvilio.sengoku.tenkatrigger.model.Player;
import jp.zalvilio.sengoku.tenkatrigger.online.util.BattleSortieManager;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * 重複合成に選択したキャラが重複合成可能かを判定するActivity
 *
 */

public class SelectGunshiCharacterActivity extends CharacterCollectionActivity
implements View.OnClickListener, AbsListView.OnScrollListener {

    private static final String TAG = "SelectBunshiCharacterActivity";
    /**
     * 0 means no character has been chosen yet; isSelectedChara and the submit button state depend
     * on that.
     */
    private int mSelectedCharaId; // 選択したキャラID

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 重複合成を選択した旨を表記する
        PixelAssignedTextView seltView = (PixelAssignedTextView) findViewById(R.id.notice_composition_target);
        seltView.setVisibility(View.VISIBLE);
    }

    /*=================================================================
     * onClick関連
     =================================================================*/

    /**
     * クリックが選択された時のイベントをフックする
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View btnView) {
        switch (btnView.getId()) {
        case R.id.back:
            Intent intent = new Intent();
            try{
                final Bundle extras = getIntent().getExtras();
                // If the extras are missing, the exception is printed and the result is still sent
                // as RESULT_OK with whatever was added.
                intent.putExtra("countryId", extras.getInt("countryId"));

                // ガチャ(4002)からだった場合、抽選結果も戻す
                if (extras.getInt("fromActivity") == 4002) {
                    intent.putExtra("lotResult", extras.getIntegerArrayList("lotResult"));
                }
            } catch(Exception e) {
                e.printStackTrace();
            }

            setResult(RESULT_OK, intent);
            finish();
            break;
        case R.id.submit:
            playButtonSe();
            toComposition();
            break;
        default:
            super.onClick(btnView);
            break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        setStatusAreaEnabled(true);
        // The base class receives whether no character is selected yet.
        setSubmitBtnStatus(!isSelectedChara());


        final CharacterCollectionAdapter adp = getCollectionAdapter();
        if (null != adp) {
            // Re-applies the remembered choice to the adapter so that the highlight survives
            // returning to this screen.
            adp.setSelectedCharacterId(mSelectedCharaId);
            adp.notifyDataSetChanged();
        }
    }


    /**
     * 武将が選択済みか判定する
     * @return　選択済みならtrue
     */
    private final boolean isSelectedChara() {
        return (mSelectedCharaId != 0);
    }

    /**
     * 武将閲覧から重複合成のActivityに移動する
     */
    private void toComposition() {
        TTGPUtility.DebugLog(TAG, "toComposition");

        final CharacterCollectionAdapter adp = getCollectionAdapter();
        if (null != adp) {
            // Reads the adapter's selection, which characterSelect keeps in step with
            // mSelectedCharaId. It is checked again because the battle state may have changed
            // since the tap.
            final int charaId = adp.getSelectedCharacterId();

            if (isCharaSelectable(charaId)) {
                final PlayerManager plMan = PlayerManager.getInstance();
                // The cast relies on the map holding a Player for this id; isCharaSelectable has
                // already confirmed that hasCharacter is true.
                final int cLevel = ((Player) plMan.getCharacterMap().get(charaId)).getLevel();

                final Intent intent = new Intent();
                intent.putExtra("characterId", charaId);
                intent.putExtra("characterLevel", cLevel);
                intent.putExtra("crestId", getSelectedCrestId());
                intent.putExtra("isGunshi", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.setClass(getApplicationContext(), CompositionActivity.class);
                startActivityForResult(intent, 3001);
            }
        }
    }

    /**
     * 要求された武将が選択可能か判定する
     * @param charaId 武将ID
     * @return 判別結果
     */
    private final boolean isCharaSelectable(int charaId) {
        // Starts as true, and any failing check below clears it.
        boolean result = true;
        if (CompositionUtil.isGunshikun(charaId)) {
            // 軍師くんに重複合成させない
            result = false;
        } else {
            final PlayerManager plMan = PlayerManager.getInstance();
            if (plMan.hasCharacter(charaId)) {
                // 出陣中の重複合成を許可しない
                final BattleSortieManager sortieMan = BattleSortieManager.getInstance();
                // Characters in the sortie are excluded only during a battle. A null id array
                // excludes nobody.
                if (sortieMan.nowBattle()) {
                    final int[] sortieIds = plMan.getSelectedCharacterIds();
                    if (null != sortieIds) {
                        for (int sId : sortieIds) {
                            if (charaId == sId) {
                                result = false;
                                break;
                            }
                        }
                    }
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    /*=================================================================
     * 武将選択コールバック
     =================================================================*/

    /**
     * 武将が選択された時のイベント
     */
    @Override
    public void characterSelect(int charaId) {

        // Taps on characters that cannot be selected are ignored: no sound plays and the previous
        // selection stays.
        if (isCharaSelectable(charaId)) {
            playButtonSe();
            mSelectedCharaId = charaId;

            final CharacterCollectionAdapter adp = getCollectionAdapter();
            if (null != adp) {
                adp.notifyDataSetChanged();
                adp.setSelectedCharacterId(charaId);
            }

            setSubmitBtnStatus(!isSelectedChara());
        }
   }
}
