package jp.zalvilio.sengoku.tenkatrigger.data;

/**
 * バトルフィールド項目(fieldmaster)の変数＆GetSetの集合体
 */
public class FieldItemCommon {

	/** バトルフィールド項目ID*/
	private int item_id;
	/**	バトルフィールド項目名*/
	private String name;
	/** バトルフィールド英語名*/
	private String r_name;
	/** バトルフィールド項目難易度*/
	private int difficulty;
	/**	バトルフィールド項目説明文*/
	private String comment;
	/** バトルフィールド項目ヒント*/
	private String hint;
	/**	バトルフィールド項目宝箱ID*/
	private int treasure_id;
	/** バトルフィールド項目ある階層*/
	private int hierarchy;
	/** バトルフィールド項目親バトルフィールド項目ID*/
	private int parent_id;
	/** 分岐１の長さ*/
	private int length1;
	/** 分岐２の長さ*/
	private int length2;
	/** 分岐３の長さ*/
	private int length3;
	/** 分岐４の長さ*/
	private int length4;
	/** 分岐５の長さ*/
	private int length5;
	/** スタートからのX座標（iPhone用)*/
	private int pos_x_iph;
	/** スタートからのY座標(iPhone用)*/
	private int pos_y_iph;
	/**	ランダム条件かパターン条件かの判定*/
	private int req_condition;
	/** 引数1 req_condition == 0 だったらランダムの確率が入る。req_condition==1だったら該当バトルフィールドを持っているプレイヤーIDが入る。*/
	private int req_arg1;
	/** 引数2 req_condition == 0 だったらランダムが１の時、抽選対象のAIのID1。0だったらCOMだけ。req_condition == 1 だったら階層の数。*/
	private int req_arg2;
	/**	req_condition == 1の時判定エリア外で1以上なら出現*/
	private int req_equality;
	/** 国のID*/
	private int country_id;
	
	
	/**
	 * バトルフィールド項目のIDを取得する
	 * @return バトルフィールド項目ID
	 */
	public final int getItem_id() {
		// Every accessor is final, so a subclass cannot change how these fields are read or
		// written.
		return item_id;
	}
	/**
	 * バトルフィールド項目のIDを設定する
	 * @param item_id バトルフィールド項目ID
	 */
	public final void setItem_id(int item_id) {
		this.item_id = item_id;
	}
	
	/**
	 * バトルフィールド項目名を取得する
	 * @return バトルフィールド項目名
	 */
	public final String getName() {
		return name;
	}
	/**
	 * バトルフィールド項目名を設定する
	 * @param name バトルフィールド項目名
	 */
	public final void setName(String name) {
		this.name = name;
	}
	/**
	 * バトルフィールド項目名英語名を取得する
	 * @return バトルフィールド項目名英語名
	 */
	public final String getR_name() {
		return r_name;
	}
	/**
	 * バトルフィールド項目名英語名を設定する
	 * @param r_name バトルフィールド項目名英語名
	 */
	public final void setR_name(String r_name) {
		this.r_name = r_name;
	}
	
	
	/**
	 * バトルフィールド項目難易度 ( ri )を取得する
	 * @return バトルフィールド項目ある難易度
	 */
	public final int getDifficulty() {
		return difficulty;
	}
	/**
	 * バトルフィールド項目ある難易度 ( ri )を設定する
	 * @param difficulty バトルフィールド項目ある難易度
	 */
	public final void setDifficulty(int difficulty) {
		// No range check. Any int is stored as the difficulty.
		this.difficulty = difficulty;
	}
	
	
	/**
	 * バトルフィールド項目説明文を取得する
	 * @return バトルフィールド項目説明文
	 */
	public final String getComment() {
		return comment;
	}
	/**
	 * バトルフィールド項目説明文を設定する
	 * @param comment バトルフィールド項目説明文
	 */
	public final void setComment(String comment) {
		this.comment = comment;
	}
	
	
	/**
	 * バトルフィールド項目ヒントを取得する
	 * @return バトルフィールド項目ヒント
	 */
	public final String getHint() {
		return hint;
	}
	/**
	 * バトルフィールド項目ヒントを設定する
	 * @param hint バトルフィールド項目ヒント
	 */
	public final void setHint(String hint) {
		this.hint = hint;
	}
	
	
	/**
	 * バトルフィールド項目宝箱IDを取得する
	 * @return バトルフィールド項目宝箱ID
	 */
	public final int getTreasure_id() {
		return treasure_id;
	}
	/**
	 * バトルフィールド項目宝箱IDを設定する
	 * @param treasure_id バトルフィールド項目宝箱ID
	 */
	public final void setTreasure_id(int treasure_id) {
		this.treasure_id = treasure_id;
	}
	
	
	/**
	 * バトルフィールド項目ある階層を取得する
	 * @return バトルフィールド項目ある階層
	 */
	public final int getHierarchy() {
		return hierarchy;
	}
	/**
	 * バトルフィールド項目ある階層を設定する
	 * @param hierarchy バトルフィールド項目ある階層
	 */
	public final void setHierarchy(int hierarchy) {
		// No range check. Nothing here ties hierarchy to parent_id.
		this.hierarchy = hierarchy;
	}
	
	
	/**
	 * バトルフィールド項目親フィールドIDを取得する
	 * @return バトルフィールド項目親フィールドID
	 */
	public final int getParent_id() {
		return parent_id;
	}
	/**
	 * バトルフィールド項目親フィールドIDを設定する
	 * @param parent_id バトルフィールド項目親フィールドID
	 */
	public final void setParent_id(int parent_id) {
		// Nothing checks that parent_id names an existing item or differs from item_id.
		this.parent_id = parent_id;
	}

