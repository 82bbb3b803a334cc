/*
 * Turns master data and the player's current sortie choices into the strings, numbers and widget
 * states that the sortie screen shows. Field lookups go through getField, which routes an id to
 * the event-field or the regular battle-field master, and most text helpers fall back to an empty
 * or "不明" string when no field or country is found. The duration helpers turn a field's segment
 * lengths into minutes for each speed type, and getNeedTension and getDrawerMessage build on them.
 * The remaining methods read or update selection state kept in the shared PlayerManager and in the
 * EventLogManager and BindManager singletons.
 */
package jp.zalvilio.sengoku.tenkatrigger.sortie.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.SparseArrayCompat;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogManager;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.constants.TextTable;
import jp.zalvilio.sengoku.tenkatrigger.data.BattleFieldItem;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;
import jp.zalvilio.sengoku.tenkatrigger.data.CountryItem;
import jp.zalvilio.sengoku.tenkatrigger.data.EventFieldItem;
import jp.zalvilio.sengoku.tenkatrigger.data.FieldItemCommon;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.model.CharacterModel;
import jp.zalvilio.sengoku.tenkatrigger.model.Player;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.sortie.SortieCharacterViewHolder;
import jp.zalvilio.sengoku.tenkatrigger.sortie.SortieConsts;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.util.StringUtil;

/**
 * 出陣処理に関わるユーティリティクラス
 *
 */
public class SortieUtil {
    /**
     * Fallback shown inside title strings when a field or country lookup returns null; STR_NONE is
     * the empty fallback used by the plain getters.
     */
    private static final String STR_UNKNOWN = "不明";
    private static final String STR_NONE = "";

    /**
     * Singleton taken once when the class loads; every method that reads or updates the selected
     * field, speed, strategy or characters shares this one instance.
     */
    private static final PlayerManager playerManager = PlayerManager.getInstance();

    /** Debug用TAG */
    private static final String TAG = "SortieUtil";

    /**
     * Ids accepted by FieldItemCommon.isEventField come from the event-field master, and all other
     * ids from the battle-field master. The result may be null, so callers either test it or rely
     * on the id being valid.
     */
    private static final FieldItemCommon getField(final Context context, final int fieldId) {
        FieldItemCommon field = null;
        if (FieldItemCommon.isEventField(fieldId)) {
            field = MasterItemManager.getEventfield(fieldId);
        } else {
            field = MasterItemManager.getBattleField(context, fieldId);
        }
        return field;
    }

    /**
     * 指定IDの戦地名を取得
     * @param context
     * @param fieldId
     * @return
     */
    public static String getFieldName(final Context context, final int fieldId) {
        final FieldItemCommon field = getField(context, fieldId);
        return (field != null) ? field.getName() : STR_NONE;
    }

    /**
     * 指定IDの戦地の読み名を取得
     * @param context
     * @param fieldId
     * @return
     */
    public static String getFieldR_name(final Context context, final int fieldId) {
        final FieldItemCommon field = getField(context, fieldId);
        return (field != null) ? field.getR_name() : STR_NONE;

    }
    /**
     * 指定IDの戦地のコメントを取得
     * @param context
     * @param fieldId
     * @return
     */
    public static String getFieldComment(final Context context, final int fieldId) {
        // A found comment is followed by one newline so the caller can append more text after it;
        // an unknown id gives an empty string with no newline.
        final FieldItemCommon field = getField(context, fieldId);
        final StringBuilder sb = new StringBuilder();
        if (field != null) {
            sb.append(field.getComment());
            sb.append("\n");
        }
        return sb.toString();
    }

    /**
     * 指定IDの戦地のヒントを取得
     * @param context
     * @param fieldId
     * @return
     */
    public static String getFieldHint(final Context context, final int fieldId) {
        final FieldItemCommon field = getField(context, fieldId);
        return (field != null) ? field.getHint() : STR_NONE;
    }

    /**
     * 戦地の長さ（基本状態）を取得
     * @param context
     * @param fieldId
     * @return
     */
    public static int getFieldLength(final Context context, final int fieldId) {
        int length = 0;
        // Id 0 means no field, so the lookup is skipped and the length is 0.
        if (fieldId != 0) {
            final FieldItemCommon field = getField(context, fieldId);
            if (field != null) {
                length = field.getLength();
            }
        }
        return length;
    }

