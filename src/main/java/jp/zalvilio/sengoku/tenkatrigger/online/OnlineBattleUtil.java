/*
 * Fills battle screen views from the sortie selection held in the shared BattleSortieManager
 * singleton, and builds reward texts for a battle rule. The display methods read slots 1 to 3 of
 * the selected character id array and show small images, large images, or a full member row with
 * image, type icon, name, level and HP. A slot holding id 0 is cleared instead. Each image goes
 * through MasterItemManager for the character's image key and then ImageCache for the bitmap. The
 * two reward methods pick the same reward stage from the current win count and format either the
 * reward text or a wins/needed pair.
 */
package jp.zalvilio.sengoku.tenkatrigger.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.SparseArrayCompat;
import android.widget.ImageView;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.main.FragmentConsts;
import jp.zalvilio.sengoku.tenkatrigger.model.CharacterModel;
import jp.zalvilio.sengoku.tenkatrigger.model.Player;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleRuleMaster;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleRuleWinCount;
import jp.zalvilio.sengoku.tenkatrigger.online.util.BattleSortieManager;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.util.StringUtil;

public class OnlineBattleUtil {

	/** バトル時に使用するデータの共有用 */
	private static BattleSortieManager battleSortieManager = BattleSortieManager.getInstance();
	
	/**
	 * Used only by setCharacterViews to look up the owned level of each selected character. Unlike
	 * battleSortieManager, it is not fetched again when null.
	 */
	private static PlayerManager playerManager = PlayerManager.getInstance();

	/**
	 * メンバーを小さい画像で表示する
	 * 
	 * @param context
	 * @param cImg1
	 * @param cImg2
	 * @param cImg3
	 */
	public static void setSmallCharacterImage(Context context,
			ImageView cImg1,
			ImageView cImg2,
			ImageView cImg3) {
		// Fetches the singleton again if the static field is null, so the read below never uses a
		// null manager.
		if(battleSortieManager == null) {
			battleSortieManager = BattleSortieManager.getInstance();
		}
		/** バトル招待の選択キャラクターを取得 */
		int[] characterIds = battleSortieManager.getSelectedCharacterIds();
		
		// Index 0 of the id array is never read here. Slots 1 to 3 map to the three image views in
		// order.
		if(characterIds[1] != 0) {
			setSmallImage(context, cImg1, characterIds[1]);
		}else{
			cImg1.setImageBitmap(null);
		}
		if(characterIds[2] != 0) {
			setSmallImage(context, cImg2, characterIds[2]);
		}else{
			cImg2.setImageBitmap(null);
		}
		if(characterIds[3] != 0) {
			setSmallImage(context, cImg3, characterIds[3]);
		}else{
			cImg3.setImageBitmap(null);
		}
		
		// This runs after the clearing above, so when no member is selected the three cleared
		// views get the FragmentConsts default lineup instead of staying empty.
		if(characterIds[1] == 0
				&& characterIds[2] == 0
				&& characterIds[3] == 0) {
			setSmallImage(context, cImg1, FragmentConsts.DEFAULT_CHARACTER_ID[1]);
			setSmallImage(context, cImg2, FragmentConsts.DEFAULT_CHARACTER_ID[2]);
			setSmallImage(context, cImg3, FragmentConsts.DEFAULT_CHARACTER_ID[3]);
		}
	}
	
	/**
	 * Looks up the master character, then asks the cache for its small bitmap. A null bitmap
	 * leaves whatever image the view already had.
	 */
	private static void setSmallImage(Context context, ImageView img, int cId) {
		CharacterItem chara = MasterItemManager.getCharacter(context, cId);
		Bitmap bmp = ImageCache.getSmallImage(chara.getImage());
		if (bmp != null) {
			img.setImageBitmap(bmp);
		}
	}
	
	/**
	 * メンバーを大きい画像で表示する
	 * 
	 * @param context
	 * @param cImg1
	 * @param cImg2
	 * @param cImg3
	 */
	public static void setLargeCharacterImage(Context context,
			ImageView cImg1,
			ImageView cImg2,
			ImageView cImg3) {
		// Same re-fetch as above. Unlike the small variant, this method shows no default lineup
		// when all three slots are 0.
		if(battleSortieManager == null) {
			battleSortieManager = BattleSortieManager.getInstance();
		}
		/** バトル招待の選択キャラクターを取得 */
		int[] characterIds = battleSortieManager.getSelectedCharacterIds();
		
		if(characterIds[1] != 0) {
			setLargeImage(context, cImg1, characterIds[1]);
		}else{
			cImg1.setImageBitmap(null);
		}
		if(characterIds[2] != 0) {
			setLargeImage(context, cImg2, characterIds[2]);
		}else{
			cImg2.setImageBitmap(null);
		}
		if(characterIds[3] != 0) {
			setLargeImage(context, cImg3, characterIds[3]);
		}else{
			cImg3.setImageBitmap(null);
		}
	}
	
