package jp.zalvilio.sengoku.tenkatrigger.data;

import jp.zalvilio.sengoku.tenkatrigger.sortie.SortieConsts;

/**
 * 戦法マスタ(strategy_master)の1件分。
 */
public class StrategyItem implements Cloneable {

	/** 戦法ID */
	private int item_id;
	/** 戦法名 */
	private String name;
	/** 説明文 */
	private String comment;

	public int getItem_id() {
		return item_id;
	}
	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * 超戦術か否か。マスタに専用の列はなく、IDが超策の閾値
	 * (SortieConsts.THRESHOLD_SUPER_STRATEGY = 100) を超えるものが超戦術。
	 * @return 超戦術ならtrue
	 */
	public boolean isSuperStrategy() {
		return SortieConsts.THRESHOLD_SUPER_STRATEGY < item_id;
	}

	/**
	 * Shallow copy. Every field is an int or an immutable String, so the copy shares no mutable
	 * state with the original.
	 */
	@Override
	public StrategyItem clone() {
		StrategyItem item = null;
		try { item = (StrategyItem)super.clone(); } catch (CloneNotSupportedException e) {}
		return item;
	}
}