	/**
	 * 分岐ごとの長さを取得する
	 * @return length1 分岐1の長さ
	 */
	public final int getLength1() {
		return length1;
	}
	/**
	 * 分岐ごとの長さを設定する
	 * @param length1 分岐1の長さ
	 */
	public final void setLength1(int length1) {
		this.length1 = length1;
	}

	/**
	 * 分岐ごとの長さを取得する
	 * @return length2 分岐2の長さ
	 */
	public final int getLength2() {
		return length2;
	}
	/**
	 * 分岐ごとの長さを設定する
	 * @param length2 分岐2の長さ
	 */
	public final void setLength2(int length2) {
		this.length2 = length2;
	}

	/**
	 * 分岐ごとの長さを取得する
	 * @return length3 分岐3の長さ
	 */
	public final int getLength3() {
		return length3;
	}
	/**
	 * 分岐ごとの長さを設定する
	 * @param length3 分岐3の長さ
	 */
	public final void setLength3(int length3) {
		this.length3 = length3;
	}
	/**
	 * 分岐ごとの長さを取得する
	 * @return length4 分岐4の長さ
	 */
	public final int getLength4() {
		return length4;
	}
	/**
	 * 分岐ごとの長さを設定する
	 * @param length4 分岐4の長さ
	 */
	public final void setLength4(int length4) {
		this.length4 = length4;
	}
	/**
	 * 分岐ごとの長さを取得する
	 * @return length5 分岐5の長さ
	 */
	public final int getLength5() {
		return length5;
	}
	/**
	 * 分岐ごとの長さを設定する
	 * @param length5 分岐5の長さ
	 */
	public final void setLength5(int length5) {
		this.length5 = length5;
	}

	/**
	 * スタートからのX座標(iPhone用)を取得する
	 * @return pos_x_iph スタートからのX座標(iPhone用)
	 */
	public final int getPos_x_iph() {
		// Returned exactly as stored, with no scaling applied in this class.
		return pos_x_iph;
	}
	/**
	 * スタートからのX座標(iPhone用)を設定する
	 * @param pos_x_iph スタートからのX座標(iPhone用)
	 */
	public final void setPos_x_iph(int pos_x_iph) {
		this.pos_x_iph = pos_x_iph;
	}

	/**
	 * スタートからのY座標(iPhone用)を取得する
	 * @return pos_y_iph スタートからのY座標(iPhone用)
	 */
	public final int getPos_y_iph() {
		return pos_y_iph;
	}
	/**
	 * スタートからのY座標(iPhone用)を設定する
	 * @param pos_y_iph スタートからのY座標(iPhone用)
	 */
	public final void setPos_y_iph(int pos_y_iph) {
		this.pos_y_iph = pos_y_iph;
	}

	/**
	 * ランダムかであるかの判定を取得する
	 * @return req_condition ランダムかパターンの判定
	 */
	public final int getReq_condition() {
		// No range check. Per the field comments, 0 means random and 1 means pattern, and this
		// value decides how req_arg1, req_arg2 and req_equality are read.
		return req_condition;
	}
	/**
	 * ランダムかであるかの判定を設定する
	 * @param req_condition ランダムかパターンの判定
	 */
	public final void setReq_condition(int req_condition) {
		this.req_condition = req_condition;
	}
	/**
	 * 引数1を取得する
	 * @return req_arg1 引数
	 */
	public final int getReq_arg1() {
		// Its meaning depends on req_condition: a random probability when 0, a player ID when 1.
		// The getter does not check which.
		return req_arg1;
	}
	/**
	 * 引数1を設定する
	 * @param req_arg1 引数
	 */
	public final void setReq_arg1(int req_arg1) {
		this.req_arg1 = req_arg1;
	}
	/**
	 * 引数2を取得する
	 * @return req_arg2 引数
	 */
	public final int getReq_arg2() {
		// Its meaning depends on req_condition: an AI ID, where 0 means COM only, when
		// req_condition is 0, or a layer count when it is 1.
		return req_arg2;
	}
	/**
	 * 引数2を設定する
	 * @param req_arg2 引数
	 */
	public final void setReq_arg2(int req_arg2) {
		this.req_arg2 = req_arg2;
	}
	/**
	 * 判定を取得する
	 * @return req_equality 判定
	 */
	public final int getReq_equality() {
		// Per the field comment, this only matters when req_condition is 1.
		return req_equality;
	}
	/**
	 * 判定を設定する
	 * @param req_equality 判定
	 */
	public final void setReq_equality(int req_equality) {
		this.req_equality = req_equality;
	}
	/**
	 * 国のIDを取得する
	 * @return 国のID
	 */
	public final int getCountry_id() {
		return country_id;
	}
	/**
	 * 国のIDを設定する
	 * @param country_id 国のID
	 */
	public final void setCountry_id(int country_id) {
		this.country_id = country_id;
	}
	
	/**
	 * Sum of all five branch lengths. Unset branches count as 0, so 3, 4, 0, 0, 0 gives 7. A sum
	 * past Integer.MAX_VALUE wraps to a negative number.
	 */
	public final int getLength(){
		return length1 + length2 + length3 + length4 + length5;
	}
	
	/**
	 * イベントフィールドか否かを調べる
	 * @param fieldId フィールドID
	 * @return イベントフィールドの場合にtrueを返す
	 */
	public static boolean isEventField(final int fieldId) {
		// Any ID of 1000 or more counts as an event field. So 999 gives false, 1000 gives true,
		// and negative IDs give false.
		if(1000 <= fieldId) {
			return true;
		}
		return false;
	}
	
}