	/**
	 * Same lookup as setSmallImage, but takes the large bitmap. A null result keeps the view's
	 * current image.
	 */
	private static void setLargeImage(Context context, ImageView img, int cId) {
		CharacterItem chara = MasterItemManager.getCharacter(context, cId);
		Bitmap bmp = ImageCache.getLargeImage(chara.getImage());
		if (bmp != null) {
			img.setImageBitmap(bmp);
		}
	}
	
	/**
	 * ｵﾝﾗｲﾝ共通 ｷｬﾗｸﾀｰ設定処理
	 * 
	 * @param context
	 * @param holder
	 */
	public static void setCharacterViews(Context context,
			OnlineBattleCharacterViewHolder holder) {
		if(battleSortieManager == null) {
			battleSortieManager = BattleSortieManager.getInstance();
		}
		
		// The display scale is passed to StringUtil.setCharacterNameText for each member name,
		// together with two fixed size values.
		float displayScale = DeviceManager.getDisplayScale();
		
		/** プレイヤー所持キャラクター情報を格納したMap */
		SparseArrayCompat<Player> characterMap;
		/** バトル招待の選択キャラクターを取得 */
		int[] characterIds = battleSortieManager.getSelectedCharacterIds();
		CharacterModel model;
		characterMap = playerManager.getCharacterMap();

		/** ﾒﾝﾊﾞｰ1の画像設定 */
		if(characterIds[1] != 0) {
			int cId = characterIds[1];
			// The selected id must be present in the player's character map, because the result of
			// get is dereferenced directly. The owned level then drives the CharacterModel.
			int cLevel = characterMap.get(cId).getLevel();
			
			// The model built from id and level supplies the type for the icon, the name, and the
			// HP shown in this row.
			model = new CharacterModel(context, cId, cLevel);
			
			setImage(context, holder.character_1, cId);
			
			/** type_1 タイプ */
			holder.type_1.setImageResource(IconTable.getCharacterTypeIcon(model.getType()));
			
			/** name_1 名前 */
			StringUtil.setCharacterNameText(holder.name_1, model.getName(), displayScale, 22, 20);
			
			/** level_1 レベル */
			holder.level_1.setText(getLevelText(cLevel));
			
			/** hp_1 HP情報 */
			holder.hp_1.setText(""+model.getHp());
		}else{
			// An empty slot clears every field of the row. Resource 0 removes the type icon, and
			// empty strings blank the name, level and HP.
			holder.character_1.setImageBitmap(null);
			
			/** type_1 タイプ */
			holder.type_1.setImageResource(0);
			
			/** name_1 名前 */
			holder.name_1.setText("");
			
			/** level_1 レベル */
			holder.level_1.setText("");
			
			/** hp_1 HP情報 */
			holder.hp_1.setText("");
		}
		
		/** ﾒﾝﾊﾞｰ2の画像設定 */
		if(characterIds[2] != 0) {
			int cId = characterIds[2];
			int cLevel = characterMap.get(cId).getLevel();
			
			model = new CharacterModel(context, cId, cLevel);
			
			setImage(context, holder.character_2, cId);
			
			/** type_2 タイプ */
			holder.type_2.setImageResource(IconTable.getCharacterTypeIcon(model.getType()));
			
			/** name_2 名前 */
			StringUtil.setCharacterNameText(holder.name_2, model.getName(), displayScale, 22, 20);
			
			/** level_2 レベル */
			holder.level_2.setText(getLevelText(cLevel));
			
			/** hp_2 HP情報 */
			holder.hp_2.setText(""+model.getHp());
		}else{
			holder.character_2.setImageBitmap(null);
			
			/** type_2 タイプ */
			holder.type_2.setImageResource(0);
			
			/** name_2 名前 */
			holder.name_2.setText("");
			
			/** level_2 レベル */
			holder.level_2.setText("");
			
			/** hp_2 HP情報 */
			holder.hp_2.setText("");
		}
		
		/** ﾒﾝﾊﾞｰ3の画像設定 */
		if(characterIds[3] != 0) {
			int cId = characterIds[3];
			int cLevel = characterMap.get(cId).getLevel();
			
			model = new CharacterModel(context, cId, cLevel);
			
			setImage(context, holder.character_3, cId);
			
			/** type_3 タイプ */
			holder.type_3.setImageResource(IconTable.getCharacterTypeIcon(model.getType()));
			
			/** name_3 名前 */
			StringUtil.setCharacterNameText(holder.name_3, model.getName(), displayScale, 22, 20);
			
			/** level_3 レベル */
			holder.level_3.setText(getLevelText(cLevel));
			
			/** hp_3 HP情報 */
			holder.hp_3.setText(""+model.getHp());
		}else{
			holder.character_3.setImageBitmap(null);
			
			/** type_3 タイプ */
			holder.type_3.setImageResource(0);
			
			/** name_3 名前 */
			holder.name_3.setText("");
			
			/** level_3 レベル */
			holder.level_3.setText("");
			
			/** hp_3 HP情報 */
			holder.hp_3.setText("");
		}
	}
	