    /**
     * 戦地の長さ（硬い）を取得
     * @param context
     * @param fieldId
     * @return
     */
    public static int getHardLength(final Context context, final int fieldId) {

        // Gives the minutes for speed type 2, the same value getNeedTension and getDrawerMessage
        // use.
        int time = 0;
        if (fieldId != 0) {
            final FieldItemCommon field = getField(context, fieldId);
            final int lengthTbl[] = {
                    field.getLength1(),
                    field.getLength2(),
                    field.getLength3(),
                    field.getLength4(),
                    field.getLength5()
            };
            // Each of the five segment lengths is halved and rounded up, for example lengths
            // 5,4,3,0,1 give 3+2+2+0+1 = 8 minutes.
            for (int i = 0; i < lengthTbl.length; i++) {
                final int len = lengthTbl[i];
                time += (len / 2);
                // An odd length adds one more minute, so 5 counts as 3 rather than 2.
                if (len % 2 > 0) {
                    ++time;
                }
            }
        }
        return time;
    }

    /**
     * 戦地の長さ（超硬い）を取得
     * @param context
     * @param fieldId
     * @return
     */
    public static int getSuperHardLength(final Context context, final int fieldId) {

        // Same pattern as getHardLength, but each segment is divided by three and rounded up.
        int time = 0;
        if (fieldId != 0) {
            final FieldItemCommon field = getField(context, fieldId);
            final int lengthTbl[] = {
                    field.getLength1(),
                    field.getLength2(),
                    field.getLength3(),
                    field.getLength4(),
                    field.getLength5()
            };
            for (int i = 0; i < lengthTbl.length; i++) {
                final int len = lengthTbl[i];
                // With lengths 5,4,3,0,1 this gives 2+2+1+0+1 = 6 minutes, against 8 for the hard
                // speed.
                time += (len / 3);
                if (len % 3 > 0) {
                    ++time;
                }
            }
        }
        return time;
    }

    /**
     * 必要な兵糧の取得
     * @param context
     * @param fieldId
     * @param speedType
     * @return
     */
    public static int getNeedTension(final Context context, final int fieldId, final int speedType) {
        // Speed types 1 to 3 pick the base, halved or thirded duration; any other type leaves the
        // time at 0.
        int time = 0;
        switch (speedType) {
        case 1:
            time = getFieldLength(context, fieldId);
            break;
        case 2:
            time = getHardLength(context, fieldId);
            break;
        case 3:
            time = getSuperHardLength(context, fieldId);
            break;
        default:
            break;
        }
        // The minutes are scaled by the per-speed rate, so a hard-speed time of 8 needs 8 ×
        // RATE[2] provisions. getSortieDialogId compares this value with the character tension
        // sum.
        return time * SortieConsts.RATE[speedType];

    }

    /**
     * 出陣メッセージ取得
     * @param context
     * @param fieldId
     * @param speedType
     * @param tensionSum
     * @return
     */
    public static String getDrawerMessage(final Context context, final int fieldId, final int speedType, final int tensionSum) {
        // Builds the confirmation text: field name, provision total, speed label from
        // TextTable.SORTIE_SPEED, then the expected return time.
        final StringBuilder sb = new StringBuilder();

        sb.append(getFieldName(context, fieldId));
        sb.append("に兵糧" + tensionSum + "で、");
        sb.append(TextTable.SORTIE_SPEED[speedType]);
        sb.append("します。\n");
        sb.append("帰還予定時刻");

        // The return time is the current device time plus the same minutes the duration helpers
        // give for this speed type.
        final Calendar cal = Calendar.getInstance();
        int length = 0;
        switch (speedType) {
        case 1:
            length = getFieldLength(context, fieldId);
            break;
        case 2:
            length = getHardLength(context, fieldId);
            break;
        case 3:
            length = getSuperHardLength(context, fieldId);
            break;
        default:
            break;
        }
        // Calendar carries the overflow across hour and day, so 23:50 plus 25 minutes comes out as
        // 00:15 on the next date.
        cal.add(Calendar.MINUTE, length);
        final Date date = cal.getTime();

        // The pattern shows month/day and 24-hour time, with no year; it uses the default locale
        // and time zone.
        final DateFormat df = new SimpleDateFormat("MM/dd HH:mm");
        sb.append(df.format(date).toString());

        return sb.toString();

    }

