/*
 * Describes one battle rule: a name and comment, three reward slots each made of a type, id,
 * amount and win count, and an enable flag. Extra fields let the same object also stand for a
 * header row with its own name and comment, and mark whether the rule is for a battle between
 * friends. clone gives a field-by-field copy, so a caller can change one copy without touching the
 * other.
 */
package jp.zalvilio.sengoku.tenkatrigger.online.data;

public class BattleRuleMaster implements Cloneable {
	private String name;
	private String comment;
	/**
	 * Each reward slot N uses the same four fields rewardN_type, rewardN_id, rewardN_num and
	 * rewardN_wincount; no code here ties them together or checks their range.
	 */
	private int reward1_type;
	private int reward1_id;
	private int reward1_num;
	private int reward1_wincount;
	private int reward2_type;
	private int reward2_id;
	private int reward2_num;
	private int reward2_wincount;
	private int reward3_type;
	private int reward3_id;
	private int reward3_num;
	private int reward3_wincount;
	private int enable;
	
	/**
	 * Starts at -1 rather than 0, so an object whose setItem_id was never called can be told apart
	 * from one given id 0.
	 */
	private int item_id = -1;
	
	/**
	 * Set when this object stands for a header; header_name and header_comment are kept apart from
	 * name and comment, so the two pairs can hold different text.
	 */
	private boolean isHeader;
	private String header_name;
	private String header_comment;
	private boolean isFriendBattle;		// 友だち同士の対戦か否か
	
	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}
	public int getItem_id() {
		return item_id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getComment() {
		return comment;
	}
	public void setReward1_type(int reward1_type) {
		this.reward1_type = reward1_type;
	}
	public int getReward1_type() {
		return reward1_type;
	}
	
	public void setReward1_id(int reward1_id) {
		this.reward1_id = reward1_id;
	}
	public int getReward1_id() {
		return reward1_id;
	}
	public void setReward1_num(int reward1_num) {
		this.reward1_num = reward1_num;
	}
	
	public int getReward1_num() {
		return reward1_num;
	}
	public void setReward1_wincount(int reward1_wincount) {
		this.reward1_wincount = reward1_wincount;
	}
	public int getReward1_wincount() {
		return reward1_wincount;
	}
	
	public void setReward2_type(int reward2_type) {
		this.reward2_type = reward2_type;
	}
	public int getReward2_type() {
		return reward2_type;
	}
	public void setReward2_id(int reward2_id) {
		this.reward2_id = reward2_id;
	}
	public int getReward2_id() {
		return reward2_id;
	}
	public void setReward2_num(int reward2_num) {
		this.reward2_num = reward2_num;
	}
	public int getReward2_num() {
		return reward2_num;
	}
	public void setReward2_wincount(int reward2_wincount) {
		this.reward2_wincount = reward2_wincount;
	}
	public int getReward2_wincount() {
		return reward2_wincount;
	}
	public void setReward3_type(int reward3_type) {
		this.reward3_type = reward3_type;
	}
	public int getReward3_type() {
		return reward3_type;
	}
	public void setReward3_id(int reward3_id) {
		this.reward3_id = reward3_id;
	}
	public int getReward3_id() {
		return reward3_id;
	}
	public void setReward3_num(int reward3_num) {
		this.reward3_num = reward3_num;
	}
	public int getReward3_num() {
		return reward3_num;
	}
	public void setReward3_wincount(int reward3_wincount) {
		this.reward3_wincount = reward3_wincount;
	}
	public int getReward3_wincount() {
		return reward3_wincount;
	}
	public void setEnable(int enable) {
		this.enable = enable;
	}
	public int getEnable() {
		return enable;
	}
	
	/**
	 * Object.clone copies every field, and all of them are primitives or immutable Strings, so the
	 * copy shares no mutable state. The class implements Cloneable, so the catch is not expected
	 * to run; if it did, null would be returned.
	 */
	@Override
	public BattleRuleMaster clone() {
		BattleRuleMaster master = null;
		try {
			master = (BattleRuleMaster) super.clone();
		} catch (CloneNotSupportedException e) {
			// ignore.
		}
		return master;
	}
	
	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}
	public boolean isHeader() {
		return isHeader;
	}
	public void setHeader_name(String header_name) {
		this.header_name = header_name;
	}
	public String getHeader_name() {
		return header_name;
	}
	public void setHeader_comment(String header_comment) {
		this.header_comment = header_comment;
	}
	public String getHeader_comment() {
		return header_comment;
	}
	
	// 対戦フラグ
	public void setFriendBattle(boolean isFriendBattle) {
		this.isFriendBattle = isFriendBattle;
	}
	public boolean isFriendBattle() {
		return isFriendBattle;
	}
}