	/**
	 * Same steps as setLargeImage. It always uses the large bitmap for the member rows.
	 */
	private static void setImage(Context context, ImageView img, int cId) {
		CharacterItem chara = MasterItemManager.getCharacter(context, cId);
		Bitmap bmp = ImageCache.getLargeImage(chara.getImage());
		if (bmp != null) {
			img.setImageBitmap(bmp);
		}
	}
	
	/**
	 * Lv. の形で表示
	 * 
	 * @param level
	 * @return
	 */
	private static String getLevelText(int level) {
		// For example, level 5 gives "Lv.5".
		return "Lv."+level;
	}
	
	/**
	 * The stage is the first threshold the current wins have not reached. For example, with
	 * thresholds 3 and 5 and 4 wins now, 4 is not below 3 but is below 5, so stage 2 applies. Any
	 * count at or above the second threshold picks stage 3, whatever the third threshold is.
	 */
	public static String getBattleRuleRewardStr(Context context, BattleRuleWinCount count, BattleRuleMaster item) {
		StringBuilder sb = new StringBuilder();
		
		// 報酬ゲット条件
		int rewardStage = 1;
		if(count.getWin_now() < item.getReward1_wincount()){
			rewardStage = 1;
		}else if(count.getWin_now() < item.getReward2_wincount()){
			rewardStage = 2;
		}else{
			rewardStage = 3;
		}
		
		int reward_id = 0; // 報酬ID(キャラクターIDかアイテムID)
		int reward_type = 0; // 報酬タイプ
		int need_wincount = 0; // 必要勝利回数
		int reward_num = 0; // 報酬数
		switch(rewardStage){
		case 1:
			reward_id = item.getReward1_id();
			reward_type = item.getReward1_type();
			need_wincount = item.getReward1_wincount();
			reward_num = item.getReward1_num();
			break;
		case 2:
			reward_id = item.getReward2_id();
			reward_type = item.getReward2_type();
			need_wincount = item.getReward2_wincount();
			reward_num = item.getReward2_num();
			break;
		case 3:
			reward_id = item.getReward3_id();
			reward_type = item.getReward3_type();
			need_wincount = item.getReward3_wincount();
			reward_num = item.getReward3_num();
			break;
		default:
			reward_id = item.getReward1_id();
			reward_type = item.getReward1_type();
			need_wincount = item.getReward1_wincount();
			reward_num = item.getReward1_num();
			break;
		}
		
		// The text is the needed wins, then the reward name, then "x" and the count. For example,
		// 5 wins and 2 of an item give "5勝で" + name + "x2ゲット!". For a reward type other than 1 or
		// 2, the name is left out.
		sb.append(need_wincount).append("勝で");
		
		/* 報酬名 */
		switch(reward_type){
		case 1: // キャラクター
			sb.append(MasterItemManager.getCharacter(context, reward_id).getName());
			break;
		case 2: // アイテム
			sb.append(MasterItemManager.getItem(reward_id).getName());
			break;
		default:
			break;
		}
		
		sb.append("x").append(reward_num).append("ゲット!");
		
		return sb.toString();
	}
	
	/**
	 * Chooses the stage the same way as getBattleRuleRewardStr. It then passes the current wins
	 * and that stage's threshold to the common_slash string, so 4 wins against thresholds 3 and 5
	 * formats 4 and 5.
	 */
	public static String getBattleRuleRewardWinCountStr(Context context, BattleRuleWinCount count, BattleRuleMaster item) {
		
		int winNow = count.getWin_now(); // プレイヤーの獲得勝利数
		int winCount = 0; // 報酬を受け取るための勝利数
		
		// 報酬ゲット条件
		int rewardStage = 1;
		if(count.getWin_now() < item.getReward1_wincount()){
			rewardStage = 1;
		}else if(count.getWin_now() < item.getReward2_wincount()){
			rewardStage = 2;
		}else{
			rewardStage = 3;
		}
		
		switch(rewardStage){
		case 1:
			winCount = item.getReward1_wincount();
			break;
		case 2:
			winCount = item.getReward2_wincount();
			break;
		case 3:
			winCount = item.getReward3_wincount();
			break;
		default:
			winCount = item.getReward1_wincount();
			break;
		}
		
		return context.getResources()
				.getString(R.string.common_slash, winNow, winCount);
	}
}
