/*
 * Works out which daily battlefield bonus, if any, applies to a country today, and maps that bonus
 * type to drawable resources for an icon and a text banner. Each lookup goes from the country's
 * bonus group to a BattlefieldBonus master record. getBonusKind prefers the record's appointed
 * type while its dated period holds. Otherwise it tests the weekday masks for coin, capture,
 * treasure and avoid, in that order. The type it returns is the input that getBonusIconResource
 * and getBonusBannerResource expect, and the manager keeps no state beyond its single eagerly
 * created instance.
 */
package jp.zalvilio.sengoku.tenkatrigger.sortie.util;

import android.content.Context;

import java.util.Calendar;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.data.CountryItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.sortie.BattlefieldBonus;

/** 戦場ボーナス */
public class BattlefieldBonusManager
{
	/** ログ用TAG */
	private static final String TAG = "BattlefieldBonusManager";
	
	/** 戦場ボーナス無し */
	public static final int NO_BONUS = 0;
	
	/** コインボーナス */
	public static final int COIN_BONUS = 1;
	/** 拠点攻略ボーナス */
	public static final int CAPTURE_BONUS = 2;
	/** 陣貢献ボーナス */
	public static final int TREASURE_BONUS = 3;
	/** 負傷を避けるボーナス */
	public static final int AVOID_BONUS = 4;
	
	/** アイコンなし */
	public static final int NO_ICON = 0;
	
	/** コインボーナスアイコン */
	public static final int COIN_ICON = R.drawable.ic_coin_day;
	/** 拠点攻略ボーナスアイコン */
	public static final int CAPTURE_ICON = R.drawable.ic_capture_day;
	/** 陣貢献ボーナスアイコン */
	public static final int TREASURE_ICON = R.drawable.ic_treasure_day;
	/** 負傷を避けるボーナスアイコン */
	public static final int AVOID_ICON = R.drawable.ic_avoid_day;

	/** コインボーナス */
	public static final int COIN_TEXT_BANNER_2X = R.drawable.ic_coin_day_text;
	/** 拠点攻略ボーナス */
	public static final int CAPTURE_TEXT_BANNER_2X = R.drawable.ic_capture_day_text;
	/** 陣貢献ボーナス */
	public static final int TREASURE_TEXT_BANNER_2X = R.drawable.ic_treasure_day_text;
	/** 負傷を避けるボーナス */
	public static final int AVOID_TEXT_BANNER_2X = R.drawable.ic_avoid_day_text;

	/** Singletonインスタンス */
	private static BattlefieldBonusManager instance = new BattlefieldBonusManager();
	
	/**
	 * インスタンス取得<br>
	 * @return インスタンス
	 */
	public static BattlefieldBonusManager getInstance() {
		// The instance is built when the class loads, so every call returns the same object
		// without a null check; the package-private constructor still lets same-package code
		// create others.
		return instance;
	}
	
	/**
	 * BattlefieldBonusManagerの構築
	 */
	BattlefieldBonusManager() {
		
	}

	/**
	 * ボーナスかどうか<br>
	 * @param context 呼び出し元のコンテキスト
	 * @param countryId 国ID
	 * @return 常にtrue
	 */
	public boolean isBonus(Context context, int countryId) {
		return true;
	}
	