    /**
     * イベント戦地専用のメッセージを取得
     * @param eventItem
     * @return
     */
    public static String getEventInfoText(final EventFieldItem eventItem) {
        // The event's country id indexes SortieConsts.FIELD_CATEGORY to get the region label shown
        // in brackets.
        return "【" + SortieConsts.FIELD_CATEGORY[eventItem.getCountry_id()] + "】に"
            + "イベント戦地【" + eventItem.getName() + "】が出現中!!";
    }


    /**
     * 次に出陣すべき戦地のIDを取得
     * @param context
     * @return
     */
    public static int getNextBattlefield(final Context context) {
        TTGPUtility.DebugLog(TAG, "SortieUtil.getNextBattlefield");

        // Starts from the last field recorded in the player state; event fields are returned
        // unchanged.
        int fId = playerManager.getLastBattlefieldByState();
        if (!FieldItemCommon.isEventField(fId)) {
            // Ids below 10 are sent to field 91 without any master lookup.
            if (fId < 10) {
                fId = 91;
            } else {
                final CountryItem country = MasterItemManager.getCountryByBattleFieldId(context, fId);
                final int cId = country.getItem_id();
                // Once the field's country is completed, the last field itself is returned.
                if (!playerManager.isCountryComplited(context, cId)) {
                    // Only with a recorded result of 2 or more on this field does the search move
                    // on, first to a sibling and then to the parent.
                    if (playerManager.getResultForBattlefield(fId) >= 2) {
                        final BattleFieldItem field = MasterItemManager.getBattleField(context, fId);
                        final int pId = field.getParent_id();
                        if (pId != 0) {
                            // A sibling in the same block of ten is preferred; the parent id is
                            // used only when getFieldIdSameParent returns -1. Fields whose parent
                            // id is 0 stay where they are.
                            int tmpId = getFieldIdSameParent(context, fId);
                            if ( tmpId > 0){
                                fId = tmpId;
                            }
                            else{
                                fId = pId;
                            }
                        }
                    }
                }
            }
        }
        return fId;
    }

    /**
     * Finds another field with the same parent whose result is still below 2, searching only ids
     * that share the given id's tens digit.
     */
    private static int getFieldIdSameParent(final Context context, final int fId){
        final BattleFieldItem currentField = MasterItemManager.getBattleField(context, fId);

        final SparseArray<BattleFieldItem> map = MasterItemManager.getBattleFieldDictionary(context);
        // Integer division picks the block: for fId 47, n is 4 and ids 40 to 49 are checked in
        // rising order, so the lowest match wins.
        final int n = fId / 10;
        for (int i = n*10; i < n*10 + 10; i++){
            // indexOfKey skips ids missing from the dictionary before get is used, and the field
            // itself is excluded.
            if ((map.indexOfKey(i) >= 0) && currentField.getParent_id() == map.get(i).getParent_id() && i != fId && playerManager.getResultForBattlefield(i) < 2){
                return i;
            }
        }
        // -1 tells getNextBattlefield that no sibling qualifies, so it falls back to the parent.
        return -1;
    }


    /**
     * 出陣情報テキスト取得（戦地）
     * @param context
     * @return
     */
    public static String getSortieFieldText(final Context context) {

        // A field chosen on screen takes precedence over the one saved in the player state;
        // isBindedField and getBindText resolve the id the same way.
        int fId;
        if (playerManager.isBattlefieldSelected()) {
            fId = playerManager.getSelectedBattlefieldId();
        } else {
            fId = playerManager.getPlayerValue().getPlayerState().getBattlefield_id();
        }

        // An id of 0 or less means no field yet, so a prompt to pick a country is shown instead of
        // a name.
        return (fId > 0) ? getFieldName(context, fId) : "出陣する国を選択してください";
    }


    /**
     * 選択された戦地の条件適用/未適用を判断
     * @param context
     * @return
     */
    public static boolean isBindedField(final Context context) {
        int fId;
        if (playerManager.isBattlefieldSelected()) {
            fId = playerManager.getSelectedBattlefieldId();
        } else {
            fId = playerManager.getPlayerValue().getPlayerState().getBattlefield_id();
        }

        // With no field chosen the bind id stays 0 and the result is false.
        int bindId = 0;
        if (fId > 0) {
            final FieldItemCommon field = getField(context, fId);

            bindId = field.getReq_condition();
        }
        // Any positive required-condition id counts as a bound field.
        return (bindId > 0);

    }

