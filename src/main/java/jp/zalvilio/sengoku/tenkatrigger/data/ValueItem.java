/*
 * Carries one full set of master data: a version number and one list for each master table,
 * covering characters and their growth, battlefields and their bonuses, countries, achievements,
 * skills, strategies, treasures, rewards, shop items, event fields, items, two kinds of lots,
 * composition rates and battle rules. Each setter stores the list reference it receives, and each
 * getter returns that same reference. Every holder of the list therefore sees changes made through
 * any other. A list stays null until its setter runs. The composition-rate setter is the only one
 * that does more than assign: it logs the size of the list first.
 */
package jp.zalvilio.sengoku.tenkatrigger.data;

import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.composition.model.CompositionRateItem;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleRuleMaster;
import jp.zalvilio.sengoku.tenkatrigger.sortie.BattlefieldBonus;

/**
 * バリューアイテム用のgetter setter<br>
 */
public class ValueItem {
	/** バージョン情報 */
	private int          version;
	/** 武将マスタデータ */
	private List<CharacterItem>     character_master;
	/** 武将成長形データ */
	private List<CharacterGrowItem> character_grow_master;
	/** バトルフィールドマスタデータ */
	private List<BattleFieldItem>       battlefield_master;
	/** 国マスタデータ */
	private List<CountryItem>       country_master;
	/** 大業、小業マスタ */
	private List<AchievementItem>        achievement_master;
	/** スキルマスタ */
	private List<SkillItem>          skill_master;
	/** 戦法マスタ */
	private List<StrategyItem>       strategy_master;
	/** 宝箱マスタ */
	private List<TreasureItem>         treasure_master;
	/** 恩賞マスタ */
	private List<BattleRewardItem>         battle_reward_master;
	/** ショップマスタ */
	private List<ShopItem>			shop_item_master;
	/** イベントフィールドマスタ */
	private List<EventFieldItem>	event_field_master;
	/** アイテムマスタ */
	private List<Item>	item_master;
	/** イベントアイテムロットマスタ */
	private List<EventLotItem>	event_lot_master;
	/** ロットマスター */
	private List<EventLotItem>	item_lot_master;
    /** 合成レートマスター */
    private List<CompositionRateItem> composition_rate_master;
    /** バトルルールマスター */
    private List<BattleRuleMaster> battle_rule_master;
    /** バトルフィールドボーナスマスター */
    private List<BattlefieldBonus> battlefield_bonus_master;

	/**
	 * The version is stored and returned as given; nothing in this class compares it or acts on
	 * it.
	 */
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	/**
	 * The stored list itself is returned, not a copy, and it is null if setCharacter_master was
	 * never called.
	 */
	public List<CharacterItem> getCharacter_master() {
		return character_master;
	}
	/**
	 * Only the reference is kept, so later changes the caller makes to this list show through the
	 * getter.
	 */
	public void setCharacter_master(List<CharacterItem> character_master) {
		this.character_master = character_master;
	}
	public List<CharacterGrowItem> getCharacter_grow_master() {
		return character_grow_master;
	}
	public void setCharacter_grow_master(List<CharacterGrowItem> character_grow_master) {
		this.character_grow_master = character_grow_master;
	}
	public List<BattleFieldItem> getBattlefield_master() {
		return battlefield_master;
	}
	public void setBattlefield_master(List<BattleFieldItem> battlefield_master) {
		this.battlefield_master = battlefield_master;
	}
	public List<CountryItem> getCountry_master() {
		return country_master;
	}
	public void setCountry_master(List<CountryItem> country_master) {
		this.country_master = country_master;
	}
	public List<AchievementItem> getAchievement_master() {
		return achievement_master;
	}
	public void setAchievement_master(List<AchievementItem> achievement_master) {
		this.achievement_master = achievement_master;
	}
	public List<SkillItem> getSkill_master() {
		return skill_master;
	}
	public void setSkill_master(List<SkillItem> skill_master) {
		this.skill_master = skill_master;
	}
	public List<StrategyItem> getStrategy_master() {
		return strategy_master;
	}
	public void setStrategy_master(List<StrategyItem> strategy_master) {
		this.strategy_master = strategy_master;
	}
	public List<TreasureItem> getTreasure_master() {
		return treasure_master;
	}
	public void setTreasure_master(List<TreasureItem> treasure_master) {
		this.treasure_master = treasure_master;
	}
	public List<BattleRewardItem> getBattle_reward_master() {
		return battle_reward_master;
	}
	public void setBattle_reward_master(List<BattleRewardItem> battle_reward_master) {
		this.battle_reward_master = battle_reward_master;
	}
	public List<ShopItem> getShop_item_master() {
		return shop_item_master;
	}
	public void setShop_item_master(List<ShopItem> shop_item_master) {
		this.shop_item_master = shop_item_master;
	}
	public List<EventFieldItem> getEvent_field_master() {
		return event_field_master;
	}
	public void setEvent_field_master(List<EventFieldItem> event_field_master) {
		this.event_field_master = event_field_master;
	}
	public List<Item> getItem_master() {
		return item_master;
	}
	public void setItem_master(List<Item> item_master) {
		this.item_master = item_master;
	}
	/**
	 * The event lot and item lot lists share the EventLotItem element type but are separate fields
	 * with separate setters.
	 */
	public List<EventLotItem> getEvent_lot_master() {
		return event_lot_master;
	}
	public void setEvent_lot_master(List<EventLotItem> event_lot_master) {
		this.event_lot_master = event_lot_master;
	}

	public List<EventLotItem> getItem_lot_master() {
		return item_lot_master;
	}
	public void setItem_lot_master(List<EventLotItem> item_lot_master) {
		this.item_lot_master = item_lot_master;
	}
	public List<CompositionRateItem> getComposition_rate_master() {
        return composition_rate_master;
    }
    /**
     * compList must not be null: its size is read for the log line before the assignment, so a
     * null argument throws before the field changes, unlike the other setters, which accept null.
     */
    public void setComposition_rate_master(
            List<CompositionRateItem> compList) {
        // Writes the list size through TTGPUtility.DebugLog under the tag "value item".
        TTGPUtility.DebugLog("value item", "setCompositionRateItem compList size : " + compList.size());
        this.composition_rate_master = compList;
    }
    public void setBattle_rule_master(List<BattleRuleMaster> battle_rule_master) {
        this.battle_rule_master = battle_rule_master;
    }
    public List<BattleRuleMaster> getBattle_rule_master() {
        return battle_rule_master;
    }
    /**
     * The bonus list is kept by reference, like every other list in this class, and stays null
     * until set.
     */
    public void setBattlefield_bonus_master(List<BattlefieldBonus> battlefield_bonus_master) {
        this.battlefield_bonus_master = battlefield_bonus_master;
    }
    public List<BattlefieldBonus> getBattlefield_bonus_master() {
        return battlefield_bonus_master;
    }
}