	/**
	 * 戦場ボーナスの種別を取得<br>
	 * @param context 呼び出し元のコンテキスト
	 * @param countryId 国ID
	 * @return ボーナス種別を返す
	 */
	public int getBonusKind(Context context, int countryId) {
		TTGPUtility.DebugLog(TAG, "getBonusKind");
		
		// Stays NO_BONUS when the country has no bonus record, or when no weekday mask has today's
		// bit set outside the dated period.
		int ret = BattlefieldBonusManager.NO_BONUS;;
		BattlefieldBonus bonus = getBonus(context, countryId);
		
		TTGPUtility.DebugLog(TAG, "bonus:"+bonus);
		
		boolean isBonus = (bonus != null);
		if (isBonus) {
			// 期限を確認
			boolean isTerm = TTGPUtility.checkExpiration(bonus.getStart_date(), bonus.getEnd_date());
			
			TTGPUtility.DebugLog(TAG, "isTerm:"+isTerm);
			
			// Inside the period the appointed type is returned as stored, and the weekday masks
			// are not read at all.
			if (isTerm) {
				// 期限中は設定されたタイプを返す
				ret = bonus.getType_appoint();
			} else {
				TTGPUtility.DebugLog(TAG, "today coin");
				
				// 週単位でコイン攻略か確認
				boolean isCoin = isToday(bonus.getCoin_day());
				// The checks run coin, capture, treasure, avoid, so if two masks both mark today
				// the earlier one wins; e.g. coin and capture masks that both hold Monday's bit
				// give COIN_BONUS.
				if (isCoin) {
					// コインボーナス
					ret = BattlefieldBonusManager.COIN_BONUS;
				} else {
					TTGPUtility.DebugLog(TAG, "today capture");
					
					// 週単位で拠点攻略か確認
					boolean isCapture = isToday(bonus.getCapture_day());
					if (isCapture) {
						// 拠点攻略ボーナス
						ret = BattlefieldBonusManager.CAPTURE_BONUS;
					} else {
						TTGPUtility.DebugLog(TAG, "today treasure");
						
						// 週単位で陣貢献か確認
						boolean isTreasure = isToday(bonus.getTreasure_day());
						if (isTreasure) {
							// 陣貢献ボーナス
							ret = BattlefieldBonusManager.TREASURE_BONUS;
						} else {
							TTGPUtility.DebugLog(TAG, "today avoid");
							
							// 週単位で負傷を避けるか確認
							boolean isAvoid = isToday(bonus.getAvoid_day());
							if (isAvoid) {
								// 負傷を避けるボーナス
								ret = BattlefieldBonusManager.AVOID_BONUS;
							}
						}
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * 戦場ボーナスのアイコンIDを取得<br>
	 * @param type ボーナス種別
	 * @return アイコンID
	 */
	public int getBonusIconResource(int type) {
		// Any type without a case, including NO_BONUS, leaves 0, which equals NO_ICON.
		int ret = 0;
		switch(type) {
		// 日替りコインボーナス
		case BattlefieldBonusManager.COIN_BONUS:
			ret = BattlefieldBonusManager.COIN_ICON;
			break;
		// 日替り拠点攻略ボーナス
		case BattlefieldBonusManager.CAPTURE_BONUS:
			ret = BattlefieldBonusManager.CAPTURE_ICON;
			break;
		// 日替り陣貢献ボーナス
		case BattlefieldBonusManager.TREASURE_BONUS:
			ret = BattlefieldBonusManager.TREASURE_ICON;
			break;
		// 日替り負傷を避けるボーナス
		case BattlefieldBonusManager.AVOID_BONUS:
			ret = BattlefieldBonusManager.AVOID_ICON;
			break;
		}
		return ret;
	}
	
	/**
	 * 戦場ボーナスのバナー2Xを取得<br>
	 * @param context 呼び出し元のコンテキスト
	 * @param countryId 国ID
	 * @param type ボーナス種別
	 * @return 戦場ボーナスのバナー2Xを取得
	 */
	public int getBonusBannerResource(Context context, int countryId, int type) {
		int ret = 0;
		// The record is fetched only to read the rate, and a country without a bonus record yields
		// 0 for every type.
		BattlefieldBonus b = getBonus(context, countryId);
		if (b != null) {
			switch(type) {
			// 日替りコインボーナス
			case BattlefieldBonusManager.COIN_BONUS:
				// Both outcomes of the rate test name the same banner, so a rate of 200 or any
				// other gives COIN_TEXT_BANNER_2X.
				ret = (b.getCoin_rate() == 200) ? COIN_TEXT_BANNER_2X : BattlefieldBonusManager.COIN_TEXT_BANNER_2X;
				break;
			// 日替り拠点攻略ボーナス
			case BattlefieldBonusManager.CAPTURE_BONUS:
				ret = (b.getCapture_rate() == 200) ? CAPTURE_TEXT_BANNER_2X : BattlefieldBonusManager.CAPTURE_TEXT_BANNER_2X;
				break;
			// 日替り陣貢献ボーナス
			case BattlefieldBonusManager.TREASURE_BONUS:
				ret = (b.getTreasure_rate() == 200) ? TREASURE_TEXT_BANNER_2X :BattlefieldBonusManager.TREASURE_TEXT_BANNER_2X;
				break;
			// 日替り負傷を避けるボーナス
			case BattlefieldBonusManager.AVOID_BONUS:
				ret = (b.getAvoid_rate() == 200) ? AVOID_TEXT_BANNER_2X : BattlefieldBonusManager.AVOID_TEXT_BANNER_2X; 
				break;
			}
		}
		return ret;
	}
	
	/**
	 * 国iDから設定された戦場ボーナスを返す<br>
	 * @param context 呼び出し元のコンテキスト
	 * @param countryId 国ID
	 * @return 戦場ボーナスを返す
	 */
	private BattlefieldBonus getBonus(Context context, int countryId) {
		// 国情報から
		CountryItem country = MasterItemManager.getCountry(context, countryId);
		
		// Zero means no bonus group and is also the value kept when the country is missing, so
		// both cases skip the master lookup and return null.
		int bId = 0;
		if (country != null) {
			bId = country.getBonus_group();
		}
		
		TTGPUtility.DebugLog(TAG, "country.getBonusGroup:"+bId);
		
		// 戦場ボーナス取得
		BattlefieldBonus b = (bId == 0) ? null : MasterItemManager.getBattlefieldBonus(bId);
		
		return b;
	}
	
	/**
	 * 現在の戦場ボーナス適用日か<br>
	 * @param dayWeek 戦場ボーナス日
	 * @return true:現在日
	 */
	private boolean isToday(int dayWeek) {
		boolean ret = false;
		
		// 日曜日から始まる週のうち現在日の取得
		int week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		
		int tof = 0;
		// dayWeek is read as a bit mask with bit 0 for Sunday; Calendar.DAY_OF_WEEK runs from 1
		// (Sunday) to 7 (Saturday), so bit week-1 is today's.
		String binary = Integer.toBinaryString(dayWeek);
		
		TTGPUtility.DebugLog(TAG, "dayWeek:"+dayWeek+" binary:"+binary);
		
		// 現在の週日が桁数を超える場合は対応する値が無いため確認しない
		if (week-1 < binary.length()) {
			StringBuffer bSb = new StringBuffer(binary);
			// 最下位ビットを日曜日として参照するため反転
			bSb.reverse();
			// Example: dayWeek 5 is "101", still "101" when reversed, so Sunday (index 0) and
			// Tuesday (index 2) read 1, Monday reads 0, and Wednesday (index 3) never reaches this
			// line.
			char c = bSb.charAt(week-1);
			tof = Integer.parseInt(""+c);
		}
		
		// 1ならtrue
		ret = (tof > 0);
		
		return ret;
	}
}