    /**
     * 条件テキストを取得
     * @param context
     * @return
     */
    public static String getBindText(final Context context) {
        final BindManager bindManager = BindManager.getInstance();

        String bindedText;
        int fId;
        if (playerManager.isBattlefieldSelected()) {
            fId = playerManager.getSelectedBattlefieldId();
        } else {
            fId = playerManager.getPlayerValue().getPlayerState().getBattlefield_id();
        }

        // The field's condition id, two arguments and equality flag are handed to BindManager to
        // format. Without a field the text says there is no condition.
        if (fId > 0) {
            final FieldItemCommon field = getField(context, fId);

            bindedText = bindManager.getBindText(context, field.getReq_condition(), field.getReq_arg1(), field.getReq_arg2(), field.getReq_equality());
        } else {
            bindedText = "条件無し";
        }

        return bindedText;
    }

    /**
     * 出陣情報テキスト取得（戦術）
     * @param context
     * @return
     */
    public static String getStrategyText(final Context context) {
        final StringBuilder sb = new StringBuilder();
        // The selected id is read before the checks because both named branches look up the same
        // strategy.
        final int sId = playerManager.getSelectedStrategyId();

        if (playerManager.isStrategySelected()) {
            sb.append(MasterItemManager.getStrategy(context, sId).getName());
        } else if (playerManager.getSelectedStrategyId() > 0) {
            sb.append(MasterItemManager.getStrategy(context, sId).getName());

            // The flag is set here, so later calls take the first branch; reading the text
            // therefore changes selection state.
            playerManager.setStrategySelected(true);
        } else {
            // 戦術選択されていない
            sb.append("戦術を選択してください");
        }
        return sb.toString();
    }

    /**
     * 出陣情報テキスト取得（速さ）
     * @param context
     * @return
     */
    public static String getSpeedText(final Context context) {
        final StringBuilder sb = new StringBuilder();

        final int sId = playerManager.getSelectedSpeedId();
        // Both a speed and a field must be flagged as selected, and the minutes come from the
        // selected field id, not the one in the player state.
        if (playerManager.isSpeedSelected() && playerManager.isBattlefieldSelected()) {

            // Each case shows the TextTable.SORTIE_TIME label for its speed, then the duration in
            // minutes; unknown speed ids fall back to the prompt.
            switch (sId) {
            case 1:
                sb.append(TextTable.SORTIE_TIME[1]);
                sb.append(getFieldLength(context, playerManager.getSelectedBattlefieldId()));
                sb.append("分");
                break;
            case 2:
                sb.append(TextTable.SORTIE_TIME[2]);
                sb.append(getHardLength(context, playerManager.getSelectedBattlefieldId()));
                sb.append("分");
                break;
            case 3:
                sb.append(TextTable.SORTIE_TIME[3]);
                sb.append(getSuperHardLength(context, playerManager.getSelectedBattlefieldId()));
                sb.append("分");
                break;
            default:
                sb.append("出陣時間を選択してください");
                break;
            }
        } else {
            // 出陣時間が選択されていない
            sb.append("出陣時間を選択してください");
        }
        return sb.toString();
    }



    /**
     * 出陣ダイアログID取得
     * @param context
     * @return
     */
    public static int getSortieDialogId(final Context context) {
        final EventLogManager logManager = EventLogManager.getInstance();
        final BindManager bindManager = BindManager.getInstance();

        // The checks run in a fixed order and the first match decides: an ongoing battle gives 20,
        // a failed sortie condition 21, a strategy id above 100 gives 12, too little tension 13,
        // and otherwise 19.
        int did;
        if (logManager.nowBattle()) {
            did = 20;
        } else if (!bindManager.checkBind(context, playerManager.getPostSortie(context))) {
            // 出陣条件を満たしていない
            did = 21;
        } else if (100 < playerManager.getPostSortie(context).getStrategy_id()) {
            did = 12;
        } else if (playerManager.getCharacterTensionSum(context) < getNeedTension(context, playerManager.getSelectedBattlefieldId(), playerManager.getSelectedSpeedId())) {
            // 必要兵糧が足りないと出陣できない
            did = 13;
        } else {
            did = 19;
        }
        return did;
    }

