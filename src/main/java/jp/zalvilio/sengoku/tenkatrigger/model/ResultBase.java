package jp.zalvilio.sengoku.tenkatrigger.model;

/**
 * 戦果報告の1行。ResultLog の各リストの要素としてGsonで受け取る。
 */
public class ResultBase implements Cloneable {

	/** 主テキスト */
	private String main;
	/** 副テキスト */
	private String sub;

	public String getMain() {
		return main;
	}
	public void setMain(String main) {
		this.main = main;
	}
	public String getSub() {
		return sub;
	}
	public void setSub(String sub) {
		this.sub = sub;
	}

	/**
	 * Shallow copy. Both fields are immutable Strings, so the copy shares no mutable state with
	 * the original.
	 */
	@Override
	public ResultBase clone() {
		ResultBase item = null;
		try { item = (ResultBase)super.clone(); } catch (CloneNotSupportedException e) {}
		return item;
	}
}