    /**
     * 出陣/帰陣の状態によって出陣ボタンを設定する
     * ＊出陣中の場合
     *     退却中：「退却中」ボタン使用不可
     *     それ以外：「退却」ボタン使用可能
     *
     * ＊出陣中でない場合
     *     出陣可能なら「出陣」ボタン使用可能、そうでなければ使用不可
     *
     * @param btn
     * @param text
     */
    public static void setBattleButton(final Button btn, final TextView text) {
        final EventLogManager logManager = EventLogManager.getInstance();

        // During a battle the button stays in the selected state; while retreating both the button
        // and the label are disabled.
        if (logManager.nowBattle()) {
            if (logManager.nowRetreat()) {
                btn.setSelected(true);
                btn.setEnabled(false);

                text.setEnabled(false);
                text.setText("退却中");
            } else {
                btn.setSelected(true);
                btn.setEnabled(true);

                text.setEnabled(true);
                text.setText("退却");
            }
        }
        else {
            // Outside a battle the button is unselected and always labelled "出陣", enabled only
            // when PlayerManager allows a start.
            btn.setSelected(false);

            if (playerManager.canBattleStart()) {
                btn.setEnabled(true);

                text.setEnabled(true);
            } else {
                btn.setEnabled(false);

                text.setEnabled(false);
            }
            text.setText("出陣");
        }
    }

    /**
     * キャラ情報を表示
     * @param context
     * @param holder
     */

    public static void setCharacterViews(final Context context, final SortieCharacterViewHolder holder) {
        final SparseArrayCompat<Player> characterMap = playerManager.getCharacterMap();
        int[] characterIds;
        // Character ids changed on screen take precedence over the saved selection. Slots 1 to 3
        // of the array are read and index 0 is not used.
        if (playerManager.isCharacterChanged()) {
            characterIds = playerManager.getChangedCharacterIds();
        } else {
            characterIds = playerManager.getSelectedCharacterIds();
        }
        final float ds = DeviceManager.getDisplayScale();

        // A nonzero id fills the slot; its level comes from the player's character map, and a
        // CharacterModel built from id and level gives the type, name and HP.
        if (characterIds[1] != 0) {
            final int cId = characterIds[1];
            final int cLevel = characterMap.get(cId).getLevel();
            final CharacterModel model = new CharacterModel(context, cId, cLevel);

            setImage(context, holder.character_1, cId);
            holder.type_1.setImageResource(IconTable.getCharacterTypeIcon(model.getType()));
            StringUtil.setCharacterNameText(holder.name_1, model.getName(), ds, 22, 20);
            holder.level_1.setText(getLevelText(cLevel));
            holder.hp_1.setText("" + model.getHp());
        } else {
            // An empty slot clears the picture, type icon and all texts so nothing stays from a
            // previous character.
            holder.character_1.setImageBitmap(null);
            holder.type_1.setImageResource(0);
            holder.name_1.setText("");
            holder.level_1.setText("");
            holder.hp_1.setText("");
        }

        if (characterIds[2] != 0) {
            final int cId = characterIds[2];
            final int cLevel = characterMap.get(cId).getLevel();
            final CharacterModel model = new CharacterModel(context, cId, cLevel);

            setImage(context, holder.character_2, cId);
            holder.type_2.setImageResource(IconTable.getCharacterTypeIcon(model.getType()));
            StringUtil.setCharacterNameText(holder.name_2, model.getName(), ds, 22, 20);
            holder.level_2.setText(getLevelText(cLevel));
            holder.hp_2.setText("" + model.getHp());
        } else {
            holder.character_2.setImageBitmap(null);
            holder.type_2.setImageResource(0);
            holder.name_2.setText("");
            holder.level_2.setText("");
            holder.hp_2.setText("");
        }

        if (characterIds[3] != 0) {
            final int cId = characterIds[3];
            final int cLevel = characterMap.get(cId).getLevel();
            final CharacterModel model = new CharacterModel(context, cId, cLevel);

            setImage(context, holder.character_3, cId);
            holder.type_3.setImageResource(IconTable.getCharacterTypeIcon(model.getType()));
            StringUtil.setCharacterNameText(holder.name_3, model.getName(), ds, 22, 20);
            holder.level_3.setText(getLevelText(cLevel));
            holder.hp_3.setText("" + model.getHp());
        } else {
            holder.character_3.setImageBitmap(null);
            holder.type_3.setImageResource(0);
            holder.name_3.setText("");
            holder.level_3.setText("");
            holder.hp_3.setText("");
        }
    }

    /**
     * キャライメージ設定
     * @param context
     * @param img
     * @param cId
     */
    private static void setImage(final Context context, final ImageView img, final int cId) {
        final CharacterItem chara = MasterItemManager.getCharacter(context, cId);

        // When the cache has no large bitmap for the character, the view keeps whatever image it
        // already showed.
        final Bitmap bmp = ImageCache.getLargeImage(chara.getImage());
        if (bmp != null) {
            img.setImageBitmap(bmp);
        }
    }

    /**
     * キャラレベル表示テキスト取得
     * @param level
     */
    private static String getLevelText(final int level) {
        return "Lv." + level;
    }

    /**
     * 戦地名タイトルテキスト取得
     * @param context
     * @param fId
     * @return
     */
    public static String getFieldTitle(final Context context, final int fId) {
        final FieldItemCommon field = getField(context, fId);

        final String fieldName = (field != null) ? field.getName() : STR_UNKNOWN;
        return context.getString(R.string.country_field_title, fieldName);
    }

    /**
     * 戦地の長さタイトル取得
     * @param context
     * @param fId
     * @return
     */

    public static String getDifficultyTitle(final Context context, final int fId) {
        final FieldItemCommon field = getField(context, fId);
        // The length comes from a second lookup by the field's own item id; an unknown field id
        // shows 0.
        final int length = (field != null) ? getFieldLength(context, field.getItem_id()) : 0;
        return context.getString(R.string.country_difficulty_title, length);
    }

    /**
     * 国名取得
     * @param context
     * @param cId
     * @return
     */
    public static String getCountryTitle(final Context context, final int cId) {
        final CountryItem country = MasterItemManager.getCountry(context, cId);

        // The country name, or "不明" when the country is unknown, fills the country_country_title
        // resource string.
        final String cname = (country != null) ? country.getName() : STR_UNKNOWN;
        return context.getString(R.string.country_country_title, cname);
    }

    /**
     * 国のコメントによる紋タイトル取得
     * @param context
     * @param cId
     * @return
     */
    public static String getCrestTitle(final Context context, final int cId) {
        final CountryItem country = MasterItemManager.getCountry(context, cId);

        // The country's comment fills the crest title, with an empty string for an unknown
        // country.
        final String cmt = (country != null) ? country.getComment() : STR_NONE;
        return context.getString(R.string.country_crest_title, cmt);
    }

    /**
     * 難易度メーター取得
     * @param context
     * @param cId
     * @return
     */
    public static String getDifficultyMeter(final Context context, final int cId) {
        final CountryItem country = MasterItemManager.getCountry(context, cId);

        // An unknown country gets difficulty 0, which gives a meter of ten empty stars.
        final int difficult = (country != null) ? country.getDifficulty() : 0;

        return makeDifficultyMeter(difficult, cId);
    }

    /**
     * 難易度メーター生成
     * @param difficult
     * @param countryId
     * @return
     */
    private static String makeDifficultyMeter(final int difficult, final int countryId) {

        int difficl = difficult;

        // Values above 10 are reduced by 10, so difficulty 13 shows 3 filled and 7 empty stars.
        if (10 < difficult) {
            difficl = difficult - 10;
        }

        final StringBuilder sb = new StringBuilder();
        // If the reduced value is still above 10, meaning a difficulty above 20, the method
        // returns an empty string.
        if (difficl <= 10) {
            sb.setLength(0);
            sb.append("難易度 ");

            int i;
            for (i = 0; i < difficl; i++) {
                sb.append("★");
            }
            // Empty stars pad the meter so the filled and empty stars always add up to ten.
            for (i = 0; i < 10 - difficl; i++) {
                sb.append("☆");
            }
        }
        return sb.toString();
    }
}
